/*
 * Wraps a BufferReader with retries for one box of an InterfaceBoxManager. Each read is repeated
 * up to five times, with 200 ms pauses, while the reader returns a retry code: -109 for timed
 * buffer reads and -108 for the other two reads. The loops stop early once the manager is no
 * longer started or the thread is interrupted. If the code persists, the manager is told through
 * InterfaceBoxManager.notifyError with this box id. readBufferFully can also top up a short read
 * to the requested capacity.
 */
package jp.co.ralmetro.navi.platform;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public final class RetryingReader {
    public final InterfaceBoxManager boxManager;
    public final BufferReader reader;
    public final int boxId;

    public RetryingReader(InterfaceBoxManager boxManager, BufferReader reader, int boxId) {
        this.boxManager = boxManager;
        this.reader = reader;
        this.boxId = boxId;
    }

    /**
     * Turns a byte count into a status: (10, 10) gives 0, (4, 10) gives -108, and 0 or a negative
     * code such as -109 passes through unchanged.
     */
    public static int checkResult(int value, int length) {
        if (value > 0) {
            value = value == length ? 0 : -108;
        }

        return value;
    }

    public final int readBufferFully(ByteBuffer destBuffer, int capacity, int timeout, boolean fully) {
        int attempts = 5;
        // Stays 0 if the manager is not started, since the loop then never reads.
        int result = 0;

        // Retry up to five times while the reader returns -109
        while (boxManager.started && (attempts-- > 0)) {
            result = reader.readBuffer(destBuffer, capacity, timeout);
            if (result != -109) {
                break;
            }

            try {
                TimeUnit.MILLISECONDS.sleep(200L);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        if (fully) {
            // Only a non-negative short first read is topped up; an error code skips this block.
            if (result >= 0 && result < capacity) {
                int totalRead = result;

                // Keep reading until capacity bytes are in, an error occurs or the retries run out
                for (int retries = 5; boxManager.started && (retries-- > 0); ) {
                    // Requests only the missing bytes: with capacity 100 and 40 already read it
                    // asks for 60 and stops once the total reaches 100.
                    int read = reader.readBuffer(destBuffer, capacity - totalRead, timeout);
                    if (0 <= read) {
                        totalRead += read;
                        if (totalRead >= capacity) break;
                        Thread.yield();
                    } else if (read == -109) {
                        try {
                            TimeUnit.MILLISECONDS.sleep(200L);
                        } catch (InterruptedException exception) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    } else {
                        // Any error other than -109 replaces the partial count, so the caller gets
                        // the error instead of the bytes read so far.
                        totalRead = read;
                        break;
                    }
                }

                // If the five retries run out first, a count below capacity is returned.
                result = totalRead;
            }

            // Only a -109 left by the first loop can reach here, since the inner loop never stores
            // -109; reads with fully false never notify.
            if (result == -109) {
                InterfaceBoxManager.notifyError(boxManager, boxId, result);
            }
        }

        return result;
    }

    public final int readBytes(byte[] destBuffer, int length, int timeout) {
        int attempts = 5;
        int result = 0;

        // Retry up to five times while the reader returns -108
        while (boxManager.started && (attempts-- > 0)) {
            result = reader.readBytes(destBuffer, length, timeout);
            if (result != -108) break;
            try {
                TimeUnit.MILLISECONDS.sleep(200L);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        // Also taken when an interrupt ends the loop while the last result was -108.
        if (result == -108) {
            InterfaceBoxManager.notifyError(boxManager, boxId, result);
        }

        return result;
    }

    public final int readBuffer(ByteBuffer destBuffer) {
        int attempts = 5;
        int result = 0;

        // Retry up to five times while the reader returns -108
        while (boxManager.started && (attempts-- > 0)) {
            result = reader.readBuffer(destBuffer);
            if (result != -108) {
                break;
            }

            try {
                TimeUnit.MILLISECONDS.sleep(200L);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        if (result == -108) {
            InterfaceBoxManager.notifyError(boxManager, boxId, result);
        }

        return result;
    }
}
