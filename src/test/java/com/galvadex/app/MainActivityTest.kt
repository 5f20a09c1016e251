/*
 * Drives MainActivity under Robolectric and checks each user job through its views, its WebView
 * bridge, and the preferences and LocationManager fixes it leaves behind. ShadowTestProviders
 * gives LocationManager test providers. runServices delivers started and stopped service intents
 * to MockLocationService, so most tests click, call runServices, then assert. The running flag and
 * the server URL properties outlive a single test, so @Before and @After reset them. Network tests
 * point the app at StubServer and call settle before asserting, so worker threads have finished
 * and their UI posts have run.
 */
package com.galvadex.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * With the shadow, addTestProvider checks the mock-location app op, and each fed location becomes
 * the provider's last known mock fix; the assertions read that fix back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTestProviders::class])
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the store by the "vgps" name that the app writes.
     */
    private val prefs get() = app.getSharedPreferences("vgps", Context.MODE_PRIVATE)
    private val lm get() = app.getSystemService(LocationManager::class.java)
    /**
     * Granted together by startMock; the permission tests deny subsets of this same array.
     */
    private val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
    /**
     * At most one controller at a time; null while no service exists.
     */
    private var service: ServiceController<MockLocationService>? = null
    private lateinit var activity: MainActivity

    /**
     * running is static, so a value left by an earlier test would leak into the next.
     */
    @Before fun noServiceYet() { MockLocationService.running = false }

    @After fun stopService() {
        // Destroying the service removes both providers and cancels the feed's repost. Clearing
        // the properties undoes StubServer.use and any per-test overrides.
        service?.destroy(); MockLocationService.running = false
        listOf("vgps.search_url", "vgps.ip_urls", "vgps.remote_url").forEach { System.clearProperty(it) }
    }

    /**
     * setup() carries the activity through create, start and resume, so anything the activity does
     * on resume, such as restoring a mock, has already run.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { activity = it }

    /**
     * Runs only the main-looper tasks that are due now; the feed's one-second repost needs
     * idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Plays the system's part: delivers every started or stopped service intent to the service. */
    private fun runServices() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            // Reuses an existing controller, so a second start intent reaches the same instance
            // and onCreate runs once, as on a device.
            val controller = service ?: Robolectric.buildService(MockLocationService::class.java, intent)
                .create().also { service = it }
            controller.withIntent(intent).startCommand(0, 1)
        }
        // A stop intent tears the service down, and the next start builds a new controller.
        if (shadowApp.nextStoppedService != null) { service?.destroy(); service = null }
        // Lets the feed's immediate first post run, so the providers have a fix before the test
        // asserts.
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun click(id: Int) { activity.findViewById<View>(id).performClick(); idle() }
    /**
     * Looked up by "VGPS", the name the map page calls.
     */
    private fun bridge() = shadowOf(activity.findViewById<WebView>(R.id.webview))
        .getJavascriptInterface("VGPS") as MainActivity.Bridge
    private fun lastJs() = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastEvaluatedJavascript
    private fun latestDialogTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()
    private fun chips(id: Int) = activity.findViewById<LinearLayout>(id).let { row ->
        (0 until row.childCount).map { row.getChildAt(it) as TextView }
    }

    private fun fix(provider: String, lat: Double, lon: Double) =
        Location(provider).apply { latitude = lat; longitude = lon }

    /**
     * Grants the permissions first, so the start button goes straight to starting the service
     * instead of asking.
     */
    private fun startMock() {
        shadowOf(app).grantPermissions(*perms)
        click(R.id.start_btn)
        runServices()
    }

    // ── jobs ──

    @Test fun opensWithMapInputsStatusAndCountryChips() {
        launch()
        assertEquals("file:///android_asset/map.html",
            shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("Mock inactive", text(R.id.status_text))
        assertEquals("START MOCK", text(R.id.start_btn))
        assertTrue(visible(R.id.lat_input) && visible(R.id.lon_input))
        // One chip per country in Locations.countries order, labelled "flag name".
        assertEquals(Locations.countries.map { "${it.flag} ${it.name}" },
            chips(R.id.country_row).map { it.text.toString() })
        // The city row stays hidden until a country is chosen.
        assertFalse(visible(R.id.city_scroll))
    }

    @Test fun mapPageTalksToTheBridge() {
        launch()
        val page = app.assets.open("map.html").bufferedReader().readText()
        // The page and the activity must agree on these names: the page calls VGPS.initial and
        // VGPS.onPick, and the app drives the page through window.VGPS_SET.
        assertTrue(page.contains("VGPS.initial()") && page.contains("VGPS.onPick(")
            && page.contains("window.VGPS_SET"))
        // With no pick yet, initial returns the default point as "lat,lon".
        assertEquals("23.8103,90.4125", bridge().initial())
        bridge().onPick(48.8566, 2.3522)
        // A pick fills the fields with six decimals, so 48.8566 becomes "48.856600", while initial
        // keeps the plain number.
        assertEquals("48.856600", text(R.id.lat_input))
        assertEquals("2.352200", text(R.id.lon_input))
        assertEquals("48.8566,2.3522", bridge().initial())
    }

    @Test fun typedCoordinatesApplyWhenTheFieldLosesFocus() {
        launch()
        // Moving focus to lon takes it from lat, and that loss of focus applies the point; lon's
        // text is set first so both values are read. The last argument is false here but true for
        // chip, button and search picks.
        activity.findViewById<TextView>(R.id.lat_input).apply { text = "-33.8688"; requestFocus() }
        activity.findViewById<TextView>(R.id.lon_input).apply { text = "151.2093"; requestFocus() }
        assertEquals("window.VGPS_SET && VGPS_SET(-33.8688, 151.2093, false);", lastJs())
        assertEquals("-33.8688,151.2093", bridge().initial())
    }

    @Test fun invalidCoordinatesAreIgnored() {
        launch()
        val lat = activity.findViewById<TextView>(R.id.lat_input)
        val lon = activity.findViewById<TextView>(R.id.lon_input)
        // These cover a latitude above 90, a longitude below -180 and a word; none may reach the
        // map or move the point.
        for ((la, lo) in listOf("91" to "10", "10" to "-180.5", "north" to "10")) {
            lat.text = la; lon.text = lo
            lat.requestFocus(); lon.requestFocus()
        }
        assertNull(lastJs())
        assertEquals("23.8103,90.4125", bridge().initial())
    }

    @Test fun countryShowsItsCitiesAndACityFliesThere() {
        launch()
        // Index 1 is USA only because of the order in Locations.countries.
        val usa = chips(R.id.country_row)[1]
        usa.performClick()
        // The chosen chip switches to the selected background resource.
        assertEquals(R.drawable.chip_selected_bg, shadowOf(usa.background).createdFromResId)
        assertTrue(visible(R.id.city_scroll))
        assertEquals(Locations.citiesOf("USA").map { it.name }, chips(R.id.city_row).map { it.text.toString() })
        chips(R.id.city_row)[0].performClick()
        assertEquals("40.712800", text(R.id.lat_input))
        assertEquals("-74.006000", text(R.id.lon_input))
        // The JavaScript prints -74.006 without padding, whereas the field shows "-74.006000".
        assertEquals("window.VGPS_SET && VGPS_SET(40.7128, -74.006, true);", lastJs())
    }

    @Test fun sameCountryAgainDeselects() {
        launch()
        val bangladesh = chips(R.id.country_row)[0]
        // A second tap on the chosen country clears the city row and restores the plain chip.
        bangladesh.performClick()
        bangladesh.performClick()
        assertFalse(visible(R.id.city_scroll))
        assertEquals(0, chips(R.id.city_row).size)
        assertEquals(R.drawable.chip_bg, shadowOf(bangladesh.background).createdFromResId)
    }

    @Test fun dhakaButtonFliesToDhaka() {
        launch()
        click(R.id.btn_dhaka)
        assertEquals("23.810300", text(R.id.lat_input))
        assertEquals("90.412500", text(R.id.lon_input))
        assertEquals("window.VGPS_SET && VGPS_SET(23.8103, 90.4125, true);", lastJs())
    }

    /**
     * A GPS fix is present, so the button uses it.
     */
    @Test fun myLastKnownLocationFliesToTheGpsFix() {
        shadowOf(app).grantPermissions(*perms)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 51.5, -0.125))
        launch()
        click(R.id.btn_mylast)
        assertEquals("51.500000", text(R.id.lat_input))
        assertEquals("-0.125000", text(R.id.lon_input))
    }

    @Test fun myLastKnownLocationFallsBackToNetworkThenSaysNone() {
        shadowOf(app).grantPermissions(*perms)
        launch()
        // With no fix on either provider the button shows a toast and leaves the fields alone;
        // once a network fix exists it is used.
        click(R.id.btn_mylast)
        assertEquals("No last known location", ShadowToast.getTextOfLatestToast())
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 1.5, 2.5))
        click(R.id.btn_mylast)
        assertEquals("1.500000", text(R.id.lat_input))
    }

    @Test fun myLastKnownLocationAsksForPermissionWhenMissing() {
        launch()
        click(R.id.btn_mylast)
        // The button asks with request code 100; the start button uses 101.
        assertEquals(100, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals("", text(R.id.lat_input))
    }

    @Test fun startMockRunsTheServiceAndFollowsPicks() {
        launch()
        startMock()
        assertTrue(MockLocationService.running)
        // The status line shows the point with six decimals, joined by a spaced middle dot.
        assertEquals("Mock active  ·  23.810300, 90.412500", text(R.id.status_text))
        assertEquals("STOP MOCK", text(R.id.start_btn))
        assertTrue(prefs.getBoolean("mock_desired", false))
        // The preferences hold floats, so the comparison is against 23.8103f, not the double.
        assertEquals(23.8103f, prefs.getFloat("mock_lat", 0f))
        assertEquals(90.4125f, prefs.getFloat("mock_lon", 0f))
        for (p in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            // Both providers must hold the point as a mock fix after the first tick.
            val loc = lm.getLastKnownLocation(p)!!
            assertEquals(23.8103, loc.latitude, 1e-9)
            assertTrue(loc.isMock)
        }
        // A pick while running sends another start intent; runServices hands it to the same
        // controller, and the fix follows the pick.
        bridge().onPick(10.0, 20.0)
        runServices()
        assertEquals(20.0, lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)!!.longitude, 1e-9)
    }

    /** Plays the system's permission dialog: answers the open request, denying [denied]. */
    private fun answerPermissions(vararg denied: String) {
        // Robolectric returns permission answers as an activity result carrying these two extras;
        // the granted ones are also granted on the app so later checks agree.
        val names = shadowOf(activity).lastRequestedPermission.requestedPermissions
        shadowOf(app).grantPermissions(*names.filter { it !in denied }.toTypedArray())
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) {
                    if (names[it] in denied) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
                }))
    }

    @Test fun startAsksForPermissionsThenStartsOnlyWhenLocationIsGranted() {
        launch()
        // The first answer denies everything and the start is refused with a toast. The second
        // denies only notifications, and the mock still starts.
        click(R.id.start_btn)
        assertEquals(101, shadowOf(activity).lastRequestedPermission.requestCode)
        answerPermissions(*perms)
        assertEquals("Location permission required", ShadowToast.getTextOfLatestToast())
        assertFalse(MockLocationService.running)

        click(R.id.start_btn)
        answerPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runServices()
        assertEquals("STOP MOCK", text(R.id.start_btn))
        assertTrue(service != null)
    }

    @Test fun notTheMockLocationAppShowsTheDialog() {
        // MODE_ERRORED makes the shadow's addTestProvider throw SecurityException, the same as
        // when this app is not the selected mock-location app.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        launch()
        startMock()
        assertEquals("Mock location app not set", latestDialogTitle())
        assertFalse(MockLocationService.running)
        // No controller means no start intent was ever delivered.
        assertEquals(null, service)
        assertEquals("Mock inactive", text(R.id.status_text))
    }

    @Test fun stopMockStopsTheServiceAndRemovesTheProviders() {
        launch()
        startMock()
        // The same button now stops the mock; runServices sees the stop intent and destroys the
        // service.
        click(R.id.start_btn)
        runServices()
        assertFalse(MockLocationService.running)
        assertEquals(null, service)
        assertFalse(prefs.getBoolean("mock_desired", true))
        assertEquals("Mock inactive", text(R.id.status_text))
        // removeTestProvider clears each provider's last known fix, so both read null.
        assertNull(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER))
        assertNull(lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
    }

    @Test fun serviceFeedsEverySecondUntilDestroyed() {
        launch()
        startMock()
        val first = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)!!.time
        // One interval later the repost has run and stamped a newer time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)!!.time > first)
        service!!.destroy(); service = null
        // After destroy the fix is cleared by hand, and three intervals pass; the fix staying null
        // shows no feed tick followed.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER))
    }

    @Test fun resumeRestoresADesiredMock() {
        // Written before launch, so the resume path finds a desired mock. 35.5 and 139.75 are
        // exact in float, so the status reads "35.500000, 139.750000".
        prefs.edit().putBoolean("mock_desired", true)
            .putFloat("mock_lat", 35.5f).putFloat("mock_lon", 139.75f).commit()
        launch()
        runServices()
        assertEquals("Mock restored", ShadowToast.getTextOfLatestToast())
        assertEquals("Mock active  ·  35.500000, 139.750000", text(R.id.status_text))
        assertEquals(139.75, lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)!!.longitude, 1e-9)
    }

    @Test fun readBackShowsTheGpsFix() {
        launch()
        click(R.id.test_btn)
        // Before any mock there is no GPS fix, and the line reports whether the GPS provider is
        // enabled; after starting it shows the fix and its mock flag.
        assertEquals("Read: no fix · gps=true", text(R.id.status_text))
        startMock()
        click(R.id.test_btn)
        assertEquals("Read: 23.810300, 90.412500 · mock=true", text(R.id.status_text))
    }

    @Test fun batteryPromptOnlyOnceAndOnlyWhenNotExempt() {
        val power = shadowOf(app.getSystemService(PowerManager::class.java))
        // Counts every dialog shown so far, so the total is cumulative across the three starts.
        fun prompts() = ShadowDialog.getShownDialogs()
            .count { shadowOf(it as AlertDialog).title == "Keep mock alive" }
        launch()
        // Exempt: no prompt. Not exempt: one prompt. Not exempt again: still one, so it is shown
        // at most once.
        power.setIgnoringBatteryOptimizations(app.packageName, true)
        startMock()
        assertEquals(0, prompts())
        click(R.id.start_btn); runServices()
        power.setIgnoringBatteryOptimizations(app.packageName, false)
        startMock()
        assertEquals(1, prompts())
        click(R.id.start_btn); runServices()
        startMock()
        assertEquals(1, prompts())
    }

    @Test fun scanWarningAutoFixesWithSecureWrite() {
        // One of the two scan settings being on is enough to show the warning.
        Settings.Global.putInt(app.contentResolver, "ble_scan_always_enabled", 1)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        launch()
        assertTrue(visible(R.id.warn_text))
        // With the permission granted, a tap writes 0 directly, then hides the warning and
        // confirms with a toast.
        click(R.id.warn_text)
        assertEquals(0, Settings.Global.getInt(app.contentResolver, "ble_scan_always_enabled"))
        assertFalse(visible(R.id.warn_text))
        assertEquals("WiFi/BT scan disabled automatically ✔", ShadowToast.getTextOfLatestToast())
    }

    @Test fun scanWarningWithoutSecureWriteOffersTheGrantCommand() {
        Settings.Global.putInt(app.contentResolver, "wifi_scan_always_enabled", 1)
        Settings.Global.putInt(app.contentResolver, "ble_scan_always_enabled", 1)
        launch()
        click(R.id.warn_text)
        assertEquals("WiFi scan auto-fix", latestDialogTitle())
        // The positive button copies the grant command for this package; the warning stays, since
        // nothing has changed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("adb shell pm grant com.galvadex.app android.permission.WRITE_SECURE_SETTINGS",
            clip.getItemAt(0).text.toString())
        assertTrue(visible(R.id.warn_text))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS) // the command, run
        // With the grant in place, the same tap clears both settings.
        click(R.id.warn_text)
        assertEquals(0, Settings.Global.getInt(app.contentResolver, "wifi_scan_always_enabled"))
        assertEquals(0, Settings.Global.getInt(app.contentResolver, "ble_scan_always_enabled"))
        assertFalse(visible(R.id.warn_text))
    }

    // ── network jobs, against the stand-in servers (stubs/server.py) ──

    private fun search(query: String) {
        // settle waits for the search worker thread and then runs what it posted to the main
        // looper.
        activity.findViewById<TextView>(R.id.search_input).text = query
        click(R.id.search_btn)
        StubServer.settle()
    }

    @Test fun searchListsPlacesAndATapFliesThereAndCloses() {
        StubServer.use()
        launch()
        search("paris")
        val list = activity.findViewById<LinearLayout>(R.id.search_list)
        // Only LinearLayout children count as result rows; each row's TextViews are joined with
        // "|" as name|detail.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<LinearLayout>()
        assertEquals(listOf("Paris|Ile-de-France, France", "Paris|Lamar County, Texas"),
            rows.map { row -> (0 until row.childCount).joinToString("|") { (row.getChildAt(it) as TextView).text } })
        // The second result's coordinates are flown to and the panel closes.
        rows[1].performClick(); idle()
        assertEquals("window.VGPS_SET && VGPS_SET(33.6609, -95.5555, true);", lastJs())
        assertFalse(visible(R.id.search_panel))
    }

    @Test fun searchNeedsAQueryAndReportsAFailingServer() {
        StubServer.use()
        launch()
        // A blank query sets an error on the input and opens no panel.
        search("  ")
        assertEquals("Type a place name", activity.findViewById<TextView>(R.id.search_input).error)
        assertFalse(visible(R.id.search_panel))

        // Set after launch, so the test expects the URL to be read when the search runs.
        System.setProperty("vgps.search_url", "${StubServer.base}/gone")
        search("paris")
        assertTrue(visible(R.id.search_empty))
        assertTrue(text(R.id.search_empty).startsWith("Search failed: "))
        click(R.id.search_close)
        assertFalse(visible(R.id.search_panel))
    }

    @Test fun ipLocationFliesToTheCallersPlace() {
        StubServer.use()
        launch()
        click(R.id.btn_ip); StubServer.settle()
        assertEquals("IP location set: Chittagong, Bangladesh", ShadowToast.getTextOfLatestToast())
        assertEquals("window.VGPS_SET && VGPS_SET(22.3569, 91.7832, true);", lastJs())
    }

    @Test fun ipLocationFallsBackToTheSecondServiceThenGivesUp() {
        StubServer.use()
        launch()
        // The comma-separated list is tried in order: the first URL fails and the second answers.
        System.setProperty("vgps.ip_urls", "${StubServer.base}/gone,${StubServer.base}/ipapi/json/")
        click(R.id.btn_ip); StubServer.settle()
        assertEquals("IP location set: Chittagong, Bangladesh", ShadowToast.getTextOfLatestToast())

        // When every URL fails, a toast reports it.
        System.setProperty("vgps.ip_urls", "${StubServer.base}/gone,${StubServer.base}/gone")
        click(R.id.btn_ip); StubServer.settle()
        assertEquals("Could not fetch IP location", ShadowToast.getTextOfLatestToast())
    }

    @Test fun updateBadgeShowsForANewerVersionAndOpensTheDownload() {
        StubServer.use()
        // The remote config in stubs/remote.json names a newer version_code, so the badge appears
        // once the check thread ends.
        launch(); StubServer.settle()
        assertEquals("Mock inactive", text(R.id.status_text))
        assertTrue(visible(R.id.update_badge))
        click(R.id.update_badge)
        // The tap opens update_url with ACTION_VIEW.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/vgp-1.8.apk", opened.dataString)
    }

    @Test fun disabledRemoteConfigShowsRemoteDisabledAndNoBadgeForTheSameVersion() {
        StubServer.use()
        // Overwrites the config that use() wrote. "enabled" false sets the status text and the off
        // dot. Version 7 is not above the installed versionCode, so UpdateChecker leaves the badge
        // hidden.
        StubServer.remote.writeText("""{"enabled": false, "version_code": 7, "update_url": "x"}""")
        launch(); StubServer.settle()
        assertEquals("Remote disabled", text(R.id.status_text))
        assertEquals(R.drawable.dot_off,
            shadowOf(activity.findViewById<View>(R.id.status_dot).background).createdFromResId)
        assertFalse(visible(R.id.update_badge))
    }
}
