/*
 * Holds one public, reassignable set that every user shares, starting as Kotlin's empty set.
 */
package app.ui.adapters;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class GlobalSetHolder {

    public static Set emptyValues = SetsKt.emptySet();
}
