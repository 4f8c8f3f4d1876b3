// Moved from src/main/java/app/task/TaskRunnable.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.task

// first commit lines 269-297
            2 -> {
                val carousel = target as ImageCarousel
                val size = carousel.F
                // Returning on zero items also keeps the modulo below from dividing by zero.
                if (size == 0) return
                // Start near the middle of the virtual item range, on a multiple of the item count
                val targetPosition = 1073741823 - 1073741823 % size
                val layoutManager = carousel.s.layoutManager
                if (layoutManager !is CarouselLinearLayoutManager) return

                val firstView = layoutManager.q(0)
                if (firstView == null) {
                    Log.e(
                        "ImageCarousel",
                        "The first view is not found! Maybe the app is in the background."
                    )
                    return
                }
                if (carousel.l0 == CarouselAlignment.CENTER) {
                    // Centres the first item, e.g. carousel width 1080 and item width 800 give 540
                    // - 400 = 140.
                    val offset = carousel.s.width / 2 - firstView.width / 2
                    layoutManager.h1(targetPosition, offset)
                } else {
                    layoutManager.h1(targetPosition, 0)
                }
                // Set only after the jump; every early return leaves G unchanged.
                carousel.G = true
            }
