// Stand-in for MPAndroidChart v3 (not served by the Maven registry). A renderer is not rebuilt:
// the chart keeps the data and settings it is given and draws nothing.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
