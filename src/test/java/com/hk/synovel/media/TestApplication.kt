/*
 * Test Application that clears the container's init flag before normal startup.
 */
package com.hk.synovel.media

import deviceinfo.AppContainer

/** Robolectric starts a new Application for every test in one JVM: let each one init. */
class TestApplication : ConverterApplication() {
    override fun onCreate() {
        AppContainer.initialized = false
        super.onCreate()
    }
}
