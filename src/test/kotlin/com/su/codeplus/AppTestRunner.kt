/*
 * Creating a runner sets the VM name and reads standIn, so the URL system properties exist before
 * any sandboxed application reads them. The companion holds one server per JVM, shared by every
 * class run with this runner. withStandInStopped swaps in a new server on the same port.
 */
package com.su.codeplus

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import standin.CsdnStandIn
import java.io.File
import java.nio.file.Paths

/**
 * android-all ships the old org.apache.http (HttpClient 4.0-era) classes; inside the sandbox they shadow
 * httpclient 4.5 that sardine needs (NoSuchFieldError INSTANCE). Let the sandbox take org.apache.http from the
 * test class path instead. The CSDN stand-in runs outside the sandbox, once per JVM, and the app's URL settings
 * point at it before any application starts. The JVM reports the Android VM's name, as a device does, so that
 * Retrofit picks its Android platform and delivers callbacks on the main thread as the app expects.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        System.setProperty("java.vm.name", "Dalvik")
        // Reading the property starts the server on first use; the value itself is discarded.
        standIn
    }

    /**
     * Excluded classes load through the normal class loader, so every sandbox sees the one
     * companion and its server rather than a fresh copy each.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("org.apache.http")
            .doNotAcquirePackage("standin")
            .doNotAcquireClass(AppTestRunner::class.java.name)
            .doNotAcquireClass(Companion::class.java.name)
            .build()

    companion object {
        private val data = Paths.get("stubs/standin/data.json")
        private var server: CsdnStandIn? = null

        val standIn: CsdnStandIn
            // @Synchronized keeps two runners built at the same time from starting two servers.
            @Synchronized get() = server ?: CsdnStandIn.start(0, data).also {
                server = it
                val base = it.baseUrl()
                System.setProperty("codeplus.csdn.url", "$base/csdn/api/")
                System.setProperty("codeplus.search.url", "$base/so/")
                System.setProperty("codeplus.cms.url", "$base/cms/")
                System.setProperty("codeplus.store.url", "$base/store")
            }

        /**
         * The WebDAV server of the backup tests: tools/webdav.sh starts it once per JVM (its output goes to
         * target/webdav-start.log, whose last line is the URL) and stops it when the JVM ends.
         */
        val webDav: String by lazy {
            val log = File("target/webdav-start.log")
            val start = ProcessBuilder("tools/webdav.sh", "start").redirectErrorStream(true).redirectOutput(log).start()
            // A non-zero exit throws with the whole log in the message. Lazy keeps no failed
            // result, so the next read of webDav tries the start again.
            check(start.waitFor() == 0) { "tools/webdav.sh start failed:\n" + log.readText() }
            Runtime.getRuntime().addShutdownHook(Thread {
                ProcessBuilder("tools/webdav.sh", "stop").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor()
            })
            // The log's last line is taken as the URL; an empty log makes last() throw.
            log.readLines().last()
        }

        /** Runs [block] while the stand-in is down, then starts it again at the same address. */
        @Synchronized
        fun withStandInStopped(block: () -> Unit) {
            // The port is the text after the last colon of baseUrl: a base ending in :41000 gives
            // 41000. Reusing it keeps the URL properties set earlier correct.
            val port = standIn.baseUrl().substringAfterLast(':').toInt()
            standIn.stop()
            try {
                block()
            } finally {
                // This runs even when block throws, so later tests still find a server, and the
                // standIn getter returns this new one.
                server = CsdnStandIn.start(port, data)
            }
        }
    }
}
