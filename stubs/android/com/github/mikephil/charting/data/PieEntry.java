// Stand-in for MPAndroidChart v3 (not served by the Maven registry). A renderer is not rebuilt:
// the chart keeps the data and settings it is given and draws nothing.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
