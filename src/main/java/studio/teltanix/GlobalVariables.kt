/*
 * Holds process-wide shared references as mutable singleton fields. GameApplication and
 * GameActivity fill them during startup, and until then they read as null, 0 or false.
 */
package studio.teltanix

import android.app.ActivityManager
import android.app.Application
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.os.Bundle
import org.cocos2dx.lib.Cocos2dxActivity
import java.util.UUID

object GlobalVariables {
    var application: Application? = null
    var applicationPid: Int = 0
    var applicationInfo: ApplicationInfo? = null
    var packageInfo: PackageInfo? = null
    var metaData: Bundle? = null
    var activityManager: ActivityManager? = null
    var gameActivity: Cocos2dxActivity? = null
    var preferences: SharedPreferences? = null
    var resources: Resources? = null
    var packageName: String? = null
    var versionCode: String? = null
    var versionName: String? = null
    var isDebuggable: Boolean = false
    /**
     * Gets a new random UUID each time the process loads this object, unless reassigned later.
     */
    var talkingDataDeviceId: String = UUID.randomUUID().toString()
}
