/*
 * Records the result of the latest map create or delete event in public fields for a caller to
 * read afterwards. Each such event overwrites the previous values. onCreateMapSafeFinished only
 * traces and leaves the fields unchanged.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MapEventListener;
import jp.co.ralmetro.navi.MapInfo;

public class MapEventResult extends MapEventListener {
    private static final String TAG = "MapEventResult";

    /**
     * Starts at -1, so a different value shows that a create or delete event has been recorded
     * since construction.
     */
    public int mRequestCode = -1;
    public int mResultCode;
    public MapInfo mMapInfo;

    @Override
    public void onCreateMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
        mRequestCode = requestCode;
        mResultCode = resultCode;
        mMapInfo = mapInfo;
        HmiLog.traceOut();
    }

    @Override
    public void onCreateMapSafeFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
        HmiLog.traceOut();
    }

    @Override
    public void onDeleteMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
        mRequestCode = requestCode;
        mResultCode = resultCode;
        mMapInfo = mapInfo;
        HmiLog.traceOut();
    }
}
