/*
 * Passes a bound service's binder to one waiting caller: onServiceConnected queues the binder and
 * waitForBinder blocks until one arrives. Each instance serves a single wait.
 */
package com.tnkfactory.ad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

final class ServiceBinderConnection implements ServiceConnection {
    boolean connectionUsed = false;
    private final BlockingQueue binderQueue = new LinkedBlockingQueue();

    public ServiceBinderConnection() {
        connectionUsed = false;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // If the thread is interrupted while queuing, the binder is dropped and a waiting
            // caller keeps blocking.
            binderQueue.put(iBinder);
        } catch (InterruptedException e) {
        }
    }

    public final void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * Must run on a thread other than the one delivering onServiceConnected, normally the main
     * thread, or take never returns. A second call throws IllegalStateException.
     */
    public final IBinder waitForBinder() {
        try {
            if (connectionUsed) {
                throw new IllegalStateException();
            } else {
                connectionUsed = true;
                return (IBinder) binderQueue.take();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, including the InterruptedException from take(), without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
