/*
 * Sends a health record with the message and one payload object. The task is built with
 * reportErrors false, so when the call throws, handleError receives that flag switched off.
 */
package app.measurement.ipc;

import android.os.RemoteException;
import l1.n_2;
import r1.b_2;

final class LogHealthTask extends ServiceCallTask {
    final ServiceClient client5;
    final String message;
    final Object payload;

    LogHealthTask(ServiceClient client, boolean z, int i, String str, Object obj, Object obj2, Object obj3) {
        super(client, false);
        this.client5 = client;
        this.message = str;
        this.payload = obj;
    }

    @Override
    final void callService() throws RemoteException {
        ((AppMeasurementService) n_2.h(ServiceClient.getService(client5))).logHealthData(5, this.message, b_2.B1(this.payload), b_2.B1(null), b_2.B1(null));
    }
}
