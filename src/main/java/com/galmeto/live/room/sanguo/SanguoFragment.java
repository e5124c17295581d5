/*
 * Keeps the game data and the shown flag in fields, so data added before the view exists, or after
 * it is rebuilt, is restored in onCreateView. showPanel toggles the panel. Close hides it. release
 * clears everything when leaving the room. Every real change of the shown state goes through
 * setShown, which updates the view when there is one and tells the callback. "Speak" only calls
 * onRetry.
 */
package com.galmeto.live.room.sanguo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.live.R;

/**
 * The sanguo game panel of the host "auid": it shows the game's data as the room sends it. Showing
 * and hiding it tells the callback; "speak" asks for the send-message dialog.
 */
public class SanguoFragment extends Fragment {

    private VisibleCallback visibleCallback;
    private View panel;
    private TextView dataText;
    private boolean shown;
    /**
     * Each entry adds one line, and the whole text is kept until release.
     */
    private final StringBuilder data = new StringBuilder();

    public void setVisibleCallback(VisibleCallback callback) {
        visibleCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = inflater.inflate(R.layout.fragment_sanguo, container, false);
        dataText = panel.findViewById(R.id.tvSanguoData);
        dataText.setText(data);
        panel.findViewById(R.id.btnSanguoClose).setOnClickListener(v -> setShown(false));
        panel.findViewById(R.id.btnSanguoSpeak).setOnClickListener(v -> {
            if (visibleCallback != null) {
                visibleCallback.onRetry();
            }
        });
        // Restores the last state, so a panel opened before the view existed comes up visible.
        panel.setVisibility(shown ? View.VISIBLE : View.GONE);
        return panel;
    }

    /** Opens the panel, or closes it when it is open. */
    public void showPanel() {
        setShown(!shown);
    }

    /**
     * The flag and the callback are updated even when there is no view yet. The view catches up in
     * onCreateView.
     */
    private void setShown(boolean show) {
        shown = show;
        if (panel != null) {
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (visibleCallback != null) {
            if (show) {
                visibleCallback.onVisible();
            } else {
                visibleCallback.onInvisible();
            }
        }
    }

    /** Leaves the room: the data goes and the panel closes. */
    public void release() {
        data.setLength(0);
        if (dataText != null) {
            dataText.setText("");
        }
        // Only an open panel is closed, so leaving with the panel closed sends no onInvisible.
        if (shown) {
            setShown(false);
        }
    }

    /** The game's data for the room (IM 276): product names the game round. */
    public void addGameData(String product, String data) {
        // For example product "A" and data "x" add the line "A: x".
        this.data.append(product).append(": ").append(data).append('\n');
        if (dataText != null) {
            dataText.setText(this.data);
        }
    }

    public interface VisibleCallback {
        void onVisible();

        void onInvisible();

        void onRetry();
    }
}
