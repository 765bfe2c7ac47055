/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), not the real library: no push
 * service here, so the instance id and its token are made once per process, and getInstanceId()
 * answers with them at once.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
    private final String token = id + ":" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
