/*
 * Stand-in for Google Play services tasks (com.google.android.gms.tasks), not the real library:
 * an already finished task (made by Tasks) that tells each completion listener on the main looper.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public TResult getResult() {
        if (exception != null) {
            // Play services throws RuntimeExecutionException for a failed task here; this stub
            // throws IllegalStateException instead.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
