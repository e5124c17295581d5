/*
 * Shows a noble's entry in a text banner built in code rather than inflated. showEnter parses the
 * entry line, fills the text, slides the banner in from the left and schedules it to hide after
 * SHOW_MILLIS. clear cancels that pending hide and hides the banner at once.
 */
package com.galmeto.live.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.live.R;
import com.quararen.json.JsonUtil;

/** A noble's entry: a banner with their noble level and name slides in and leaves after a while. */
public class NobleEnterAniFragment extends Fragment {

    private static final long SHOW_MILLIS = 3000;

    private TextView bannerText;
    /**
     * One shared instance, so that showEnter and clear can cancel exactly the pending hide with
     * removeCallbacks.
     */
    private final Runnable hide = () -> bannerText.setVisibility(View.GONE);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bannerText = new TextView(inflater.getContext());
        bannerText.setTextColor(0xFFFFFFFF);
        bannerText.setBackgroundColor(0xCC7A3FE0);
        bannerText.setPadding(24, 12, 24, 12);
        bannerText.setVisibility(View.GONE);
        return bannerText;
    }

    /** The entry line (a ChatLineModel as json) of a noble. */
    public void showEnter(String data) {
        ChatLineModel line = JsonUtil.fromJson(data, ChatLineModel.class);
        // Nothing is shown if the view is not created yet or the json gave no line.
        if (bannerText == null || line == null) {
            return;
        }
        bannerText.setText(getString(R.string.noble_enter, line.vipLevel, line.nickName));
        bannerText.setVisibility(View.VISIBLE);
        // The banner starts one screen width to the left, so the 500 ms animation slides it in
        // from off screen.
        bannerText.setTranslationX(-bannerText.getResources().getDisplayMetrics().widthPixels);
        bannerText.animate().translationX(0).setDuration(500).start();
        // A second entry within 3000 ms drops the first hide, so the banner stays 3000 ms after
        // the latest entry.
        bannerText.removeCallbacks(hide);
        bannerText.postDelayed(hide, SHOW_MILLIS);
    }

    public void clear() {
        if (bannerText != null) {
            bannerText.removeCallbacks(hide);
            bannerText.setVisibility(View.GONE);
        }
    }
}
