/*
 * Sends the activity's resume to the service through owner.client, with startNanos taken at
 * construction. Because reportErrors is true, a call that throws reaches ServiceClient.handleError
 * with reporting on.
 */
package app.measurement.ipc;

import android.app.Activity;
import android.os.RemoteException;
import l1.n_2;
import r1.b_2;

final class ActivityResumedTask extends ServiceCallTask {
    final ActivityDispatcher owner;
    final Activity activity;

    ActivityResumedTask(ActivityDispatcher owner, Activity activity) {
    	super(owner.client, true);
    	this.owner = owner;
    	this.activity = activity;
	}

    @Override
    final void callService() throws RemoteException {
    	((AppMeasurementService) n_2.h(ServiceClient.getService(owner.client))).onActivityResumed(b_2.B1(this.activity), this.startNanos);
    }

	
}
