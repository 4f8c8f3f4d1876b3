package com.sytenia.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: `mvn -B test -Dtest=AppStart` runs the app under Robolectric from its launcher activity,
 * follows each activity that the app starts (up to [MAX_SCREENS]), prints each screen's visible text
 * and writes a PNG of it under target/screens/.
 */
@RunWith(AppStart.Runner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val missing = START_CLASSES.filter { runCatching { Class.forName(it) }.isFailure }
        if (missing.isNotEmpty()) {
            println("START: not yet in the build: " + missing.joinToString())
            return
        }
        val app = RuntimeEnvironment.getApplication()
        println("START: application " + app.javaClass.name)
        // The system starts the manifest's content providers with the app; Robolectric leaves that to us.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent().setClassName(app, START_CLASSES[1])
        var n = 0
        while (intent != null && n < MAX_SCREENS) {
            val name = intent.component!!.className
            val cls = runCatching { Class.forName(name).asSubclass(Activity::class.java) }
                .getOrElse { println("START: $name is not yet in the build"); return }
            val activity = runCatching { Robolectric.buildActivity(cls, intent).setup().get() }
                .getOrElse { println("START: ${cls.name} failed: $it"); return }
            shadowOf(Looper.getMainLooper()).idle()
            n++
            println("START: screen $n ${cls.name}")
            visibleText(activity.window.decorView).forEach { println("    $it") }
            screenshot(activity, "target/screens/$n-${cls.simpleName}.png")
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun visibleText(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { visibleText(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun screenshot(activity: Activity, path: String) {
        val root = activity.window.decorView
        if (root.width <= 0 || root.height <= 0) return
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(path).apply { parentFile!!.mkdirs() }
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("    [png] $path")
    }

    /** Robolectric once MyApp is in the build; before that a plain JVM run that reports what is missing. */
    class Runner(klass: Class<*>) : org.junit.runner.Runner() {
        private val delegate = if (runCatching { Class.forName(START_CLASSES[0]) }.isSuccess) AppRunner(klass)
            else org.junit.runners.BlockJUnit4ClassRunner(klass)
        override fun getDescription() = delegate.description
        override fun run(notifier: org.junit.runner.notification.RunNotifier) = delegate.run(notifier)
    }

    companion object {
        const val MAX_SCREENS = 6
        val START_CLASSES = listOf("com.sytenia.MyApp", "com.sytenia.ui.login.SplashActivity")
    }
}
