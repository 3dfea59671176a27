/*
 * Requests the conditional user properties that match params, sending startTimeMillis from
 * construction as the time, with the answer going into the ResultHolder.
 */
package app.measurement.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import l1.n_2;

final class GetConditionalPropertiesTask extends ServiceCallTask {
    final ServiceClient client6;
    final Bundle params;
    final ResultHolder callback;

    GetConditionalPropertiesTask(ServiceClient client, Bundle params, ResultHolder callback) {
        super(client, true);
        this.client6 = client;
        this.params = params;
		this.callback = callback;
	}

    @Override
    final void callService() throws RemoteException {
    	((AppMeasurementService) n_2.h(ServiceClient.getService(client6))).getConditionalUserProperties(params, callback, startTimeMillis);
    }

	
    /**
     * Posting null on a skip or failure ends any awaitResult wait at once, and getTypedValue then
     * turns that null bundle into a null value.
     */
    @Override
    protected final void onCleanup() {
        callback.onResult(null);
    }
}
