package app.map;

import app.audio.NaviEventManager;
import jp.co.dalletra.car.CarConnectionManager;

/**
 * Passes car connection callbacks on to NaviEventManager as a Bluetooth status and a connection
 * state.
 */
public class BluetoothConnectionListener implements CarConnectionManager.ConnectionCallback {
    @Override
    public void onConnected() {
        // Only a successful connect sets SUCCESS. A disconnect leaves the last status as it was.
        NaviEventManager.getInstance().setBluetoothStatus(BluetoothStatus.SUCCESS);
        NaviEventManager.getInstance().setConnectionState(ConnectionState.CONNECTED);
    }

    /**
     * Connecting changes neither the status nor the state.
     */
    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisconnected() {
        NaviEventManager.getInstance().setConnectionState(ConnectionState.DISCONNECTED);
    }

    /**
     * An error only updates the status. The connection state is left unchanged.
     */
    @Override
    public void onConnectionError(CarConnectionManager.ConnectionError error) {
        BluetoothStatus status;
        switch (error) {
            case SYNC_FAILED:
                status = BluetoothStatus.SYNC_FAILED;
                break;
            case BLUETOOTH_INVALID:
                status = BluetoothStatus.BLUETOOTH_INVALID;
                break;
            case BLUETOOTH_NO_PAIRED:
                status = BluetoothStatus.BLUETOOTH_NO_PAIRED;
                break;
            case BLUETOOTH_NOT_FOUND:
                status = BluetoothStatus.BLUETOOTH_NOT_FOUND;
                break;
            case BLUETOOTH_NOT_SUPPORT:
                status = BluetoothStatus.BLUETOOTH_NOT_SUPPORT;
                break;
            case BLUETOOTH_ADDRESS_INVALID:
                status = BluetoothStatus.ERROR_BLUETOOTH_ADDRESS_INVALID;
                break;
            // Any error without a matching status becomes UNKNOWN.
            default:
                status = BluetoothStatus.UNKNOWN;
                break;
        }
        NaviEventManager.getInstance().setBluetoothStatus(status);
    }
}
