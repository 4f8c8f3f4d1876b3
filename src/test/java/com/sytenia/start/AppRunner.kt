package com.sytenia.start

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import java.io.File
import java.util.jar.JarFile

/**
 * Robolectric's runner for this app. Robolectric shares every class of the kotlin.* packages with
 * the JVM outside its sandbox; the app's own classes that sit in those packages (kotlin.collections.c_2,
 * kotlin.jvm.internal.M_2 ...) call Android classes, so they must load inside the sandbox with the
 * rest of the app. Kotlin's library classes stay shared as before.
 */
class AppRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).apply {
            packagesToNotAcquire.remove("kotlin.")
            classesToNotAcquire.addAll(kotlinLibraryClasses)
        }.build()

    private companion object {
        val kotlinLibraryClasses: List<String> by lazy {
            JarFile(File(Unit::class.java.protectionDomain.codeSource.location.toURI())).use { jar ->
                jar.entries().asSequence().map { it.name }
                    .filter { it.startsWith("kotlin/") && it.endsWith(".class") }
                    .map { it.removeSuffix(".class").replace('/', '.') }.toList()
            }
        }
    }
}
