/*
 * Binder interface with two calls that take no arguments and return nothing, confirm and cancel.
 * The receiving side extends Stub, whose onTransact checks the interface token and invokes the
 * matching method. asInterface returns that local object within one process, or otherwise a Proxy2
 * that sends each call through transact. Both ends must agree on the transaction codes.
 */
package com.miterix.downloader;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadConfirmResult extends IInterface
{
    void confirm() throws RemoteException;

    void cancel() throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements IDownloadConfirmResult
    {
        /**
         * Token that the proxy writes first and that the stub checks before each call.
         */
        private static final java.lang.String DESCRIPTOR = "com.miterix.downloader.IDownloadConfirmResult";
        
        /**
         * Shared by stub and proxy, so the numbering must be the same on both ends.
         */
        static final int TRANSACTION_confirm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an IDownloadConfirmResult interface,
         * generating a proxy if needed.
         */
        public static IDownloadConfirmResult asInterface(android.os.IBinder obj)
        {
            // A null binder gives null. A local stub is returned as it is, and any other binder is
            // wrapped in a proxy.
            if ((obj == null))
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDownloadConfirmResult)))
            {
                return ((IDownloadConfirmResult)iin);
            }
            return new Proxy2(obj);
        }
        
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
            case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case TRANSACTION_confirm:
                {
                    // enforceInterface rejects a parcel whose token does not match before confirm
                    // runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.confirm();
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_cancel:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancel();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        private static class Proxy2 implements IDownloadConfirmResult
        {
            private android.os.IBinder mRemote;
            
            Proxy2(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            
            /**
             * Sends only the token and blocks until the reply arrives. readException rethrows any
             * exception the remote side wrote, and both parcels are recycled in every case.
             */
            public void confirm() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_confirm, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public void cancel() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
        };
    };
}
