package com.galvadex.app

import android.app.AppOpsManager
import android.location.Location
import android.location.LocationManager
import android.os.Process
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager

/**
 * Robolectric's LocationManager has no test providers; this adds them as the platform keeps them:
 * adding one needs the mock-location app op, a fix set on one becomes its last known (mock) fix,
 * and a provider that was never added is refused.
 */
@Implements(LocationManager::class)
class ShadowTestProviders : ShadowLocationManager() {

    private val testProviders = mutableSetOf<String>()

    @Implementation
    protected fun addTestProvider(provider: String, properties: android.location.provider.ProviderProperties, tags: Set<String>) {
        val app = RuntimeEnvironment.getApplication()
        val mode = app.getSystemService(AppOpsManager::class.java).unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app.packageName)
        if (mode != AppOpsManager.MODE_ALLOWED) throw SecurityException("not the mock location app")
        testProviders += provider
    }

    @Implementation
    protected fun setTestProviderEnabled(provider: String, enabled: Boolean) {
        require(provider in testProviders) { "$provider is not a test provider" }
        setProviderEnabled(provider, enabled)
    }

    @Implementation
    protected fun setTestProviderLocation(provider: String, location: Location) {
        require(provider in testProviders) { "$provider is not a test provider" }
        setLastKnownLocation(provider, Location(location).apply { isMock = true })
    }

    @Implementation
    protected fun removeTestProvider(provider: String) {
        require(testProviders.remove(provider)) { "$provider is not a test provider" }
        setLastKnownLocation(provider, null)
    }
}
