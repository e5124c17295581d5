package com.galmeto.live.room.sanguo;

import android.support.v4.app.Fragment;

/** The sanguo game panel (issue 6 fills it). */
public class SanguoFragment extends Fragment {

    public void setVisibleCallback(VisibleCallback callback) {
    }

    public void showPanel() {
    }

    public void release() {
    }

    public void a(String product, String data) {
    }

    public interface VisibleCallback {
        void onVisible();

        void onInvisible();

        void onRetry();
    }
}
