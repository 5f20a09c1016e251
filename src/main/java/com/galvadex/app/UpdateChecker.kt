package com.galvadex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

/** Shows the update badge when the remote config names a newer version_code; a tap opens update_url */
object UpdateChecker {

    fun check(activity: Activity) {
        Thread {
            try {
                val cfg = Remote.config()
                @Suppress("DEPRECATION")
                val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
                if (cfg.getInt("version_code") > current) {
                    val url = cfg.getString("update_url")
                    activity.runOnUiThread {
                        val badge = activity.findViewById<TextView>(R.id.update_badge)
                        badge.setOnClickListener {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                        badge.visibility = View.VISIBLE
                    }
                }
            } catch (_: Exception) {
                // no config, no network or bad JSON: the badge stays hidden
            }
        }.start()
    }
}
