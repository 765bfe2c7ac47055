/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmClient.
 */
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
