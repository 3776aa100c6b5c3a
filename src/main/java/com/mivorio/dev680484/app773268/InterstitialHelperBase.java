/*
 * Base for interstitial ad helpers, where subclasses load and show the ad and getState chooses
 * when the caller's post-ad action runs: before the ad shows, right after showing, when the ad
 * closes, or on close or failure. showInterstitial stores the action, and the show path and the
 * onAdClosed and onAdFailed callbacks run it through runPendingAction, which clears it so it runs
 * at most once, while notifying AdLoader that the interstitial finished. It also holds static
 * audio state, which its receiver updates when playback pauses.
 */
package com.mivorio.dev680484.app773268;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean enabled = true;

    protected abstract boolean initialize(final Context context);

    protected abstract int getState();

    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

    protected abstract void loadAd();

    protected abstract boolean showAd(final Activity parentActivity);

    protected abstract boolean isReady();

    protected void onBeforeShow(Activity parentActivity) {

    }

    /**
     * Holds the action from the latest showInterstitial call until one of the state-driven points
     * runs it; it is set to null after running.
     */
    private Runnable pendingAction;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean canShow(final Activity parentActivity);

    /**
     * Under RUN_BEFORE_SHOW the action runs before showAd. If showAd returns false, the action
     * runs at once if it has not run yet, so the caller is not left waiting on an ad that never
     * appeared. Under RUN_AFTER_SHOW it runs right after a successful show. The close states leave
     * it for onAdClosed or onAdFailed. The method returns showAd's result.
     */
    public final boolean showInterstitial(final Activity parentActivity, final Runnable postAdAction) {
        pendingAction = postAdAction;
        boolean result;
        if (getState() == InterstitialState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        result = showAd(parentActivity);
        if (!result || (getState() == InterstitialState.RUN_AFTER_SHOW)) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        return result;
    }

    /**
     * Called by subclasses when the ad is dismissed. The action runs only in the two close states,
     * but AdLoader is notified in every state.
     */
    protected final void onAdClosed() {
        if ((getState() == InterstitialState.RUN_ON_CLOSE) || (getState() == InterstitialState.RUN_ON_CLOSE_OR_FAILURE)) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * A load or show failure runs the action only in RUN_ON_CLOSE_OR_FAILURE; in RUN_ON_CLOSE the
     * action stays pending after a failure.
     */
    protected final void onAdFailed() {
        if (getState() == InterstitialState.RUN_ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * These static fields are shared by every helper instance and by the receiver below.
     */
    static AudioServiceReceiver audioReceiver;

    static boolean audioWasPlaying = false;

    static AudioItem currentAudioItem = null;

    static Context appContext;

    static android.support.v4.content.LocalBroadcastManager broadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                String eventName = null;
                if ("".equals(action)) {
                    eventName = intent.getStringExtra("");
                    // Enum.valueOf throws IllegalArgumentException when the extra names no
                    // PlaybackEvent constant.
                    AudioPlayerEvents.PlaybackEvent playbackEvent = AudioPlayerEvents.PlaybackEvent.valueOf(eventName);
                    switch (playbackEvent) {
                    case Paused:
                        // Only a Paused event that follows recorded playback stores the intent's
                        // audio item and resets the flag; later Paused events leave the stored
                        // item untouched until audioWasPlaying is set again.
                        if (audioWasPlaying) {
                            currentAudioItem = intent.getParcelableExtra("");
                            audioWasPlaying = false;
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }
}
