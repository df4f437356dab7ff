/*
 * Robolectric tests of GameActivity that check when its splash images lie over the game view, that
 * the back key asks before leaving, and that the process ends only when the activity is destroyed.
 * The @Before method builds a fresh activity with the choreographer paused, so animations move
 * only when advance() steps the main looper's clock. exitStatusOf lets a test see a System.exit
 * call without the JVM ending, and gives back the status that was asked for.
 */
package studio.teltanix

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Process
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowProcess
import java.security.Permission
import java.time.Duration

/** Runs block with System.exit vetoed, and gives the status that it asked to exit with, or null. */
fun exitStatusOf(block: () -> Unit): Int? {
    // Set by the veto below. It stays null if nothing in block calls System.exit.
    var status: Int? = null
    val old = System.getSecurityManager()
    // checkPermission is empty, so every other permission is still granted while this manager is
    // in place; only exit is stopped, by throwing out of the System.exit call.
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(code: Int) {
            status = code
            throw SecurityException("System.exit($code)")
        }
    })
    try {
        block()
    } catch (ex: Exception) {
        // An exception while status is still null has nothing to do with exit and is rethrown.
        // Once exit was asked for, the veto's SecurityException, or whatever it causes on the way
        // out, is swallowed.
        if (status == null) throw ex
    } finally {
        // Put back in finally, so later tests run under the earlier manager even when block
        // throws.
        System.setSecurityManager(old)
    }
    return status
}

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {

    private lateinit var controller: ActivityController<GameActivity>
    private val activity get() = controller.get()

    @Before
    fun start() {
        // Animators then take their time on the main looper's clock.
        ShadowChoreographer.setPaused(true)
        controller = Robolectric.buildActivity(GameActivity::class.java).setup()
    }

    /**
     * Steps in 16 ms frames and drops any remainder: advance(4900) runs 306 frames, which is 4896
     * ms.
     */
    private fun advance(millis: Long) = repeat((millis / 16).toInt()) { shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(16)) }

    private fun screens(): List<String> {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.map {
            // Children are listed bottom to top, because a later child draws over an earlier one.
            // An ImageView is named by the resource its drawable came from, and any other child
            // counts as the game.
            if (it is ImageView) it.resources.getResourceEntryName(shadowOf(it.drawable).createdFromResId) else "game"
        }
    }

    @Test
    fun splashShowsVendorThenLaunchScreenOverGame() {
        // With frame rounding, the clock reads 4896, 5088, 7888 and 8080 ms at the four checks.
        // Vendor is still up just before 5 s and launch has replaced it after, launch lasts to
        // about 8 s, and then only the game is left.
        advance(4900)
        assertEquals(listOf("game", "vendor"), screens())
        advance(200)
        assertEquals(listOf("game", "launch"), screens())
        advance(2800)
        assertEquals(listOf("game", "launch"), screens())
        advance(200)
        assertEquals(listOf("game"), screens())
    }

    @Test
    fun backAsksBeforeLeaving() {
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // True means the activity consumed the key, so back does not finish it at once.
        assertTrue(activity.dispatchKeyEvent(back))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Leave the game?", shadowOf(dialog).message)
        assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        // A repeat of the held key must not open a second dialog; assertSame shows the latest
        // dialog is still the first one.
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(back, back.eventTime, 1))
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply { assertEquals("Go on", text) }.performClick()
        // Lets the work that the click queued on the main looper run before the checks.
        advance(16)
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        // A new press opens a new dialog, which getLatestAlertDialog then returns.
        activity.dispatchKeyEvent(back)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        advance(16)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyLeavingEndsProcess() {
        // A rotation reaches onConfigurationChanged: the activity is kept, so the game goes on.
        val rotated = Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        // Null means no exit was asked for during the configuration change.
        assertEquals(null, exitStatusOf { controller.configurationChange(rotated) })
        // A started activity that is cancelled comes back with no data.
        val request = Intent(Intent.ACTION_PICK)
        activity.startActivityForResult(request, 1)
        // This runs outside exitStatusOf, so an exit here would end the test JVM; the test relies
        // on a cancelled result with null data leaving the process alive.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        // Destroying the activity asks for exit status 0 and also kills its own pid, which
        // ShadowProcess records.
        assertEquals(0, exitStatusOf { controller.pause().stop().destroy() })
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
