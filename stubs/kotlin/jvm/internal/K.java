// Stand-in for the InMobi SDK's pixel-copy listener (shipped under kotlin.jvm.internal in its build), which the registry does not serve.
package kotlin.jvm.internal;

/** The listener an InMobi screenshot request reports to; no InMobi ad ever fills here. */
public class K {
}
