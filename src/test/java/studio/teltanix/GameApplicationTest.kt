/*
 * Robolectric tests of GameApplication's start-up, which runs before each test: it fills
 * GlobalVariables, starts the TalkingData analytics and installs the uncaught-exception handler.
 * The analytics library here is the stub under stubs, so each check reads the log lines it writes
 * under its own tag. The tests also cover JniBridge's values, Analytics.logEvent's hand-off to the
 * UI thread, and ending the process on a crash.
 */
package studio.teltanix

import android.os.Looper
import android.os.Process
import com.tendcloud.tenddata.TalkingDataGA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class GameApplicationTest {

    private val application get() = RuntimeEnvironment.getApplication()

    /**
     * Gives only the message text of the stub's log lines, in the order they were written.
     */
    private fun talkingDataLog() = ShadowLog.getLogsForTag("TalkingDataGA").map { it.msg }

    @Test
    fun startFillsGlobalVariablesAndStartsAnalytics() {
        assertEquals(Process.myPid(), GlobalVariables.applicationPid)
        listOf(GlobalVariables.packageInfo, GlobalVariables.activityManager, GlobalVariables.applicationInfo,
            GlobalVariables.preferences, GlobalVariables.resources).forEach { assertNotNull(it) }
        assertEquals("studio.teltanix.nw.dev", GlobalVariables.packageName)
        assertEquals("1.0", GlobalVariables.versionName)
        assertEquals("1", GlobalVariables.versionCode)
        assertFalse(GlobalVariables.isDebuggable)
        // The stub keeps the id in SharedPreferences, so this call returns the same id that
        // start-up already stored.
        val deviceId = TalkingDataGA.getDeviceId(application)
        assertEquals(deviceId, GlobalVariables.talkingDataDeviceId)
        assertTrue(talkingDataLog().contains("init appKey=YOUR_TALKING_DATA_APP_KEY channel=alpha-android-release"))
        assertTrue(talkingDataLog().contains("setAccountType $deviceId ANONYMOUS"))
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is GameApplication.GameUnCaughtExceptionHandler)
    }

    @Test
    fun jniBridgeGivesDeviceIdAndChannel() {
        assertEquals(TalkingDataGA.getDeviceId(application), JniBridge.getDeviceId())
        assertEquals("alpha", JniBridge.getDistributionChannel())
    }

    @Test
    fun logEventReachesAnalyticsOnUiThreadAndIsDroppedWithoutGameActivity() {
        // With no game activity, the event must be dropped. It never shows up later either: the
        // check at the end finds only level_up.
        GlobalVariables.gameActivity = null
        Analytics.logEvent("dropped")
        Robolectric.buildActivity(GameActivity::class.java).setup()
        // Logged from another thread and joined. Nothing reaches the log until the main looper
        // idles, which shows logEvent posts the event to the UI thread instead of calling the
        // library directly.
        Thread { Analytics.logEvent("level_up") }.apply { start(); join() }
        assertFalse(talkingDataLog().any { it.startsWith("onEvent") })
        shadowOf(Looper.getMainLooper()).idle()
        // "{}" is an empty map printed, so the event is sent with no data.
        assertEquals(listOf("onEvent level_up {}"), talkingDataLog().filter { it.startsWith("onEvent") })
    }

    @Test
    fun uncaughtExceptionOnAnyThreadIsLoggedAndEndsProcess() {
        // The throw happens on a worker thread, whose handler asks for exit 0. join returns once
        // the handler is done, and by then the status has been captured.
        assertEquals(0, exitStatusOf { Thread { throw IllegalStateException("boom") }.apply { start(); join() } })
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(ShadowLog.getLogsForTag("GameApplication").any { it.msg == "boom" })
    }
}
