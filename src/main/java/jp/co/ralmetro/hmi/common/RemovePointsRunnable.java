package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.navi.MemoryPointControllerResultCode;

/**
 * Replays a remove-points result once the request ID of the pending remove request is known.
 */
class RemovePointsRunnable implements Runnable {
    final FavoritePointManager.PointsEventListener owner;
    final int requestId;
    final MemoryPointControllerResultCode code;

    RemovePointsRunnable(FavoritePointManager.PointsEventListener owner, int requestId, MemoryPointControllerResultCode code) {
        this.owner = owner;
        this.requestId = requestId;
        this.code = code;
    }

    /**
     * Goes back through onRemovePointsFinished, which posts again to the main thread. There the ID
     * is compared with the pending request, whose ID is now known.
     */
    @Override
    public void run() {
        owner.onRemovePointsFinished(this.requestId, this.code);
    }
}
