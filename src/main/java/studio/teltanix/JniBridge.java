/*
 * Static getters returning the stored TalkingData device id and the configured distribution
 * channel.
 */
package studio.teltanix;

public class JniBridge {

   public static String getDeviceId() {
       return GlobalVariables.INSTANCE.getTalkingDataDeviceId();
   }

   public static String getDistributionChannel() {
       return TargetConfig.INSTANCE.getDISTRIBUTION_CHANNEL();
   }

}
