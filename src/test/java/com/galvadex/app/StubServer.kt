package com.galvadex.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Runs stubs/server.py (the stand-in servers) on a free loopback port for this JVM. It serves
 * [remote] as the remote config, which [use] fills from stubs/remote.json.
 */
object StubServer {
    val remote: File = File.createTempFile("remote", ".json").apply { deleteOnExit() }

    val base: String by lazy {
        val process = ProcessBuilder("python3", "stubs/server.py", "0", remote.path)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        process.inputStream.bufferedReader().readLine() ?: error("stubs/server.py did not start")
    }

    /** Points the app's server settings at the stand-in, serving stubs/remote.json as written. */
    fun use() {
        remote.writeText(File("stubs/remote.json").readText())
        System.setProperty("vgps.search_url", "$base/search")
        System.setProperty("vgps.ip_urls", "$base/ipwho/,$base/ipapi/json/")
        System.setProperty("vgps.remote_url", "$base/remote.json")
    }

    /** Waits for the app's worker threads (`Thread { }`, named Thread-N) to end, then runs what they posted. */
    fun settle() {
        Thread.getAllStackTraces().keys
            .filter { it != Thread.currentThread() && it.name.matches(Regex("Thread-\\d+")) }
            .forEach { it.join(10_000) }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
