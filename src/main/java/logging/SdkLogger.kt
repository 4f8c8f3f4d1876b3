@file:JvmName("SdkLogger")

package logging

/** Log relay of the SDK-facing code. */
@JvmField val sdkLogger: LogRelay = LogRelay("sdk")
