package com.miterix.downloader;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of DownloadService, called by DownloadManager in the UI process. Arrays of ids
 * and parcelables travel as in the generated AIDL code: a leading 1 or 0 tells whether a parcelable
 * follows.
 */
public interface IDownloadHandler extends IInterface
{
    void registerListener(IDownloadListener listener) throws RemoteException;

    void addDownload(DownloadRequest request) throws RemoteException;

    void queryDownloads(DownloadQuery query) throws RemoteException;

    void pauseDownloads(int[] ids) throws RemoteException;

    void resumeDownloads(int[] ids) throws RemoteException;

    /**
     * Restarts the downloads from zero.
     */
    void removeDownloads(int[] ids) throws RemoteException;

    /**
     * Deletes the download records.
     */
    void cancelDownloads(int[] ids) throws RemoteException;

    void setConfig(DownloadConfig config) throws RemoteException;

    void renameDownload(int id, String newTitle, boolean renameFile) throws RemoteException;

    public static abstract class DownloadHandlerStub extends android.os.Binder implements IDownloadHandler
    {
        private static final java.lang.String DESCRIPTOR = "com.miterix.downloader.IDownloadHandler";

        /**
         * The codes follow method order, and both sides must agree on them.
         */
        static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_addDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_queryDownloads = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_pauseDownloads = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_resumeDownloads = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_removeDownloads = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_cancelDownloads = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_renameDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);

        public DownloadHandlerStub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. In the same process the stub itself is returned, otherwise a Proxy
         * that sends the calls.
         */
        public static IDownloadHandler asInterface(android.os.IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDownloadHandler)))
            {
                return ((IDownloadHandler)iin);
            }
            return new Proxy(obj);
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
            case TRANSACTION_registerListener:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IDownloadListener _arg0 = IDownloadListener.DownloadListenerStub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_addDownload:
                {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRequest _arg0 = null;
                    if ((0 != data.readInt()))
                    {
                        _arg0 = DownloadRequest.CREATOR.createFromParcel(data);
                    }
                    this.addDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_queryDownloads:
                {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadQuery _arg0 = null;
                    if ((0 != data.readInt()))
                    {
                        _arg0 = DownloadQuery.CREATOR.createFromParcel(data);
                    }
                    this.queryDownloads(_arg0);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_pauseDownloads:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.pauseDownloads(data.createIntArray());
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_resumeDownloads:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.resumeDownloads(data.createIntArray());
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_removeDownloads:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeDownloads(data.createIntArray());
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_cancelDownloads:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelDownloads(data.createIntArray());
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_setConfig:
                {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadConfig _arg0 = null;
                    if ((0 != data.readInt()))
                    {
                        _arg0 = DownloadConfig.CREATOR.createFromParcel(data);
                    }
                    this.setConfig(_arg0);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_renameDownload:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    boolean _arg2 = (0 != data.readInt());
                    this.renameDownload(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side. Each call blocks in transact, and readException rethrows an exception raised
         * by the service.
         */
        private static class Proxy implements IDownloadHandler
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public void registerListener(IDownloadListener listener) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(DownloadHandlerStub.TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void addDownload(DownloadRequest request) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((request != null))
                    {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(DownloadHandlerStub.TRANSACTION_addDownload, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void queryDownloads(DownloadQuery query) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((query != null))
                    {
                        _data.writeInt(1);
                        query.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(DownloadHandlerStub.TRANSACTION_queryDownloads, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void pauseDownloads(int[] ids) throws android.os.RemoteException
            {
                sendIds(DownloadHandlerStub.TRANSACTION_pauseDownloads, ids);
            }

            public void resumeDownloads(int[] ids) throws android.os.RemoteException
            {
                sendIds(DownloadHandlerStub.TRANSACTION_resumeDownloads, ids);
            }

            public void removeDownloads(int[] ids) throws android.os.RemoteException
            {
                sendIds(DownloadHandlerStub.TRANSACTION_removeDownloads, ids);
            }

            public void cancelDownloads(int[] ids) throws android.os.RemoteException
            {
                sendIds(DownloadHandlerStub.TRANSACTION_cancelDownloads, ids);
            }

            /**
             * The four id calls share one layout: the token, then the array (null is written as
             * length -1 and read back as null).
             */
            private void sendIds(int code, int[] ids) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(ids);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setConfig(DownloadConfig config) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((config != null))
                    {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(DownloadHandlerStub.TRANSACTION_setConfig, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void renameDownload(int id, String newTitle, boolean renameFile) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(newTitle);
                    _data.writeInt(renameFile ? 1 : 0);
                    mRemote.transact(DownloadHandlerStub.TRANSACTION_renameDownload, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
