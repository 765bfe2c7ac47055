/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), not the real library: see
 * FirebaseInstanceId.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
