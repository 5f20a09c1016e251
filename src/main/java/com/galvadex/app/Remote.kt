/*
 * Fetches a JSON object over HTTP from the URL in the vgps.remote_url system property; isEnabled
 * reads its "enabled" flag.
 */
package com.galvadex.app

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

/** Remote config: {"enabled": true, "version_code": 8, "update_url": "..."} from vgps.remote_url */
object Remote {

    /**
     * Makes a fresh request on every call and throws when the property is unset, on a network or
     * HTTP error, or on invalid JSON.
     */
    fun config(): JSONObject {
        val url = System.getProperty("vgps.remote_url")
            ?: throw IllegalStateException("vgps.remote_url is not set")
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 8000; conn.readTimeout = 8000
        conn.setRequestProperty("User-Agent", "VGP/1.7")
        try {
            return JSONObject(conn.inputStream.bufferedReader(Charsets.UTF_8).readText())
        } finally {
            conn.disconnect()
        }
    }

    /**
     * getBoolean throws JSONException when "enabled" is missing or not boolean.
     */
    fun isEnabled(): Boolean = config().getBoolean("enabled")
}
