/*
 * Defines a Binder interface with one call, onSnapshot(packageName, snapshot). Stub is the
 * receiving side. asInterface returns the local object when the binder lives in this process and
 * otherwise wraps it in Proxy, which parcels the arguments and transacts. Both ends share the
 * descriptor and transaction code, and the parcel layout (token, string, then a 0/1 marker before
 * the Snapshot) must match on each side. One process-wide default implementation can be registered
 * and is used when the remote side does not handle the call.
 */
package com.mibelor.vphone.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mibelor.vphone.work.Snapshot;

public interface IEasyInstallObserver extends IInterface {

  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends Binder implements IEasyInstallObserver {

    private static final String DESCRIPTOR = "com.mibelor.vphone.open.IEasyInstallObserver";

    /**
     * Construct the stub at attach it to the interface.
     */
    public Stub() {
      // Registers this object under the descriptor, so queryLocalInterface finds it for callers in
      // the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.mibelor.vphone.open.IEasyInstallObserver interface,
     * generating a proxy if needed.
     */
    public static IEasyInstallObserver asInterface(IBinder obj) {
      // A null binder yields null rather than a proxy.
      if ((obj == null)) {
        return null;
      }
      // A local hit means the caller and stub share a process, so the call goes straight to the
      // object without parceling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IEasyInstallObserver))) {
        return ((IEasyInstallObserver) iin);
      }
      return new IEasyInstallObserver.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          // Answers the descriptor query by returning DESCRIPTOR.
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onSnapshot: {
          // Checks the token written by Proxy's writeInterfaceToken; a different descriptor throws
          // SecurityException.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.mibelor.vphone.work.Snapshot _arg1;
          // A 0 marker means a null snapshot. Any nonzero value reads a Snapshot through its
          // CREATOR, matching the 1/0 marker the proxy writes.
          if ((0 != data.readInt())) {
            _arg1 = com.mibelor.vphone.work.Snapshot.CREATOR.createFromParcel(data);
          } else {
            _arg1 = null;
          }
          this.onSnapshot(_arg0, _arg1);
          // Writes the no-exception header that Proxy's readException expects.
          reply.writeNoException();
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * Codes for custom calls start at FIRST_CALL_TRANSACTION; this interface has only this one.
     */
    static final int TRANSACTION_onSnapshot = (IBinder.FIRST_CALL_TRANSACTION + 0);

    /**
     * Sets the default implementation of com.mibelor.vphone.open.IEasyInstallObserver.
     */
    public static boolean setDefaultImpl(IEasyInstallObserver impl) {
      // Only the first non-null implementation is kept; later calls return false and change
      // nothing.
      if (IEasyInstallObserver.Stub.Proxy.sDefaultImpl == null && impl != null) {
        IEasyInstallObserver.Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    /**
     * Returns the default implementation of com.mibelor.vphone.open.IEasyInstallObserver.
     */
    public static IEasyInstallObserver getDefaultImpl() {
      return IEasyInstallObserver.Stub.Proxy.sDefaultImpl;
    }

    private static class Proxy implements IEasyInstallObserver {

      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onSnapshot(java.lang.String packageName, com.mibelor.vphone.work.Snapshot snapshot) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          if ((snapshot != null)) {
            _data.writeInt(1);
            snapshot.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // transact returns false when the remote side did not handle the code. Only then, and
          // only if a default is set, is the call redirected to the default, and the reply is not
          // read.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSnapshot, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onSnapshot(packageName, snapshot);
            return;
          }
          _reply.readException();
        } finally {
          // Both parcels come from the pool via obtain and are returned in finally, even when
          // transact throws.
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Shared by all proxies and set only through Stub.setDefaultImpl.
       */
      public static IEasyInstallObserver sDefaultImpl;
    }
  }

  void onSnapshot(java.lang.String packageName, com.mibelor.vphone.work.Snapshot snapshot) throws RemoteException;

  /**
   * Does nothing and has no binder, since asBinder returns null.
   */
  class Default implements IEasyInstallObserver {

    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public void onSnapshot(java.lang.String packageName, com.mibelor.vphone.work.Snapshot snapshot) throws RemoteException {
    }
  }

}
