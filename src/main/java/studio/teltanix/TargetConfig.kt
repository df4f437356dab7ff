/*
 * Fixed build constants: a distribution channel label and keys for analytics and messaging
 * services.
 */
package studio.teltanix

object TargetConfig {
    val DISTRIBUTION_CHANNEL = "alpha" //用于区分不同渠道的游戏包
    val FLURRY_API_KEY = "YOUR_FLURRY_API_KEY"
    val GCM_SENDER_ID = ""
    val TALKING_DATA_APP_KEY = "YOUR_TALKING_DATA_APP_KEY"
}
