/*
 * Stand-in for Google Play services tasks (com.google.android.gms.tasks), not the real library:
 * makes finished tasks (see Task).
 */
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
