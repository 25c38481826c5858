package com.fenlenex.fenlenex.sdl;

/**
 * 現時点では何もする事が無いので、このクラスを継承させているだけ
 */
public class SdlRouterService extends com.smartdevicelink.transport.SdlRouterService{
}
