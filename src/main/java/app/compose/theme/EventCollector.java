/*
 * Routes each emitted value to one of nine handlers chosen by the action code fixed at
 * construction, casting target to the type that branch expects. Codes 0 to 7 each match one case,
 * and every other code, including negatives, falls to default, which writes a float into the
 * target. Every branch returns Unit without suspending.
 */
package app.compose.theme;

import Zd.A0_2;
import Zd.f0_2;

import com.moloco.sdk.internal.publisher.O_2;
import com.moloco.sdk.internal.publisher.b0_2;

import r0.d0_2;
import session.SessionHolder;
import session.SessionState;
import kotlin.Unit;

// Handles a collected value; the action decides what the target is.
public final class EventCollector implements Zd.l {
    public final Object target;
    public final int action;

    /**
     * No types are checked here; a target that does not suit the action fails with
     * ClassCastException only when emit runs.
     */
    public EventCollector(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        switch (this.action) {
            case 0:
                C.h_2 interaction = (C.h_2) obj;
                V.q_2 list = (V.q_2) this.target;
                // Case 0 keeps a list: e_2, a_2 and k values are added, while f_2, b_2, l and j_2
                // remove the earlier value they carry in field a; j_2 has no matching add, and any
                // other type leaves the list unchanged.
                if (interaction instanceof C.e_2) {
                    list.add(interaction);
                } else if (interaction instanceof C.f_2) {
                    list.remove(((C.f_2) interaction).a);
                } else if (interaction instanceof C.a_2) {
                    list.add(interaction);
                } else if (interaction instanceof C.b_2) {
                    list.remove(((C.b_2) interaction).a);
                } else if (interaction instanceof C.k) {
                    list.add(interaction);
                } else if (interaction instanceof C.l) {
                    list.remove(((C.l) interaction).a);
                } else if (interaction instanceof C.j_2) {
                    list.remove(((C.j_2) interaction).a);
                }
                return Unit.INSTANCE;
            case 1:
                ((SessionHolder) this.target).state.set((SessionState) obj);
                return Unit.INSTANCE;
            case 2:
                Unit unit = Unit.INSTANCE;
                ((O_2) this.target).v.b();
                return unit;
            case 3:
                Unit unit2 = Unit.INSTANCE;
                // The listener may be null, in which case the value is ignored and Unit is still
                // returned.
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j_2 adShowListener = ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.i_2) this.target).getAdShowListener();
                if (adShowListener != null) {
                    adShowListener.b();
                    return unit2;
                }
                return unit2;
            case 4:
                Unit unit3 = Unit.INSTANCE;
                ((b0_2) this.target).b();
                return unit3;
            case 5:
                // Only false acts: it sets a to true on the target's h, and nothing happens when h
                // is null.
                if (!((Boolean) obj).booleanValue()) {
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.m_2 inlineInstallState = ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.p_2) this.target).h;
                    if (inlineInstallState != null) {
                        inlineInstallState.a = true;
                    }
                }
                return Unit.INSTANCE;
            case 6:
                Boolean bool = (Boolean) obj;
                // getClass() makes a null value throw NullPointerException before k is reached.
                bool.getClass();
                ((A0_2) this.target).k(null, bool);
                return Unit.INSTANCE;
            case 7:
                Boolean bool2 = (Boolean) obj;
                // booleanValue() likewise throws on null; its result is discarded.
                bool2.booleanValue();
                ((A0_2) ((f0_2) this.target)).k(null, bool2);
                return Unit.INSTANCE;
            default:
                ((d0_2) this.target).a.setValue(((Number) obj).floatValue());
                return Unit.INSTANCE;
        }
    }
}
