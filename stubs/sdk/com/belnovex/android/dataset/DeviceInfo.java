// Stand-in for the push SDK (com.belnovex.android): the keys of the push server's device info answer.
package com.belnovex.android.dataset;

public class DeviceInfo {
    /** Push reception of the device: "A" active, "D" deactivated. */
    public static final String ACTIVITY = "activity";
    /** Advertising push reception of the device: "A" active, "D" deactivated. */
    public static final String AD_ACTIVITY = "ad_activity";
}
