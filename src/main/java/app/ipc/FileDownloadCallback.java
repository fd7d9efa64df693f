/*
 * Carries download message snapshots from one process to another over Binder. The sender wraps the
 * remote binder with Stub.asInterface and calls onSnapshot, and Proxy writes the descriptor token,
 * a presence int and the snapshot parcel, then sends transaction code 1 one-way so the sender
 * never waits. On the receiving side Stub.onTransact checks the token, rebuilds the snapshot and
 * hands it to the shared MessageSnapshotFlow instance.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshot;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

public interface FileDownloadCallback extends IInterface {
    public static abstract class Stub extends Binder implements FileDownloadCallback {
        public Stub() {
            attachInterface(this, "com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
        }

        /**
         * A null binder gives null. When the binder lives in this process, queryLocalInterface
         * returns the Stub the constructor registered, and calls go to it directly with no
         * parceling; otherwise they are marshalled through a new Proxy.
         */
        public static FileDownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof FileDownloadCallback)) {
                return new Proxy(obj);
            }
            return (FileDownloadCallback) queryLocalInterface;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
                return true;
            }
            data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
            // A zero presence int means the sender passed null, so no snapshot parcel follows and
            // null is forwarded.
            MessageSnapshot snapshot = data.readInt() != 0 ? MessageSnapshot.CREATOR.createFromParcel(data) : null;
            MessageSnapshotFlow.getImpl().inflow(snapshot);
            return true;
        }

        public static final class Proxy implements FileDownloadCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onSnapshot(MessageSnapshot snapshot) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCCallback");
                    if (snapshot != null) {
                        _data.writeInt(1);
                        snapshot.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel: the call returns once queued, and an
                    // exception thrown by the receiving handler does not come back here.
                    this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    void onSnapshot(MessageSnapshot messageSnapshot) throws RemoteException;
}
