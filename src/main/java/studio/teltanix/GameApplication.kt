/*
 * Sets up process-wide state when the application starts. Construction records the instance, and
 * onCreate fills GlobalVariables with package, activity-manager, metadata, preference and version
 * data, each lookup in its own try so one failure does not stop the others. It then calls
 * Analytics and installs a handler that ends the process on any uncaught exception.
 */
package studio.teltanix

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Process
import android.preference.PreferenceManager
import android.util.Log

/**
 * 游戏Application
 */
class GameApplication : Application() {
    
    companion object {
        private const val tag = "GameApplication"
        private fun d(msg: String) = Log.d(tag, msg)
        private fun i(msg: String) = Log.i(tag, msg)
        private fun w(msg: String) = Log.w(tag, msg)
        private fun e(msg: String) = Log.e(tag, msg)
        
        var instance: GameApplication? = null
        /**
         * Captured when the companion is initialised as the class is first used in this process,
         * so it holds this process's PID; GameActivity.onDestroy kills it.
         */
        val pid: Int = Process.myPid()
    }
    
    init {
        w("init")
        instance = this
        GlobalVariables.application = this
    }
    
    override fun onCreate() {
        w("onCreate")
        super.onCreate()
        // The init block sets instance to this, so the check fails only if another GameApplication
        // was constructed afterwards; that case throws.
        if (instance == this) {
            GlobalVariables.applicationPid = Process.myPid()
            Log.w(toString(), "Application PID: ${GlobalVariables.applicationPid}")
            try {
                GlobalVariables.packageInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (ex: Exception) {
                Log.e(toString(), ex.message)
            }
            try {
                GlobalVariables.activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            } catch (ex: Exception) {
                Log.e(toString(), ex.message)
            }
            try {
                GlobalVariables.applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                GlobalVariables.metaData = GlobalVariables.applicationInfo!!.metaData
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            GlobalVariables.preferences = PreferenceManager.getDefaultSharedPreferences(this)
            GlobalVariables.resources = resources
            try {
                // All four assignments share one try. If applicationInfo or packageInfo stayed
                // null above, the first !! on it throws and every assignment after that point is
                // skipped.
                GlobalVariables.isDebuggable = GlobalVariables.applicationInfo!!.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
                GlobalVariables.packageName = GlobalVariables.application!!.packageName
                GlobalVariables.versionName = GlobalVariables.packageInfo!!.versionName
                // Concatenation turns the integer code into text, e.g. 12 becomes "12".
                GlobalVariables.versionCode = "" + GlobalVariables.packageInfo!!.versionCode
            }
            catch (ex: Exception) {
                ex.printStackTrace()
            }
            Analytics.onApplicationCreate(this)
            // Installed last, so exceptions thrown earlier in onCreate still go to the previous
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(GameUnCaughtExceptionHandler())
        } else {
            throw Exception("初始化失败！")
        }
    }
    
    override fun onLowMemory() {
        e("onLowMemory")
        super.onLowMemory()
        System.gc()
    }
    
    inner class GameUnCaughtExceptionHandler : Thread.UncaughtExceptionHandler {
        /**
         * Logs, then ends the process without passing the exception on to the previously installed
         * default handler.
         */
        override fun uncaughtException(thread: Thread, ex: Throwable) {
            ex.printStackTrace()
            e(ex.message.toString())
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }
}
