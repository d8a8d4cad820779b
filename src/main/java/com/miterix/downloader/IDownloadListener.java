/*
 * Carries download callbacks across processes as binder transactions. Each Proxy method packs the
 * interface token and its arguments into a Parcel and sends it with transact. The stub's
 * onTransact checks that token, reads the arguments back in the same order, calls the matching
 * method on itself and writes an empty reply. A nullable parcelable travels as an int flag (1
 * followed by its fields, or 0 alone). The write order in Proxy and the read order in onTransact
 * must stay identical.
 */
package com.miterix.downloader;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback interface from DownloadService back to the UI process. The two confirm results
 * travel as binders, so the UI answers them with a call back into the service.
 */
public interface IDownloadListener extends IInterface
{
    /**
     * A null request is allowed, since the Proxy sends it behind a presence flag; the result
     * binder follows it in the parcel.
     */
    void onDownloadAddConfirm(DownloadRequest request, IDownloadAddConfirmResult result) throws RemoteException;

    /**
     * Sent as a long then an int, with no presence flag because neither value can be null.
     */
    void onDownloadAdded(long createTime, int id) throws RemoteException;

    /**
     * The receiver gets a list rebuilt by Parcel.createTypedArrayList, not the sender's instance,
     * so changes to it are not seen by the service.
     */
    void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> downloads) throws RemoteException;

    void onDownloadNetworkConfirm(DownloadBean bean, IDownloadConfirmResult result) throws RemoteException;

    /**
     * Shares its parcel layout with onDownloadStatusChanged through Proxy.sendBean; only the
     * transaction code differs.
     */
    void onDownloadProgressChanged(DownloadBean bean) throws RemoteException;

    void onDownloadStatusChanged(DownloadBean bean) throws RemoteException;

    /**
     * Carries no arguments; the parcel holds only the interface token.
     */
    void unbind() throws RemoteException;

    /**
     * Receiving side: a subclass supplies the callback bodies, and onTransact dispatches incoming
     * transactions to them.
     */
    public static abstract class DownloadListenerStub extends android.os.Binder implements IDownloadListener
    {
        /**
         * Written first by writeInterfaceToken and checked by enforceInterface, which throws
         * SecurityException when the two strings differ; it is also the key queryLocalInterface
         * looks up.
         */
        private static final java.lang.String DESCRIPTOR = "com.miterix.downloader.IDownloadListener";

        /**
         * The codes follow method order, and both sides must agree on them.
         */
        static final int TRANSACTION_onDownloadAddConfirm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDownloadAdded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDownloadListLoaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onDownloadNetworkConfirm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onDownloadProgressChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onDownloadStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        /**
         * For example, inserting a method before onDownloadAdded would move that method from
         * FIRST_CALL_TRANSACTION + 1 to + 2, and a peer built with the old codes would dispatch it
         * to onDownloadListLoaded.
         */
        static final int TRANSACTION_unbind = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);

        public DownloadListenerStub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // stub and same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. In the same process the stub itself is returned, otherwise a Proxy.
         */
        public static IDownloadListener asInterface(android.os.IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // Returns null for a binder living in another process, which leads to the Proxy
            // branch.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDownloadListener)))
            {
                return ((IDownloadListener)iin);
            }
            // A new Proxy is built on each call; nothing is cached.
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
            // Answers a descriptor query from the binder framework; no token is checked because
            // the caller sends none.
            case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case TRANSACTION_onDownloadAddConfirm:
                {
                    // Must come before any argument read, because the token is the first thing the
                    // Proxy writes.
                    data.enforceInterface(DESCRIPTOR);
                    DownloadRequest _arg0 = null;
                    // Reads the presence flag: 1 means DownloadRequest fields follow, 0 leaves
                    // _arg0 null.
                    if ((0 != data.readInt()))
                    {
                        _arg0 = DownloadRequest.CREATOR.createFromParcel(data);
                    }
                    // Read after the request, matching the Proxy's write order.
                    IDownloadAddConfirmResult _arg1 = IDownloadAddConfirmResult.Stub.asInterface(data.readStrongBinder());
                    this.onDownloadAddConfirm(_arg0, _arg1);
                    // Marks the reply as carrying no exception, so readException in the Proxy
                    // returns normally.
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onDownloadAdded:
                {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    // Long before int, as in Proxy.onDownloadAdded; swapping the two reads would
                    // misread both values.
                    int _arg1 = data.readInt();
                    this.onDownloadAdded(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onDownloadListLoaded:
                {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadQuery _arg0 = null;
                    if ((0 != data.readInt()))
                    {
                        _arg0 = DownloadQuery.CREATOR.createFromParcel(data);
                    }
                    // Reads a list written by writeTypedList; a null list on the sending side
                    // arrives as null.
                    List<DownloadBean> _arg1 = data.createTypedArrayList(DownloadBean.CREATOR);
                    this.onDownloadListLoaded(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onDownloadNetworkConfirm:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The bean and the binder are read in the same order as
                    // Proxy.onDownloadNetworkConfirm writes them.
                    DownloadBean _arg0 = readBean(data);
                    IDownloadConfirmResult _arg1 = IDownloadConfirmResult.Stub.asInterface(data.readStrongBinder());
                    this.onDownloadNetworkConfirm(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onDownloadProgressChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadProgressChanged(readBean(data));
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onDownloadStatusChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadStatusChanged(readBean(data));
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_unbind:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.unbind();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed above go to Binder.onTransact, which handles the framework's own
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Mirror of Proxy.writeBean: flag 0 yields null, any other value reads a DownloadBean.
         */
        private static DownloadBean readBean(android.os.Parcel data)
        {
            if ((0 != data.readInt()))
            {
                return DownloadBean.CREATOR.createFromParcel(data);
            }
            return null;
        }

        /**
         * Service side. Each call blocks in transact until the UI process has run the callback.
         */
        private static class Proxy implements IDownloadListener
        {
            /**
             * Binder of the remote stub; every call is sent through it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                // Returns the remote binder, so passing this proxy on shares the same remote
                // object.
                return mRemote;
            }

            public void onDownloadAddConfirm(DownloadRequest request, IDownloadAddConfirmResult result) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // Both parcels come from Parcel's pool and go back to it in the finally block,
                // even when transact throws.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    // The token goes first so that enforceInterface on the stub side can check it
                    // before reading anything else.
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
                    // A null result is sent as a null binder.
                    _data.writeStrongBinder((((result != null)) ? (result.asBinder()) : (null)));
                    // Flag 0 makes a two-way call that waits for the reply parcel.
                    mRemote.transact(DownloadListenerStub.TRANSACTION_onDownloadAddConfirm, _data, _reply, 0);
                    // Rethrows any exception the stub recorded in the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDownloadAdded(long createTime, int id) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(createTime);
                    _data.writeInt(id);
                    mRemote.transact(DownloadListenerStub.TRANSACTION_onDownloadAdded, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> downloads) throws android.os.RemoteException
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
                    // writeTypedList also accepts null, so the list argument needs no presence
                    // flag of its own.
                    _data.writeTypedList(downloads);
                    mRemote.transact(DownloadListenerStub.TRANSACTION_onDownloadListLoaded, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDownloadNetworkConfirm(DownloadBean bean, IDownloadConfirmResult result) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Bean first, then the result binder, in the order the stub reads them.
                    writeBean(_data, bean);
                    _data.writeStrongBinder((((result != null)) ? (result.asBinder()) : (null)));
                    mRemote.transact(DownloadListenerStub.TRANSACTION_onDownloadNetworkConfirm, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDownloadProgressChanged(DownloadBean bean) throws android.os.RemoteException
            {
                // The parcel layout is token plus bean; sendBean builds it.
                sendBean(DownloadListenerStub.TRANSACTION_onDownloadProgressChanged, bean);
            }

            public void onDownloadStatusChanged(DownloadBean bean) throws android.os.RemoteException
            {
                sendBean(DownloadListenerStub.TRANSACTION_onDownloadStatusChanged, bean);
            }

            public void unbind() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, matching the stub's unbind case, which reads
                    // nothing further.
                    mRemote.transact(DownloadListenerStub.TRANSACTION_unbind, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared sender for the two callbacks whose only argument is a bean; code selects
             * which stub case receives it.
             */
            private void sendBean(int code, DownloadBean bean) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    writeBean(_data, bean);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes flag 1 and the bean's fields, or flag 0 alone for null, which is the format
             * readBean expects.
             */
            private static void writeBean(android.os.Parcel data, DownloadBean bean)
            {
                if ((bean != null))
                {
                    data.writeInt(1);
                    bean.writeToParcel(data, 0);
                }
                else
                {
                    data.writeInt(0);
                }
            }
        }
    }
}
