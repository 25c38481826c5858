/*
 * Wraps the server selection stored by native code. getServer reads the stored number, substitutes
 * the default when it is 0, and maps it to a ServerType. initialize writes the default and posts a
 * ServerSetRetryTask to the main looper when that write returns 0. setServer writes an explicit
 * choice, and the single instance is built eagerly.
 */
package jp.co.ralmetro.navi.platform;

import android.os.Handler;
import android.os.Looper;

/**
 * サーバ情報のコネクタ
 */

class ServerInfo {
    public static final int SERVER_NONE = 0;
    public static final int SERVER_1 = 1;
    public static final int SERVER_2 = 2;
    public static final int SERVER_3 = 3;
    public static final int SERVER_4 = 4;
    public static final int SERVER_5 = 5;

    public static final int SPAL_IF_TRUE = 1;
    public static final int SPAL_IF_FALSE = 0;

    private static final String         TAG = "ServerInfo";
    private static final int SET_SERVER_RETRY_TIMES = 3;    //サーバ設定の更新リトライ回数
    private static final long SET_SERVER_INFO_WAIT_TIME = 1000;    //サーバ設定の更新リトライの待ち時間

    private static final ServerInfo     sInstance = new ServerInfo();
    int mDefault;

    private ServerInfo() {
        // The default is TSC_INSPECTION only when isTargetOEM is true; because isTargetOEM returns
        // false, the default stays AW_DEVELOP.
        mDefault = ServerType.AW_DEVELOP.value;
        if (isTargetOEM()) {
            mDefault = ServerType.TSC_INSPECTION.value;
        }
    }

    public static ServerInfo getInstance() {
        return sInstance;
    }

    public ServerType getServer() {
        int serverNumInt = nativeGetServer();
        if(0 == serverNumInt){
            // A stored 0 means no server was set, so when native code returns 0 the result is the
            // ServerType whose value equals mDefault.
            serverNumInt = mDefault;
        }

        // Any number that matches no ServerType value falls back to AW_DEVELOP.
        ServerType ret = ServerType.AW_DEVELOP;
        for(ServerType value : ServerType.values()){
            if(value.value == serverNumInt){
                ret = value;
                break;
            }
        }
        return ret;
    }

    public void initialize() {
        Handler handler = new Handler(Looper.getMainLooper());
        ServerSetRetryTask serverSetRetryTask = new ServerSetRetryTask(this,handler);
        int serverSave = nativeSetServer(mDefault);
        if(0 == serverSave){
            handler.post(serverSetRetryTask);
        }
    }

    public boolean setServer(ServerType server) {
        int serverNum = nativeSetServer(server.value);
        // Only a native result of exactly 1 counts as success; any other value gives false.
        if(serverNum == 1)
            return true;
        return false;
    }

    static boolean isTargetOEM(){
        return false;
    }

    private static native int nativeGetServer();
    static native int nativeSetServer(int serverNum);
}
