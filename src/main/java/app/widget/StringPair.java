/*
 * Mutable pair of strings with public fields and identity-based equality.
 */
package app.widget;

public final class StringPair { public String first; public String second; }
