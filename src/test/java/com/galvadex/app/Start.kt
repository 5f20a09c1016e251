package com.galvadex.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start (not a test; `mvn -q test -Dtest=Start`): starts the stand-in servers (stubs/server.py)
 * and points the app at them, launches the app's launcher activity under Robolectric, its host
 * here, prints what the screen shows and saves it as target/screen.png. `-Dstart.do=` takes steps
 * to play first, comma-separated: `id` taps that view, `id=text` types into it, `id#n` taps its
 * n-th tappable row (from 0).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {

    @Test fun start() {
        StubServer.use()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().visible().get()
        StubServer.settle()
        for (step in System.getProperty("start.do", "").split(",").filter { it.isNotBlank() }) {
            val id = activity.resources.getIdentifier(step.split("=", "#")[0].trim(), "id", app.packageName)
            val view = activity.findViewById<View>(id)
            when {
                "=" in step -> (view as TextView).text = step.substringAfter("=")
                "#" in step -> (view as ViewGroup).let { list ->
                    (0 until list.childCount).map { list.getChildAt(it) }.filter { it.isClickable }
                }[step.substringAfter("#").trim().toInt()].performClick()
                else -> view.performClick()
            }
            StubServer.settle()
        }

        val root = activity.window.decorView
        println("== ${activity.title} (${activityClass.simpleName}) ==")
        show(root)
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        shadowOf(activity).nextStartedActivity?.let { println("opened: ${it.action} ${it.dataString}") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: ${png.absolutePath}")
    }

    /** Prints each shown text view as "id: text", and a row of id-less ones (chips) on one line. */
    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            println("${name(view)}: ${view.text.ifEmpty { "(${view.hint ?: ""})" }}" + (view.error?.let { " [$it]" } ?: ""))
        } else if (view is ViewGroup) {
            val children = (0 until view.childCount).map { view.getChildAt(it) }
            if (children.isNotEmpty() && children.all { it is TextView && it.id == View.NO_ID }) {
                println("${name(view)}: " + children.joinToString(" | ") { (it as TextView).text })
            } else {
                children.forEach { show(it) }
            }
        }
    }

    private fun name(view: View) =
        if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)
}
