package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for client-side proxies; pairs with a stub registered under the same interface descriptor.
 */
public class RemoteProxyBase implements IInterface {
    private final IBinder binder;
    private final String interfaceDescriptor;

    protected RemoteProxyBase(IBinder remote, String interfaceDescriptor) {
        binder = remote;
        this.interfaceDescriptor = interfaceDescriptor;
    }

    /**
     * Transact with a stub on the remote side, throwing for failures and returning the transaction
     * reply (which the caller should recycle) if none occur. The data parcel is always recycled.
     */
    protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            // Flags 0 makes this a two-way call, so the reply parcel is filled before transact
            // returns.
            binder.transact(code, data, reply, 0);
            // Turns an exception written by the remote side into a thrown one, before any result
            // is read.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }

        return reply;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * Obtain a parcel from the pool and initialize it for the interface descriptor. Used by the
     * proxy for outgoing requests.
     */
    protected final Parcel createRequestParcel() {
        Parcel result = Parcel.obtain();
        result.writeInterfaceToken(interfaceDescriptor);
        return result;
    }
}
