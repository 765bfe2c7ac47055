/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmClient.
 * The app only names this type in listener signatures.
 */
package io.agora.rtm;

/**
 * Empty here; the SDK class holds a key and a value.
 */
public class RtmChannelAttribute {
}
