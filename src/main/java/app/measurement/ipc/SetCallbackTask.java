/*
 * Registers a ResultHolder as the service's event callback. If the client has failed or the call
 * throws, it posts null to the holder instead, so a thread waiting on it returns.
 */
package app.measurement.ipc;

import android.os.RemoteException;
import l1.n_2;

final class SetCallbackTask extends ServiceCallTask {
    final ServiceClient client2;
    final ResultHolder callback;
    
    SetCallbackTask(ServiceClient client, ResultHolder callback) {
        super(client, true);
		this.client2 = client;
		this.callback = callback;
	}
    
    @Override
    final void callService() throws RemoteException {
    	((AppMeasurementService) n_2.h(ServiceClient.getService(client2))).setEventCallback(callback);
    }
    
    @Override
    protected final void onCleanup() {
        callback.onResult(null);
    }
}
