/*
 * Checks that asyncSleep suspends rather than blocks: launched first, it still finishes after a
 * coroutine launched later on the same runBlocking thread.
 */
package com.briverex.itime.util

import android.os.SystemClock
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * asyncSleep sleeps off the caller's thread, which stays free meanwhile.
 * Robolectric's SystemClock.sleep advances the fake clock instead of sleeping.
 */
@RunWith(RobolectricTestRunner::class)
class AsyncSleepTest {
    @Test
    fun sleepsOnAnotherThread() {
        val start = SystemClock.uptimeMillis()
        val order = mutableListOf<String>()
        runBlocking {
            launch { asyncSleep(5_000); order += "slept" }
            launch { order += "caller free" }
        }
        // "caller free" first shows that the second coroutine ran while the first was still
        // sleeping.
        assertEquals(listOf("caller free", "slept"), order)
        // At least the full 5,000 ms must have passed on the uptime clock.
        assertTrue(SystemClock.uptimeMillis() - start >= 5_000)
    }
}
