/*
 * Lets the user choose a target coordinate and hands it to MockLocationService, which runs as a
 * foreground service. The coordinate can come from a WebView map, typed latitude/longitude, a
 * place-name search, country/city chips, the device's last known fix or an IP lookup. The current
 * point lives in lat and lon. Every picker goes through flyTo, applyManualInputs or Bridge.onPick,
 * and each of these resends the point through pushCoordsIfRunning while
 * MockLocationService.running is true. Starting needs location permissions and registered GPS and
 * network test providers. The wish to keep mocking is saved in the "vgps" preferences so onResume
 * can restart the service. Network lookups run on plain threads and return to the UI through
 * runOnUiThread.
 */
package com.galvadex.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

import org.json.JSONArray

class MainActivity : Activity() {

    private lateinit var webView: WebView
    private lateinit var latInput: EditText
    private lateinit var lonInput: EditText
    private lateinit var startBtn: Button
    private lateinit var statusText: TextView

    // Search
    private lateinit var searchInput: EditText
    /**
     * While the panel is open, the search methods keep exactly one of searchProgress, searchScroll
     * and searchEmpty visible; searchList is rebuilt with result rows on each search.
     */
    private lateinit var searchPanel: LinearLayout
    private lateinit var searchProgress: ProgressBar
    private lateinit var searchScroll: ScrollView
    private lateinit var searchList: LinearLayout
    private lateinit var searchEmpty: TextView

    // Country/city chips
    private lateinit var countryRow: LinearLayout
    private lateinit var cityRow: LinearLayout
    /**
     * cityScroll is visible only while a country chip is selected, and cityRow then holds that
     * country's city chips.
     */
    private lateinit var cityScroll: View
    private lateinit var warnText: TextView

    private lateinit var statusDot: View
    /**
     * Holds the name of the highlighted country, or null when none is highlighted; comparing by
     * name is what lets a second tap on the same chip deselect it.
     */
    private var selectedCountry: String? = null

    /**
     * Current target in degrees; the default equals the btn_dhaka quick action. Bridge.initial
     * reads it; flyTo, applyManualInputs, Bridge.onPick and the onResume restore write it.
     */
    private var lat = 23.8103
    private var lon = 90.4125
    /**
     * True only between onStartClicked requesting permissions with code 101 and the matching
     * result, so a grant starts the mock once and only when the user asked for it.
     */
    private var pendingStart = false

    /**
     * Start checks both entries, while goToMyLastKnown checks only the fine permission but
     * requests both.
     */
    private val perms = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        webView = findViewById(R.id.webview)
        latInput = findViewById(R.id.lat_input)
        lonInput = findViewById(R.id.lon_input)
        startBtn = findViewById(R.id.start_btn)
        statusText = findViewById(R.id.status_text)
        searchInput = findViewById(R.id.search_input)
        searchPanel = findViewById(R.id.search_panel)
        searchProgress = findViewById(R.id.search_progress)
        searchScroll = findViewById(R.id.search_scroll)
        searchList = findViewById(R.id.search_list)
        searchEmpty = findViewById(R.id.search_empty)
        countryRow = findViewById(R.id.country_row)
        cityRow = findViewById(R.id.city_row)
        cityScroll = findViewById(R.id.city_scroll)
        warnText = findViewById(R.id.warn_text)
        // Tapping the warning chip retries the automatic scan fix or falls back to the manual
        // instructions dialog.
        warnText.setOnClickListener { maybeShowBlockDialog() }
        statusDot = findViewById(R.id.status_dot)

