/*
 * Client side of a broker that hands out service binders and accepts authentication listeners over
 * Binder. asInterface returns the local object when the broker lives in this process, and
 * otherwise wraps the remote binder in Proxy. Proxy.getService marshals a name and tag as
 * transaction 2 and reads back a strong binder. registerListener marshals the same pair plus the
 * listener's binder as transaction 1; the remote side then reports back through the
 * AuthenticationListener transactions. When a transaction is not handled and sDefaultImpl is set,
 * each proxy method passes the same call to that default instead.
 */
package app.ipc.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceBroker extends IInterface {

    public abstract static class Stub extends Binder implements ServiceBroker {

        public static ServiceBroker getDefaultImpl(){
            return ServiceBroker.Stub.Proxy.sDefaultImpl;
        }

        public static ServiceBroker asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy around nothing.
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.coloros.ocs.base.IServiceBroker");
                // A local interface of this type means the broker is in the same process, so it is
                // used directly without parceling; any other binder gets a new Proxy on each call.
                return (ServiceBroker)(localInterface != null && localInterface instanceof ServiceBroker ? (ServiceBroker)localInterface : new ServiceBroker.Stub.Proxy(binder));
            }
        }

        public static class Proxy implements ServiceBroker {
            /**
             * Shared fallback that both proxy methods consult only when transact returns false; it
             * stays null unless assigned elsewhere.
             */
            public static ServiceBroker sDefaultImpl;
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public IBinder getService(String name, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IBinder binder;
                try {
                    data.writeInterfaceToken("com.coloros.ocs.base.IServiceBroker");
                    data.writeString(name);
                    data.writeString(tag);
                    // transact returns false when the remote did not handle the code; only then,
                    // and only with a default set, is the call rerouted.
                    if(!this.remote.transact(2, data, reply, 0) && ServiceBroker.Stub.getDefaultImpl() != null) {
                        binder = ((Proxy) ServiceBroker.Stub.Proxy.sDefaultImpl).getService(name, tag);
                        return binder;
                    }

                    // Rethrows any exception the remote side wrote ahead of the result, so the
                    // binder below is read only from a successful reply.
                    reply.readException();
                    binder = reply.readStrongBinder();
                } finally {
                    // Both parcels are recycled on every exit, including the early fallback return
                    // and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
                return binder;
            }

            public void registerListener(String name, String tag, AuthenticationListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.coloros.ocs.base.IServiceBroker");
                    data.writeString(name);
                    data.writeString(tag);
                    // A null listener is sent as a null binder rather than failing here.
                    IBinder listenerBinder = null;
                    if(listener != null) {
                        listenerBinder = listener.asBinder();
                    }

                    data.writeStrongBinder(listenerBinder);
                    if(!this.remote.transact(1, data, reply, 0) && ServiceBroker.Stub.getDefaultImpl() != null) {
                        ((Proxy) ServiceBroker.Stub.Proxy.sDefaultImpl).registerListener(name, tag, listener);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
