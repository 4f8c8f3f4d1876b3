/*
 * Zero-argument function that returns a newly constructed DefaultConfig every time it is invoked.
 */
package app.bridge

import kotlin.jvm.internal.s_2

object DefaultConfigFactory : s_2(0, DefaultConfig::class.java, "<init>", "<init>()V", 0), Function0<DefaultConfig> {

    override fun invoke(): DefaultConfig {
        return DefaultConfig()
    }

}
