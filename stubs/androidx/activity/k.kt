// Stand-in for androidx.activity's fully-drawn executor internals (ComponentActivity.ReportFullyDrawnExecutorImpl, private in the served library).
package androidx.activity

/** Holds the one runnable [b] waiting to run when the first frame is drawn. */
class k {
    @JvmField var b: Runnable? = null
}
