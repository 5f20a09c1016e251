/*
 * Keeps a chosen point flowing to the GPS and network test providers. onCreate registers both
 * providers and the notification channel. Each onStartCommand stores the point from the intent and
 * goes foreground. It then restarts a main-looper Runnable that pushes the point to both providers
 * and reposts itself every INTERVAL_MS. onStartCommand and the feed share lat and lon, and both
 * run on the main thread. onDestroy cancels the feed before it removes the providers, then clears
 * the static running flag.
 */
package com.galvadex.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.location.provider.ProviderProperties
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock

/**
 * Foreground service that feeds the chosen point to the GPS and network test providers every
 * second while it runs. Each start intent carries the point as double extras "lat"/"lon".
 */
class MockLocationService : Service() {

    companion object {
        @Volatile var running = false
        private const val CHANNEL = "mock"
        private const val INTERVAL_MS = 1000L
        private val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    }

    private val handler = Handler(Looper.getMainLooper())
    private lateinit var lm: LocationManager
    /**
     * Stays 0.0 until an intent carries "lat"; a later intent without the extra keeps the previous
     * value.
     */
    private var lat = 0.0
    private var lon = 0.0

    private val feed = object : Runnable {
        override fun run() {
            for (p in PROVIDERS) {
                val loc = Location(p).apply {
                    // Accuracy is in metres; both providers get the same point, differing only in
                    // the provider name.
                    latitude = lat; longitude = lon; accuracy = 3f; altitude = 10.0
                    time = System.currentTimeMillis()
                    // The platform refuses a test location without elapsed-realtime time, so both
                    // clocks are stamped on every tick.
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                }
                // Caught per provider, so a provider that is missing or refused does not stop the
                // other one or the repost below.
                try { lm.setTestProviderLocation(p, loc) } catch (_: Exception) {}
            }
            // Reposting itself makes the loop; it ends only when removeCallbacks(feed) runs.
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must be set before feed can run, since feed reads lm; onStartCommand always follows
        // onCreate.
        lm = getSystemService(LocationManager::class.java)
        // After a restore the providers may be gone, so the service adds them itself
        for (p in PROVIDERS) {
            // addTestProvider throws when the provider already exists or the app is not the
            // selected mock-location app; either way the loop moves on to the next provider.
            try {
                // The seven booleans are requiresNetwork, requiresSatellite, requiresCell,
                // hasMonetaryCost, supportsAltitude, supportsSpeed and supportsBearing.
                lm.addTestProvider(
                    p, false, false, false, false, true, true, true,
                    ProviderProperties.POWER_USAGE_LOW, ProviderProperties.ACCURACY_FINE
                )
                lm.setTestProviderEnabled(p, true)
            } catch (_: Exception) {}
        }
        // The channel must exist before startForeground posts a notification on CHANNEL; creating
        // it again on a later onCreate is harmless.
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL, "Mock location", NotificationManager.IMPORTANCE_LOW)
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as on a sticky restart, keeps the current lat; in a fresh process that is
        // 0.0.
        lat = intent?.getDoubleExtra("lat", lat) ?: lat
        lon = intent?.getDoubleExtra("lon", lon) ?: lon
        running = true
        // The notification shows six decimals, so 23.8103 reads "23.810300".
        startForeground(1, Notification.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_pin)
            .setContentTitle("Mock location active")
            .setContentText(String.format(java.util.Locale.US, "%.6f, %.6f", lat, lon))
            .setOngoing(true)
            .build())
        // Removing first means a second start command restarts one loop instead of running two;
        // post sends the first fix without waiting a second.
        handler.removeCallbacks(feed)
        handler.post(feed)
        // START_STICKY lets the system recreate the service with a null intent, which the elvis
        // fallbacks above absorb.
        return START_STICKY
    }

    override fun onDestroy() {
        // Stopped before the providers go, so no tick runs against a removed provider.
        handler.removeCallbacks(feed)
        for (p in PROVIDERS) {
            try { lm.removeTestProvider(p) } catch (_: Exception) {}
        }
        running = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
