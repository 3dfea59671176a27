/*
 * Reports an activity's destroy event to the measurement service through the owner's client,
 * passing the activity through b_2.B1 along with the startNanos value captured when the task was
 * built rather than when it runs.
 */
package app.measurement.ipc;

import android.app.Activity;
import android.os.RemoteException;
import l1.n_2;
import r1.b_2;

final class ActivityDestroyedTask extends ServiceCallTask {
    final ActivityDispatcher owner;
    final Activity activity;

    ActivityDestroyedTask(ActivityDispatcher owner, Activity activity) {
        super(owner.client, true);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    final void callService() throws RemoteException {
        ((AppMeasurementService) n_2.h(ServiceClient.getService(owner.client))).onActivityDestroyed(
                b_2.B1(this.activity), startNanos);
    }

}
