/*
 * Maps emoji codes to drawable resources and turns the codes in a text into image spans that draw
 * the picture over the code. The order in which the map is filled is also the order of the emoji
 * panel.
 */
package com.galmeto.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galmeto.live.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The emoji: each code such as "[微笑]" and its picture. */
public class EmotionHelper {
    /**
     * A LinkedHashMap keeps the order of the puts below, which EmotionKindViewPager uses to lay
     * out its pages.
     */
    static final Map<String, Integer> EMOTIONS = new LinkedHashMap<>();
    /**
     * Matches an opening bracket, one or more non-bracket characters and a closing bracket. In
     * "a[微笑][x]" both codes match, but only the one in EMOTIONS gets a picture.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    static {
        EMOTIONS.put("[微笑]", R.drawable.emoji_01);
        EMOTIONS.put("[大笑]", R.drawable.emoji_02);
        EMOTIONS.put("[流泪]", R.drawable.emoji_03);
        EMOTIONS.put("[爱心]", R.drawable.emoji_04);
        EMOTIONS.put("[生气]", R.drawable.emoji_05);
        EMOTIONS.put("[惊讶]", R.drawable.emoji_06);
        EMOTIONS.put("[点赞]", R.drawable.emoji_07);
        EMOTIONS.put("[鲜花]", R.drawable.emoji_08);
    }

    /** Puts each known emoji code of the text under an image span of its picture. */
    public static void replaceEmotions(Context context, SpannableStringBuilder text) {
        // Converts 20 dp to pixels: at a density of 3 the picture is 60 by 60.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            Integer res = EMOTIONS.get(matcher.group());
            if (res != null) {
                Drawable drawable = ContextCompat.getDrawable(context, res);
                drawable.setBounds(0, 0, size, size);
                // The span covers the code, so the text itself still holds the code when it is
                // read or sent.
                text.setSpan(new ImageSpan(drawable, matcher.group()), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
