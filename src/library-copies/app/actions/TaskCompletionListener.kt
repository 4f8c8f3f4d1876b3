// Moved from src/main/java/app/actions/TaskCompletionListener.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.actions

// first commit lines 23-26
import ja.M_2
import mc.b0_2
import mc.m0_2
import oc.a1_2

// first commit lines 63-88
            1 -> {
                val storageTask = first as com.google.firebase.storage.i_2
                val continuation = second as Continuation<Any?, Any?>
                val completionSource = third as TaskCompletionSource<Any?>
                val result: Any?
                try {
                    result = continuation.then(storageTask as Task<Any?>)
                } catch (e: RuntimeExecutionException) {
                    // When the cause is an Exception, the source fails with that cause rather than
                    // the wrapper.
                    if (e.cause is Exception) {
                        completionSource.setException(e.cause as Exception)
                        return
                    }
                    completionSource.setException(e)
                    return
                } catch (e: Exception) {
                    completionSource.setException(e)
                    return
                }
                // setResult throws on an already completed source, so this check covers a
                // continuation that completed it itself.
                if (!completionSource.task.isComplete) {
                    completionSource.setResult(result)
                }
            }

// first commit lines 97-200
            }
            3 -> {
                val authTask = first as Task<String>
                val applier = second as a1_2
                val appCheckTask = third as Task<String>
                val headers = b0_2()
                // A bearer header is added only when the auth task succeeded with a non-null
                // token.
                if (authTask.isSuccessful) {
                    val token = authTask.result
                    M_2.o("FirestoreCallCredentials", "Successfully fetched auth token.", 1)
                    if (token != null) {
                        headers.f(n9.j_2.c, "Bearer $token")
                    }
                } else {
                    val exception = authTask.exception
                    // These two exception kinds proceed without authentication. Any other auth
                    // failure fails the applier and stops.
                    if (exception is q8.d_2) {
                        M_2.o("FirestoreCallCredentials", "Firebase Auth API not available, not using authentication.", 1)
                    } else {
                        if (exception !is Q9.a_2) {
                            M_2.o("FirestoreCallCredentials", "Failed to get auth token: %s.", 2, exception)
                            applier.a(m0_2.j.g(exception))
                            return
                        }
                        M_2.o("FirestoreCallCredentials", "No user signed in, not using authentication.", 1)
                    }
                }
                if (appCheckTask.isSuccessful) {
                    val appCheckToken = appCheckTask.result
                    // An empty AppCheck token is skipped rather than sent.
                    if (appCheckToken != null && appCheckToken.isNotEmpty()) {
                        M_2.o("FirestoreCallCredentials", "Successfully fetched AppCheck token.", 1)
                        headers.f(n9.j_2.d, appCheckToken)
                    }
                } else {
                    val exception = appCheckTask.exception
                    // Only this exception kind is tolerated. Other AppCheck failures fail the
                    // applier.
                    if (exception !is q8.d_2) {
                        M_2.o("FirestoreCallCredentials", "Failed to get AppCheck token: %s.", 2, exception)
                        applier.a(m0_2.j.g(exception))
                        return
                    }
                    M_2.o("FirestoreCallCredentials", "Firebase AppCheck API not available.", 1)
                }
                // Checks that applier.j is false, with the message that apply() or fail() was
                // already called.
                a.a_2.z("apply() or fail() already called", !applier.j)
                val callHeaders = applier.c
                callHeaders.d(headers)
                val context = applier.e
                // The previous context value is restored in finally, even when creating the stream
                // throws.
                val previous = context.a()
                val stream: oc.r_2
                try {
                    stream = applier.a_5.b(applier.b, callHeaders, applier.d, applier.g)
                } finally {
                    context.c(previous)
                }
                applier.b(stream)
            }
            4 -> {
                val channel = first as n9.n_2
                val calls = second as Array<mc.f_2?>
                val listener = third as N9.b_2
                val call = task.result as mc.f_2
                // The call is stored in calls[0] before the listener is built, so that listener
                // can reach it through the shared array.
                calls[0] = call
                val callListener = n9.k(channel, listener, calls)
                val headers = b0_2()
                headers.f(n9.n_2.g, "${n9.n_2.j} fire/25.1.1 grpc/")
                headers.f(n9.n_2.h, channel.e)
                headers.f(n9.n_2.i, channel.e)
                val provider = channel.f
                if (provider != null) {
                    val metadataProvider = provider as n9.i_2
                    val userAgentProvider = metadataProvider.b
                    val heartbeatProvider = metadataProvider.a
                    if (heartbeatProvider.get() != null && userAgentProvider.get() != null) {
                        val code = M.V_2.f(
                            (heartbeatProvider.get() as s9.g_2).a()
                        )
                        // A zero code adds no header.
                        if (code != 0) {
                            headers.f(n9.i_2.d, code.toString())
                        }
                        headers.f(n9.i_2.e, (userAgentProvider.get() as U9.b_2).a())
                        val options = metadataProvider.c
                        if (options != null) {
                            val appId = options.b
                            // An empty app id adds no header.
                            if (appId.length != 0) {
                                headers.f(n9.i_2.f, appId)
                            }
                        }
                    }
                }
                call.e(callListener, headers)
                (listener.c as B6.d_2).w(f7.i_2(listener, 9))
                calls[0]!!.c(1)
