/*
 * Tests when InterstitialHelperBase runs the action passed to showInterstitial, using a Helper
 * subclass whose mode and showAd result are fixed per instance. Helper.run appends "action" from
 * that action, "shown" from showAd and a marker before each of onAdClosed and onAdFailed, so the
 * joined event string shows where the action fell relative to each callback. A last test checks
 * that the audio receiver clears the static audio fields on a "Paused" extra, and that an
 * AudioItem writes nothing to a Parcel.
 */
package com.mivorio.dev680484.app773268;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner supplies working Activity, Context, Intent and Parcel classes on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** An ad network's helper as one would subclass it; none ships with the app. */
    static final class Helper extends InterstitialHelperBase {
        /**
         * Records events in order: "shown" from showAd, "action" from the post-ad action, and the
         * "|closed" and "|failed" markers added just before each callback.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Returned by getState; an InterstitialState mode that decides when the base class runs
         * the action.
         */
        final int state;
        /**
         * Returned by showAd; false models an ad that did not appear.
         */
        final boolean shows;

        Helper(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        @Override
        protected boolean initialize(Context context) {
            // Setup, readiness and canShow all report success, and every expected string below
            // contains "shown", so the call always reaches showAd.
            return true;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected void loadAd() {
        }

        @Override
        protected boolean showAd(Activity parentActivity) {
            events.add("shown");
            return shows;
        }

        @Override
        protected boolean isReady() {
            return true;
        }

        @Override
        protected boolean canShow(Activity parentActivity) {
            return true;
        }

        /** Shows the ad, then closes it and fails it, and lists when the action ran. */
        List<String> run() {
            // The parent activity is null; this showAd never reads it.
            showInterstitial(null, new Runnable() {
                @Override
                public void run() {
                    events.add("action");
                }
            });
            // The marker goes in before the callback, so an action that the close triggers lands
            // right after "|closed".
            events.add("|closed");
            onAdClosed();
            events.add("|failed");
            onAdFailed();
            return events;
        }
    }

    private static String runs(int state, boolean shows) {
        // Joins the events with single spaces; for example, RUN_ON_CLOSE with shows=true gives
        // "shown |closed action |failed".
        return String.join(" ", new Helper(state, shows).run());
    }

    @Test
    public void thePostAdActionRunsOnceAtTheChosenPoint() {
        // Each mode puts "action" at a different point, and it appears exactly once, so a later
        // close or failure never runs it a second time.
        assertEquals("action shown |closed |failed", runs(InterstitialState.RUN_BEFORE_SHOW, true));
        assertEquals("shown action |closed |failed", runs(InterstitialState.RUN_AFTER_SHOW, true));
        assertEquals("shown |closed action |failed", runs(InterstitialState.RUN_ON_CLOSE, true));
        assertEquals("shown |closed action |failed", runs(InterstitialState.RUN_ON_CLOSE_OR_FAILURE, true));
    }

    @Test
    public void anAdThatFailsOrDoesNotShowStillEndsTheWait() {
        // When showAd returns false, RUN_ON_CLOSE runs the action straight after "shown" instead
        // of waiting for a close.
        assertEquals("shown action |closed |failed", runs(InterstitialState.RUN_ON_CLOSE, false));

        // Here the failure comes first and there are no markers: the failure runs the action, and
        // the close that follows adds nothing.
        Helper helper = new Helper(InterstitialState.RUN_ON_CLOSE_OR_FAILURE, true);
        helper.showInterstitial(null, () -> helper.events.add("action"));
        helper.onAdFailed();
        helper.onAdClosed();
        assertEquals("shown action", String.join(" ", helper.events));

        // RUN_ON_CLOSE drops the action on a failure.
        Helper dropped = new Helper(InterstitialState.RUN_ON_CLOSE, true);
        dropped.showInterstitial(null, () -> dropped.events.add("action"));
        dropped.onAdFailed();
        assertEquals("shown", String.join(" ", dropped.events));
    }

    @Test
    public void audioPausedClearsThePlayingFlag() {
        // The field is static and shared by every test, so it is set to true first to show that
        // the receiver clears it.
        InterstitialHelperBase.audioWasPlaying = true;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.audioWasPlaying);
        assertNull(InterstitialHelperBase.currentAudioItem);

        // An AudioItem read from an empty parcel writes zero bytes back, and each createFromParcel
        // call returns a new instance.
        Parcel parcel = Parcel.obtain();
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        assertEquals(0, parcel.dataSize());
        assertNotSame(item, AudioItem.CREATOR.createFromParcel(parcel));
    }
}
