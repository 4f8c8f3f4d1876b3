/*
 * Watches navigation changes and counts visits to the drafts page in an IntRef owned by the
 * caller. From the second visit on, each drafts visit sets both reload flags in AppState and sends
 * a local "reloadMyCollection" broadcast.
 */
package app.startup

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sytenia.MainActivity
import com.sytenia.R

import kotlin.jvm.internal.Ref

import app.widget4.AppState

class NavigationListener(
    activity: MainActivity, destinationCount: Ref.IntRef,
) : NavController.OnDestinationChangedListener {
    /**
     * The IntRef is shared and mutable, so anything holding the same reference sees each
     * increment.
     */
    val destinationCount = destinationCount

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        when (destination.id) {
            R.id.explorePageId -> {
            }

            R.id.draftsPageId -> {
                    // Pre-increment means the first visit makes the count 1 and skips the reload;
                    // the second makes it 2 and triggers it, as does every later visit.
                    if (++destinationCount.element > 1) {
                        // Nur, wenn der Nutzer mind. zweimal auf Entwürfe klickt, wird gereloadet
                        AppState.shouldReloadDrafts = true
                        AppState.shouldReloadCollection = true
                        com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
                            "reloadMyCollection",
                            LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext()),
                        )
                    }
                }
        }
    }
}
