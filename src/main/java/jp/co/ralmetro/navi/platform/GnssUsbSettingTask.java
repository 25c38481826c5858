/*
 * Drives a step-by-step setup exchange with a USB GNSS device and, when it completes, hands the
 * open device to GnssDataPump. After a 2-second wait it opens the device and loops reading blocks
 * of up to 1300 bytes. It matches each block's leading bytes against fixed patterns, and matches
 * advance the flags gntxSeen, adrSeen, configSeen and uniqueIdDone. Each advance triggers the next
 * command through sendCommand. A 1500 ms timer resends the command for the current step, each
 * command type may be sent at most three times, and the whole exchange must finish within 5
 * seconds of opening. On failure it logs which step was not reached and, if the manager is still
 * started, reports an error and detaches the device.
 */
package jp.co.ralmetro.navi.platform;

import android.os.Process;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class GnssUsbSettingTask implements Runnable {
    public final InterfaceBoxManager boxManager;
    public final RetryingReader reader;
    public final BufferReader device;
    /**
     * Fixed command frames for sendCommand types 1, 2 and 3 respectively; they are passed to the
     * reader byte for byte.
     */
    public final byte[] initCommand;
    public final byte[] adrCommand;
    public final byte[] uniqueIdCommand;
    /**
     * Per-type send counters, checked and bumped only by sendCommand and never reset, so each
     * command type gets at most three sends per task.
     */
    public int initSendCount=0;
    public int adrSendCount=0;
    public int uniqueIdSendCount=0;
    /**
     * Progress flags; configSeen and uniqueIdDone also pick the failure message logged after the
     * loop, and adrSeen is cleared again when a config reply is rejected.
     */
    public boolean gntxSeen=false;
    public boolean adrSeen=false;
    public boolean configSeen=false;
    public boolean uniqueIdDone=false;

    public GnssUsbSettingTask(InterfaceBoxManager manager, BufferReader device) {
        initCommand = new byte[]{-75, 98, 6, 35, 44, 0, 3, 0, 0, 0, 64,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, -104, -7};
        adrCommand = new byte[]{-75, 98, 6, 35, 0, 0, 41, -127};
        //unique ID
        uniqueIdCommand = new byte[]{-75, 98, 39, 3, 0, 0, 42, -91};

        this.boxManager = manager;
        this.device = device;
        this.reader = new RetryingReader(manager, device, 0);
    }

    /**
     * Sends command type 1, type 2, or type 3 for any other value. It returns 0 on success, the
     * reader's error code, or -110 once that type has been sent three times. The counter advances
     * even when the manager stopping cuts the send short, and in that case -110 is returned on the
     * first pass.
     */
    public final int sendCommand(int type,boolean sleep_flag) {
        int result = -110;
        int count = 0;
        if (1== type)
        {
            count = initSendCount;
        }else if (2== type)
        {
            count = adrSendCount;
        } else {
            count = uniqueIdSendCount;
        }

        if (3> count) {
            // The first send of a type never waits; later sends pause 1000 ms when sleep_flag is
            // set, as after a rejected reply.
            if (0 != count && sleep_flag) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.getLocalizedMessage();
                }
            }

            if (1== type) {
                do {
                    if (!this.boxManager.started) {
                        break;
                    }

                    result = this.reader.readBytes(this.initCommand, this.initCommand.length, 1000);
                    result = RetryingReader.checkResult(result, this.initCommand.length);
                } while (result == -108);
                //送信カウント加算
                initSendCount++;
            }
            else if (2== type) {
                do {
                    if (!this.boxManager.started) {
                        break;
                    }

                    result = this.reader.readBytes(this.adrCommand, this.adrCommand.length, 1000);
                    result = RetryingReader.checkResult(result, this.adrCommand.length);
                } while (result == -108);
                //送信カウント加算
                adrSendCount++;
            }
            else {
                do {
                    if (!this.boxManager.started) {
                        break;
                    }
                    result = this.reader.readBytes(this.uniqueIdCommand, this.uniqueIdCommand.length, 1000);
                    result = RetryingReader.checkResult(result, this.uniqueIdCommand.length);
                } while (result == -108);
                //送信カウント加算
                uniqueIdSendCount++;
            }

            return result;
        } else {
            return -110;
        }
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        try {
            // Waits 2000 ms before opening the device; an interruption just ends the wait early.
            Thread.sleep(2000);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        this.device.mode = 1;
        int result = this.device.open();
        if (result == 0) {
            long startTime = SystemClock.elapsedRealtime();
            // Starts at Long.MAX_VALUE so that now minus it is negative, and the 1500 ms resend
            // below stays off until the first command has been sent.
            long sendTimeUsbSetting = Long.MAX_VALUE;
            ByteBuffer buffer = ByteBuffer.allocateDirect(1300);

            int arrayOffset;
            byte[] data;
            boolean hasArray = buffer.hasArray();
            if (hasArray) {
                data = buffer.array();
                arrayOffset = buffer.arrayOffset();
            } else {
                data = new byte[1300];
                arrayOffset = 0;
            }

            while (this.boxManager.started) {

                long now = SystemClock.elapsedRealtime();
                // More than 5000 ms after opening ends the exchange with -110, whatever step was
                // reached.
                if (5000L < (now - startTime)) {
                    result = -110;
                    break;
                }

                // If no step advanced within 1500 ms of the last send, the command for the current
                // step goes out again; after three sends of that type sendCommand returns -110 and
                // the loop ends.
                if (1500L < (now - sendTimeUsbSetting)) {
                    if (!adrSeen) {
                        result = sendCommand(1,false);
                    } else if (!configSeen) {
                        result = sendCommand(2,false);
                    } else {
                        result = sendCommand(3,false);
                    }

                    if (0 != result) {
                        break;
                    }

                    sendTimeUsbSetting = SystemClock.elapsedRealtime();
                }

                ((Buffer) buffer).clear();
                // The pattern checks below read the buffer by absolute index, so they test the
                // block's first bytes whatever the buffer position is.
                result = this.reader.readBufferFully(buffer, 1300, 1000, false);

                if (result > 0) {
                    // First pattern (bytes 0-5 equal to 36, 71, 78, 84, 88, 84): the first time it
                    // arrives, command type 1 is sent and the resend timer starts.
                    if (buffer.get(0) == 36)
                    {
                        if (buffer.get(1) == 71)
                        {
                            if (buffer.get(2) == 78)
                            {
                                if (buffer.get(3) == 84)
                                {
                                    if (buffer.get(4) == 88)
                                    {
                                        if (buffer.get(5) == 84)
                                        {
                                            if (!gntxSeen)
                                            {
                                                result = sendCommand(1,false);
                                                if (0 != result) {
                                                    break;
                                                }
                                                gntxSeen = true;
                                                //ADR要求時間更新
                                                sendTimeUsbSetting = SystemClock.elapsedRealtime();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reply with bytes 0-3 of -75, 98, 5, 1 and bytes 6-7 of 6, 35 while adrSeen
                    // is false. A valid checksum over bytes 2-7 sets adrSeen and sends type 2, and
                    // a bad one resends type 1 after a pause.
                    if (buffer.get(0) == -75)
                    {
                        if (buffer.get(1) == 98)
                        {
                            if (buffer.get(2) == 5)
                            {
                                if (buffer.get(3) == 1)
                                {
                                    if (buffer.get(6) == 6)
                                    {
                                        if (buffer.get(7) == 35)
                                        {
                                            if (!adrSeen)
                                            {
                                                if (verifyChecksum(buffer,2)) {
                                                    adrSeen = true;
                                                    result = sendCommand(2,false);
                                                }else
                                                {
                                                    result = sendCommand(1,true);
                                                }

                                                if (0 != result) {
                                                    break;
                                                }
                                                sendTimeUsbSetting = SystemClock.elapsedRealtime();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Same layout with byte 3 equal to 0: while adrSeen is false, type 1 is resent
                    // after a pause.
                    if (buffer.get(0) == -75)
                    {
                        if (buffer.get(1) == 98)
                        {
                            if (buffer.get(2) == 5) {
                                if (buffer.get(3) == 0)
                                {
                                    if (buffer.get(6) == 6)
                                    {
                                        if (buffer.get(7) == 35)
                                        {
                                            if (!adrSeen) {
                                                result = sendCommand(1,true);

                                                if (0 != result) {
                                                    break;
                                                }
                                                sendTimeUsbSetting = SystemClock.elapsedRealtime();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reply starting -75, 98, 6, 35 while configSeen is false; it is accepted only
                    // when byte 45 is 0 and the checksum over bytes 2-49 matches bytes 50-51.
                    if (buffer.get(0) == -75)
                    {
                        if (buffer.get(1) == 98)
                        {
                            if (buffer.get(2) == 6) {
                                if (buffer.get(3) == 35)
                                {
                                    if (!configSeen) {
                                        buffer.get(45);
                                        boolean checksumValid = verifyChecksum(buffer,44);

                                        if (buffer.get(45) == 0x00 && checksumValid)
                                        {
                                            configSeen = true;
                                            result = sendCommand(3,true);
                                            if (0 != result) {
                                                break;
                                            }
                                            sendTimeUsbSetting = SystemClock.elapsedRealtime();
                                        }
                                        else
                                        {
                                            // On rejection the exchange restarts from type 1:
                                            // adrSeen is cleared and continue skips the later
                                            // checks on this block.
                                            result=sendCommand(1,true);
                                            if (0 != result) {
                                                break;
                                            }
                                            adrSeen = false;
                                            sendTimeUsbSetting = SystemClock.elapsedRealtime();
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reply starting -75, 98, 39, 3: a bad checksum over bytes 2-14 resends type 3
                    // after a pause, while a good one is forwarded to native code and ends the
                    // loop.
                    if (buffer.get(0) == -75)
                    {
                        if (buffer.get(1) == 98)
                        {
                            if (buffer.get(2) == 39) {
                                if (buffer.get(3) == 3)
                                {
                                    if (!uniqueIdDone) {
                                        if (!verifyChecksum(buffer, 9)) {
                                            result = sendCommand(3, true);
                                            if (0 != result) {
                                                break;
                                            }
                                        } else
                                        {
                                            uniqueIdDone = true;
                                            // forward the unique ID response to native code
                                            long timestamp = SystemClock.elapsedRealtimeNanos();
                                            if (!hasArray) {
                                                ((Buffer) buffer).flip();
                                                buffer.get(data, 0, buffer.remaining());
                                            }

                                            this.boxManager.nativeNotifyGNSSModuleInfo(timestamp, data, arrayOffset, result);
                                            // Replaces the byte count with 0 so that the success
                                            // test after the loop starts GnssDataPump.
                                            result = 0;
                                            break;
                                        }
                                        sendTimeUsbSetting = SystemClock.elapsedRealtime();
                                    }
                                    // Every block with this header goes straight to the next read,
                                    // bypassing the result check below.
                                    continue;
                                }
                            }
                        }
                    }
                }

                // Non-negative results (byte counts or a successful send) and -109 keep the loop
                // going; any other error ends it.
                if (result >= 0) {
                    continue;
                }
                if (result == -109) {
                    continue;
                }
                break;
            }
        }

        // Only a completed unique ID step leads here; the device stays open and GnssDataPump calls open()
        // on it again.
        if (0 == result && uniqueIdDone) {
            ExecutorHolder executorHolder = this.boxManager.executor;
            GnssDataPump dataPump = new GnssDataPump(this.boxManager, this.device);
            executorHolder.service.execute(dataPump);
        }
        else{
            // The first unset flag names the step that failed: configSeen false is logged as the
            // ADR failure, then uniqueIdDone false as the UniqueID failure, and otherwise the
            // error is unknown.
            if (!configSeen){
                AppLogger.log("%s(%d,%d): Start Disconnection: Failed to set ADR", new Object[]{"GNSSUsbSettingTask", this.device.usbDevice.getVendorId(), this.device.usbDevice.getProductId()});
            }else if (!uniqueIdDone){
                AppLogger.log("%s(%d,%d): Start Disconnection: Failed to get UniqueID", new Object[]{"GNSSUsbSettingTask", this.device.usbDevice.getVendorId(), this.device.usbDevice.getProductId()});
            }else{
                AppLogger.log("%s(%d,%d): Start Disconnection: Unknown eror", new Object[]{"GNSSUsbSettingTask", this.device.usbDevice.getVendorId(), this.device.usbDevice.getProductId()});
            }

            // Errors are reported only while the manager is started; the detach call reads the
            // listener field again, and the catch covers that field becoming null between the two
            // reads.
            if (this.boxManager.started) {
                try {
                    IPeripheralListener listener = this.boxManager.listener;
                    if (null != listener) {
                        listener.onError(this.boxManager.type, 0, result);
                        this.boxManager.listener.detachDevice(this.boxManager.type);
                    }
                } catch (NullPointerException e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }

    /**
     * Returns whether bytes format_byte+6 and format_byte+7 match two running byte sums over bytes
     * 2 to format_byte+5. c1 adds each byte and c2 adds each new c1, both wrapping modulo 256. For
     * example, format_byte 2 sums bytes 2-7 and compares the result with bytes 8 and 9, and
     * format_byte 44 sums bytes 2-49 against bytes 50 and 51.
     */
    public static boolean verifyChecksum(ByteBuffer buf,int format_byte){
        byte c1=0;
        byte c2=0x00;
        for(int i=2;i<(format_byte+6);i++){
            c1+=buf.get(i);
            c2+=c1;
        }
        byte ck1=buf.get(format_byte+6);
        byte ck2=buf.get(format_byte+7);

        if(ck1==c1&&ck2==c2){
            return true;
        }else{
            return false;
        }
    }

}
