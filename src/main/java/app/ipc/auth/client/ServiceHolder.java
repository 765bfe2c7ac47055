/*
 * Pairs the Handler that receives authentication results with a Context kept in a static field, so
 * static code such as logging can reach it through getContext. AuthListenerHolder wraps a holder
 * as the binder stub.
 */
package app.ipc.auth.client;

import android.content.Context;
import android.os.Handler;

import app.ipc.auth.AuthenticationListener;

/**
 * Holds the handler that receives the authentication results of the service, and the context
 * they are logged under.
 */
public class ServiceHolder {

    /**
     * This field is shared by all instances. Each new holder replaces it, and it stays null until
     * the first holder is constructed.
     */
    private static Context context;

    public final Handler handler;

    public ServiceHolder(Context context, Handler handler) {
        ServiceHolder.context = context;
        this.handler = handler;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The listener binder handed to the service broker; its results go to serviceHolder.handler.
     */
    public static class AuthListenerHolder extends AuthenticationListener.Stub {

        public final ServiceHolder serviceHolder;

        public AuthListenerHolder(ServiceHolder serviceHolder) {
            this.serviceHolder = serviceHolder;
        }
    }
}
