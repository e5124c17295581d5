/*
 * Inflates view_viewer_foot into this horizontal layout and binds each button to one
 * FootTabCallListener method. A tap before setFootTabCallListener is called is dropped. The three
 * setters change button state only. Regulation hides the sanguo button. The private-chat button
 * carries two marks at once through two separate view states, selected and activated.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galmeto.live.R;

/** The viewer room's bottom tabs: chat, private chat, level (link-mic), tasks, sanguo, share, gift. */
public class ViewerFootView extends LinearLayout {

    private FootTabCallListener footTabCallListener;

    public ViewerFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_viewer_foot, this);
        findViewById(R.id.btnFootChat).setOnClickListener(v -> {
            if (footTabCallListener != null) footTabCallListener.onChatClick();
        });
        findViewById(R.id.btnFootPrivate).setOnClickListener(v -> {
            if (footTabCallListener != null) footTabCallListener.onPrivateChatClick();
        });
        // The level button maps to onLevelClick.
        findViewById(R.id.btnFootLevel).setOnClickListener(v -> {
            if (footTabCallListener != null) footTabCallListener.onLevelClick();
        });
        findViewById(R.id.btnFootTask).setOnClickListener(v -> {
            if (footTabCallListener != null) footTabCallListener.onDailyTaskClick();
        });
        // The sanguo button is the one that setRegulation hides.
        findViewById(R.id.btnFootSanguo).setOnClickListener(v -> {
            if (footTabCallListener != null) footTabCallListener.onSanguoClick();
        });
        findViewById(R.id.btnFootShare).setOnClickListener(v -> {
            if (footTabCallListener != null) footTabCallListener.onShareClick();
        });
        findViewById(R.id.btnFootGift).setOnClickListener(v -> {
            if (footTabCallListener != null) footTabCallListener.onGiftClick();
        });
    }

    public void setFootTabCallListener(FootTabCallListener footTabCallListener) {
        this.footTabCallListener = footTabCallListener;
    }

    /** Under regulation the game tab is hidden. */
    public void setRegulation(boolean regulation) {
        // GONE rather than INVISIBLE, so the other buttons in the row take up the freed space.
        findViewById(R.id.btnFootSanguo).setVisibility(regulation ? GONE : VISIBLE);
    }

    /** Marks the private-chat tab while free private messages are left. */
    public void showFreePrivateBadge(boolean show) {
        // This uses the selected state, while setTabsShown uses activated, so the two marks never
        // overwrite each other.
        findViewById(R.id.btnFootPrivate).setSelected(show);
    }

    /** Marks the private-chat tab while unread private messages wait (the conversation provider's answer). */
    public void setTabsShown(boolean shown) {
        // Only the private-chat button's activated state changes; no tab is shown or hidden.
        findViewById(R.id.btnFootPrivate).setActivated(shown);
    }

    public interface FootTabCallListener {
        void onChatClick();

        void onShareClick();

        void onPrivateChatClick();

        void onLevelClick();

        void onSanguoClick();

        void onGiftClick();

        void onDailyTaskClick();
    }
}
