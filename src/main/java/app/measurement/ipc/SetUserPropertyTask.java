/*
 * Sets one user property. The value object is passed through b_2.B1 before it is sent, and the
 * overwrite flag and the startTimeMillis captured when the task was built go with it.
 */
package app.measurement.ipc;

import android.os.RemoteException;
import l1.n_2;
import r1.b_2;

final class SetUserPropertyTask extends ServiceCallTask {
    final ServiceClient client9;
    final String name;
    final String origin;
    final Object value;
    final boolean overwrite;

    SetUserPropertyTask(ServiceClient client, String name, String origin, Object value, boolean overwrite) {
        super(client, true);
		this.client9 = client;
		this.name = name;
		this.origin = origin;
		this.value = value;
		this.overwrite = overwrite;
	}
    
    @Override
    final void callService() throws RemoteException {
    	((AppMeasurementService) n_2.h(ServiceClient.getService(client9))).setUserProperty(name, origin, b_2.B1(value), overwrite, startTimeMillis);
    }
}
