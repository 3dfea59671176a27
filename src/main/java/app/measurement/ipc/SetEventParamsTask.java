/*
 * Sends a bundle of event parameters to the service together with startTimeMillis from
 * construction. It has no onCleanup override, so a skip or failure produces no callback.
 */
package app.measurement.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import l1.n_2;

final class SetEventParamsTask extends ServiceCallTask {
	final ServiceClient client10;
	final Bundle params;

	SetEventParamsTask(ServiceClient client, Bundle params) {
		super(client, true);
		this.client10 = client;
		this.params = params;
	}

	@Override
	final void callService() throws RemoteException {
		((AppMeasurementService) n_2.h(ServiceClient.getService(client10))).setEventParameters(params, startTimeMillis);
	}
}
