/*
 * Builds a vertical list that starts with only a title, shows it as a full-width popup, and fills
 * in the rows once the hot rank arrives. Rows can therefore appear after show has put the popup on
 * screen. Each row closes the popup and passes its uid to the callback. The host whose uid equals
 * roomId is drawn in a different colour.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.base.bean.RankingListModel;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;
import com.galmeto.live.room.listener.HotRankCallback;
import com.quararen.frame.mvvm.architecture.ReposityManager;

/** The hot rank of the live hosts, this room's host marked; a tap on a host opens their card. */
public class HotRankPop extends PopupWindow {

    private final LinearLayout rankLayout;

    @SuppressLint("CheckResult")
    public HotRankPop(Activity activity, boolean isSelfRoom, String roomId, HotRankCallback callback) {
        super(activity);
        rankLayout = new LinearLayout(activity);
        rankLayout.setOrientation(LinearLayout.VERTICAL);
        rankLayout.setBackgroundColor(0xE6FFFFFF);
        TextView title = new TextView(activity);
        title.setText(R.string.hot_rank);
        title.setTextSize(17);
        rankLayout.addView(title);
        setContentView(rankLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background is set together with outside touch, so a tap outside the
        // popup closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        // Nothing is done on error, so a failed request leaves only the title in the list.
        ReposityManager.getInstance().getReposity(RoomReposity.class).getHotRankList().subscribe(ranks -> {
            for (int i = 0; i < ranks.size(); i++) {
                RankingListModel rank = ranks.get(i);
                TextView row = new TextView(activity);
                row.setPadding(0, 12, 0, 12);
                // The rank is the index plus one, so the first entry reads "1. name  value".
                row.setText((i + 1) + ". " + rank.nickname + "  " + rank.numval);
                // The room id is compared with each host's uid, so the highlight only works when
                // the caller passes the host's uid as roomId.
                row.setTextColor(rank.uid.equals(roomId) ? 0xFFFF9600 : 0xFF222222);
                row.setOnClickListener(v -> {
                    dismiss();
                    // The popup is closed first, then the callback gets the tapped host's uid.
                    callback.onHostClick(rank.uid);
                });
                rankLayout.addView(row);
            }
        }, error -> {
        });
    }

    /** Shows it at the bottom of the activity's window. */
    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
