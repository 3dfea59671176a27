/*
 * Given a non-null unit, passes the value from unit.Q() to c.u0, registers two wrappers around the
 * unit and listener b on listener set c, each to run on executor a, and calls b.e with the unit.
 * It then registers two message paths on the unit whose handlers call b.b() and b.a().
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class ll1 {
    private final Executor a;
    private final wc1 c;
    private final fx0 b;

    public final void a(tm0 unit) {
        // A null unit is ignored, and nothing is registered.
        if (unit == null) return;
        this.c.u0(unit.Q());
        this.c.r0(new hl1(unit), this.a);
        this.c.r0(new il1(unit), this.a);
        this.c.r0(this.b, this.a);
        this.b.e(unit);
        unit.W0("/trackActiveViewUnit", (view, params) -> this.b.b());
        unit.W0("/untrackActiveViewUnit", (view, params) -> this.b.a());
    }

    ll1(Executor executor, fx0 listener, wc1 listenerSet) {
        this.a = executor;
        this.c = listenerSet;
        this.b = listener;
    }
}
