/*
 * Defines the Binder contract between a client and a download service in another process: querying
 * task state by id or by url and path, enqueuing and pausing downloads, registering snapshot
 * callbacks, and switching foreground mode or shutting down. Client code holds a Stub.Proxy around
 * the service binder, and each proxy method writes the descriptor token and its arguments into a
 * Parcel and calls transact with a code from 1 to 15. The service extends Stub, whose onTransact
 * checks the token, reads the arguments back in the same order and calls the matching abstract
 * method. A proxy method and its case must agree on code, argument order and reply layout, so a
 * change has to be made on both sides together.
 */
package app.ipc;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

public interface FileDownloadService extends IInterface {
    boolean hasTask(String url, String path) throws RemoteException;
    boolean isCompleted(int id) throws RemoteException;
    boolean isTaskRunning(int id) throws RemoteException;
    long getTotalBytes(int id) throws RemoteException;
    void setForeground(boolean foreground) throws RemoteException;
    void unregisterCallback(FileDownloadCallback callback) throws RemoteException;
    void enqueueTask(String url, String path, boolean isDirectory, int progressCount, int progressInterval, int retryCount, boolean forceStart, FileDownloadHeader taskParams, boolean isPartial) throws RemoteException;
    void pauseAllTasks() throws RemoteException;
    byte getStatus(int id) throws RemoteException;
    boolean isAnyTaskRunning() throws RemoteException;
    void startForeground(int id, Notification notification) throws RemoteException;
    void shutdown() throws RemoteException;
    boolean isPaused(int id) throws RemoteException;
    void registerCallback(FileDownloadCallback callback) throws RemoteException;
    long getSoFarBytes(int id) throws RemoteException;

    /**
     * Base for the service side. The constructor registers this object under the descriptor with
     * attachInterface, so a queryLocalInterface with the same descriptor on this binder returns
     * the object itself.
     */
    public abstract class Stub extends Binder implements FileDownloadService {
        /**
         * Added to each transaction code by both onTransact and Proxy, so the 15 codes run from
         * baseCode + 1 to baseCode + 15; with 0 they are 1 to 15, inside Binder's user range that
         * starts at FIRST_CALL_TRANSACTION (1).
         */
        public static final int baseCode = 0;

