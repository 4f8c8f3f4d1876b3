package com.moloco.sdk.internal.ilrd;

/**
 * A callback run without an argument (InvokeClickListener calls it on a click); what it returns is
 * not used.
 */
public interface y_2 {
    Object invoke();
}
