/*
 * Builds itself in the constructor: it lays itself out vertically and centred, then inflates
 * view_viewer_end into itself. The back button forwards to ClickBackListener, and a tap before a
 * listener is set does nothing. showHostInfo fills in the name and loads the avatar.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

/** "The live has ended": the host's avatar and name, and a back button. */
public class ViewerEndView extends LinearLayout {

    private final ImageView avatarImage;
    private final TextView nameText;
    private ClickBackListener clickBackListener;

    public ViewerEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // ARGB black with alpha 0xCC, i.e. 204 of 255, about 80% opaque.
        setBackgroundColor(0xCC000000);
        // Being clickable, the overlay consumes taps, so they don't reach the views beneath it.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_viewer_end, this);
        avatarImage = findViewById(R.id.ivEndAvatar);
        nameText = findViewById(R.id.tvEndName);
        findViewById(R.id.btnEndBack).setOnClickListener(v -> {
            if (clickBackListener != null) {
                clickBackListener.onClickBack();
            }
        });
    }

    public void setClickBackListener(ClickBackListener clickBackListener) {
        this.clickBackListener = clickBackListener;
    }

    public void showHostInfo(String username, String avatarUrl) {
        nameText.setText(username);
        ImageLoader.with(getContext()).load(avatarUrl).into(avatarImage);
    }

    public interface ClickBackListener {
        void onClickBack();
    }
}
