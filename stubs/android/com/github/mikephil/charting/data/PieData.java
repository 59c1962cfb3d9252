// Stand-in for MPAndroidChart v3 (not served by the Maven registry). A renderer is not rebuilt:
// the chart keeps the data and settings it is given and draws nothing.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public String[] getDataSetLabels() {
        return new String[] {dataSet.label};
    }
}
