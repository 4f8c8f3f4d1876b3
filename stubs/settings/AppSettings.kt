// Stand-in for Firebase Crashlytics' Settings, which the registry does not serve.
package settings

import features.FeatureFlags
import session.ExceptionBudget

class AppSettings(
    val expiresAtMillis: Long,
    val sessionData: ExceptionBudget,
    val featureFlags: FeatureFlags,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepDurationSeconds: Int,
)
