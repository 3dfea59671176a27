/*
 * One-shot meeting point between a thread that delivers a result bundle and a thread that waits
 * for it. onResult stores the bundle and wakes a waiter while holding the lock of result, and
 * awaitResult waits up to its timeout, then returns whatever is stored. getTypedValue takes the
 * "r" entry out of the bundle.
 */
package app.measurement.ipc;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultHolder extends ResultBase {
    private final AtomicReference result = new AtomicReference();
    /**
     * Never reset, so once a result has arrived, every later awaitResult returns at once with the
     * latest stored bundle.
     */
    private boolean ready;

    public static final Object getTypedValue(Bundle bundle, Class cls) {
        Object obj = null;
        if (bundle != null) {
            obj = bundle.get("r");
            if (obj != null) {
                try {
                    obj = cls.cast(obj);
                } catch (ClassCastException e) {
                    String format = String.format("Unexpected object type. Expected, Received: %s, %s", new Object[]{cls.getCanonicalName(), obj.getClass().getCanonicalName()});
                    Log.w("AM", format, e);
                    throw e;
                }
            }
        }
        return obj;
    }

    @Override
    public final void onResult(Bundle bundle) {
        synchronized (this.result) {
            try {
                this.result.set(bundle);
                this.ready = true;
            } finally {
                this.result.notify();
            }
        }
    }

    public final String getStringResult(long j) {
        return (String) getTypedValue(awaitResult(j), String.class);
    }

    // Waits up to the given time for a result; returns null when interrupted.
    public final Bundle awaitResult(long j) {
        synchronized (this.result) {
            // If no result comes before the wait times out, the stored value is still null, so a
            // timeout looks the same as an explicit null result. A timeout of 0 waits until
            // notified.
            if (!this.ready) {
                try {
                    this.result.wait(j);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            Bundle bundle = (Bundle) this.result.get();
            return bundle;
        }
    }
}
