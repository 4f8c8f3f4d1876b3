/*
 * Suspends the caller while the given manager's show call runs.
 */
package app.detail.handlers

import app.widget4.RewardedAdManager

suspend fun templateLoad(template: RewardedAdManager) {
	template.show()
}
