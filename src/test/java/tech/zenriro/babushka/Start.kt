/*
 * Runs MainActivity under Robolectric from system properties and prints what happens instead of
 * asserting anything. It installs empty packages, sets up the activity, may click one button, then
 * prints the screen text, toast, clipboard and started activities. The packages are installed
 * before the activity is built, so they are already present at setup and at the click.
 */
package tech.zenriro.babushka

import android.content.ClipboardManager
import android.content.pm.PackageInfo
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** README's start: runs MainActivity with the apps in -Dapps installed, presses -Dpress and prints the result. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test fun run() {
        val app = RuntimeEnvironment.getApplication()
        // An unset or empty property splits to a single empty string, which the filter drops, so
        // nothing is installed.
        System.getProperty("apps", "").split(",").filter { it.isNotEmpty() }
            .forEach { shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it }) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val text = { id: Int -> activity.findViewById<TextView>(id).text }
        // A missing or unknown press value finds no id in the map, so no button is clicked.
        mapOf("outline" to R.id.btnOutline, "happ" to R.id.btnHapp)[System.getProperty("press")]
            ?.let { activity.findViewById<TextView>(it).performClick() }
        println("title: ${activity.supportActionBar?.title}\nbuttons: ${text(R.id.btnOutline)} | ${text(R.id.btnHapp)}")
        println("status: ${text(R.id.tvStatus)}\ntoast: ${ShadowToast.getTextOfLatestToast()}")
        println("clipboard: ${app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text}")
        // The sequence ends at the first null, so this prints every queued started intent once,
        // oldest first.
        generateSequence { shadowOf(app).nextStartedActivity }
            .forEach { println("started: ${it.action} ${it.data} ${it.`package`}") }
    }
}
