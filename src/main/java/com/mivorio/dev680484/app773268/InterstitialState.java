/*
 * Four int codes, 0 to 3, held in a class whose private constructor keeps it from ever being
 * instantiated.
 */
package com.mivorio.dev680484.app773268;

/**
 * When InterstitialHelperBase runs the post-ad action.
 */
final class InterstitialState {

    static final int RUN_BEFORE_SHOW = 0;
    static final int RUN_AFTER_SHOW = 1;
    static final int RUN_ON_CLOSE = 2;
    static final int RUN_ON_CLOSE_OR_FAILURE = 3;

    private InterstitialState() {
    }

}
