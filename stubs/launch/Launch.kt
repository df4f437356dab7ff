// Stands in for the device, which is not rebuilt: starts the app from its manifest under
// Robolectric, as a launcher would, and prints its log and what lies on its content view at each
// splash stage. Run it with `mvn -q test -Dtest=Launch`.
import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun start() {
        // The application was made before this test began: its log so far first, then the rest as it comes.
        ShadowLog.getLogs().forEach { println("${"??VDIWEA"[it.type]}/${it.tag}: ${it.msg}") }
        ShadowLog.stream = System.out
        ShadowChoreographer.setPaused(true)
        val application = RuntimeEnvironment.getApplication()
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        show("started", content)
        // The animators start on the next frame: a few frames more than each stage's time.
        for ((stage, millis) in listOf("after 5000 ms" to 5000L, "after 3000 ms more" to 3000L)) {
            repeat(((millis + 64) / 16).toInt()) { shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(16)) }
            show(stage, content)
        }
    }

    private fun show(stage: String, content: ViewGroup) {
        val views = (0 until content.childCount).map { content.getChildAt(it) }.map { view ->
            if (view is ImageView) "ImageView of @mipmap/" + view.resources.getResourceEntryName(shadowOf(view.drawable).createdFromResId)
            else "${view.javaClass.simpleName} (the engine's game view)"
        }
        println("== $stage, on the content view: ${views.joinToString()}")
    }
}
