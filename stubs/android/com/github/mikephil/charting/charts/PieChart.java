// Stand-in for MPAndroidChart v3 (not served by the Maven registry). A renderer is not rebuilt:
// the chart keeps the data and settings it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {
    private final Description description = new Description();
    private PieData data;
    private CharSequence centerText;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float size) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public Description getDescription() {
        return description;
    }
}
