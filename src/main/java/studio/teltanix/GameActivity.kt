/*
 * Hosts the game as a subclass of the Cocos2d-x JavaScript activity, logging each lifecycle
 * callback at warning level before handing it to the base class. At construction it publishes
 * itself through a static instance and GlobalVariables, and onCreate lays two timed splash views
 * over the game view, one after the other. The Back key opens a confirmation dialog whose positive
 * button finishes the activity, and onDestroy then ends the whole process.
 */
package studio.teltanix

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.cocos2dx.javascript.AppActivity

/**
 * 游戏入口Activity
 */
class GameActivity : AppActivity() {
    
    companion object {
        private val tag = GameActivity::class.java.simpleName
        private fun d(msg: String) = Log.d(tag, msg)
        private fun i(msg: String) = Log.i(tag, msg)
        fun w(msg: String) = Log.w(tag, msg)
        private fun e(msg: String) = Log.e(tag, msg)
        
        /**
         * Points to the most recently constructed GameActivity; the splash callbacks below read
         * it, so a newer instance would receive their views.
         */
        var instance: GameActivity? = null
    }
    
    /**
     * Runs during construction, before onCreate, so other code can reach the activity through
     * instance or GlobalVariables.gameActivity as soon as the object exists.
     */
    init {
        w("init")
        instance = this
        GlobalVariables.gameActivity = this
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        w("onCreate")
        super.onCreate(savedInstanceState)
        // The splash views are added after super.onCreate so they stack above whatever content the
        // base class installs. A failure such as an unresolved layout name is logged, or dropped
        // silently when its message is null, and the game still starts.
        try {
            createLaunchScreen()
        } catch (ex: Exception) {
            if (ex.message != null) {
                e(ex.message!!)
            }
        }
    }
    
    override fun onResume() {
        w("onResume")
        super.onResume()
    }
    
    override fun onPause() {
        w("onPause")
        super.onPause()
    }
    
    /**
     * Ends the process rather than leaving it cached. The current PID is killed first, then the
     * PID recorded by GameApplication, and System.exit in finally runs if those calls return or
     * throw.
     */
    override fun onDestroy() {
        w("onDestroy")
        super.onDestroy()
        try {
            Process.killProcess(Process.myPid())
            Process.killProcess(GameApplication.pid)
        } catch (ignore: Exception) {
        } finally {
            System.exit(0)
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        w("onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
    }
    
    override fun onNewIntent(intent: Intent) {
        w("onNewIntent")
        super.onNewIntent(intent)
    }
    
    override fun onRestart() {
        w("onRestart")
        super.onRestart()
    }
    
    override fun onStop() {
        w("onStop")
        super.onStop()
    }
    
    /**
     * Super is not called, so Back never closes the activity directly; only the dialog's positive
     * button does. Strings are looked up by resource name at runtime against
     * GlobalVariables.packageName.
     */
    override fun onBackPressed() {
        w("onBackPressed")
        val alertDialog = AlertDialog.Builder(this)
        //退出游戏前弹出二级确认对话框
        alertDialog.setMessage(resources.getIdentifier("to_leave_game", "string", GlobalVariables.packageName))
        // Cancelable, so Back or a tap outside dismisses the dialog and the game continues.
        alertDialog.setCancelable(true)
        alertDialog.setPositiveButton(resources.getIdentifier("leave", "string", GlobalVariables.packageName), exitAlertDialogListener)
        alertDialog.setNegativeButton(resources.getIdentifier("go_on", "string", GlobalVariables.packageName), exitAlertDialogListener)
        alertDialog.create().show()
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        w("onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
    }
    
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        w("onRestoreInstanceState")
        super.onRestoreInstanceState(savedInstanceState)
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        w("onSaveInstanceState")
        super.onSaveInstanceState(outState)
    }
    
    override fun onStart() {
        w("onStart")
        super.onStart()
    }
    
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the first ACTION_DOWN of Back is taken, so a held key (repeatCount above zero) does
        // not open repeated dialogs. Returning true consumes it, while the matching ACTION_UP and
        // all other keys go to the base class.
        return if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && event.keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }
    
    /**
     * Both buttons share this listener, so the negative button only dismisses the dialog.
     */
    private val exitAlertDialogListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, which ->
        //点击退出按钮时退出游戏
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // finish leads to onDestroy, which kills the process.
            finish()
        }
    }
    
    /**
     * Two full-screen splash stages are overlaid on the game view: the vendor logo for 5000 ms,
     * then the launch screen for 3000 ms.
     */
    private fun createLaunchScreen() {
        w("createLaunchScreen")
        // 首先显示开发商LOGO
        val inflater: LayoutInflater = LayoutInflater.from(this)
        // Inflated without a parent; addContentView then sizes it MATCH_PARENT over the game view.
        var vendorView: View? = inflater.inflate(resources.getIdentifier("vendor_screen", "layout", GlobalVariables.packageName), null)
        addContentView(vendorView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Alpha goes from 1.0 to 1.0, so the view stays fully opaque and the animator acts only as
        // a timer whose end starts the next stage.
        val vendorAnimator = ObjectAnimator.ofFloat(vendorView, "alpha", 1.0f, 1.0f)
        vendorAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                removeVendorView()
            }
            
            // A cancelled animator reports both cancel and end, so removal runs twice; the null
            // check, with the reset after it, makes the second call do nothing.
            override fun onAnimationCancel(animation: Animator) {
                removeVendorView()
            }
            
            override fun onAnimationStart(animation: Animator) {}
            private fun removeVendorView() {
                w("removeVendorView")
                if (vendorView != null) {
                    (vendorView!!.parent as ViewGroup).removeView(vendorView)
                    vendorView = null
                    // Reached through instance rather than the enclosing activity. The second
                    // stage follows the same timer-and-remove pattern as the first.
                    var loadingView: View? = inflater.inflate(instance!!.resources.getIdentifier("launch_screen", "layout", GlobalVariables.packageName), null)
                    instance!!.addContentView(loadingView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    val launchAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", 1.0f, 1.0f)
                    launchAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            removeLaunchView()
                        }
                        
                        override fun onAnimationCancel(animation: Animator) {
                            removeLaunchView()
                        }
                        
                        override fun onAnimationStart(animation: Animator) {}
                        private fun removeLaunchView() {
                            w("removeLaunchView")
                            if (loadingView != null) {
                                (loadingView!!.parent as ViewGroup).removeView(loadingView)
                                loadingView = null
                            }
                        }
                    })
                    launchAnimator.duration = 3000
                    launchAnimator.start()
                }
            }
        })
        vendorAnimator.duration = 5000
        // Started from onCreate, so the timer uses the main thread's looper and its listener
        // callbacks run on the UI thread.
        vendorAnimator.start()
    }
    
}
