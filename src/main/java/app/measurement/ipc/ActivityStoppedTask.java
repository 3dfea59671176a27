/*
 * Sends a stop event for the activity, passed through b_2.B1 and stamped with startNanos. If the
 * client has already failed, ServiceCallTask.run skips the call, and because there is no onCleanup
 * override nothing else happens.
 */
package app.measurement.ipc;

import android.app.Activity;
import android.os.RemoteException;
import l1.n_2;
import r1.b_2;

final class ActivityStoppedTask extends ServiceCallTask {
    final ActivityDispatcher owner;
    final Activity activity;

    ActivityStoppedTask(ActivityDispatcher owner, Activity activity) {
        super(owner.client, true);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    final void callService() throws RemoteException {
        ((AppMeasurementService) n_2.h(ServiceClient.getService(owner.client))).onActivityStopped(b_2.B1(activity), startNanos);
    }

}
