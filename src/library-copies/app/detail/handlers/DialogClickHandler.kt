// Moved from src/main/java/app/detail/handlers/DialogClickHandler.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.detail.handlers

// first commit lines 110-116
            4 -> {
                com.vungle.ads.internal.presenter.g_2.a(
                    target as com.vungle.ads.internal.presenter.g_2,
                    dialog,
                    which
                )
            }
