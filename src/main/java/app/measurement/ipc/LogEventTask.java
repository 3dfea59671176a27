/*
 * Logs an event with its parameters and two flags. The time comes from the caller when one is
 * given, and otherwise from startTimeMillis, which was read at construction.
 */
package app.measurement.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import l1.n_2;

final class LogEventTask extends ServiceCallTask {
    final ServiceClient client8;
    final Long timestamp;
    final String origin;
	final String eventName;
    final Bundle params;
    final boolean internal;
    final boolean realtime;

    LogEventTask(ServiceClient client, Long timestamp, String origin, String eventName, final Bundle params, boolean internal, boolean realtime) {
        super(client, true);
		this.client8 = client;
		this.timestamp = timestamp;
		this.origin = origin;
		this.eventName = eventName;
		this.params = params;
		this.internal = internal;
		this.realtime = realtime;
	}

    @Override
    final void callService() throws RemoteException {
    	// For example, if timestamp is null and clock.a() returned 1000 when the task was built,
    	// the service receives 1000 even when the task runs later.
    	Long l = timestamp == null ? Long.valueOf(startTimeMillis) : timestamp;
    	((AppMeasurementService) n_2.h(ServiceClient.getService(client8))).logEventWithParams(origin, eventName, params, internal, realtime, l.longValue());
    }
}
