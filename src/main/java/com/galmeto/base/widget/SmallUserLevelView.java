/*
 * A TextView badge. The constructor fixes white, centred 10sp text with 4dp side padding. setLevel
 * writes the text and builds a new rounded background coloured by the level's tens.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** The small level badge beside a name: "Lv" and the level on a rounded colour. */
public class SmallUserLevelView extends TextView {

    public SmallUserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    public void setLevel(String level) {
        setText("Lv" + level);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(getResources().getDisplayMetrics().density * 6);
        // Anything other than plain digits, or null, counts as level 0 and takes the first colour.
        int value = level == null || !level.matches("\\d+") ? 0 : Integer.parseInt(level);
        // Higher levels take a warmer colour: blue, green, orange, red by tens.
        int[] colors = {0xFF3F8CFF, 0xFF2EB872, 0xFFFF9600, 0xFFE53935};
        // The tens pick the colour, capped at the last one: "27" gives 2, orange; "45" gives 4,
        // capped to 3, red.
        background.setColor(colors[Math.min(value / 10, colors.length - 1)]);
        setBackground(background);
    }
}
