/*
 * Turns car connection callbacks into state on the NaviEventManager singleton. A connection
 * records a SUCCESS Bluetooth result and the CONNECTED state, and a disconnect records
 * DISCONNECTED. Each connection error becomes the BluetoothConnectResult constant with the
 * matching name.
 */
package app.map;



import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import app.audio.NaviEventManager;
import jp.co.dalletra.car.CarConnectionManager;

public class BluetoothConnectionListener implements CarConnectionManager.ConnectionCallback {
    @Override
    public void onConnected() {
        NaviEventManager.getInstance().setBluetoothStatus(BluetoothConnectResult.SUCCESS);
        NaviEventManager.getInstance().setConnectionState(ConnectionState.CONNECTED);
    }

    /**
     * The in-progress state leaves NaviEventManager untouched.
     */
    @Override
    public void onConnecting() {
    }

    /**
     * Only the connection state changes here; the last Bluetooth result stays as it was.
     */
    @Override
    public void onDisconnected() {
        NaviEventManager.getInstance().setConnectionState(ConnectionState.DISCONNECTED);
    }

    @Override
    public void onConnectionError(CarConnectionManager.ConnectionError error) {
        // Errors set only the Bluetooth result and leave the connection state unchanged.
        BluetoothConnectResult status;
        switch (error) {
            case SYNC_FAILED:
                status = BluetoothConnectResult.SYNC_FAILED;
                break;
            case BLUETOOTH_INVALID:
                status = BluetoothConnectResult.BLUETOOTH_INVALID;
                break;
            case BLUETOOTH_NO_PAIRED:
                status = BluetoothConnectResult.BLUETOOTH_NO_PAIRED;
                break;
            case BLUETOOTH_NOT_FOUND:
                status = BluetoothConnectResult.BLUETOOTH_NOT_FOUND;
                break;
            case BLUETOOTH_NOT_SUPPORT:
                status = BluetoothConnectResult.BLUETOOTH_NOT_SUPPORT;
                break;
            // This is the one case whose target constant carries an ERROR_ prefix.
            case BLUETOOTH_ADDRESS_INVALID:
                status = BluetoothConnectResult.ERROR_BLUETOOTH_ADDRESS_INVALID;
                break;
            // Any error value not listed above is reported as UNKNOWN.
            default:
                status = BluetoothConnectResult.UNKNOWN;
                break;
        }
        NaviEventManager.getInstance().setBluetoothStatus(status);
    }
}
