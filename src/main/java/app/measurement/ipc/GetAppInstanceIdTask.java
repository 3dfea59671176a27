/*
 * Asks the service for the app instance id under the given key and delivers the answer to the
 * ResultHolder. If the call is skipped or throws, onCleanup posts a null result, so a thread in
 * awaitResult returns at once instead of waiting out its timeout.
 */
package app.measurement.ipc;

import android.os.RemoteException;
import l1.n_2;

final class GetAppInstanceIdTask extends ServiceCallTask {
    final ServiceClient client7;
    final String key;
    final ResultHolder callback;

    GetAppInstanceIdTask(ServiceClient client, String key, ResultHolder callback) {
    	super(client, true);
        this.client7 = client;
        this.key = key;
		this.callback = callback;
	}
    
    
    @Override
    final void callService() throws RemoteException {
    	((AppMeasurementService) n_2.h(ServiceClient.getService(client7))).getAppInstanceId(key, callback);
    }

	
    @Override
    protected final void onCleanup() {
        callback.onResult(null);
    }
}
