package tech.zenriro.babushka

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.widget.TextView
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun install(vararg pkgs: String) =
        pkgs.forEach { shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it }) }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun press(button: Int) = launch().apply { findViewById<TextView>(button).performClick() }.let { text(it, R.id.tvStatus) }

    private fun clip() = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    private fun started() = shadowOf(app).nextStartedActivity?.run { "$dataString $`package`" }

    @Test fun launchShowsScreenAndCopiesSsLink() {
        val activity = launch()
        assertEquals("Babushka", activity.supportActionBar!!.title)
        assertEquals("Outline Happ", "${text(activity, R.id.btnOutline)} ${text(activity, R.id.btnHapp)}")
        assertEquals("ss://", clip().take(5))
    }

    @Test fun outlineButtonOpensSsLinkInOutline() {
        install("org.outline.android.client", "com.v2ray.ang")
        assertEquals("Outline: нажми Добавить сервер → Подключить (весь трафик)", press(R.id.btnOutline))
        assertEquals("${clip()} org.outline.android.client", started())
        assertEquals("Открываю VPN...", ShadowToast.getTextOfLatestToast())
    }

    @Test fun happButtonOpensVlessLinkInHapp() {
        install("com.happ.proxy", "com.v2ray.ang")
        assertEquals("Happ: Импорт из буфера → Подключить", press(R.id.btnHapp))
        assertEquals("vless://", clip().take(8))
        assertEquals("${clip()} com.happ.proxy", started())
        assertEquals("Открываю...", ShadowToast.getTextOfLatestToast())
    }

    @Test fun v2rayNgGetsUrlEncodedInstallConfigLink() {
        install("com.v2ray.ang")
        press(R.id.btnHapp)
        assertEquals("v2rayng://install-config?url=${URLEncoder.encode(clip(), "UTF-8")} com.v2ray.ang", started())
    }

    @Test fun installedAppThatCannotOpenLinkFallsThroughToStore() {
        shadowOf(app).checkActivities(true)
        install("org.outline.android.client", "com.happ.proxy", "com.v2ray.ang")
        val browser = ComponentName("browser", "Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        assertEquals("Установи Outline и нажми ещё раз", press(R.id.btnOutline))
        assertEquals("https://play.google.com/store/apps/details?id=org.outline.android.client null", started())
        assertEquals("Ссылка скопирована", ShadowToast.getTextOfLatestToast())
        assertEquals("Установи Happ и нажми ещё раз", press(R.id.btnHapp))
        assertEquals("https://play.google.com/store/search?q=happ%20vpn null", started())
    }

    @Test fun withNoStoreStatusSaysLinkIsCopied() {
        shadowOf(app).checkActivities(true)
        assertEquals("Скопировано, вставь в v2rayNG → + → Импорт", press(R.id.btnOutline))
        assertEquals("Скопировано", press(R.id.btnHapp))
        assertEquals(null, started())
    }
}
