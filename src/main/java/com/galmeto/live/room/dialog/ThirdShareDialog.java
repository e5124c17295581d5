package com.galmeto.live.room.dialog;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;

/** The share sheet (issue 6 fills it). */
public class ThirdShareDialog {

    public ThirdShareDialog(BaseActivity activity, LiveModel liveModel) {
    }

    public ThirdShareDialog setShareOptions(onMoreListener listener, boolean enabled, boolean active) {
        return this;
    }

    public void showDialog() {
    }

    public interface onMoreListener {
        void a();

        void b();

        void c();

        void d();
    }
}
