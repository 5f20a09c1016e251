/*
 * Turns off background Wi-Fi and Bluetooth LE scanning by writing two Global settings, but only
 * when the app holds WRITE_SECURE_SETTINGS. When it does not, a caller can put a shell command on
 * the clipboard for the user to paste on a computer instead. disableScans runs its own permission
 * check, so a caller can try it first and fall back to copyCommand with ADB_GRANT_CMD when it
 * returns false. Nothing is kept between calls.
 */
package com.galvadex.app

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.Toast

/**
 * Auto-setup helpers:
 *  1) WRITE_SECURE_SETTINGS permission থাকলে → system scanning off করে দেয়
 *  2) না থাকলে → ready ADB command PC থেকে চালানোর জন্য clipboard এ copy করে
 */
object AutoFix {

    // user PC থেকে চালানোর জন্য ADB command
    const val ADB_GRANT_CMD = "adb shell pm grant com.galvadex.app android.permission.WRITE_SECURE_SETTINGS"

    /**
     * Any exception thrown by the permission check is reported as not granted, so callers get
     * false instead of a crash.
     */
    fun hasSecureWrite(ctx: Context): Boolean = try {
        ctx.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) ==
                PackageManager.PERMISSION_GRANTED
    } catch (_: Exception) { false }

    /** permission থাকলে system scans অফ করে true দেয় */
    fun disableScans(ctx: Context): Boolean {
        if (!hasSecureWrite(ctx)) return false
        return try {
            // Writing 0 to each key switches off the always-on scanning that runs while the radio
            // itself is off; any exception from either write makes the result false.
            Settings.Global.putInt(ctx.contentResolver, "wifi_scan_always_enabled", 0)
            Settings.Global.putInt(ctx.contentResolver, "ble_scan_always_enabled", 0)
            true
        } catch (_: Exception) { false }
    }

    /** ADB command clipboard এ copy */
    fun copyCommand(ctx: Context, cmd: String) {
        try {
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("adb", cmd))
            Toast.makeText(ctx, "Command copied — PC terminal-এ paste করে Enter দিন", Toast.LENGTH_LONG).show()
        } catch (_: Exception) {
            // If the clipboard cannot be used, the command text itself goes into the toast, so the
            // user can still read and type it by hand.
            Toast.makeText(ctx, cmd, Toast.LENGTH_LONG).show()
        }
    }
}
