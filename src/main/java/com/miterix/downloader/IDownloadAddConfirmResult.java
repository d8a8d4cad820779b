/*
 * Binder interface with two calls: confirmAdd sends a DownloadRequest and gets an int back, and
 * cancel sends nothing. The receiving side extends Stub, whose onTransact unpacks each incoming
 * call and invokes the matching method. asInterface gives callers either that local object or a
 * Proxy2 that packs the same call into a Parcel and sends it through transact. Proxy and stub must
 * agree on the transaction codes and on the order of token, null flag and request.
 */
package com.miterix.downloader;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadAddConfirmResult extends IInterface
{
    int confirmAdd(DownloadRequest request) throws RemoteException;

    void cancel() throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements IDownloadAddConfirmResult
    {
        /**
         * Interface token that the proxy writes and that the stub checks with enforceInterface;
         * both sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.miterix.downloader.IDownloadAddConfirmResult";
        
        /**
         * Stub and proxy share these codes, so both ends must number the calls the same way.
         */
        static final int TRANSACTION_confirmAdd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an IDownloadAddConfirmResult interface,
         * generating a proxy if needed.
         */
        public static IDownloadAddConfirmResult asInterface(android.os.IBinder obj)
        {
            // A null binder gives null. queryLocalInterface returns the stub itself within the
            // same process, so calls skip parceling; otherwise a proxy wraps the remote binder.
            if ((obj == null))
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDownloadAddConfirmResult)))
            {
                return ((IDownloadAddConfirmResult)iin);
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
            // Answers a descriptor query with the interface token.
            case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case TRANSACTION_confirmAdd:
                {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRequest _arg0;
                    // A leading 0 means the caller passed null, and 1 means a parceled
                    // DownloadRequest follows.
                    if ((0 != data.readInt()))
                    {
                        _arg0 = DownloadRequest.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    int _result = this.confirmAdd(_arg0);
                    // The no-exception header goes first because the proxy reads it with
                    // readException before reading the int result.
                    reply.writeNoException();
                    reply.writeInt(_result);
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
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
    
        private static class Proxy2 implements IDownloadAddConfirmResult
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
             * Writes the token, the null flag and the request, blocks in transact, rethrows any
             * exception the remote side wrote, then reads the int. Both parcels are recycled even
             * if transact throws.
             */
            public int confirmAdd(DownloadRequest info) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null))
                    {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_confirmAdd, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Sends only the token, but still reads the reply so that a remote exception is
             * rethrown here.
             */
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
