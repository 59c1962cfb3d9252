// Stand-in for MPAndroidChart v3 (not served by the Maven registry). A renderer is not rebuilt:
// the chart keeps the data and settings it is given and draws nothing.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(46, 160, 90), Color.rgb(230, 80, 60), Color.rgb(250, 190, 40),
            Color.rgb(60, 130, 220), Color.rgb(150, 90, 200)
    };
}
