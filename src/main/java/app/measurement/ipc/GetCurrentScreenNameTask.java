/*
 * Asks for the current screen name of an activity, passed through b_2.B1 together with this task's
 * startNanos, and has the reply delivered to a ResultHolder that callers can wait on. It returns
 * data, unlike the other activity tasks, so it is the only activity task that overrides onCleanup.
 */
package app.measurement.ipc;

import android.app.Activity;
import android.os.RemoteException;
import l1.n_2;
import r1.b_2;

final class GetCurrentScreenNameTask extends ServiceCallTask {
    final ActivityDispatcher owner;
    final Activity activity;
    final ResultHolder callback;

    GetCurrentScreenNameTask(ActivityDispatcher owner, Activity activity, ResultHolder callback) {
        super(owner.client, true);
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    final void callService() throws RemoteException {
    	((AppMeasurementService) n_2.h(ServiceClient.getService(owner.client))).getCurrentScreenName(
    			b_2.B1(activity), callback, startNanos);
    }

    @Override
    protected final void onCleanup() {
        // Null result on skip or failure, so a caller waiting for the screen name wakes.
        callback.onResult(null);
    }

	
}
