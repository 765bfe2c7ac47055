/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc.video), not the real library: see RtcEngine.
 */
package io.agora.rtc.video;

/**
 * Has no fields here, unlike the SDK class, which carries beauty levels.
 */
public class BeautyOptions {
}
