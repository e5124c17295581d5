/*
 * A bottom input dialog for a live room that sends one of four message kinds, chosen by a radio
 * group. Public chat and whisper go out through MessageSender on the chat-room conversation, while
 * danmu and transfer are bought through RoomReposity. showWithParams stores the target, room and
 * permission flags before showing; init wires the views and, after a delay, refreshInputState
 * checks the starting radio, loads the price config and opens the keyboard. Each kind keeps its
 * own draft text, which the text watcher updates and onCheckedChanged swaps into the input.
 * Results reach the host through MessageCallback, show and hide through CallBack, and onDismiss
 * clears every draft.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.UsepropConfigModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.emoji.EmotionKindViewPager;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.jetbrains.annotations.NotNull;

public class SendMessageFragment extends BaseDialogFragment
    implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * These are kind codes for showWithParams; refreshInputState maps each one to the radio it
     * checks first, and any other value checks none.
     */
    public static final int TYPE_PUBLIC            = 1;
    public static final int TYPE_WHISPER           = 2;
    public static final int TYPE_DANMU             = 3;
    public static final int TYPE_TRANSFER          = 4;
    /**
     * These defaults hold only until applyConfig replaces them, and the hints that show these
     * prices are set only once dataLoaded is true.
     */
    String              danmuPrice            = "100";
    String              transferPrice         = "50000";
    /**
     * Because it is static, the last sent text is shared by every instance of this dialog;
     * sendCurrentMessage compares against it to stop restricted users from repeating a message.
     */
    static              String lastMessage;
    /**
     * This is read once when the fragment is constructed, and it is used for the send limits and
     * as the sender of public and whisper messages.
     */
    UserInfo      userInfo = UserInfoManager.INSTANCE.getUserInfo();
    View          rootView;
    String        targetUid;
    /**
     * applyConfig sets this; while it is false, sendCurrentMessage refuses to send and the danmu
     * and transfer hints stay unchanged.
     */
    boolean       dataLoaded;
    String        targetName;
    boolean       isManager;
    boolean       isReplyAt;
    boolean       isMuted;
    boolean       isPrivateRoom;
    SendMessageViewModel viewModel;
    private LinearLayout sendMsgRoot;
    private EditText     inputEdit;
    Context              context;
    private ImageView      faceButton;
    EmotionKindViewPager emotionPager;
    private LinearLayout   sendButton;
    FrameLayout            rootLayout;
    String            roomId;
    /**
     * These are per-kind drafts: the text watcher writes into the one for the checked radio, and
     * onCheckedChanged puts it back into the input when that radio is chosen again.
     */
    String              publicText;
    String              whisperText;
    String              danmuText;
    String              transferText;
    int                 msgType = SendMessageFragment.TYPE_PUBLIC;
    CallBack            callBack;
    /**
     * This holds the id of the last radio that was accepted, starting at -1; when a whisper or
     * transfer choice is refused, the group is checked back to this id.
     */
    int                 checkedType = -1;

    private RadioGroup  msgTypeGroup;
    private RadioButton publicChatRadio;
    private RadioButton whisperRadio;
    private RadioButton danmuRadio;
    private RadioButton transferRadio;

    String         freeDanmuTimes    = "0";
    String         freeTransferTimes = "0";
    MessageCallback        messageCallback;
    MessageSender  sender            = new MessageSender();

    /**
     * This only stores values; refreshInputState later reads msgType, isReplyAt and targetName to
     * pick the radio and prefill the text, and the send methods read the rest.
     */
    void showWithParams(FragmentManager fragmentManager, String targetUid, String targetName,
                        String roomId, boolean isReplyAt, boolean isManager, boolean isMuted,
                        boolean isPrivateRoom, int type) {
        this.targetUid = targetUid;
        this.roomId = roomId;
        this.isManager = isManager;
        this.targetName = targetName;
        this.isMuted = isMuted;
        this.isReplyAt = isReplyAt;
        this.isPrivateRoom = isPrivateRoom;
        this.msgType = type;
        super.show(fragmentManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 keeps the screen behind the dialog undimmed.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_send_message;
    }

    @Override
    public void createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(SendMessageViewModel.class);
        // Each config emitted after loadConfig runs applyConfig on the fragment's lifecycle.
        viewModel.configLiveData.observe(this, this::applyConfig);
    }

    private void applyConfig(UsepropConfigModel usepropConfigModel) {
        // Prices and free counts arrive as strings; onCheckedChanged later parses the free counts
        // with Integer.valueOf.
        danmuPrice = usepropConfigModel.getBarrage();
        transferPrice = usepropConfigModel.getTransfer();
        freeDanmuTimes = usepropConfigModel.getFreeTimes().getBarrage();
        freeTransferTimes = usepropConfigModel.getFreeTimes().getTransfer();
        dataLoaded = true;
    }

    @Override
    public void init() {
        context = getActivity();
        rootView = getView();
        msgTypeGroup = rootView.findViewById(R.id.rgMsgType);
        publicChatRadio = rootView.findViewById(R.id.rbPublicChat);
        whisperRadio = rootView.findViewById(R.id.rbPillow);
        danmuRadio = rootView.findViewById(R.id.rbDanmu);
        transferRadio = rootView.findViewById(R.id.rbTransfer);
        rootLayout = rootView.findViewById(R.id.fmRoot);
        sendMsgRoot = rootView.findViewById(R.id.llSendMsgRoot);
        inputEdit = rootView.findViewById(R.id.etInput);
        faceButton = rootView.findViewById(R.id.ivFaceEmoji);
        sendButton = rootView.findViewById(R.id.llSend);
        inputEdit.setOnEditorActionListener(this::onEditorAction);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only while the input holds at least one character,
                // spaces included.
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
                // With no radio checked, the typed text goes into no draft.
                int currentCheckedId = msgTypeGroup.getCheckedRadioButtonId();
                if (currentCheckedId == -1) {
                    return;
                }
                if (currentCheckedId == publicChatRadio.getId()) {
                    // In reply mode the prefix is stripped and then added back once. For example,
                    // with targetName Bob the input "@Bob: hi" is stored as "@Bob: hi", not with a
                    // doubled prefix.
                    if (isReplyAt) {
                        final String editString = s.toString();
                        String finalMessage =
                            editString.replace("@" + targetName + ": ", "");
                        publicText = "@" + targetName + ": " + finalMessage;

                    } else {
                        publicText = s.toString();
                    }
                } else if (currentCheckedId == whisperRadio.getId()) {
                    whisperText = s.toString();
                } else if (currentCheckedId == danmuRadio.getId()) {
                    danmuText = s.toString();
                } else if (currentCheckedId == transferRadio.getId()) {
                    transferText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This listener is registered before the delayed refreshInputState, so the radio checked
        // there runs onCheckedChanged and loads that kind's draft and hint.
        msgTypeGroup.setOnCheckedChangeListener(this);
        sendButton.setOnClickListener(this);
        sendMsgRoot.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        // refreshInputState runs 300 ms later on the main thread, not directly inside init.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshInputState();
            }
        }, 300);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The value 4 is EditorInfo.IME_ACTION_SEND, and other actions are ignored; false is
        // returned in every case, so the action is never reported as handled.
        if (actionId == 4) {
            if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                ToastUtil.showToast(getActivity(), "请输入内容");
                return false;
            } else {
                sendCurrentMessage();
            }
        }
        return false;
    }

    private void refreshInputState() {
        if (msgType == SendMessageFragment.TYPE_PUBLIC) {
            publicChatRadio.setChecked(true);
            // Setting the text to the @name prefix also runs the text watcher, which leaves
            // publicText equal to that same prefix.
            if (isReplyAt) {
                publicText = "@" + targetName + ": ";
                inputEdit.setText(publicText);
            }
        } else if (msgType == SendMessageFragment.TYPE_WHISPER) {
            whisperRadio.setChecked(true);
        } else if (msgType == SendMessageFragment.TYPE_DANMU) {
            danmuRadio.setChecked(true);
            inputEdit.setHint("请输入内容");
        } else if (msgType == SendMessageFragment.TYPE_TRANSFER) {
            transferRadio.setChecked(true);
            inputEdit.setHint("请输入内容");
        }
        // The cursor moves to the end of whatever text the checked radio loaded.
        inputEdit.setSelection(inputEdit.getText().toString()
                                        .length());
        // Until the config arrives and applyConfig runs, dataLoaded stays false and sending is
        // refused.
        viewModel.loadConfig();
        openKeyboard();
        // This records the starting radio, or -1 when none was checked, as the fallback for
        // refused choices.
        checkedType = msgTypeGroup.getCheckedRadioButtonId();
        if (callBack != null) {
            callBack.onShow();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == publicChatRadio.getId()) {
            inputEdit.setText(publicText);
            inputEdit.setSelection(inputEdit.getText().toString()
                                            .length());
            // The public hint is set every time, unlike the danmu and transfer hints, which wait
            // for dataLoaded.
            inputEdit.setHint("说你想说的心里话");
            checkedType = checkedId;
        } else if (checkedId == whisperRadio.getId()) {
            // countWhisper gets "0" on each selection of the whisper radio, before the self-target
            // check.
            viewModel.countWhisper("0");
            // A whisper to oneself is refused. clearCheck first reports -1, which matches no
            // branch; then check restores the previous radio and reruns this method for it, which
            // reloads its draft.
            if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(targetUid)) {
                ToastUtil.showToast(getContext(), "不能对自己发悄悄话,请点击资料卡选择悄悄话对象");
                msgTypeGroup.clearCheck();
                msgTypeGroup.check(checkedType);
                return;
            } else {
                checkedType = checkedId;
            }
            inputEdit.setText(whisperText);
            inputEdit.setSelection(inputEdit.getText().toString()
                                            .length());
            inputEdit.setHint("说你想说的悄悄话");
        } else if (checkedId == danmuRadio.getId()) {
            checkedType = checkedId;
            inputEdit.setText(danmuText);
            inputEdit.setSelection(inputEdit.getText().toString()
                                            .length());
            // A positive free count takes precedence over the price hint. For example,
            // freeDanmuTimes "2" shows the free-use text with 2, while "0" shows the price text
            // with danmuPrice.
            if (Integer.valueOf(freeDanmuTimes) > 0 && dataLoaded) {
                inputEdit.setHint("小喇叭," + String.format(getString(R.string.packback_gratis_num), "" + freeDanmuTimes));
            } else {
                if (dataLoaded) {
                    inputEdit.setHint(String.format(getString(R.string.danmuTips_danmu), danmuPrice));
                }
            }
        } else if (checkedId == transferRadio.getId()) {
            // The transfer draft is loaded before the private-room check; if the check refuses,
            // restoring the previous radio replaces it with that radio's draft.
            inputEdit.setText(transferText);
            inputEdit.setSelection(inputEdit.getText().toString()
                                            .length());
            if (isPrivateRoom) {
                ToastUtil.showToast(getContext(), "私密直播间不能发送传送门!");
                msgTypeGroup.clearCheck();
                msgTypeGroup.check(checkedType);
                return;
            } else {
                checkedType = checkedId;
            }
            // The free-count and price hint logic here matches the danmu branch, but uses
            // freeTransferTimes and transferPrice.
            if (Integer.valueOf(freeTransferTimes) > 0 && dataLoaded) {
                inputEdit.setHint("传送符，" + String.format(getString(R.string.packback_gratis_num), "" + freeTransferTimes));
            } else {
                if (dataLoaded) {
                    inputEdit.setHint(String.format(getString(R.string.danmuTips_protal), transferPrice));
                }
            }
        }
    }

    /**
     * 发送当前消息
     */
    private boolean sendCurrentMessage() {
        // The checks run in order: config loaded, a kind chosen, non-empty trimmed text, then the
        // limits for restricted users. Each failure shows a toast and returns false without
        // dismissing.
        if (!dataLoaded) {
            ToastUtil.showToast(AppCache.getContext(), "数据获取失败，请检查网络");
            return false;
        }
        int currentCheckedId = msgTypeGroup.getCheckedRadioButtonId();
        if (currentCheckedId == -1) {
            ToastUtil.showToast(AppCache.getContext(), "请选择要发送的类型");
            return false;
        }
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(AppCache.getContext(), "请输入内容");
            return false;
        }
        // A user is restricted when they are not a manager, their user level is below 3, their VIP
        // level is at most 0 and they are not a member. For example, level 2 with VIP "0" and no
        // membership is restricted, while level 3 is not. Such users may not send the same text as
        // lastMessage again, nor more than 20 characters, counted on the untrimmed input.
        if (!isManager && (userInfo.getLevel() < 3
            && Double.parseDouble(userInfo.getVip().getLevel()) <= 0)
            && !userInfo.isMember()) {
            if (lastMessage != null && lastMessage.equals(content)) {
                ToastUtil.showToast(AppCache.getContext(),
                    getString(R.string.tips_member_onspeek_));
                return false;
            }
            if (inputEdit.getText().length() > 20) {
                ToastUtil.showToast(AppCache.getContext(), getString(R.string.tips_member_not_20));
                return false;
            }
        }
        // lastMessage is recorded before the kind-specific send, so it counts even if that send
        // later fails or is refused.
        lastMessage = content;
        if (currentCheckedId == publicChatRadio.getId()) {
            sendPublicMessage(content);
        } else if (currentCheckedId == whisperRadio.getId()) {
            sendWhisper(content);
        } else if (currentCheckedId == danmuRadio.getId()) {
            sendDanmu(content);
        } else if (currentCheckedId == transferRadio.getId()) {
            sendTransfer(content);
        }
        // The input is cleared and the dialog dismissed at once; the sends run asynchronously and
        // report later through messageCallback.
        inputEdit.setText("");
        dismiss();
        return true;
    }

    /**
     * Public chat goes out as message type 260 with flag "0", where sendWhisper passes "1"; the @
     * target name is passed only in reply mode.
     */
    public void sendPublicMessage(final String message) {
        if (!isMuted) {
            // Mute is checked only through the flag passed to showWithParams. Error 10017 reaches
            // messageCallback with the muted text; other codes with their own description.
            sender.sendMessage(TCChatRoomMgr.getInstance()
                                            .getConversation(), 260,
                userInfo, message, "0", targetUid, targetName, isReplyAt ?
                    targetName : "", new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onMessageSent((TIMMessage) o);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (code == 10017 && messageCallback != null) {
                            messageCallback.onError("您已经被禁言了");
                            return;
                        }
                        if (messageCallback != null) {
                            messageCallback.onError(desc);
                        }
                    }

                    public void onMessageSent(TIMMessage timMessage) {
                        if (messageCallback != null) {
                            // onSent reports type 260 with the original text, not the TIMMessage
                            // that was sent.
                            messageCallback.onSent(260, message, isReplyAt ? targetName : "");
                        }
                    }
                });
        } else {
            ToastUtil.showToast(AppCache.getContext(),
                getString(R.string.tips_chat_message_nospeek));
        }
    }

    @SuppressLint("CheckResult")
    public void sendDanmu(final String content) {
        // The 30-character limit applies to the trimmed content; longer text only shows a toast
        // and nothing is sent.
        if (content.length() <= 30) {
            // The repository call is made with kind "barrage"; success leads to onDanmuSent and
            // any error to onBuyFailed.
            ReposityManager.getInstance()
                           .getReposity(RoomReposity.class)
                           .sendAndBuyDanmu(userInfo.getUid(), roomId,
                               "barrage",
                               content)
                           .subscribe(usepropConfigModel ->
                                          onDanmuSent(content, usepropConfigModel), this::onBuyFailed);

        } else {
            ToastUtil.showToast(AppCache.getContext(), "最大长度限制30个字符");
        }
    }

    /**
     * The repository result is not read; only the content is passed on to onSendStart.
     */
    private void onDanmuSent(final String content, UsepropConfigModel usepropConfigModel) throws Exception {
        if (messageCallback != null) {
            messageCallback.onSendStart(content);
        }
    }
    @SuppressLint("CheckResult")
    public void sendTransfer(final String content) {
        if (content.length() <= 30) {
            // This is the same repository call as sendDanmu, with kind "transfer"; onTransferSent
            // does nothing, so only failures reach messageCallback.
            ReposityManager.getInstance()
                           .getReposity(RoomReposity.class)
                           .sendAndBuyDanmu(userInfo.getUid(), roomId,
                               "transfer",
                               content)
                           .subscribe(usepropConfigModel ->
                                          onTransferSent(usepropConfigModel), this::onBuyFailed);

        } else {
            ToastUtil.showToast(AppCache.getContext(), "最大长度限制30个字符");
        }
    }

    /** A danmu or transfer the server refused (e.g. past the balance): the reason goes to onError. */
    private void onBuyFailed(Throwable e) {
        if (messageCallback != null) {
            messageCallback.onError(e.getMessage());
        }
    }

    private static void onTransferSent(UsepropConfigModel usepropConfigModel) throws Exception {
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    @SuppressLint("CheckResult")
    public void sendWhisper(final String content) {
        // countWhisper gets "1" on each whisper send attempt, before the mute check.
        viewModel.countWhisper("1");
        if (!isMuted) {
            // The message is sent only if the repository check for the current user succeeds.
            // Otherwise its error message goes to onError.
            ReposityManager.getInstance()
                           .getReposity(RoomReposity.class)
                           .isSendWhisper(UserInfoManager.INSTANCE.getUserInfo()
                                                                  .getUid())
                           .subscribe(o -> {
                               // The whisper goes out as type 279 with flag "1" to targetUid, from
                               // the userInfo read at construction.
                               sender.sendMessage(TCChatRoomMgr.getInstance()
                                                                  .getConversation(),
                                   279,
                                   userInfo, content, "1", targetUid, targetName,  isReplyAt ?
                                       targetName : "", new TIMValueCallBack() {
                                       @Override
                                       public void onSuccess(Object o) {
                                           onMessageSent((TIMMessage) o);
                                       }

                                       @Override
                                       public void onError(int code, String desc) {
                                           if (code == 10017 && messageCallback != null) {
                                               messageCallback.onError("您已经被禁言了");
                                               return;
                                           }
                                           if (messageCallback != null) {
                                               messageCallback.onError(desc);
                                           }
                                       }

                                       public void onMessageSent(TIMMessage message) {
                                           if (messageCallback != null) {
                                               // The arguments are the content, the target id and
                                               // name, and then the name again only in reply mode.
                                               messageCallback.onDanmuSent(content, targetUid, targetName, isReplyAt ? targetName : "");
                                           }
                                       }
                                   });
                           }, e -> {
                if (messageCallback != null) {
                        messageCallback.onError(e.getMessage());
                }
                           });
        } else {
            ToastUtil.showToast(AppCache.getContext(),
                getString(R.string.tips_chat_message_nospeek));
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the root area outside the input closes the keyboard and dismisses the dialog
        // without sending.
        if (v.getId() == R.id.llSendMsgRoot) {
            inputEdit.setFocusable(false);
            closeKeyboard();
            dismiss();
        } else if (v.getId() == R.id.llSend) {
            sendCurrentMessage();
        } else if (v == faceButton) {
            // The panel is built on the first tap, or again when rootLayout has no children; it is
            // 220 dp tall, types into inputEdit, and replaces the keyboard.
            if (emotionPager == null || rootLayout.getChildCount() == 0) {
                emotionPager = new EmotionKindViewPager(context);
                rootLayout.addView(emotionPager);
                // Shown, as a tap on the input may have hidden it.
                rootLayout.setVisibility(View.VISIBLE);

                FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) emotionPager.getLayoutParams();
                params.height = ScreenUtils.dip2px(context, 220);
                emotionPager.setLayoutParams(params);
                emotionPager.bindInput(getChildFragmentManager(),
                    inputEdit);
                faceButton.setImageResource(R.drawable.ic_keyboard_input);
                Utility.closeKeybord(inputEdit, context);
            } else {
                // Later taps toggle between the emotion panel and the keyboard, and the face icon
                // follows through the show and hide helpers.
                if (emotionPager.isShown()) {
                    hideEmotionPanel();
                    openKeyboard();
                } else {
                    closeKeyboard();
                    showEmotionPanel();
                }
            }
        } else if (v == inputEdit) {
            // Tapping the input hides the panel and restores the face icon.
            hideEmotionPanel();
        }
    }

    private void closeKeyboard() {
        Utility.closeKeybord(inputEdit, context);
    }

    private void openKeyboard() {
        // The keyboard opens 200 ms later on the main thread.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.openKeybord(inputEdit, context);
            }
        }, 200);
    }

    private void showEmotionPanel() {
        rootLayout.setVisibility(View.VISIBLE);
        faceButton.setImageResource(R.drawable.ic_keyboard_input);
        emotionPager.setVisibility(View.VISIBLE);
    }

    private void hideEmotionPanel() {
        // rootLayout is hidden even when the pager is null or already hidden.
        rootLayout.setVisibility(View.GONE);
        faceButton.setImageResource(R.drawable.ic_face_input);
        if (emotionPager != null && emotionPager.isShown()) {
            emotionPager.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        // The drafts are emptied so that the next showing starts blank, apart from a reply prefix
        // that refreshInputState adds again.
        sendMsgRoot.setVisibility(View.INVISIBLE);
        publicText = "";
        whisperText = "";
        danmuText = "";
        transferText = "";
        closeKeyboard();
        if (callBack != null) {
            callBack.onHide();
        }
        // The listener is detached first, so checking public here does not run onCheckedChanged;
        // this method does not attach it again.
        msgTypeGroup.setOnCheckedChangeListener(null);
        msgTypeGroup.check(publicChatRadio.getId());
        inputEdit.setText("");
        super.onDismiss(dialog);
    }

    /**
     * onShow comes from refreshInputState and onHide from onDismiss.
     */
    interface CallBack {
        void onShow();
        void onTypeChanged(int checkedId);
        void onHide();
    }

    /**
     * onSent is for public messages, onSendStart for a danmu accepted by the server, onDanmuSent
     * for a whisper, and onError for a refused or failed send.
     */
    interface MessageCallback {
        /**
         * sendType carries the message type, which is 260 for the public messages sent here.
         */
        void onSent(int sendType, String content, String targetUserName);
        void onSendStart(String danmuContent);
        void onDanmuSent(String danmuContent, String targetUserId, String targetUserName, String sendValue);
        void onError(String errMsg);
    }
}
