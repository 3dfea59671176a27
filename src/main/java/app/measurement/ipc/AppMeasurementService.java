/*
 * Declares the calls a client can make on the remote measurement service;
 * AppMeasurementServiceProxy implements each one as a binder transaction, and the ServiceCallTask
 * subclasses invoke them. Every method throws RemoteException, which ServiceCallTask.run catches
 * along with any other exception. Methods that produce data take a ResultCallback instead of
 * returning a value, so their results come back through that callback.
 */
package app.measurement.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import r1.a_2;

public interface AppMeasurementService extends IInterface {
	
     /**
      * In the activity lifecycle methods the trailing long carries a time captured by the calling
      * task; the activity tasks here pass their startNanos.
      */
     void onActivityStopped(a_2 objectWrapper, long j) throws RemoteException;

     void onActivityDestroyed(a_2 objectWrapper, long j) throws RemoteException;

     void logEventWithContext(a_2 objectWrapper, String name, String value, long j) throws RemoteException;

     void onActivityPaused(a_2 objectWrapper, long j) throws RemoteException;

     void setDefaultEventParameters(Bundle params, long j) throws RemoteException;

     /**
      * Result-producing calls such as this one take a callback; the calling tasks pass a
      * ResultHolder, which a thread can block on with awaitResult.
      */
     void getAppInstanceId(String s, ResultCallback ResultCallback) throws RemoteException;

     void logEventWithParams(String origin, String name, Bundle bundle, boolean internal, boolean realtime, long j) throws RemoteException;

     void setEventCallback(ResultCallback callback) throws RemoteException;

     void initializeWithContext(a_2 objectWrapper, EventParams eventParams, long j) throws RemoteException;

     void logEventSimple(String name, String origin, Bundle bundle) throws RemoteException;

     void getGmpAppId(ResultCallback ResultCallback) throws RemoteException;

     void onActivityStarted(a_2 objectWrapper, long j) throws RemoteException;

     void setEventParameters(Bundle params, long j) throws RemoteException;

     void getTestFlag(ResultCallback ResultCallback) throws RemoteException;

     void setUserProperty(String name, String packageName, a_2 value, boolean overwrite, long j) throws RemoteException;

     void resetAnalyticsData(String packageName, long j) throws RemoteException;

     void getCurrentScreenClass(ResultCallback callback) throws RemoteException;

     void getCurrentScreenName(a_2 activity, ResultCallback callback, long l) throws RemoteException;

     void onActivityResumed(a_2 objectWrapper, long j) throws RemoteException;

     void unregisterCallback(ResultCallback callback) throws RemoteException;

     void endAdUnitSession(String name, long j) throws RemoteException;

     void getConditionalUserProperties(Bundle params, ResultCallback callback, long j) throws RemoteException;

     void onActivitySaveInstanceState(a_2 objectWrapper, Bundle bundle, long j) throws RemoteException;

     void getUserPropertyList(String s, String name, ResultCallback callback) throws RemoteException;

     /**
      * Takes three wrapped objects; LogHealthTask fills only the first with its payload and passes
      * b_2.B1(null) for the other two.
      */
     void logHealthData(int i, String message, a_2 wrapper1, a_2 wrapper2, a_2 wrapper3) throws RemoteException;

     void getUserProperties(String packageName, String packageName1, boolean flag, ResultCallback callback) throws RemoteException;
}
