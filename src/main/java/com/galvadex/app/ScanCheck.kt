package com.galvadex.app

import android.content.ContentResolver
import android.provider.Settings

/** Whether Wi-Fi or BLE always-on scanning (kept in Settings.Global) is switched on */
object ScanCheck {

    fun anyOn(cr: ContentResolver): Boolean =
        Settings.Global.getInt(cr, "wifi_scan_always_enabled", 0) == 1 ||
            Settings.Global.getInt(cr, "ble_scan_always_enabled", 0) == 1
}
