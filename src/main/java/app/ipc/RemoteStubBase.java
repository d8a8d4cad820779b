package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side base; attachInterface lets a same-process caller get this object back from
 * queryLocalInterface instead of a proxy.
 */
public class RemoteStubBase extends Binder implements IInterface {
    protected RemoteStubBase(String interfaceDescriptor) {
        attachInterface(this /* owner */, interfaceDescriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result = false;

        if (code > 16777215) {
            // Codes above the user call range are handled by Binder itself; calls in the range
            // must carry this interface's token.
            result = super.onTransact(code, data, reply, flags);
        } else {
            // Throws SecurityException if the parcel's token differs from this descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }

        // User-range calls, and calls super did not handle, fall through to the subclass.
        if (!result) {
            result = onCustomTransact(code, data, reply, flags);
        }

        return result;
    }

    /**
     * For subclasses:
     * Handle a call with the given method id containing the request in data. Subclasses should
     * override this to implement their methods.
     */
    protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        return false;
    }
}
