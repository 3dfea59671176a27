/*
 * Base for every queued service call. The constructor captures the client's two clock values, and
 * run either skips the call because the client has failed or calls callService. Both a skip and an
 * exception end in onCleanup, which each subclass that holds a ResultHolder overrides to post
 * null.
 */
package app.measurement.ipc;

import android.os.RemoteException;

abstract class ServiceCallTask implements Runnable {
    final ServiceClient client;
    final long startTimeMillis;
    final long startNanos;
    final boolean reportErrors;

    ServiceCallTask(ServiceClient client, boolean reportErrors) {
        this.client = client;
        startTimeMillis = client.clock.a();
        startNanos= client.clock.b();
        this.reportErrors = reportErrors;
    }

    abstract void callService() throws RemoteException;

    // Runs when the call is skipped or fails.
    protected void onCleanup() {
    }

    @Override
    public final void run() {
        if (ServiceClient.hasFailed(client)) {
            onCleanup();
            return;
        }
        try {
            callService();
        } catch (Exception e) {
            // reportErrors is passed on exactly as given; LogHealthTask is the only subclass built
            // with it set to false.
            ServiceClient.handleError(client, e, false, reportErrors);
            onCleanup();
        }
    }
}
