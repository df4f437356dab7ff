/*
 * Initialises the TalkingData and Flurry analytics SDKs at application start and forwards named
 * events to both. onApplicationCreate initialises both SDKs and stores the TalkingData device id,
 * which also becomes the Flurry user id. logEvent then sends each event to both SDKs on the game
 * activity's UI thread.
 */
package studio.teltanix;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

public class Analytics {

    static void onApplicationCreate(Context context) {

        TalkingDataGA.init(
                context,
                TargetConfig.INSTANCE.getTALKING_DATA_APP_KEY(),
                TargetConfig.INSTANCE.getDISTRIBUTION_CHANNEL() + "-android-" + (GlobalVariables.INSTANCE.isDebuggable() ? "debug" : "release")
        );
        // The TalkingData device id doubles as an anonymous account and as the Flurry user id. It
        // is saved in GlobalVariables so other code can read it later.
        String talkingDataDeviceId = TalkingDataGA.getDeviceId(context);
        TDGAAccount.setAccount(talkingDataDeviceId).setAccountType(TDGAAccount.AccountType.ANONYMOUS);
        GlobalVariables.INSTANCE.setTalkingDataDeviceId(talkingDataDeviceId);

        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withCaptureUncaughtExceptions(true)
                .withPulseEnabled(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .build(context, TargetConfig.INSTANCE.getFLURRY_API_KEY());
        FlurryAgent.setReportLocation(false);
        FlurryAgent.setUserId(talkingDataDeviceId);
    }

    static void logEvent(final String eventName) {

        try {
            // Both SDK calls run on the game activity's UI thread. Exceptions from getting the
            // activity or from either SDK are swallowed instead of being thrown to the caller.
            GlobalVariables.INSTANCE.getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        TalkingDataGA.onEvent(eventName, new HashMap<String, Object>());
                        FlurryAgent.logEvent(eventName);
                    } catch (Exception ignore) {
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }
}
