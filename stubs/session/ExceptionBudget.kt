// Stand-in for Firebase Crashlytics' Settings.SessionData, which the registry does not serve.
package session

class ExceptionBudget(val maxCustomExceptionEvents: Int)
