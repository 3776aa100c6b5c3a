/*
 * STAND-IN for the ad network's placement definitions, which are not rebuilt in this project.
 */
package com.mivorio.dev680484.app773268;

public final class AdDefinitions {

    private AdDefinitions() {
    }

    public enum AdConfig {
        CONTENT
    }

}
