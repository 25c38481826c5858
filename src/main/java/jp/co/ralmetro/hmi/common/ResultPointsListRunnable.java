/*
 * Holds the arguments of an onResultPointsList call that arrived before its request ID was known.
 * setPendingResultId runs it later, and it calls onResultPointsList again on the same listener.
 * That call posts again, and because the ID is now set, the result matches and is handled.
 */
package jp.co.ralmetro.hmi.common;

import java.util.ArrayList;

import jp.co.ralmetro.navi.MemoryPointControllerResultCode;

/**
 * Replays a points-list result once the request ID of the pending result request is known.
 */
class ResultPointsListRunnable implements Runnable {
    final FavoritePointManager.PointsEventListener owner;
    final int requestId;
    final MemoryPointControllerResultCode code;
    final int requestNum;
    final boolean isFinished;
    final ArrayList list;

    ResultPointsListRunnable(FavoritePointManager.PointsEventListener owner,
                            int requestId,
                            MemoryPointControllerResultCode code,
                            int requestNum,
                            boolean isFinished,
                            ArrayList list)
    {
        this.owner = owner;
        this.requestId = requestId;
        this.code = code;
        this.requestNum = requestNum;
        this.isFinished = isFinished;
        this.list = list;
    }

    @Override
    public void run() {
        owner.onResultPointsList(this.requestId, this.code,this.requestNum, this.isFinished, this.list);
    }
}
