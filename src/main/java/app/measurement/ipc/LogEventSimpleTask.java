/*
 * Logs an event by name and origin with a parameter bundle and, unlike LogEventTask, sends no
 * flags and no time. It has no onCleanup override, so a failed call only reaches
 * ServiceClient.handleError, and a skipped call does nothing.
 */
package app.measurement.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import l1.n_2;

final class LogEventSimpleTask extends ServiceCallTask {
    final ServiceClient client11;
    final String name;
    final String origin;
    final Bundle params;

    LogEventSimpleTask(ServiceClient client, String name, String origin, Bundle params) {
    	super(client, true);
        this.client11 = client;
        this.name = name;
        this.origin = origin;
        this.params = params;
    }

    @Override
    final void callService() throws RemoteException {
        ((AppMeasurementService) n_2.h(ServiceClient.getService(client11))).logEventSimple(name, origin, params);
    }

	
}
