/*
 * Feeds raw parcels into the auth listener holder as a remote caller would, and checks that they
 * come out as messages on the holder's handler. Each send writes a parcel, transacts and then
 * idles the main looper so posted messages are delivered. The last test points the broker proxy at
 * a fake remote binder. That fake records the order in which each call's arguments are written.
 */
package app.ipc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import app.ipc.auth.client.ServiceHolder;

import com.coloros.ocs.base.common.CapabilityInfo;

import java.util.ArrayList;
import java.util.List;

import com.torvovio.newhiyou.app.AppTest;

import org.junit.Test;

public class AuthBinderTest extends AppTest {

    private final List<Message> received = new ArrayList<>();
    /**
     * The handler copies each delivered message into received, so tests can assert on what the
     * holder posted.
     */
    private final ServiceHolder.AuthListenerHolder listener = new ServiceHolder.AuthListenerHolder(
            new ServiceHolder(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A copy is kept because the looper recycles the original message once
                    // handleMessage returns.
                    received.add(Message.obtain(msg));
                }
            }));

    private void send(int code, String descriptor, int value, boolean withInfo) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The layout is the interface token, an int and then an optional CapabilityInfo, which is
        // the order the holder is expected to read.
        data.writeInterfaceToken(descriptor);
        data.writeInt(value);
        if (withInfo) {
            new CapabilityInfo().writeToParcel(data, 0);
        }
        // Rewinds the parcel so the receiver reads from the token onward.
        data.setDataPosition(0);
        assertTrue(listener.transact(code, data, reply, 0));
        // Throws if the reply carries an exception header.
        reply.readException();
        // The holder posts to the main looper, so the messages land in received only after idling
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultParcelsBecomeMessagesOnTheHoldersHandler() throws Exception {
        // Code 1 with an info object, code 1 without one, and code 2 with 1004. The asserts map
        // these to what 1 with a CapabilityInfo obj, what 1 with a null obj, and what 2 with arg1
        // 1004.
        send(1, "com.coloros.ocs.base.IAuthenticationListener", 1, true);
        send(1, "com.coloros.ocs.base.IAuthenticationListener", 0, false);
        send(2, "com.coloros.ocs.base.IAuthenticationListener", 1004, false);
        assertEquals(3, received.size());
        assertEquals(1, received.get(0).what);
        assertTrue(received.get(0).obj instanceof CapabilityInfo);
        assertEquals(1, received.get(1).what);
        assertEquals(null, received.get(1).obj);
        assertEquals(2, received.get(2).what);
        assertEquals(1004, received.get(2).arg1);
    }

    @Test
    public void aParcelForAnotherInterfaceIsRejected() throws Exception {
        try {
            // The token names another interface, so the holder must throw SecurityException and
            // post nothing.
            send(2, "com.coloros.ocs.base.IServiceBroker", 1004, false);
            fail("accepted a foreign descriptor");
        } catch (SecurityException expected) {
        }
        assertTrue(received.isEmpty());
    }

    @Test
    public void brokerProxyWritesTokenNameTagAndListenerInOrder() throws Exception {
        final List<Object> read = new ArrayList<>();
        final IBinder service = new Binder();
        // The fake reads in a fixed order and enforceInterface checks the token, so a proxy that
        // writes fields in another order or under another descriptor fails here.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.coloros.ocs.base.IServiceBroker");
                read.add(code);
                read.add(data.readString());
                read.add(data.readString());
                if (code == 1) {
                    read.add(data.readStrongBinder());
                }
                reply.writeNoException();
                if (code == 2) {
                    reply.writeStrongBinder(service);
                }
                return true;
            }
        };
        ServiceBroker.Stub.Proxy broker = (ServiceBroker.Stub.Proxy) ServiceBroker.Stub.asInterface(remote);
        broker.registerListener("face", "tag1", listener);
        assertSame(service, broker.getService("face", "tag2"));
        // That makes 7 entries: code, name, tag and listener from registerListener, then code,
        // name and tag from getService.
        assertEquals(7, read.size());
        assertEquals(1, read.get(0));
        assertEquals("face", read.get(1));
        assertEquals("tag1", read.get(2));
        // The listener crosses in-process, so readStrongBinder hands back the very same object.
        assertSame(listener, read.get(3));
        assertEquals(2, read.get(4));
        assertEquals("tag2", read.get(6));
    }
}
