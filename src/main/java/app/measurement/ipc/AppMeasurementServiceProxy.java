/*
 * Client-side stub that turns each AppMeasurementService call into a binder transaction. Each
 * method gets a fresh request parcel from obtainRequestParcel, which already holds the interface
 * token, writes its arguments in a fixed order and hands the parcel to transact with a method
 * code. The remote side reads the arguments back in the same order and picks the handler by code,
 * so changing an argument order or a code here breaks that call without any compile error.
 * transact recycles the parcel, so nothing may touch it after that call.
 */
package app.measurement.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import r1.a_2;

public final class AppMeasurementServiceProxy extends RemoteProxyBase implements AppMeasurementService {
    /**
     * The descriptor is written as the interface token on every request and must match the token
     * the remote binder checks, or the call fails on the remote side.
     */
    AppMeasurementServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
    }

    @Override
    public final void onActivityStopped(a_2 wrapper, long time) throws RemoteException {
         // All lifecycle calls share one layout, the wrapped activity and then the time; only the
         // code differs: 25 start, 26 stop, 28 destroy, 29 pause, 30 resume.
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, wrapper);
         parcel.writeLong(time);
         this.transact(26, parcel);
    }

    @Override
    public final void onActivityDestroyed(a_2 wrapper, long time) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, wrapper);
         parcel.writeLong(time);
         this.transact(28, parcel);
    }

    @Override
    public final void logEventWithContext(a_2 wrapper, String name, String value, long time) throws RemoteException {
         // writeString accepts null, so a null name or value still keeps the layout aligned for
         // the reader.
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, wrapper);
         parcel.writeString(name);
         parcel.writeString(value);
         parcel.writeLong(time);
         this.transact(15, parcel);
    }

    @Override
    public final void onActivityPaused(a_2 wrapper, long time) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, wrapper);
         parcel.writeLong(time);
         this.transact(29, parcel);
    }

    @Override
    public final void setDefaultEventParameters(Bundle params, long time) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         // The bundle goes first and the time after it. Code 44 differs from the 8 that
         // setEventParameters uses, so the two parameter calls reach different handlers.
         ParcelUtil.writeParcelable(parcel, params);
         parcel.writeLong(time);
         this.transact(44, parcel);
    }

    @Override
    public final void getAppInstanceId(String key, ResultCallback callback) throws RemoteException {
         // The key comes before the callback, and the callback goes through
         // ParcelUtil.writeInterface, the same helper used for the wrapped activities.
         Parcel parcel = this.obtainRequestParcel();
         parcel.writeString(key);
         ParcelUtil.writeInterface(parcel, callback);
         this.transact(6, parcel);
    }

     @Override
     public final void logEventWithParams(String origin, String name, Bundle bundle, boolean z, boolean z2, long j) throws RemoteException {
        // Field order matters most here: the two booleans sit between the bundle and the time, so
        // swapping z and z2 would still compile but would quietly exchange their meaning on the
        // remote side.
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeString(origin);
        obtainRequestParcel.writeString(name);
        ParcelUtil.writeParcelable(obtainRequestParcel, bundle);
        ParcelUtil.writeBoolean(obtainRequestParcel, z);
        ParcelUtil.writeBoolean(obtainRequestParcel, z2);
        obtainRequestParcel.writeLong(j);
        transact(2, obtainRequestParcel);
    }

     @Override
     public final void setEventCallback(ResultCallback callback) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, callback);
         this.transact(16, parcel);
    }

     @Override
     public final void initializeWithContext(a_2 objectWrapper, EventParams eventParams, long j) throws RemoteException {
        // Sent under code 1. The EventParams goes through writeParcelable, the same helper used
        // for bundle arguments.
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtil.writeInterface(obtainRequestParcel, objectWrapper);
        ParcelUtil.writeParcelable(obtainRequestParcel, eventParams);
        obtainRequestParcel.writeLong(j);
        transact(1, obtainRequestParcel);
    }

     @Override
     public final void logEventSimple(String name, String origin, Bundle bundle) throws RemoteException {
        // Unlike logEventWithParams, this layout carries no flags and no time: only name, origin
        // and the bundle, under code 9.
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeString(name);
        obtainRequestParcel.writeString(origin);
        ParcelUtil.writeParcelable(obtainRequestParcel, bundle);
        transact(9, obtainRequestParcel);
    }

     @Override
     public final void getGmpAppId(ResultCallback callback) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, callback);
         this.transact(19, parcel);
    }

    @Override
    public final void onActivityStarted(a_2 wrapper, long time) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, wrapper);
         parcel.writeLong(time);
         this.transact(25, parcel);
    }

     @Override
     public final void setEventParameters(Bundle bundle, long j) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtil.writeParcelable(obtainRequestParcel, bundle);
        obtainRequestParcel.writeLong(j);
        transact(8, obtainRequestParcel);
    }

     @Override
     public final void getTestFlag(ResultCallback callback) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, callback);
         this.transact(22, parcel);
    }

     @Override
     public final void setUserProperty(String origin, String httpCode, a_2 bundle, boolean j, long z2) throws RemoteException {
        // Whatever the parameter names say, the layout is two strings, a wrapped value, a boolean
        // flag and a long time, which matches the interface's name, packageName, value, overwrite,
        // j order.
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeString(origin);
        obtainRequestParcel.writeString(httpCode);
        ParcelUtil.writeInterface(obtainRequestParcel, bundle);
        ParcelUtil.writeBoolean(obtainRequestParcel, j);
        obtainRequestParcel.writeLong(z2);
        transact(4, obtainRequestParcel);
    }

     @Override
     public final void resetAnalyticsData(String string, long j) throws RemoteException {
        // resetAnalyticsData (23) and endAdUnitSession (24) share the same string-then-long layout
        // and differ only in code.
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeString(string);
        obtainRequestParcel.writeLong(j);
        transact(23, obtainRequestParcel);
    }

     @Override
     public final void getCurrentScreenClass(ResultCallback callback) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, callback);
         this.transact(21, parcel);
    }

     @Override
     public final void getCurrentScreenName(a_2 wrapper, ResultCallback callback, long time) throws RemoteException {
         // Two interfaces in a row, the wrapped activity and then the callback, followed by the
         // time, under code 31.
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, wrapper);
         ParcelUtil.writeInterface(parcel, callback);
         parcel.writeLong(time);
         this.transact(31, parcel);
    }

     @Override
     public final void onActivityResumed(a_2 wrapper, long time) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, wrapper);
         parcel.writeLong(time);
         this.transact(30, parcel);
    }

     @Override
     public final void unregisterCallback(ResultCallback callback) throws RemoteException {
         // Uses the same single-callback layout as setEventCallback, getGmpAppId, getTestFlag and
         // getCurrentScreenClass; only the code, 17 here, tells these calls apart.
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeInterface(parcel, callback);
         this.transact(17, parcel);
    }

     @Override
     public final void endAdUnitSession(String string, long j) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeString(string);
        obtainRequestParcel.writeLong(j);
        transact(24, obtainRequestParcel);
    }

     @Override
     public final void getConditionalUserProperties(Bundle params, ResultCallback callback, long time) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         ParcelUtil.writeParcelable(parcel, params);
         ParcelUtil.writeInterface(parcel, callback);
         parcel.writeLong(time);
         this.transact(32, parcel);
    }

     @Override
     public final void onActivitySaveInstanceState(a_2 wrapper, Bundle state, long time) throws RemoteException {
         Parcel parcel = this.obtainRequestParcel();
         // ActivitySaveInstanceTask may pass a null state here; it goes to writeParcelable as
         // given, and the time follows it in either case.
         ParcelUtil.writeInterface(parcel, wrapper);
         ParcelUtil.writeParcelable(parcel, state);
         parcel.writeLong(time);
         this.transact(27, parcel);
    }

     @Override
     public final void getUserPropertyList(String string, String name, ResultCallback callback) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeString(string);
        obtainRequestParcel.writeString(name);
        ParcelUtil.writeInterface(obtainRequestParcel, callback);
        transact(10, obtainRequestParcel);
    }

     @Override
     public final void logHealthData(int i, String message, a_2 wrapper1, a_2 wrapper2, a_2 wrapper3) throws RemoteException {
         // Ends with three wrapped objects and no time value; LogHealthTask puts its payload in
         // the first slot.
         Parcel parcel = this.obtainRequestParcel();
         parcel.writeInt(5);
         parcel.writeString(message);
         ParcelUtil.writeInterface(parcel, wrapper1);
         ParcelUtil.writeInterface(parcel, wrapper2);
         ParcelUtil.writeInterface(parcel, wrapper3);
         this.transact(33, parcel);
    }

     @Override
     public final void getUserProperties(String packageName, String s, boolean b, ResultCallback callback) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        // Writes two strings, then the boolean flag, then the callback. It is the only
        // callback-taking call that writes a boolean before the callback.
        obtainRequestParcel.writeString(packageName);
        obtainRequestParcel.writeString(s);
        ParcelUtil.writeBoolean(obtainRequestParcel, b);
        ParcelUtil.writeInterface(obtainRequestParcel, callback);
        transact(5, obtainRequestParcel);
    }

}
