/*
 * Asks the service to unregister the given callback. On a skip or failure it posts a null result
 * to that same ResultHolder, which marks the holder ready.
 */
package app.measurement.ipc;

import android.os.RemoteException;
import l1.n_2;

final class RemoveCallbackTask extends ServiceCallTask {
    final ServiceClient client3;
    final ResultHolder callback;

    RemoveCallbackTask(ServiceClient client, ResultHolder callback) {
        super(client, true);
        this.client3 = client;
        this.callback = callback;
    }

    @Override
    final void callService() throws RemoteException {
        ((AppMeasurementService) n_2.h(ServiceClient.getService(client3))).unregisterCallback(callback);
    }

	
    @Override
    protected final void onCleanup() {
        callback.onResult(null);
    }
}
