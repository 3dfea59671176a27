/*
 * Fetches the user properties for packageName and eventName, with includeInternal sent as the
 * flag, and delivers them to a ResultHolder. No time is sent with this call. On a skip or failure
 * it posts null so that a blocked reader wakes, and that reader sees a null bundle, which
 * getTypedValue maps to null.
 */
package app.measurement.ipc;

import android.os.RemoteException;
import l1.n_2;

final class GetUserPropertiesTask extends ServiceCallTask {
    final ServiceClient client4;
    final String packageName;
	final String eventName;
    final boolean includeInternal;
    final ResultHolder callback;

    GetUserPropertiesTask(ServiceClient client, String packageName, String eventName, boolean includeInternal, ResultHolder callback) {
        super(client, true);
		this.client4 = client;
		this.packageName = packageName;
		this.eventName = eventName;
		this.includeInternal = includeInternal;
		this.callback = callback;
	}

    @Override
    final void callService() throws RemoteException {
    	((AppMeasurementService) n_2.h(ServiceClient.getService(client4))).getUserProperties(packageName, eventName, includeInternal, callback);
    }

	
    @Override
    protected final void onCleanup() {
        callback.onResult(null);
    }
}