        // Every view is looked up before these setup calls because the listeners and the JS bridge
        // they install use those fields.
        setupMap()
        setupSearch()
        setupCountryChips()
        setupQuickActions()
        UpdateChecker.check(this)
    }

    override fun onResume() {
        super.onResume()
        // When preferences say mocking is wanted but the static flag reads false, the service is
        // restarted with the saved point; the saved values are Floats, so the restored coordinates
        // carry only float precision (about seven significant digits).
        val sp = getSharedPreferences("vgps", MODE_PRIVATE)
        if (sp.getBoolean("mock_desired", false) && !MockLocationService.running) {
            lat = sp.getFloat("mock_lat", lat.toFloat()).toDouble()
            lon = sp.getFloat("mock_lon", lon.toFloat()).toDouble()
            // The flag is set before the service call so the refreshStatus below already shows the
            // mock as active and a later onResume takes the else branch instead of restarting
            // again.
            MockLocationService.running = true
            startForegroundService(
                Intent(this, MockLocationService::class.java)
                    .putExtra("lat", lat).putExtra("lon", lon)
            )
            Toast.makeText(this, "Mock restored", Toast.LENGTH_SHORT).show()
            // A second refresh 400 ms later reflects any change to the running flag made in the
            // meantime.
            Handler(Looper.getMainLooper()).postDelayed({ refreshStatus() }, 400)
        } else if (MockLocationService.running) {
            // Resends the current lat/lon so the running service matches what this screen holds.
            pushCoordsIfRunning()
        }
        refreshStatus()
        updateWarnChip()
        // Show a disabled status if the remote switch is off and no mock is running
        Thread {
            // An exception becomes null (unknown), and null never overrides the status; only an
            // explicit false with no mock running paints the disabled state.
            val remoteOn = try { Remote.isEnabled() } catch (e: Exception) { null }
            runOnUiThread {
                if (remoteOn == false && !MockLocationService.running) {
                    statusText.text = "Remote disabled"
                    statusText.setTextColor(Color.parseColor("#F87171"))
                    statusDot.setBackgroundResource(R.drawable.dot_off)
                }
            }
        }.start()
    }

    private fun updateWarnChip() {
        // A failed check counts as off, so the chip stays hidden rather than warning on an error.
        val on = try { ScanCheck.anyOn(contentResolver) } catch (e: Exception) { false }
        warnText.visibility = if (on) View.VISIBLE else View.GONE
    }

    // ── Map ──────────────────────────────────────────────────────

    private fun setupMap() {
        // The page gets JavaScript, DOM storage and the VGPS bridge; the plain WebViewClient keeps
        // navigation inside this WebView.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(Bridge(), "VGPS")
        webView.loadUrl("file:///android_asset/map.html")
    }

    private fun fmt(v: Double) = String.format(Locale.US, "%.6f", v)

    private fun flyTo(latD: Double, lonD: Double) {
        lat = latD; lon = lonD
        latInput.setText(fmt(latD))
        lonInput.setText(fmt(lonD))
        // The window.VGPS_SET guard makes the call a no-op if the page has not defined the
        // function yet; this path passes true as the third argument, whereas applyManualInputs
        // passes false.
        webView.evaluateJavascript("window.VGPS_SET && VGPS_SET($latD, $lonD, true);", null)
        pushCoordsIfRunning()
    }

    /**
     * Runs when either input loses focus; both values must parse and lie in the inclusive ranges,
     * e.g. latitude "95" fails -90..90. Invalid input is ignored, leaving lat/lon unchanged and
     * the typed text in place.
     */
    private fun applyManualInputs() {
        val la = latInput.text.toString().toDoubleOrNull()
        val lo = lonInput.text.toString().toDoubleOrNull()
        if (la != null && lo != null && la in -90.0..90.0 && lo in -180.0..180.0) {
            lat = la; lon = lo
            webView.evaluateJavascript("window.VGPS_SET && VGPS_SET($la, $lo, false);", null)
            pushCoordsIfRunning()
        }
    }

    /**
     * GPS is tried first, then the network provider. The permission request uses code 100, which
     * onRequestPermissionsResult does not act on, so after granting the user taps the button
     * again.
     */
    @SuppressLint("MissingPermission")
    private fun goToMyLastKnown() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(perms, 100); return
        }
        val lm = getSystemService(LocationManager::class.java)
        val loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        if (loc == null) {
            Toast.makeText(this, "No last known location", Toast.LENGTH_SHORT).show(); return
        }
        flyTo(loc.latitude, loc.longitude)
    }

    // ── Search ───────────────────────────────────────────────────

    private fun setupSearch() {
        // The button and the keyboard's search action both trigger doSearch; returning true
        // consumes the search action, and other actions fall through.
        findViewById<Button>(R.id.search_btn).setOnClickListener { doSearch() }
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                doSearch(); true
            } else false
        }
        findViewById<TextView>(R.id.search_close).setOnClickListener { hideSearchPanel() }
    }

    private fun doSearch() {
        // A blank query shows an error on the field and makes no request.
        val q = searchInput.text.toString().trim()
        if (q.isEmpty()) { searchInput.error = "Type a place name"; return }
        hideKeyboard()
        showSearchLoading()

        Thread {
            try {
                val encoded = URLEncoder.encode(q, "UTF-8")
                // The base URL can be replaced through the vgps.search_url system property; the
                // query is URL-encoded and asks for at most eight results.
                val url = System.getProperty("vgps.search_url", "https://nominatim.openstreetmap.org/search") +
                    "?format=jsonv2&limit=8&q=$encoded"
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 10000; conn.readTimeout = 10000
                conn.setRequestProperty("User-Agent", "VGP/1.7 (Android)")
                // disconnect runs even if reading fails; an HTTP error status makes inputStream
                // throw, which lands in the outer catch and shows "Search failed".
                val body = try { BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() } }
                    finally { conn.disconnect() }

                val arr = JSONArray(body)
                // Collect results as triple: (name, detail, 0.0)
                val results = mutableListOf<Triple<String,String,Double>>()
                // lats and lons are parallel to results, so index i in a result row maps to its
                // coordinates.
                val lats = mutableListOf<Double>()
                val lons = mutableListOf<Double>()

                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    val display = obj.optString("display_name", "")
                    // The title is the "name" field, falling back to the first comma part of
                    // display_name; the detail is the next two parts. For example, "A, B, C, D"
                    // gives the detail "B, C".
                    val shortName = display.split(",").firstOrNull()?.trim() ?: "?"
                    val name = obj.optString("name", shortName)
                    val detail = display.split(",").drop(1).take(2).joinToString(",").trim()
                    results.add(Triple(name, detail, 0.0))
                    // A missing or non-numeric lat/lon throws, which aborts the whole search into
                    // the failure message instead of skipping one entry.
                    lats.add(obj.getString("lat").toDouble())
                    lons.add(obj.getString("lon").toDouble())
                }

                runOnUiThread { showSearchResults(results, lats, lons) }
            } catch (e: Exception) {
                runOnUiThread {
                    searchProgress.visibility = View.GONE
                    searchScroll.visibility = View.GONE
                    searchEmpty.visibility = View.VISIBLE
                    searchEmpty.text = "Search failed: ${e.message}"
                }
            }
        }.start()
    }

    private fun showSearchLoading() {
        searchPanel.visibility = View.VISIBLE
        searchProgress.visibility = View.VISIBLE
        searchScroll.visibility = View.GONE
        searchEmpty.visibility = View.GONE
        searchList.removeAllViews()
    }

    /**
     * Called on the UI thread. An empty list shows "No results"; otherwise the list is cleared and
     * refilled with one clickable row per result.
     */
    private fun showSearchResults(
        results: List<Triple<String,String,Double>>,
        lats: List<Double>, lons: List<Double>
    ) {
        searchProgress.visibility = View.GONE
        if (results.isEmpty()) {
            searchScroll.visibility = View.GONE
            searchEmpty.visibility = View.VISIBLE
            searchEmpty.text = "No results"
            return
        }
        searchEmpty.visibility = View.GONE
        searchScroll.visibility = View.VISIBLE
        searchList.removeAllViews()

        // The third element of each Triple is not used here.
        results.forEachIndexed { i, (name, detail, _) ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dp(16), dp(12), dp(16), dp(12))
                isClickable = true; isFocusable = true
                setBackgroundResource(android.R.drawable.list_selector_background)
            }
            val tv1 = TextView(this).apply {
                text = name
                setTextColor(Color.parseColor("#F8FAFC"))
                textSize = 15f
                setTypeface(null, android.graphics.Typeface.BOLD)
                maxLines = 1; ellipsize = android.text.TextUtils.TruncateAt.END
            }
            row.addView(tv1)
            if (detail.isNotBlank()) {
                val tv2 = TextView(this).apply {
                    text = detail
                    setTextColor(Color.parseColor("#64748B"))
                    textSize = 12f
                    maxLines = 1; ellipsize = android.text.TextUtils.TruncateAt.END
                }
                row.addView(tv2)
            }
            // The row captures i, so tapping it flies to lats[i]/lons[i] and then closes the
            // panel.
            row.setOnClickListener {
                flyTo(lats[i], lons[i]); hideSearchPanel()
            }
            searchList.addView(row)
            // divider
            if (i < results.size - 1) {
                val div = View(this)
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1))
                lp.topMargin = dp(4); lp.bottomMargin = dp(4)
                div.layoutParams = lp
                div.setBackgroundColor(Color.parseColor("#1E293B"))
                searchList.addView(div)
            }
        }
    }

    private fun hideSearchPanel() {
        searchPanel.visibility = View.GONE
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        imm.hideSoftInputFromWindow(searchInput.windowToken, 0)
    }

    // ── Country / city chips ──────────────────────────────────────

    private fun setupCountryChips() {
        // One chip per entry in Locations.countries, labelled with the flag and name; the click
        // handler receives the chip so it can be highlighted.
        for (country in Locations.countries) {
            val chip = makeChip("${country.flag} ${country.name}")
            chip.setOnClickListener { onCountrySelected(country, chip) }
            countryRow.addView(chip)
        }
    }

    private fun onCountrySelected(country: Country, chip: View) {
        // Tapping the already selected country clears the selection, empties and hides the city
        // row, and resets every chip's style.
        if (selectedCountry == country.name) {
            // Deselect
            selectedCountry = null
            cityScroll.visibility = View.GONE
            cityRow.removeAllViews()
            restoreCountryChipStyles()
            return
        }
        selectedCountry = country.name
        // All chips are reset first, then only this one is highlighted, so at most one country
        // looks selected; the cast holds because makeChip returns a TextView.
        restoreCountryChipStyles()
        chip.setBackgroundResource(R.drawable.chip_selected_bg)
        (chip as TextView).setTextColor(Color.WHITE)

        // City chips are rebuilt for each selection; each one flies to that city's coordinates and
        // closes the search panel.
        cityRow.removeAllViews()
        for (city in country.cities) {
            val c = makeChip(city.name)
            c.setOnClickListener { flyTo(city.lat, city.lon); hideSearchPanel() }
            cityRow.addView(c)
        }
        cityScroll.visibility = View.VISIBLE
        cityScroll.requestFocus()
    }

    private fun restoreCountryChipStyles() {
        // Assumes every child of countryRow is a TextView, which holds because setupCountryChips
        // adds only makeChip results.
        for (i in 0 until countryRow.childCount) {
            val v = countryRow.getChildAt(i)
            v.setBackgroundResource(R.drawable.chip_bg)
            (v as TextView).setTextColor(Color.parseColor("#94A3B8"))
        }
    }

    /**
     * Builds the unselected chip style that restoreCountryChipStyles later reapplies; sizes go
     * through dp so they scale with screen density.
     */
    private fun makeChip(label: String): TextView {
        return TextView(this).apply {
            text = label
            setTextColor(Color.parseColor("#94A3B8"))
            textSize = 14f
            setBackgroundResource(R.drawable.chip_bg)
            setPadding(dp(16), dp(10), dp(16), dp(10))
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lp.marginEnd = dp(8)
            layoutParams = lp
            isClickable = true; isFocusable = true
        }
    }

    // ── Quick actions ─────────────────────────────────────────────

    private fun setupQuickActions() {
        findViewById<Button>(R.id.btn_dhaka).setOnClickListener {
            flyTo(23.8103, 90.4125)
        }
        findViewById<Button>(R.id.btn_mylast).setOnClickListener {
            goToMyLastKnown()
        }
        findViewById<Button>(R.id.btn_ip).setOnClickListener {
            goToIpLocation()
        }
        startBtn.setOnClickListener { onStartClicked() }
        findViewById<Button>(R.id.test_btn).setOnClickListener { readBack() }
        latInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) applyManualInputs()
        }
        lonInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) applyManualInputs()
        }
    }

    private fun goToIpLocation() {
        Toast.makeText(this, "Fetching IP location…", Toast.LENGTH_SHORT).show()
        // The IP lookup runs off the main thread; flyTo and the toasts run back on the UI thread.
        Thread {
            val result = fetchIpLatLon()
            runOnUiThread {
                if (result != null) {
                    flyTo(result.first, result.second)
                    Toast.makeText(this, "IP location set: ${result.third}", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Could not fetch IP location", Toast.LENGTH_LONG).show()
                }
            }
        }.start()
    }

    // Tries ipwho.is, then falls back to ipapi.co
    private fun fetchIpLatLon(): Triple<Double, Double, String>? {
        // Endpoints come from the comma-separated vgps.ip_urls property, falling back to the
        // default list, and are tried in order. The first response with usable coordinates wins;
        // any exception moves on to the next URL, and null means all of them failed.
        val endpoints = System.getProperty("vgps.ip_urls", "https://ipwho.is/,https://ipapi.co/json/").split(",")
        for (url in endpoints) {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 8000; conn.readTimeout = 8000
                conn.setRequestProperty("User-Agent", "VGP/1.7")
                val body = try { BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() } }
                    finally { conn.disconnect() }
                val o = org.json.JSONObject(body)
                // Skips a response only when it carries a success field that is false; responses
                // without that field are accepted.
                if (o.has("success") && !o.optBoolean("success", true)) continue
                // Reads latitude/longitude and falls back to lat/lon; NaN from both, or exactly
                // 0,0, counts as unusable.
                val la = o.optDouble("latitude", o.optDouble("lat", Double.NaN))
                val lo = o.optDouble("longitude", o.optDouble("lon", Double.NaN))
                if (la.isNaN() || lo.isNaN() || (la == 0.0 && lo == 0.0)) continue
                val city = o.optString("city", "")
                val country = o.optString("country", o.optString("country_name", ""))
                // Blank parts are dropped: city "X" with no country gives "X", and if both are
                // blank the label becomes the coordinates.
                val label = listOf(city, country).filter { it.isNotBlank() }.joinToString(", ")
                return Triple(la, lo, label.ifBlank { "$la, $lo" })
            } catch (e: Exception) {
                continue
            }
        }
        return null
    }

    // ── Start / Stop ──────────────────────────────────────────────

    private fun onStartClicked() {
        // Stop path: the saved wish is cleared, the service is stopped and the flag is reset
        // before the status refresh so the button reverts at once.
        if (MockLocationService.running) {
            // Turn OFF: clear desire first so resume-sync won't restart it
            getSharedPreferences("vgps", MODE_PRIVATE).edit()
                .putBoolean("mock_desired", false).apply()
            stopService(Intent(this, MockLocationService::class.java))
            MockLocationService.running = false
            refreshStatus()
            Toast.makeText(this, "Mock stopped", Toast.LENGTH_SHORT).show()
            return
        }
        val missing = perms.filter {
            checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }
        // Notification permission is only checked on Android 13 (TIRAMISU) and later; if anything
        // is missing, the full set is requested, not just the missing entries.
        val notifMissing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        if (missing.isEmpty() && !notifMissing) { actuallyStart(); return }
        pendingStart = true
        val req = perms.toMutableList()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) req.add(Manifest.permission.POST_NOTIFICATIONS)
        requestPermissions(req.toTypedArray(), 101)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the location permissions decide whether to start; a denied notification permission
        // does not block it.
        if (requestCode == 101 && pendingStart) {
            pendingStart = false
            if (perms.all { checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) actuallyStart()
            else Toast.makeText(this, "Location permission required", Toast.LENGTH_LONG).show()
        }
    }

    private fun actuallyStart() {
        // Test providers must register first; a false result leaves the flag and preferences
        // untouched and offers developer settings instead.
        if (!ensureMockProviders()) {
            AlertDialog.Builder(this)
                .setTitle("Mock location app not set")
                .setMessage(
                    "Developer Options এ গিয়ে \"Select mock location app\" এ এই অ্যাপটি সিলেক্ট করুন।"
                )
                .setPositiveButton("Open Developer Options") { _, _ ->
                    try {
                        startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
                    } catch (e: Exception) {
                        Toast.makeText(this, "Developer Options খুঁজে পাওয়া যায়নি", Toast.LENGTH_LONG).show()
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
            return
        }
        // The flag and the saved point are written before the service starts, so onResume can
        // restore this exact point later.
        MockLocationService.running = true
        getSharedPreferences("vgps", MODE_PRIVATE).edit()
            .putBoolean("mock_desired", true)
            .putFloat("mock_lat", lat.toFloat())
            .putFloat("mock_lon", lon.toFloat()).apply()
        val svc = Intent(this, MockLocationService::class.java)
            .putExtra("lat", lat).putExtra("lon", lon)
        startForegroundService(svc)
        Toast.makeText(this, "Mock started", Toast.LENGTH_SHORT).show()
        refreshStatus()
        updateWarnChip()
        // A further refresh 300 ms later catches any change to the running flag made after
        // startup.
        Handler(Looper.getMainLooper()).postDelayed({ refreshStatus() }, 300)
        // Both follow-ups run after the mock starts; the scan dialog and the battery dialog can
        // each appear.
        maybeShowBlockDialog()
        maybeAskBatteryOptimization()
    }

    // Ask once to exempt the app from battery optimisation so the mock service
    // keeps running in the background.
    private fun maybeAskBatteryOptimization() {
        // battery_asked is stored before the dialog shows, so the prompt appears at most once even
        // if dismissed; it is also skipped when the app is already exempt.
        val sp = getSharedPreferences("vgps", MODE_PRIVATE)
        if (sp.getBoolean("battery_asked", false)) return
        val pm = getSystemService(android.os.PowerManager::class.java)
        if (pm.isIgnoringBatteryOptimizations(packageName)) return
        sp.edit().putBoolean("battery_asked", true).apply()
        AlertDialog.Builder(this)
            .setTitle("Keep mock alive")
            .setMessage(
                "কিছু ফোন (Xiaomi সহ) ব্যাটারি বাঁচাতে ব্যাকগ্রাউন্ড অ্যাপ মেরে দেয় — তখন mock বন্ধ হয়ে real location ফিরে আসে।\n\n" +
                "✔ Allow চাপুন (একবার)\n" +
                "✔ Xiaomi-তে পরে Settings → Apps → VGP → Autostartও চালু করুন"
            )
            .setPositiveButton("Allow") { _, _ ->
                try {
                    // If the exemption request cannot be opened, the app's details screen is
                    // opened instead.
                    startActivity(Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:$packageName")))
                } catch (e: Exception) { openAppSettings() }
            }
            .setNeutralButton("App Settings") { _, _ -> openAppSettings() }
            .setNegativeButton("Later", null)
            .show()
    }

    /**
     * Any failure to open the details screen is swallowed with no feedback.
     */
    private fun openAppSettings() {
        try { startActivity(Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))) }
        catch (e: Exception) {}
    }

    // If any WiFi/BT scan is still on, try to turn it off automatically;
    // otherwise show the manual-fix dialog.
    private fun maybeShowBlockDialog() {
        // Defaults differ on purpose: a failed first check counts as off (nothing to do), while a
        // failed re-check counts as still on, so the manual dialog is shown.
        val scanOn = try { ScanCheck.anyOn(contentResolver) } catch (e: Exception) { false }
        if (!scanOn) return
        // disableScans is attempted only when AutoFix.hasSecureWrite returns true, and success is
        // judged by re-reading ScanCheck rather than trusting that call.
        if (AutoFix.hasSecureWrite(this)) {
            AutoFix.disableScans(this)
            val still = try { ScanCheck.anyOn(contentResolver) } catch (e: Exception) { true }
            if (!still) {
                updateWarnChip(); refreshStatus()
                Toast.makeText(this, "WiFi/BT scan disabled automatically ✔",
                    Toast.LENGTH_LONG).show()
                return
            }
        }
        showBlockDialog()
    }

    private fun showBlockDialog() {
        // Shows AutoFix.ADB_GRANT_CMD inside the message; the positive button copies that same
        // command, and the neutral button opens location settings.
        AlertDialog.Builder(this)
            .setTitle("WiFi scan auto-fix")
            .setMessage(
                "WiFi/BT scanning চালু থাকলে Google আপনার আসল location বের করে দিতে পারে।\n\n" +
                "✔ স্বয়ংক্রিয় সমাধান (একবার করলেই):\n" +
                "১. ফোন USB দিয়ে PC-তে যুক্ত করুন\n" +
                "২. নিচের command কপি করে PC terminal-এ পেস্ট করে Enter দিন\n" +
                "৩. এরপর এই হলুদ ⚠ chip চিরতরে বন্ধ হয়ে যাবে\n\n" +
                "${AutoFix.ADB_GRANT_CMD}\n\n" +
                "ম্যানুয়াল পথ (কোনো PC ছাড়া):\n" +
                "• Settings → Location → Google Location Accuracy → OFF\n" +
                "• Settings → Apps → Google Play Services → Location → Deny (কিছু ফোনে সিস্টেম-লক থাকে)"
            )
            .setPositiveButton("📋 Copy command") { _, _ ->
                AutoFix.copyCommand(this, AutoFix.ADB_GRANT_CMD)
            }
            .setNeutralButton("⚙ Location Settings") { _, _ -> openLocationAccuracySettings() }
            .setNegativeButton("Dismiss", null)
            .show()
    }

    private fun openLocationAccuracySettings() {
        // The intents are tried in order and the first that starts wins; if both throw, a toast
        // reports it.
        val candidates = listOf(
            Intent("com.google.android.gms.location.settings.GOOGLE_LOCATION_SETTINGS"),
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        )
        for (i in candidates) {
            try { startActivity(i); return } catch (e: Exception) { /* next */ }
        }
        Toast.makeText(this, "Location settings খুলা যায়নি", Toast.LENGTH_LONG).show()
    }

    private fun openGmsDenyGuide() {
        try {
            val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            i.data = Uri.parse("package:com.google.android.gms")
            startActivity(i)
            Toast.makeText(this, "Permissions → Location → Deny করুন", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(this, "Play Services settings খুলা যায়নি", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * For GPS and network, any existing test provider is removed, then re-added with no network,
     * satellite, cell or cost requirements, with altitude, speed and bearing support, and enabled.
     * A SecurityException yields false and triggers the developer-options dialog; an
     * IllegalArgumentException still counts as success.
     */
    private fun ensureMockProviders(): Boolean {
        val lm = getSystemService(LocationManager::class.java)
        return try {
            for (p in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                try { lm.removeTestProvider(p) } catch (_: Exception) {}
                lm.addTestProvider(
                    p, false, false, false, false, true, true, true,
                    android.location.provider.ProviderProperties.POWER_USAGE_LOW,
                    android.location.provider.ProviderProperties.ACCURACY_FINE
                )
                lm.setTestProviderEnabled(p, true)
            }
            true
        } catch (e: SecurityException) { false }
        catch (e: IllegalArgumentException) { true }
    }

    /**
     * Each call to startForegroundService on a running service delivers a new start intent, which
     * is how the latest lat/lon reaches it.
     */
    private fun pushCoordsIfRunning() {
        if (MockLocationService.running) {
            startForegroundService(
                Intent(this, MockLocationService::class.java)
                    .putExtra("lat", lat).putExtra("lon", lon)
            )
        }
    }

    /**
     * Reflects the static running flag and the current lat/lon, not a query of the service itself.
     */
    private fun refreshStatus() {
        if (MockLocationService.running) {
            startBtn.text = "STOP MOCK"
            startBtn.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EF4444"))
            statusText.text = "Mock active  ·  ${fmt(lat)}, ${fmt(lon)}"
            statusText.setTextColor(Color.parseColor("#F9FAFB"))
            statusDot.setBackgroundResource(R.drawable.dot_on)
        } else {
            startBtn.text = "START MOCK"
            startBtn.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#3B82F6"))
            statusText.text = "Mock inactive"
            statusText.setTextColor(Color.parseColor("#9CA3AF"))
            statusDot.setBackgroundResource(R.drawable.dot_off)
        }
    }

    /**
     * Reads the last GPS fix and reports whether it is flagged as mock, using isMock on Android 12
     * (S) and later and isFromMockProvider before that; with no fix, it shows whether GPS is
     * enabled.
     */
    private fun readBack() {
        val lm = getSystemService(LocationManager::class.java)
        val gpsEnabled = try { lm.isProviderEnabled(LocationManager.GPS_PROVIDER) } catch (e: Exception) { false }
        var last: Location? = null
        try { last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) } catch (_: Exception) {}
        statusText.text = if (last == null) "Read: no fix · gps=$gpsEnabled"
        else "Read: ${fmt(last.latitude)}, ${fmt(last.longitude)} · mock=${ if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) last.isMock else last.isFromMockProvider }"
    }

    /**
     * Truncates toward zero; for example, with density 2.625, dp(16) is 42 pixels.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    // ── JS Bridge ────────────────────────────────────────────────

    inner class Bridge {
        // Methods marked JavascriptInterface run on a WebView thread, not the UI thread. initial
        // returns the current point as "lat,lon" using Kotlin's Double text, e.g.
        // "23.8103,90.4125".
        @JavascriptInterface fun initial(): String = "$lat,$lon"
        // The map sends a picked point here; all field and view updates are posted to the UI
        // thread, the point is resent to a running service, and the search panel is closed.
        @JavascriptInterface
        fun onPick(latD: Double, lonD: Double) {
            runOnUiThread {
                lat = latD; lon = lonD
                latInput.setText(fmt(latD)); lonInput.setText(fmt(lonD))
                pushCoordsIfRunning(); hideSearchPanel()
            }
        }
    }
}
