/*
 * Binder IPC contract for an installer service: callers register or unregister install observers,
 * get an ApkInfo for a path, get a Bitmap by name and ask to import by name. Stub is the serving
 * side: onTransact checks the interface token, reads the argument, calls the abstract method and
 * writes the reply. asInterface gives callers either the same-process object or a Proxy that
 * marshals the same calls through transact using matching transaction codes. Nullable results
 * travel as an int flag, 1 for present and 0 for null, followed by the parcelled object. Default
 * is a no-op implementation returning null or false.
 */
package com.mibelor.vphone.open;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEasyInstaller extends IInterface {
    void registerInstallObserver(IEasyInstallObserver observer) throws RemoteException;

    void unregisterInstallObserver(IEasyInstallObserver observer) throws RemoteException;

    ApkInfo requestApkInfo(String path) throws RemoteException;

    Bitmap requestBitmap(String name) throws RemoteException;

    boolean requestImport(String name) throws RemoteException;

    /**
     * Extend this on the serving side; the constructor attaches this object under DESCRIPTOR, so
     * queryLocalInterface in the same process finds it and calls skip marshalling.
     */
    abstract class Stub extends Binder implements IEasyInstaller {
        /**
         * Interface token that each Proxy call writes first and onTransact checks with
         * enforceInterface; both sides must use exactly the same string.
         */
        private static final String DESCRIPTOR = "com.mibelor.vphone.open.IEasyInstaller";
        /**
         * Transaction codes shared by Stub and Proxy; renumbering one breaks any peer built
         * against the old numbers.
         */
        static final int TRANSACTION_registerInstallObserver = 1;
        static final int TRANSACTION_unregisterInstallObserver = 2;
        static final int TRANSACTION_requestApkInfo = 3;
        static final int TRANSACTION_requestBitmap = 4;
        static final int TRANSACTION_requestImport = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process and implements this interface, and otherwise a new Proxy around the remote
         * binder.
         */
        public static IEasyInstaller asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IEasyInstaller))) {
                return ((IEasyInstaller) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query without enforcing the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_registerInstallObserver: {
                    data.enforceInterface(descriptor);
                    IEasyInstallObserver _arg0;
                    // A null binder read here becomes a null observer passed straight to the
                    // implementation.
                    _arg0 = IEasyInstallObserver.Stub.asInterface(data.readStrongBinder());
                    this.registerInstallObserver(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterInstallObserver: {
                    data.enforceInterface(descriptor);
                    IEasyInstallObserver _arg0;
                    _arg0 = IEasyInstallObserver.Stub.asInterface(data.readStrongBinder());
                    this.unregisterInstallObserver(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestApkInfo: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.mibelor.vphone.open.ApkInfo _result = this.requestApkInfo(_arg0);
                    reply.writeNoException();
                    // A null result is written as a lone 0; otherwise 1 then the ApkInfo fields,
                    // which Proxy.requestApkInfo reads back in that order.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_requestBitmap: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.graphics.Bitmap _result = this.requestBitmap(_arg0);
                    reply.writeNoException();
                    // Same presence-flag encoding as requestApkInfo, with the Bitmap written after
                    // the 1.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_requestImport: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.requestImport(_arg0);
                    reply.writeNoException();
                    // The boolean goes over the wire as int 1 or 0; the Proxy treats any nonzero
                    // value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Codes not listed here are handed to Binder's own onTransact.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side marshaller: each method obtains two pooled Parcels, writes the token and
         * argument, transacts synchronously with flags 0, and recycles both Parcels in finally,
         * even when an exception propagates.
         */
        private static class Proxy implements IEasyInstaller {
            /**
             * Process-wide fallback used when transact returns false; it is stored only through
             * Stub.setDefaultImpl.
             */
            public static IEasyInstaller sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void registerInstallObserver(IEasyInstallObserver observer) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    // A null observer is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder(((observer != null)) ? (observer.asBinder()) : ((IBinder) null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerInstallObserver, _data, _reply, 0);
                    // When transact returns false and a default implementation is set, the call is
                    // rerouted locally and the reply is never read; with none set it falls through
                    // to readException.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerInstallObserver(observer);
                        return;
                    }
                    // Rethrows any exception the stub recorded in the reply; it must run before
                    // any result is read, because writeNoException is written ahead of the result.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterInstallObserver(IEasyInstallObserver observer) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeStrongBinder(((observer != null)) ? (observer.asBinder()) : ((IBinder) null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterInstallObserver, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterInstallObserver(observer);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ApkInfo requestApkInfo(String path) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.mibelor.vphone.open.ApkInfo _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeString(path);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestApkInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().requestApkInfo(path);
                    }
                    _reply.readException();
                    // Reads the presence flag written by onTransact; 0 means the service returned
                    // null.
                    if ((0 != _reply.readInt())) {
                        _result = com.mibelor.vphone.open.ApkInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public android.graphics.Bitmap requestBitmap(java.lang.String name) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.graphics.Bitmap _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeString(name);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestBitmap, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().requestBitmap(name);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = android.graphics.Bitmap.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean requestImport(java.lang.String name) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeString(name);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestImport, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().requestImport(name);
                    }
                    _reply.readException();
                    // Any nonzero int maps to true, matching the 1 or 0 written in onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing this proxy on sends the remote
                // object, not the proxy.
                return this.mRemote;
            }
        }

        /**
         * Only the first non-null implementation is stored: it returns true then, and false when
         * one is already set or impl is null, so a stored fallback cannot be replaced.
         */
        public static boolean setDefaultImpl(IEasyInstaller impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IEasyInstaller getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

    }

    /**
     * No-op implementation: register and unregister do nothing, the queries return null or false,
     * and asBinder returns null, so it has no binder behind it.
     */
    class Default implements IEasyInstaller{

        @Override
        public void registerInstallObserver(IEasyInstallObserver observer) throws RemoteException {

        }

        @Override
        public void unregisterInstallObserver(IEasyInstallObserver observer) throws RemoteException {

        }

        @Override
        public ApkInfo requestApkInfo(String path) throws RemoteException {
            return null;
        }

        @Override
        public Bitmap requestBitmap(String name) throws RemoteException {
            return null;
        }

        @Override
        public boolean requestImport(String name) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
