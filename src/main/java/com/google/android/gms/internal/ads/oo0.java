/*
 * Declares a Binder interface, extending IInterface, whose methods take origin and name strings,
 * Bundles or an ObjectWrapper, and return lists, maps, Bundles, strings, a long or an int. It only
 * declares the calls; the work is done by an implementing class or a remote stub.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;
import java.util.Map;

import wrapper.ObjectWrapper;

public interface oo0 extends IInterface {
    List A1(String origin, String name);

    Bundle D0(Bundle bundle);

    void H4(String origin, String name, Bundle bundle);

    void S(String name);

    void T(Bundle bundle);

    void U4(String origin, String name, ObjectWrapper wrapper);

    void X2(ObjectWrapper wrapper, String origin, String name);

    String c();

    void c0(String name);

    long d();

    void d0(Bundle bundle);

    String e();

    String f();

    String g();

    String h();

    Map h4(String origin, String name, boolean flag);

    void s2(String origin, String name, Bundle bundle);

    void t0(Bundle bundle);

    int y(String name);
}
