package com.galmeto.live.room.dialog;

import com.galmeto.base.R;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;

/** "Apply to link mic?" (issue 6 fills it). */
public class ToLinkMacDialog extends BaseDialogFragment {

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_common_tip;
    }

    @Override
    public void init() {
    }
}
