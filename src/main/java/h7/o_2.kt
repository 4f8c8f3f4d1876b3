package h7

/**
 * The install-referrer client that MainActivity sets up once per installation: [b] its state
 * (0 not connected, 1 connecting, 2 connected, 3 closed), [c] the context it binds from, [d] the
 * bound referrer service and [a_5] the service connection.
 */
class o_2 {
    @JvmField var a_5: Any? = null
    @JvmField var b: Int = 0
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
}
