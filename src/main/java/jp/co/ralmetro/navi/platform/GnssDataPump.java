/*
 * Runs on a worker thread once the USB setup task succeeds. It opens the device and passes each of
 * five fixed command frames to the reader in order. It then repeatedly reads up to 1300 bytes and
 * forwards each non-empty block to native code with an elapsed-realtime nanosecond timestamp. Both
 * phases stop once boxManager.started is false. Whatever result ends the run is reported through
 * notifyError on every exit path, including a normal stop with result 0.
 */
package jp.co.ralmetro.navi.platform;

import android.os.Process;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Sends the GNSS module setup commands, then forwards the received data to native code.
 */
public final class GnssDataPump implements Runnable {
    public final InterfaceBoxManager boxManager;
    public final RetryingReader reader;
    public final BufferReader device;
    public final byte[][] initCommands = new byte[][]{
        {-75, 98, 6, 1, 3, 0, 1, 7, 1, 19, 81},
        {-75, 98, 6, 1, 3, 0, 1, 4, 1, 16, 75},
        {-75, 98, 6, 1, 3, 0, 1, 53, 1, 65, -83},
        {-75, 98, 6, 1, 3, 0, -16, 7, 1, 2, 30},
        {-75, 98, 6, 1, 3, 0, 16, 2, 1, 29, 116}};

    public GnssDataPump(InterfaceBoxManager manager, BufferReader device) {
        this.boxManager = manager;
        this.device = device;
        this.reader = new RetryingReader(manager, device, 0);
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        this.device.mode = 1;
        int result = this.device.open();
        if (result == 0) {
            commandLoop:
            for (byte[] command : this.initCommands) {
                do {
                    if (!this.boxManager.started) {
                        // Once the manager is stopped, each remaining command is skipped without
                        // sending and result stays 0, so the read loop below exits at once and the
                        // run ends with notifyError(..., 0).
                        continue commandLoop;
                    }

                    result = this.reader.readBytes(command, command.length, 1000);
                    result = RetryingReader.checkResult(result, command.length);
                } while (result == -108);

                // A -108 from checkResult repeats the same command; any other nonzero value aborts
                // the remaining commands and the read phase.
                if (result != 0) {
                    break;
                }
            }

            if (result == 0) {
                ByteBuffer buffer = ByteBuffer.allocateDirect(1300);
                // A direct buffer may have no accessible backing array; then each block is copied
                // into a separate 1300-byte array, so native code always gets a byte[] plus an
                // offset.
                boolean hasArray = buffer.hasArray();
                byte[] data;
                int arrayOffset;
                if (hasArray) {
                    data = buffer.array();
                    arrayOffset = buffer.arrayOffset();
                } else {
                    data = new byte[1300];
                    arrayOffset = 0;
                }

                while (this.boxManager.started) {
                    ((Buffer) buffer).clear();
                    result = this.reader.readBufferFully(buffer, 1300, 1000, false);
                    if (result > 0) {
                        long timestamp = SystemClock.elapsedRealtimeNanos();
                        if (!hasArray) {
                            ((Buffer) buffer).flip();
                            buffer.get(data, 0, buffer.remaining());
                        }

                        this.boxManager.nativeNotifyGNSSModuleInfo(timestamp, data, arrayOffset, result);
                    }

                    // keep reading while the result is non-negative or -109
                    if (result < 0 && result != -109) {
                        break;
                    }
                }
            }
        }

        InterfaceBoxManager.notifyError(this.boxManager, 0, result);
    }
}
