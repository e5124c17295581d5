package com.galmeto.live.room.dialog;

import com.galmeto.base.R;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.tencent.TIMConversation;

/** A user's card in the room (issue 6 fills it). */
public class PersonalInfoFragmengDailog extends BaseDialogFragment {

    public void a(PersonalDialogListener listener) {
    }

    public void a(String roomId, String uid, EntenModel roomExtra, TIMConversation conversation) {
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_common_tip;
    }

    @Override
    public void init() {
    }

    public interface PersonalDialogListener {
        void a(String uid);

        void a(UinfoModel mode, String uid);

        void a(boolean ymddl);

        void a();

        void a(String uid, String nickname, String avatar);

        void b(UinfoModel mode, String uid);
    }
}
