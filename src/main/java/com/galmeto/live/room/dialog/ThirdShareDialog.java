/*
 * The caller builds the sheet with the activity and the room, calls setShareOptions, then calls
 * showDialog. The listener is called without null checks, so setShareOptions must come before
 * showDialog. Each share button goes through share, which fetches the share text from the server.
 * Only on success does it close the sheet, send the text to a target, and call onShared. The
 * service and activity buttons close the sheet and call the listener straight away.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ShareModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.share.Platform;
import com.quararen.share.UShare;

/**
 * The share sheet: WeChat, the system's share, copy the link; customer service and the activity
 * when the room enables them. A share hands the room's share text on and tells the listener.
 */
public class ThirdShareDialog {

    private final BaseActivity activity;
    private final LiveModel liveModel;
    private onMoreListener listener;
    private boolean enabled;
    private boolean active;

    public ThirdShareDialog(BaseActivity activity, LiveModel liveModel) {
        this.activity = activity;
        this.liveModel = liveModel;
    }

    /**
     * Returns this, so it can be chained before showDialog.
     */
    public ThirdShareDialog setShareOptions(onMoreListener listener, boolean enabled, boolean active) {
        this.listener = listener;
        this.enabled = enabled;
        this.active = active;
        return this;
    }

    public void showDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_third_share);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Only a cancel, such as back or a tap outside, calls onCancel. The dismiss calls in the
        // handlers don't trigger it.
        dialog.setOnCancelListener(d -> listener.onCancel());
        // The service and activity buttons are hidden unless their flags are on. Their click
        // handlers are still set.
        dialog.findViewById(R.id.btnShareService).setVisibility(enabled ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btnShareActivity).setVisibility(active ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btnShareWechat).setOnClickListener(v -> {
            // When WeChat is missing, a toast appears, no request is made, and the sheet stays
            // open.
            if (!UShare.isInstalled(activity, Platform.Wechat)) {
                Toast.makeText(activity, R.string.share_no_wechat, Toast.LENGTH_SHORT).show();
                return;
            }
            share(dialog, Platform.Wechat.packageName);
        });
        // null as the package means the system chooser.
        dialog.findViewById(R.id.btnShareSystem).setOnClickListener(v -> share(dialog, null));
        // The empty string is the marker for the clipboard.
        dialog.findViewById(R.id.btnShareCopy).setOnClickListener(v -> share(dialog, ""));
        dialog.findViewById(R.id.btnShareService).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onCustomerService();
        });
        dialog.findViewById(R.id.btnShareActivity).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onActivityClick();
        });
        dialog.show();
    }

    /** Fetches the share text; to a package, to the system's chooser (null) or to the clipboard (""). */
    @SuppressLint("CheckResult")
    private void share(Dialog dialog, String packageName) {
        // The share text is asked for with the current user id and the host's uid.
        ReposityManager.getInstance().getReposity(RoomReposity.class)
                .share(UserInfoManager.INSTANCE.getUserId(), liveModel.getHost().getUid())
                .subscribe(model -> {
                    // The sheet closes only once the text has arrived. On error it stays open and
                    // shows the message.
                    dialog.dismiss();
                    // Title, content and url are joined with single spaces, for example "T C U".
                    String text = model.title + " " + model.content + " " + model.url;
                    // Written this way round, the test also works when packageName is null.
                    if ("".equals(packageName)) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText(model.title, text));
                        Toast.makeText(activity, R.string.share_copied, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                        // The chooser uses the title as its heading. A package name sends the
                        // intent straight to that app instead.
                        activity.startActivity(packageName == null ? Intent.createChooser(intent, model.title) : intent.setPackage(packageName));
                    }
                    // Called for the clipboard and intent paths alike, once the text has been
                    // handed on.
                    listener.onShared();
                }, error -> Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show());
    }

    public interface onMoreListener {
        /** Closed without a share. */
        void onCancel();

        /** Shared. */
        void onShared();

        /** Customer service. */
        void onCustomerService();

        /** The activity. */
        void onActivityClick();
    }
}
