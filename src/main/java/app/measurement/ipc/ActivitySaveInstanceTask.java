/*
 * Forwards a save-instance-state event. The service gets a trimmed copy of the activity's state
 * rather than the state itself, with startNanos taken at construction.
 */
package app.measurement.ipc;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import l1.n_2;
import r1.b_2;

final class ActivitySaveInstanceTask extends ServiceCallTask {
    final ActivityDispatcher owner;
    final Bundle state;
    final Activity activity;

    ActivitySaveInstanceTask(ActivityDispatcher owner, Bundle state, Activity activity) {
    	super(owner.client, true);
		this.owner = owner;
		this.state = state;
		this.activity = activity;
	}

    @Override
    final void callService() throws RemoteException {
        // Only the screen-service entry is copied, and only when it holds a Bundle; every other
        // key is dropped. A non-null state without that entry therefore sends an empty bundle,
        // while a null state sends null.
        Bundle bundle;
        if (state != null) {
            bundle = new Bundle();
            if (state.containsKey("com.google.app_measurement.screen_service")) {
                Object obj = state.get("com.google.app_measurement.screen_service");
                if (obj instanceof Bundle) {
                    bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) obj);
                }
            }
        } else {
            bundle = null;
        }
        ((AppMeasurementService) n_2.h(ServiceClient.getService(owner.client))).onActivitySaveInstanceState(b_2.B1(activity), bundle, startNanos);
    }

	
}
