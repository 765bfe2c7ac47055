/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmClient.
 * The app only names this type in listener signatures; nothing sends files.
 */
package io.agora.rtm;

public abstract class RtmFileMessage extends RtmMessage {
}
