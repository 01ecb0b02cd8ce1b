/*
 * Passes two fixed proxy links to external client apps. Each button first copies its link to the
 * clipboard. It then tries a fallback chain: the link in one named package, the link URL-encoded
 * inside an install-config URI for a second package, the raw link in that second package, and then
 * an untargeted ACTION_VIEW. If all of these fail, it opens a store page. tryOpen returns a
 * Boolean, so each step runs only when every earlier step failed. The status TextView tells the
 * user what to do next.
 */
package tech.zenriro.babushka

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.net.URLEncoder

class MainActivity : AppCompatActivity() {

    private val ssLink = "ss://SS_CREDENTIALS_PLACEHOLDER@203.0.113.10:8388#Example-Outline"
    private val vlessLink = "vless://00000000-0000-0000-0000-000000000000@203.0.113.10:443?encryption=none&flow=xtls-rprx-vision&security=reality&sni=www.microsoft.com&fp=chrome&pbk=REALITY_PUBLIC_KEY_PLACEHOLDER&sid=SHORT_ID_PLACEHOLDER&type=tcp&headerType=none#Example-Reality"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val btnOutline = findViewById<Button>(R.id.btnOutline)
        val btnHapp = findViewById<Button>(R.id.btnHapp)
        val tvStatus = findViewById<TextView>(R.id.tvStatus)

        btnOutline.setOnClickListener { connectOutline(tvStatus) }
        btnHapp.setOnClickListener { connectHapp(tvStatus) }

        // Автоматически копируем ss ссылку при старте
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Copying at startup puts the ss link on the clipboard even if no button is ever pressed.
        clipboard.setPrimaryClip(ClipData.newPlainText("ss", ssLink))
    }

    /**
     * If every open attempt fails, the link is still on the clipboard for manual import, which the
     * fallback status text relies on.
     */
    private fun connectOutline(tv: TextView) {
        // Копируем ss ссылку
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("ss", ssLink))

        var opened = tryOpen(ssLink, "org.outline.android.client")
        if (!opened) {
            // The link is encoded so it survives as one query value: ':' becomes %3A, '/' becomes
            // %2F, '@' becomes %40 and '#' becomes %23.
            val enc = URLEncoder.encode(ssLink, "UTF-8")
            opened = tryOpen("v2rayng://install-config?url=$enc", "com.v2ray.ang")
        }
        if (!opened) opened = tryOpen(ssLink, "com.v2ray.ang")
        if (!opened) {
            try {
                // With no package set, startActivity throws if nothing handles the scheme. The
                // empty catch leaves opened false so the store step runs.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ssLink)))
                opened = true
            } catch (e: Exception) {}
        }
        if (!opened) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=org.outline.android.client")))
                tv.text = "Установи Outline и нажми ещё раз"
            } catch (e: Exception) {
                tv.text = "Скопировано, вставь в v2rayNG → + → Импорт"
            }
            // This toast is shown in the failure branch only.
            Toast.makeText(this, "Ссылка скопирована", Toast.LENGTH_SHORT).show()
        } else {
            tv.text = "Outline: нажми Добавить сервер → Подключить (весь трафик)"
            Toast.makeText(this, "Открываю VPN...", Toast.LENGTH_SHORT).show()
        }
    }

    private fun connectHapp(tv: TextView) {
        // Копируем vless ссылку
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("vless", vlessLink))

        // Пробуем открыть Happ — пробуем разные схемы
        var opened = tryOpen(vlessLink, "com.happ.proxy")
        if (!opened) {
            val enc = URLEncoder.encode(vlessLink, "UTF-8")
            opened = tryOpen("v2rayng://install-config?url=$enc", "com.v2ray.ang")
        }
        // Some steps reuse the same target package with a different URI form.
        if (!opened) opened = tryOpen(vlessLink, "com.v2ray.ang")
        if (!opened) {
            // Просто открываем как intent — ОС сама предложит приложения
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(vlessLink)))
                opened = true
            } catch (e: Exception) {}
        }
        // Unlike connectOutline, this failure branch shows no toast.
        if (!opened) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/search?q=happ%20vpn")))
                tv.text = "Установи Happ и нажми ещё раз"
            } catch (e: Exception) {
                tv.text = "Скопировано"
            }
        } else {
            tv.text = "Happ: Импорт из буфера → Подключить"
            Toast.makeText(this, "Открываю...", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns false without trying when the package is missing. It also returns false when
     * startActivity throws, so callers can move on to the next fallback.
     */
    private fun tryOpen(link: String, pkg: String): Boolean {
        return try {
            if (isInstalled(pkg)) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                i.setPackage(pkg)
                // Starts the target activity in its own task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(i)
                true
            } else false
        } catch (e: Exception) { false }
    }

    private fun isInstalled(pkg: String): Boolean {
        // getPackageInfo throws when the package is not found, which is mapped to false.
        return try { packageManager.getPackageInfo(pkg, 0); true }
        catch (e: Exception) { false }
    }
}
