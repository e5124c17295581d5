/*
 * newInstance puts the host's uid and name into the arguments and keeps onSent in a field. The
 * view shows the host's name and reads coins and shares from two fields. Send asks the server to
 * send the packet. On success onSent gets this dialog and the new packet; on failure the error is
 * shown in a toast.
 */
package com.galmeto.live.room.redpack;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.live.R;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Sends a red packet (coins, shares) into a host's room; the server takes the coins. */
public class RedpackSendDialog extends DialogFragment {
    /**
     * Set only by newInstance. Nothing in the Bundle carries it.
     */
    private Function2<DialogFragment, RedpacketModel, Unit> onSent;

    public static RedpackSendDialog newInstance(String hostUid, String hostName, Function2<DialogFragment, RedpacketModel, Unit> onSent) {
        RedpackSendDialog dialog = new RedpackSendDialog();
        Bundle bundle = new Bundle();
        bundle.putString("hostUid", hostUid);
        bundle.putString("hostName", hostName);
        dialog.setArguments(bundle);
        dialog.onSent = onSent;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_redpack_send, container, false);
        ((TextView) view.findViewById(R.id.tvRedpackHost)).setText(getArguments().getString("hostName"));
        final EditText coin = view.findViewById(R.id.etRedpackCoin);
        final EditText count = view.findViewById(R.id.etRedpackCount);
        view.findViewById(R.id.btnRedpackSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When either field is empty, the tap does nothing and no request is made.
                if (TextUtils.isEmpty(coin.getText()) || TextUtils.isEmpty(count.getText())) {
                    return;
                }
                // Both texts are parsed as int. The test above only rules out empty text.
                send(Integer.parseInt(coin.getText().toString()), Integer.parseInt(count.getText().toString()));
            }
        });
        return view;
    }

    /**
     * The request carries the current user id, the host uid from the arguments, the coins and the
     * count.
     */
    private void send(int coin, int count) {
        ReposityManager.getInstance().getReposity(GiftReposity.class)
                .sendRedpack(UserInfoManager.INSTANCE.getUserId(), getArguments().getString("hostUid"), coin, count)
                .subscribe(new Consumer<RedpacketModel>() {
                    @Override
                    public void accept(RedpacketModel packet) {
                        // The dialog does not close itself. Closing it is left to onSent, which
                        // receives the dialog for that purpose.
                        onSent.invoke(RedpackSendDialog.this, packet);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // On failure the dialog stays open, with the entered values still in
                        // place.
                        ToastUtil.showToast(getContext(), e.getMessage());
                    }
                });
    }
}
