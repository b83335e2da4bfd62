/*
 * Holds the shared mod identifier and display name, plus a logger named after the display name.
 */
package com.WeldaNo.tfccreatechaincompt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Constants {
    public static final String MOD_ID = "tfccreatechaincompt";
    public static final String MOD_NAME = "TFC Create Chain Compatibility";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    private Constants() {
    }
}
