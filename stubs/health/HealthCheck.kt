// Stand-in for an SDK's health-check task (renamed package), which the registry does not serve under this name.
package health

/** A check that runs [check] when executed. */
class HealthCheck(private val check: Runnable) {
    companion object {
        @JvmStatic
        fun execute(healthCheck: HealthCheck) {
            healthCheck.check.run()
        }
    }
}
