package p4;

/** Result helpers of the compiled coroutine bodies, handed on to kotlin.ResultKt. */
public final class h_2 {
    private h_2() {}

    /** Throws the failure held by a Result value; does nothing for a success. */
    public static void r(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** A Result value holding the failure [exception]. */
    public static Object e(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
