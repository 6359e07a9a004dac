/*
 * Checks WorkUtils with WorkManager, MomentRepository, ShortcutManager and SharedPreferences.
 * Unique work is named after the worker class, so a second enqueueUniqueWorker replaces the first
 * and cancelWork by that name cancels it. enqueueWorker adds another request under the same tag.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import androidx.work.WorkInfo.State.CANCELLED
import androidx.work.WorkInfo.State.ENQUEUED
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.briverex.itime.bean.Moment
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.MomentRepository

class NoopWorker(c: Context, p: WorkerParameters) : Worker(c, p) {
    override fun doWork() = Result.success()
}

/** Background work, upcoming moments, shortcuts. */
@RunWith(RobolectricTestRunner::class)
class WorkUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun workIsEnqueuedReplacedAndCancelled() {
        val wm = WorkManager.getInstance(app)
        val name = NoopWorker::class.java.name
        fun unique() = wm.getWorkInfosForUniqueWork(name).get().map { it.state }
        WorkUtils.enqueueUniqueWorker(app, NoopWorker::class.java, 60_000)
        WorkUtils.enqueueUniqueWorker(app, NoopWorker::class.java, 60_000)
        assertEquals(listOf(ENQUEUED), unique()) // REPLACE left one request
        WorkUtils.cancelWork(name)
        assertEquals(listOf(CANCELLED), unique())
        WorkUtils.enqueueWorker(app, NoopWorker::class.java, 60_000)
        // Both requests carry the class name as their tag, the cancelled unique one included, and
        // sorted() puts them in WorkInfo.State order.
        assertEquals(listOf(ENQUEUED, CANCELLED), wm.getWorkInfosByTag(name).get().map { it.state }.sorted())
    }

    @Test
    fun upcomingIsDueWithinTheDayAtMost300sPastNotPaused() {
        // The time keeps only HH:mm, so a moment lies up to 59 s before now plus the given
        // minutes: -2 gives 120 to 179 s past, and -10 gives at least 600 s past.
        fun save(id: Long, minutes: Int, pauseAt: Long? = null) = DateTime.now().plusMinutes(minutes).let {
            MomentRepository.saveMoment(Moment(id = id, solarDate = LocalDate(it.year, it.monthOfYear, it.dayOfMonth),
                time = it.toString("HH:mm"), pauseAt = pauseAt))
        }
        save(1, 60)
        save(2, -2)
        save(3, -10)
        save(4, 60, pauseAt = 1L)
        save(5, 2 * 24 * 60)
        // Moment 1 is kept (60 min ahead) and so is 2 (under 300 s past); 3 is too far past, 4 is
        // paused and 5 is two days ahead.
        assertEquals(listOf(1L, 2L), WorkUtils.getUpcomingMoments().map { it.id })
    }

    @Test
    fun withoutDataShortcutsAreCleared() {
        val sm = app.getSystemService(ShortcutManager::class.java)!!
        sm.addDynamicShortcuts(listOf(ShortcutInfo.Builder(app, "s").setShortLabel("s").build()))
        // Nothing is stored yet, and this call also removed the dynamic shortcut, as the next
        // check shows.
        assertFalse(WorkUtils.hasAnyData(app))
        assertTrue(sm.dynamicShortcuts.isEmpty())
        // One entry in the calendar_events preferences is enough to count as data.
        app.getSharedPreferences("calendar_events", 0).edit().putString("1", "{}").commit()
        assertTrue(WorkUtils.hasAnyData(app))
        MomentRepository.saveMoment(Moment(id = 1, shortcut = true))
        assertTrue(WorkUtils.refreshShortcuts(app))
    }
}
