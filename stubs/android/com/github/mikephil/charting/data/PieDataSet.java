// Stand-in for MPAndroidChart v3 (not served by the Maven registry). A renderer is not rebuilt:
// the chart keeps the data and settings it is given and draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    final List<PieEntry> entries;
    final String label;
    private int[] colors;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setSliceSpace(float space) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
