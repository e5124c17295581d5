/*
 * Shows the app's common tip layout with the link-mic question. Confirm reports a positive click
 * with Unit, since there is no data to pass. Both buttons close the dialog. Cancel does not tell
 * the listener.
 */
package com.galmeto.live.room.dialog;

import android.view.View;
import android.widget.TextView;

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.live.R;

import kotlin.Unit;

/**
 * Asks the viewer whether to apply to the host for a link-mic. Confirm tells the listener's
 * positive click; either button closes the dialog.
 */
public class ToLinkMacDialog extends BaseDialogFragment {

    public ToLinkMacDialog() {
        applyGravityStyle(GravityEnum.Center);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_common_tip;
    }

    @Override
    public void init() {
        View root = getView();
        ((TextView) root.findViewById(R.id.tvTipTitle)).setText(R.string.dialog_title_tips);
        ((TextView) root.findViewById(R.id.tvTipContent)).setText(R.string.linkmac_apply);
        root.findViewById(R.id.btnTipPositive).setOnClickListener(v -> {
            // The default listener may be unset, in which case confirm only closes the dialog.
            if (getMDefaultListener() != null) {
                getMDefaultListener().onDialogPositiveClick(this, Unit.INSTANCE);
            }
            dismiss();
        });
        root.findViewById(R.id.btnTipCancel).setOnClickListener(v -> dismiss());
    }
}