        public Stub() {
            attachInterface(this, "com.liulishuo.filedownloader.i.IFileDownloadIPCService");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case baseCode + 1:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        // readStrongBinder gives back the binder the proxy wrote, and asInterface
                        // turns it into the local callback when both sides share a process, or
                        // into a Proxy otherwise; null stays null. Nothing is written to reply
                        // because the proxy sends this call one-way.
                        unregisterCallback(FileDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case baseCode + 2:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        // Same reading as code 1; the service receives a FileDownloadCallback
                        // whose onSnapshot transacts back to the side that registered it.
                        registerCallback(FileDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case baseCode + 3:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        // The first readString is url and the second path, the order Proxy.hasTask
                        // writes them in.
                        boolean taskExists = hasTask(data.readString(), data.readString());
                        // The no-exception marker goes first because the proxy calls readException
                        // before reading the result; writing the int first would make the proxy
                        // take it as the marker.
                        reply.writeNoException();
                        reply.writeInt(taskExists ? 1 : 0);
                        return true;
                    case baseCode + 4:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        // Java evaluates arguments left to right, so this line fixes the wire
                        // order: url, path, isDirectory, progressCount, progressInterval,
                        // retryCount, forceStart, a presence int for taskParams, the FileDownloadHeader parcel
                        // only when that int is nonzero, then isPartial.
                        enqueueTask(data.readString(), data.readString(), data.readInt() != 0, data.readInt(), data.readInt(), data.readInt(), data.readInt() != 0, data.readInt() != 0 ? FileDownloadHeader.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
                        // Void result: the reply holds only the marker, and the blocked proxy
                        // returns once it arrives.
                        reply.writeNoException();
                        return true;
                    case baseCode + 5:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        boolean paused = isPaused(data.readInt());
                        reply.writeNoException();
                        // Booleans travel as 1 or 0 ints; the proxy reads any nonzero value as
                        // true.
                        reply.writeInt(paused ? 1 : 0);
                        return true;
                    case baseCode + 6:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        // Takes no arguments beyond the token; the proxy still waits for the
                        // marker, so it returns only after pauseAllTasks has run here.
                        pauseAllTasks();
                        reply.writeNoException();
                        return true;
                    case baseCode + 7:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        boolean completed = isCompleted(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(completed ? 1 : 0);
                        return true;
                    case baseCode + 8:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        long soFarBytes = getSoFarBytes(data.readInt());
                        reply.writeNoException();
                        // Byte counts use writeLong and the proxy reads them with readLong, so
                        // values beyond int range survive the trip; for example 3,000,000,000
                        // bytes arrive unchanged.
                        reply.writeLong(soFarBytes);
                        return true;
                    case baseCode + 9:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        long totalBytes = getTotalBytes(data.readInt());
                        reply.writeNoException();
                        reply.writeLong(totalBytes);
                        return true;
                    case baseCode + 10:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        byte status = getStatus(data.readInt());
                        reply.writeNoException();
                        // The status is written with writeByte to match the byte return type and
                        // the proxy's readByte.
                        reply.writeByte(status);
                        return true;
                    case baseCode + 11:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        boolean anyRunning = isAnyTaskRunning();
                        reply.writeNoException();
                        reply.writeInt(anyRunning ? 1 : 0);
                        return true;
                    case baseCode + 12:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        // The id is read first, then a presence int; nonzero means a Notification
                        // parcel follows, zero means null reaches startForeground.
                        startForeground(data.readInt(), data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null);
                        return true;
                    case baseCode + 13:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        // Any nonzero int is true; like code 12, this case writes nothing back
                        // because the proxy does not wait.
                        setForeground(data.readInt() != 0);
                        return true;
                    case baseCode + 14:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        boolean running = isTaskRunning(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(running ? 1 : 0);
                        return true;
                    case baseCode + 15:
                        data.enforceInterface("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                        // Two-way although it returns nothing: the proxy blocks until shutdown has
                        // returned here and the marker is written.
                        shutdown();
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 15 go to Binder's own handling, which returns false
                        // for codes it does not know.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Reached only for INTERFACE_TRANSACTION: the descriptor written here lets a caller
            // check which interface the binder implements.
            reply.writeString("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
            return true;
        }

        /**
         * Client side of the contract. It keeps only the binder and obtains fresh parcels for each
         * call, recycling them in finally so they go back to the pool even when transact or
         * readException throws.
         */
        public static final class Proxy implements FileDownloadService {
            /**
             * The service's binder; every transact goes to it and asBinder returns it as is.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void registerCallback(FileDownloadCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    // The callback's own binder is sent, so the service can transact back to it; a
                    // null callback becomes a null binder, which asInterface on the service side
                    // maps to null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // One-way with no reply parcel: the call returns once the transaction is
                    // queued, without waiting for the service to store the callback, and an
                    // exception thrown there is not reported back.
                    this.remote.transact(Stub.baseCode + 2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void unregisterCallback(FileDownloadCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 1 is unregister and code 2 register, in both this class and Stub;
                    // swapping them on one side would invert the meaning.
                    this.remote.transact(Stub.baseCode + 1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final boolean hasTask(String url, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeString(url);
                    _data.writeString(path);
                    // Flags 0 makes this a blocking two-way call; the thread waits until the
                    // service has filled _reply.
                    this.remote.transact(Stub.baseCode + 3, _data, _reply, 0);
                    // Rethrows an exception the service reported in its reply before the result is
                    // read; because the marker was written first, the next int is the boolean.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void enqueueTask(String url, String path, boolean isDirectory, int progressCount, int progressInterval, int retryCount, boolean forceStart, FileDownloadHeader taskParams, boolean isPartial) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeString(url);
                    _data.writeString(path);
                    _data.writeInt(isDirectory ? 1 : 0);
                    // Writes must mirror code 4's read order: taskParams goes as a presence int,
                    // then its parcel only when it is there.
                    _data.writeInt(progressCount);
                    _data.writeInt(progressInterval);
                    _data.writeInt(retryCount);
                    _data.writeInt(forceStart ? 1 : 0);
                    if (taskParams != null) {
                        _data.writeInt(1);
                        taskParams.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(isPartial ? 1 : 0);
                    // Two-way with an empty result, so the call returns only after the service has
                    // run enqueueTask.
                    this.remote.transact(Stub.baseCode + 4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isPaused(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeInt(downloadId);
                    this.remote.transact(Stub.baseCode + 5, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void pauseAllTasks() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    this.remote.transact(Stub.baseCode + 6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isCompleted(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeInt(downloadId);
                    this.remote.transact(Stub.baseCode + 7, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final long getSoFarBytes(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeInt(id);
                    this.remote.transact(Stub.baseCode + 8, _data, _reply, 0);
                    _reply.readException();
                    // readException then readLong mirrors writeNoException then writeLong in case
                    // 8.
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final long getTotalBytes(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeInt(id);
                    this.remote.transact(Stub.baseCode + 9, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final byte getStatus(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeInt(downloadId);
                    this.remote.transact(Stub.baseCode + 10, _data, _reply, 0);
                    _reply.readException();
                    // readByte matches the writeByte of case 10.
                    return _reply.readByte();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isAnyTaskRunning() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    this.remote.transact(Stub.baseCode + 11, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setForeground(boolean foreground) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeInt(foreground ? 1 : 0);
                    // Code 13 is sent one-way with no reply parcel, and case 13 writes none.
                    this.remote.transact(Stub.baseCode + 13, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void startForeground(int id, Notification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeInt(id);
                    // A null notification is sent as presence int 0 with nothing after it, which
                    // case 12 turns back into null.
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way, as code 12 writes no reply.
                    this.remote.transact(Stub.baseCode + 12, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final boolean isTaskRunning(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    _data.writeInt(downloadId);
                    this.remote.transact(Stub.baseCode + 14, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void shutdown() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.liulishuo.filedownloader.i.IFileDownloadIPCService");
                    // Unlike setForeground this blocks, so the caller resumes only after the
                    // service's shutdown has returned.
                    this.remote.transact(Stub.baseCode + 15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
