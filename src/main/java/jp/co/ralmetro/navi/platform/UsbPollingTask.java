/*
 * A Runnable that sets up a USB device and then polls it in rounds until manager.started turns
 * false or a hard error occurs. After endpoint setup, a class control transfer sends a fixed
 * 7-byte block. Each round sends a request and waits for a matching reply, then asks for an 8-byte
 * version stored per manager type. It then reads packets, passing each to the native layer and
 * posting GPIO level changes to the registered callbacks on the manager's handler. Codes -108 and
 * -109 are retried; other nonzero codes end polling, and the last code goes to
 * InterfaceBoxManager.notifyError.
 */
package jp.co.ralmetro.navi.platform;

import android.hardware.usb.UsbDeviceConnection;
import android.os.Process;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class UsbPollingTask implements Runnable
{
  public final InterfaceBoxManager manager;
  /**
   * Holds one 64-byte received packet within a 192-byte capacity; packet bytes are checked in
   * place with absolute get calls.
   */
  public final ByteBuffer max_packet_byte_buffer_;
  public final ByteBuffer sendBufferByteBuffer;
  public final BufferReader usbDevice;
  public final RetryingReader mTransfer;

  public UsbPollingTask(InterfaceBoxManager manager, BufferReader usbDevice)
  {
    this.manager = manager;
    sendBufferByteBuffer = ByteBuffer.allocateDirect(64);
    max_packet_byte_buffer_ = ByteBuffer.allocateDirect(192);
    this.usbDevice = usbDevice;
    this.mTransfer = new RetryingReader(manager, usbDevice, 1);
  }


  @Override
  public final void run()
  {
    int recvOffset = 0;
    int timeout = 200;
    int maxPacketSize = 64;
    int maxPacketCount = 3;

    // Sets the running thread to default priority, so polling does not keep a raised or lowered
    // priority from the caller.
    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);

    // runState is set to 1 before endpoint setup, even if setup then fails.
    usbDevice.runState = 1;
    //エンドポイント取得
    int error = usbDevice.setupEndpoints();
    if (error == 0) {
      //USBの初期化を行います。
      byte ENABLE_MODULE_INFO[] = new byte[]{0x00, 0x00, 0x00, 0, 0, 0, 0x08};
      ENABLE_MODULE_INFO[0] = (byte) 0xC0;
      ENABLE_MODULE_INFO[1] = (byte) 0xC6;
      ENABLE_MODULE_INFO[2] = (byte) 0x2D;
      UsbDeviceConnection connection = usbDevice.connection;
      int r;
      if (connection == null) {
        r = -103;
      } else {
        try {
          // A NullPointerException from the transfer becomes -1, and any negative result then
          // becomes -108.
          r = connection.controlTransfer(
            0x21, 0x20, 0x00, 0x00, ENABLE_MODULE_INFO, 7, timeout
          );
        } catch (NullPointerException e) {
          e.getLocalizedMessage();
          r = -1;
        }
        if (r < 0) {
          r = -108;
        }
      }
      // Only 7 (the whole block) or 0 counts as success; e.g. a 4-byte transfer gives -108, and
      // the -103 for a missing connection is also replaced by -108 here.
      if (r != 7 && r != 0) {
        error = -108;
      }

      if (error == 0) {
        //共通ヘッダの準備
        byte[] CONST_HEADER = new byte[]{(byte) 0xAA, 0x06, 0x00, 0x00};
        //IN用計測値
        int[] input_data = new int[3];
        boolean hasArray = max_packet_byte_buffer_.hasArray();
        byte[] startBlock;
        // With a backing array, that array and its offset go straight to the native call;
        // otherwise a 192-byte (64 × 3) copy buffer is filled per packet.
        if (hasArray) {
          startBlock = max_packet_byte_buffer_.array();
          recvOffset = max_packet_byte_buffer_.arrayOffset();
        } else {
          startBlock = new byte[maxPacketSize*maxPacketCount];
        }
        short rx_seq_no = 0;

        //Polling開始
        polling:
        while (manager.started) {
          long receiveStartTime = System.currentTimeMillis();

          // Both requests are 64-byte blocks that start with the shared 4-byte header; they differ
          // only in bytes 4 and 5, and the version request also sets byte 2.
          byte[] ENABLE_MODULE_IN = new byte[maxPacketSize];
          System.arraycopy(CONST_HEADER, 0, ENABLE_MODULE_IN, 0, CONST_HEADER.length);
          ENABLE_MODULE_IN[4] = 0x01;
          ENABLE_MODULE_IN[5] = (byte) 0xB1;

          error = 0;
          while (manager.started) {
            int size = mTransfer.readBytes(ENABLE_MODULE_IN, ENABLE_MODULE_IN.length, timeout);
            error = RetryingReader.checkResult(size, maxPacketSize);
            if (error == 0) {
              //取得Failの場合、モジュール情報の再取得を行う。
              int existVendorInfo = 0;
              // Up to 10 replies are read per request; each mismatch leaves error at -109, so
              // after 10 misses the outer loop sends the request again.
              while (manager.started && existVendorInfo < 10) {
                ((Buffer) sendBufferByteBuffer).clear();
                ((Buffer) max_packet_byte_buffer_).clear();
                error = mTransfer.readBufferFully(max_packet_byte_buffer_, maxPacketSize, timeout, true);
                // A non-negative result is a byte count, and anything short of a full 64-byte
                // packet becomes -109; e.g. 40 bytes read gives -109.
                if (error >= 0) {
                  if (error == maxPacketSize) {
                    error = 0;
                  } else {
                    error = -109;
                  }
                }
                if (error != 0) {
                  break;
                }
                //モジュール情報確認
                if (max_packet_byte_buffer_.get(0) == (byte) 0xAA &&
                  max_packet_byte_buffer_.get(1) == 0x07 &&
                  max_packet_byte_buffer_.get(2) == 0 && max_packet_byte_buffer_.get(3) == 0 &&
                  max_packet_byte_buffer_.get(4) == 0 && max_packet_byte_buffer_.get(5) == 0) {
                  break;
                }
                int readSize = mTransfer.readBuffer(sendBufferByteBuffer);
                error = RetryingReader.checkResult(readSize, maxPacketSize);
                if (error != 0) {
                  break;
                }
                error = -109;
                existVendorInfo++;
              }
            }
            // Read as error == 0 || (not -108 and not -109): the two retry codes resend the
            // request with no limit while started, and anything else leaves.
            if (error == 0 || error != -108 && error != -109) {
              break;
            }
          }
          if (error != 0) {
            // A nonzero code here ends polling entirely and is the code reported at the end.
            break;
          }

          //モジュールバージョン取得
          byte[] ENABLE_ADDITIONAL_IN = new byte[maxPacketSize];
          System.arraycopy(CONST_HEADER, 0, ENABLE_ADDITIONAL_IN, 0, CONST_HEADER.length);
          ENABLE_ADDITIONAL_IN[2] = 0x01;
          ENABLE_ADDITIONAL_IN[4] = 0x02;
          ENABLE_ADDITIONAL_IN[5] = (byte) 0xB3;

          int tryCount = 0;
          error = 0;
          // Five attempts at most; if all fail, the stage is passed over, because the receive loop
          // below overwrites error.
          while (manager.started && tryCount < 5) {
            int size = mTransfer.readBytes(
              ENABLE_ADDITIONAL_IN,
              ENABLE_ADDITIONAL_IN.length, timeout
            );
            error = RetryingReader.checkResult(size, maxPacketSize);
            if (error == 0) {
              int readCount = 0;
              while (manager.started && readCount < 10) {
                ((Buffer) sendBufferByteBuffer).clear();
                ((Buffer) max_packet_byte_buffer_).clear();
                error = mTransfer.readBufferFully(max_packet_byte_buffer_, maxPacketSize, timeout, true);
                if (error >= 0) {
                  if (error == maxPacketSize) {
                    error = 0;
                  } else {
                    error = -109;
                  }
                }
                if (error != 0) {
                  break;
                }
                //モジュール情報確認
                if (max_packet_byte_buffer_.get(0) == (byte) 0xAA &&
                  max_packet_byte_buffer_.get(1) == 0x0E &&
                  max_packet_byte_buffer_.get(2) == 0x01 &&
                  max_packet_byte_buffer_.get(3) == 0 &&
                  max_packet_byte_buffer_.get(4) == 0x03) {
                  // The version is bytes 5 to 12 of the reply, decoded as UTF-8 and stored under
                  // manager.type, replacing any earlier value.
                  byte[] version = new byte[8];
                  for (int i = 0; i < version.length; i++) {
                    version[i] = max_packet_byte_buffer_.get(i + 5);
                  }
                  String versionText = new String(version, StandardCharsets.UTF_8);
                  if (versionText.length() > 0) {
                    PeripheralManager.INSTANCE.moduleVersions.put(manager.type, versionText);
                    break;
                  }
                }
                int readSize = mTransfer.readBuffer(sendBufferByteBuffer);
                error = RetryingReader.checkResult(readSize, maxPacketSize);
                if (error != 0) {
                  break;
                }
                error = -109;
                readCount++;
              }
            }
            if (error == 0 || error != -108 && error != -109) {
              break;
            }
            tryCount++;
          }
          // Incremented once per round; after a reset to 0x8000 it becomes 0x8001, so a first
          // packet numbered 0x8002 counts as in sequence.
          rx_seq_no++;

          //受信カウンタ
          int m_rev_count = 0;
          while (manager.started) {
            ((Buffer) sendBufferByteBuffer).clear();
            ((Buffer) max_packet_byte_buffer_).clear();
            // Each receive pass first reads into the 64-byte send buffer and only then reads a
            // full packet.
            int size = mTransfer.readBuffer(sendBufferByteBuffer);
            error = RetryingReader.checkResult(size, maxPacketSize);
            if (error == 0) {
              error = mTransfer.readBufferFully(max_packet_byte_buffer_, maxPacketSize, timeout, true);
              if (error >= 0) {
                if (error == maxPacketSize) {
                  error = 0;
                } else {
                  error = -109;
                }
              }
              // A packet with 0xAA at byte 0 and 0x10 at byte 4 starts up to two more read pairs;
              // the packet handled below is the last one read.
              if (error == 0 && (max_packet_byte_buffer_.get(0) == (byte) 0xAA
                && max_packet_byte_buffer_.get(4) == 0x10)) {
                int skipCount = 0;
                while (manager.started && skipCount < 2) {
                  ((Buffer) sendBufferByteBuffer).clear();
                  int readSize = mTransfer.readBuffer(sendBufferByteBuffer);
                  error = RetryingReader.checkResult(readSize, maxPacketSize);
                  if (error != 0) {
                    break;
                  }
                  error = mTransfer.readBufferFully(max_packet_byte_buffer_, maxPacketSize, timeout, true);
                  if (error >= 0) {
                    if (error == maxPacketSize) {
                      error = 0;
                    } else {
                      error = -109;
                    }
                  }
                  if (error != 0) {
                    break;
                  }
                  skipCount++;
                }
              }
            }

            if (error == 0) {
              //取得ID==0xAA以外はスキップ
              if (max_packet_byte_buffer_.get(0) == (byte) 0xAA) {
                long receiveTime = System.currentTimeMillis();
                long receiveTimeNanos = SystemClock.elapsedRealtimeNanos();

                // Bytes 2 and 3 form a little-endian sequence number, and masking drops sign
                // extension; e.g. byte 2 = 0x34 and byte 3 = 0x12 give 0x1234.
                int cur_seq_no = (max_packet_byte_buffer_.get(3) << 8 & 0xFF00)
                  + (max_packet_byte_buffer_.get(2) & 0xFF);
                // The comparison is done in short arithmetic, so it wraps; e.g. previous 0xFFFF
                // (-1) and current 0 give (short)(0 - 1) = -1, so no loss is flagged.
                boolean is_pkt_loss = rx_seq_no != (short) (cur_seq_no - 1);
                rx_seq_no = (short) cur_seq_no;

                // Only the copy path needs flip and get; with a backing array, startBlock already
                // holds the packet.
                if (!hasArray) {
                  ((Buffer) max_packet_byte_buffer_).flip();
                  max_packet_byte_buffer_.get(startBlock, 0, max_packet_byte_buffer_.remaining());
                }

                //受信データ計測結果通知処理
                System.arraycopy(GpioDefaults.defaultLevels, 0, input_data, 0, input_data.length);

                // input_data is seeded with the stored levels and passed to the native call; any
                // entry that differs afterwards counts as a change below.
                manager.nativeNotifyCANModuleInfo(
                  receiveTime, receiveTimeNanos,
                  is_pkt_loss, startBlock, recvOffset, input_data
                );

                boolean hasCallbacks;
                synchronized (manager.callbacks) {
                  // The callback count is read under the list's lock; with no callbacks the levels
                  // are not compared, so the stored levels stay unchanged.
                  hasCallbacks = manager.callbacks.size() != 0;
                }

                //現在保持している値と比較
                if (hasCallbacks) {
                  for (int input = 0; input < 3; input++) {
                    //変化あり？
                    if (GpioDefaults.defaultLevels[input] != input_data[input]) {
                      Objects.toString(GpioDefaults.signalTypes[input]);
                      //保持値入れ替え
                      GpioDefaults.defaultLevels[input] = input_data[input];

                      //通知先に通知
                      synchronized (manager.callbacks) {
                        for (Peripherals.GpioSignalStatusCallback callback : manager.callbacks) {
                          // One task per callback is posted for each changed input, so callbacks
                          // run on the handler's thread with the new level.
                          manager.handler.post(new GpioStatusCallbackTask(callback, GpioDefaults.signalTypes[input], GpioDefaults.defaultLevels[input]));
                        }
                      }

                      Objects.toString(GpioDefaults.signalTypes[input]);
                      final int code =  GpioDefaults.defaultLevels[input];
                    }
                  }
                }
                //受信カウンタクリア
                m_rev_count = 0;
              } else if (++m_rev_count >= 250) {
                // After 250 packets in a row without 0xAA at byte 0, the sequence is reset and the
                // handshake round starts again.
                rx_seq_no = (short) 0x8000;
                break;
              }
            } else if (error != -108 && error != -109) {
              // Errors other than -108 or -109 stop all polling; those two fall through to the
              // timing check.
              break polling;
            }

            long now = System.currentTimeMillis();
            // Receiving continues only while each pass ends within 1000 ms of the previous one;
            // e.g. a pass that spends 1200 ms in timeouts resets the sequence and restarts the
            // handshake.
            if (now - receiveStartTime < 1000L) {
              receiveStartTime = now;
              continue;
            }
            rx_seq_no = (short) 0x8000;
            break;
          }
        }
      }
    }

    // Reached after any break out of polling, or when manager.started turns false, in which case
    // error may be 0.
    InterfaceBoxManager.notifyError(this.manager, 1, error);
  }

}
