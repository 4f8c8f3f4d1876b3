// Stand-in for Firebase Crashlytics' Settings.FeatureFlagData, which the registry does not serve.
package features

class FeatureFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)
