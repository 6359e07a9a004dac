/*
 * Checks that UmengEventUtils' reports reach MobclickAgent with the expected event id and
 * parameters. MobclickAgent logs each event under its own tag as the id, a space and the map in
 * braces. sent() reads the last such line back as the id plus a set of key=value entries, so the
 * order of the map does not matter.
 */
package com.briverex.itime.util

import android.os.Bundle
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.WidgetType
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetConfig
import org.joda.time.LocalDate
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import repository.MomentRepository

/** Each report reaches the MobclickAgent stand-in (which logs "EVENT {map}"). */
@RunWith(RobolectricTestRunner::class)
class UmengEventUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The split on ", " assumes that no value holds a comma followed by a space; such a value
     * would become two entries.
     */
    private fun sent() = ShadowLog.getLogsForTag("MobclickAgent").last().msg.let {
        it.substringBefore(" ") to it.substringAfter(" {").removeSuffix("}").split(", ").toSet()
    }

    @Test
    fun useWidgetMergesCallerMapAndChannelAndActions() {
        UmengEventUtils.reportUseWidget(app, "SMALL")
        assertEquals("USE_WIDGET" to setOf("TYPE=SMALL", "ACTION=add"), sent())
        val extra = hashMapOf("ACTION" to UmengEventUtils.getRemoveAction(), "k" to "v")
        UmengEventUtils.reportUseWidget(app, "SMALL", UmengEventUtils.getAddAction(), extra)
        // The caller's ACTION wins over the action argument, and the caller's other keys are kept.
        assertEquals("USE_WIDGET" to setOf("TYPE=SMALL", "ACTION=REMOVE", "k=v"), sent())
        // TYPE is not written into the caller's map, which still has its two entries.
        assertEquals(2, extra.size)

        assertFalse(UmengEventUtils.isDouyinChannel(app))
        // isDouyinChannel follows the app's UMENG_CHANNEL meta-data, and the value DOU_YIN makes
        // it true.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("UMENG_CHANNEL", "DOU_YIN") }
        assertTrue(UmengEventUtils.isDouyinChannel(app))
    }

    @Test
    fun reportMapsAsTheCodeBuildsThem() {
        val moment = Moment(id = 5, name = "Trip", time = "08:30", solarDate = LocalDate(2024, 3, 5))
        MomentRepository.saveMoment(moment)
        UmengEventUtils.reportEditWidget(app, Widget(WidgetType.SMALL, 5), BaseWidgetHolder(WidgetConfig("T")))
        assertEquals("EDIT_WIDGET" to setOf("type=SMALL", "layoutStyle=0", "momentName=Trip", "widgetTitle=T",
            "bgRadius=0", "blurRadius=0", "textColor=#FFFFFFFF", "bgAdditionalHeight=0"), sent())

        UmengEventUtils.reportShareMomentWeb(app, "u", "w", moment)
        assertEquals("SHARE" to setOf("type=MOMENT_WEB", "webPageType=w", "url=u", "momentName=Trip", "momentNote=",
            "momentDateType=0", "momentType=COUNTDOWN", "momentTargetTime=2024-03-05 08:30"), sent())

        UmengEventUtils.reportSetAlert(app, null)
        // A null alert is reported as the fixed content 不提醒.
        assertEquals("SET_ALERT" to setOf("content=不提醒"), sent())
    }
}
