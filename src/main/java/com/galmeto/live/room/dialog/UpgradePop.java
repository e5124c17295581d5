/*
 * Builds a single text view as the popup's content. Its text is the level-up title and, on a
 * second line, the current user's level. The popup closes on a tap on it or outside it. show
 * places it at the centre of the window.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;

/** "Level up!" with the user's level, in the middle of the screen; a tap closes it. */
public class UpgradePop extends PopupWindow {

    public UpgradePop(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        text.setText(activity.getString(R.string.upgrade_title) + "\n"
                + activity.getString(R.string.upgrade_level, userInfo == null ? 0 : userInfo.getLevel()));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        text.setTextColor(0xFFFFFFFF);
        text.setBackgroundColor(0xCCFF9600);
        text.setPadding(48, 32, 48, 32);
        text.setOnClickListener(v -> dismiss());
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background is set together with outside touch, so a tap outside
        // closes the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /** Shows it in the middle of the activity's window. */
    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
