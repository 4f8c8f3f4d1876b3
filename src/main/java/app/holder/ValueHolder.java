/*
 * Mutable box holding one FirestoreHelper reference, read and written directly.
 */
package app.holder;

import app.widget.FirestoreHelper;

public final class ValueHolder { public FirestoreHelper value; }
