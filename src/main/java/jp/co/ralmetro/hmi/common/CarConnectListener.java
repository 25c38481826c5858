/*
 * Adapts connection callbacks from the car connection manager into EventManager notifications. A
 * connection reports SUCCESS and the CONNECTED state, and a disconnect reports only DISCONNECTED.
 * An error is translated into the matching BluetoothConnectResult and reported as the attempt's
 * outcome. The connecting callback does nothing.
 */
package jp.co.ralmetro.hmi.common;

import jp.co.dalletra.car.CarConnectionManager;
import jp.co.ralmetro.hmi.event.EventManager;

public class CarConnectListener implements CarConnectionManager.ConnectionCallback {
    @Override
    public void onConnected() {
        // A successful connection both finishes the pending attempt and updates the remote state;
        // the attempt result is sent first.
        EventManager.getInstance().onConnectToCarFinished(BluetoothConnectResult.SUCCESS);
        EventManager.getInstance().onChangeRemoteCarConnectState(ConnectionState.CONNECTED);
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisconnected() {
        EventManager.getInstance().onChangeRemoteCarConnectState(ConnectionState.DISCONNECTED);
    }

    @Override
    public void onError(CarConnectionManager.ConnectionError error) {
        BluetoothConnectResult result;
        switch (error) {
            case SYNC_FAILED:
                result = BluetoothConnectResult.SYNC_FAILED;
                break;
            case BLUETOOTH_INVALID:
                result = BluetoothConnectResult.BLUETOOTH_INVALID;
                break;
            case BLUETOOTH_NO_PAIRED:
                result = BluetoothConnectResult.BLUETOOTH_NO_PAIRED;
                break;
            case BLUETOOTH_NOT_FOUND:
                result = BluetoothConnectResult.BLUETOOTH_NOT_FOUND;
                break;
            case BLUETOOTH_NOT_SUPPORT:
                result = BluetoothConnectResult.BLUETOOTH_NOT_SUPPORT;
                break;
            // This is the only case whose name differs between the two enums: ADDRESS_INVALID maps
            // to ERROR_BLUETOOTH_ADDRESS_INVALID.
            case BLUETOOTH_ADDRESS_INVALID:
                result = BluetoothConnectResult.ERROR_BLUETOOTH_ADDRESS_INVALID;
                break;
            // Any error value not listed above is reported as UNKNOWN.
            default:
                result = BluetoothConnectResult.UNKNOWN;
                break;
        }
        // An error only reports the attempt outcome; the remote connection state is not changed
        // here.
        EventManager.getInstance().onConnectToCarFinished(result);
    }
}
