/*
 * Static helpers that show or hide the soft keyboard for an EditText, report the Build brand and
 * release, throttle taps through one shared timestamp, and parse or format small decimal numbers.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Keyboard helpers and device facts. */
public class Utility {

    public static void openKeybord(EditText editText, Context context) {
        // The field must accept and hold focus before showSoftInput, which shows nothing for a
        // view without focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Shared by every caller, so a tap anywhere blocks taps everywhere for half a second.
     */
    private static long lastClickTime;

    /** True unless the previous call was less than half a second ago. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The time is stored even when a tap is refused: taps at 0, 300 and 600 ms after an
        // allowed one give true, false, false, since each gap is only 300.
        boolean allowed = now - lastClickTime >= 500;
        lastClickTime = now;
        return allowed;
    }

    /** The number in a text such as "12.5"; 0 when there is none. */
    public static float parseNumber(String text) {
        try {
            // trim drops surrounding spaces, so " 3 " gives 3; text must not be null.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** At most two decimals, without trailing zeros: 12.50 gives "12.5", 3.0 gives "3". */
    public static String numformat(float value) {
        // new BigDecimal(float) takes the exact binary value and toPlainString avoids exponents:
        // 0.125 rounds half up to 0.13, and 100 strips to 1E+2 but prints "100".
        return new java.math.BigDecimal(value).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
