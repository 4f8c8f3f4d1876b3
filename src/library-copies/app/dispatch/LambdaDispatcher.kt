// Moved from src/main/java/app/dispatch/LambdaDispatcher.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.dispatch

// first commit lines 362-368
                27 -> {
                    with(target as ComponentActivity) {
                        reportFullyDrawn()
                        // Returns null, not Unit.
                        null
                    }
                }

// first commit lines 374-401
                else -> {
                    with(target as DebugLoggingFlag) {
                        try {
                            val debug = "debug.moloco.internal_logging"
                            // SystemProperties is a hidden platform class, so it is reached
                            // through reflection; any failure to find or call it leaves logging
                            // disabled.
                            val spClass = Class.forName("android.os.SystemProperties")
                            val get = spClass.getMethod("get", String::class.java)
                            val enableFlag = get.invoke(null, debug) as String
                            // An empty property reads as "false". toBoolean is true only for
                            // "true" in any case: "TRUE" enables logging, while "1" or "yes" do
                            // not.
                            enabled = try {
                                if (TextUtils.isEmpty(enableFlag)) {
                                    false.toString()
                                } else {
                                    enableFlag
                                }
                            } catch (ignored: Exception) {
                                enableFlag
                            }.toBoolean()
                        } catch (ignored: Exception) {
                            enabled = false.toString().toBoolean()
                        }
                        Unit
                    }
                }
