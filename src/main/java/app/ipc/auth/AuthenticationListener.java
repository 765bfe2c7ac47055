/*
 * Receives authentication outcomes over Binder and hands them to the main logic through a Handler.
 * A remote caller sends transaction 1 with an optional CapabilityInfo parcel, or transaction 2
 * with an int error code. Stub.onTransact unmarshals each one and logs it. It then posts a Message
 * to the handler of the owning service holder: what 1 with the info as obj, or what 2 with the
 * code in arg1. Because onTransact casts itself to ServiceHolder.AuthListenerHolder, the concrete
 * listener has to be that subclass.
 */
package app.ipc.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.auth.client.ServiceHolder;
import app.ipc.auth.log.Logger;

import com.coloros.ocs.base.common.CapabilityInfo;

public interface AuthenticationListener extends IInterface {

    public static abstract class Stub extends Binder implements AuthenticationListener {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly to callers in the same process, so no parcel round trip happens there.
            this.attachInterface(this, "com.coloros.ocs.base.IAuthenticationListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = false;
            Message msg;
            ServiceHolder.AuthListenerHolder holder;
            switch (code) {
                case 1:
                    // Rejects parcels whose interface token differs from the descriptor, so the
                    // reads below only line up with data written for this interface.
                    data.enforceInterface("com.coloros.ocs.base.IAuthenticationListener");
                    CapabilityInfo capabilityInfo;
                    // A leading int flags presence: zero means the sender wrote no CapabilityInfo,
                    // and the handler then receives a null obj.
                    if (0 != data.readInt()) {
                        capabilityInfo = CapabilityInfo.CREATOR.createFromParcel(data);
                    } else {
                        capabilityInfo = null;
                    }

                    // Success is forwarded to the holder's handler as message 1
                    holder = (ServiceHolder.AuthListenerHolder) this;
                    Logger.info(ServiceHolder.getContext(), "thread authenticate success");
                    msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = capabilityInfo;
                    holder.serviceHolder.handler.sendMessage(msg);
                    reply.writeNoException();
                    result = true;
                    break;
                case 2:
                    data.enforceInterface("com.coloros.ocs.base.IAuthenticationListener");
                    int errorCode = data.readInt();
                    // Failure is forwarded to the holder's handler as message 2
                    holder = (ServiceHolder.AuthListenerHolder) this;
                    Logger.error(ServiceHolder.getContext(), "errorCode " + errorCode);
                    msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = errorCode;
                    holder.serviceHolder.handler.sendMessage(msg);
                    reply.writeNoException();
                    result = true;
                    break;
                // Answers a descriptor query by writing the descriptor string; nothing is read
                // from data and no exception header is written.
                case 1598968902:
                    reply.writeString("com.coloros.ocs.base.IAuthenticationListener");
                    result = true;
                    break;
                default:
                    // Other codes go to Binder's own handling, which reports false for codes it
                    // does not know.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }
    }
}
