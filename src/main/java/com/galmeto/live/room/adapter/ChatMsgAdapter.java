/*
 * Renders one chat-room line per row. convert parses the line's message JSON into MsgModel, then
 * picks a layout from the user action code. Text rows go through buildLevelHtml, which builds an
 * HTML string of badges, nickname and text, parses it with a Glide image getter, swaps in emotions
 * and replaces every image span. Level and short-uid badges come from inflated layouts rendered
 * into bitmaps and kept in a small map cache. The per-message fields are overwritten on every
 * convert call, so they only hold the row currently being bound.
 */
package com.galmeto.live.room.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararen.json.JsonUtil;
import com.quararen.widget.util.CenterAlignImageSpan;
import com.quararen.widget.util.GlideImageGeter;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.SmallUserLevelView;
import com.galmeto.emoji.EmotionHelper;
import com.galmeto.live.R;
import com.galmeto.live.view.CustomImageSpan;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatMsgAdapter extends CommonAdapter<ChatLineModel> {

    /**
     * The fields from here through guardName are scratch state for the row being bound; convert
     * sets all of them on each call before reading any.
     */
    private String level;
    private String normalMsg;
    private String giftName;
    private String giftUrl;
    private String diceNum;
    /**
     * userId comes from the ChatLineModel item, while uid comes from the parsed message and drives
     * the short-uid badge.
     */
    private String userId, uid;
    private AdapterCallBack callBack;
    private String vip2;
    private String onuse2;
    private String adorable;
    private String guardName;
    /**
     * 自己的昵称
     */
    private String myNickName;


    /**
     * These markers go into asset image URLs so replaceImageSpans can recognise the placeholder
     * images and put the rendered level and uid badges in their place.
     */
    private static final String LEVEL_IMAGE_KEY = "tem_level";
    private static final String LIANG_IMAGE_KEY = "tem_LIANG";

    /**
     * TYPE_ONE (whisper rows) and TYPE_TWO (addressed rows) both make buildLevelHtml use the short
     * layout: a cyan nickname and white text with no badges.
     */
    private static final int TYPE_ONE = 1;

    private static final int TYPE_TWO = 2;

    private static final int MAX_CACHE_LENGTH = 100;
    /**
     * Once the cache holds more than CACHE_THRESHOLD bitmaps, cacheBitmap drops up to
     * CACHE_EVICT_COUNT entries in HashMap iteration order before inserting. For example, 11
     * entries drop to 6, and the new bitmap makes 7.
     */
    private static final int CACHE_THRESHOLD = 10;
    private static final int CACHE_EVICT_COUNT = 5;

    /**
     * Keys are "getTreasureImg" plus the level text, or "getLiangImg" plus the uid, so each
     * distinct level or uid is rendered once until it is evicted.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    public ChatMsgAdapter(Context context, int layoutId, List<ChatLineModel> datas, AdapterCallBack listener) {
        super(context, layoutId, datas);
        callBack = listener;
        this.mContext = context;
        // Reads the current user's nickname at construction; if it changes later, this adapter
        // still compares against the old value.
        myNickName = UserInfoManager.INSTANCE.getUserInfo().getNickname();
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ChatLineModel item, int position) {
        TextView tv_content_msg = viewHolder.getView(R.id.tv_content_msg_img);

        String nickName = item.nickName;
        int action = item.userAction;
        String msg = item.msg;
        int hostid;
        String atStr = "";
        String whisper_cmd = "";
        String userLevel = "0";
        boolean isMember = item.isMember;
        // When this yields null, the else branch below blanks the scratch fields, and atStr and
        // whisper_cmd keep their empty defaults.
        MsgModel msgModel = JsonUtil.fromJson(msg, MsgModel.class);
        if (msgModel != null) {
            level = msgModel.level;
            normalMsg = msgModel.normal_Msg;
            userId = item.userId;
            giftName = msgModel.giftName;
            giftUrl = msgModel.giftUrl;
            diceNum = msgModel.diceNum;
            userLevel = msgModel.vipLevel;
            vip2 = msgModel.vip_2;
            adorable = msgModel.adorable;
            guardName = msgModel.guardName;
            uid = msgModel.uid;
            onuse2 = msgModel.onuse_2;
            isMember = msgModel.isMember;
            // A line without a nickname falls back to the item's userId as its display name.
            if (TextUtils.isEmpty(nickName)) {
                nickName = userId;
            }
            atStr = msgModel.getAtString();
            whisper_cmd = msgModel.whisper_cmd;
        } else {
            // An unreadable message keeps nothing of the row bound before it.
            level = normalMsg = giftName = giftUrl = vip2 = adorable = guardName = uid = onuse2 = "";
            diceNum = "0";
        }
        String displayName;
        // 13 and 10 show only the announcement text; 255 to 257 show a tip row with a platform
        // icon; 265 adds the rocket image; 275 and 276 carry a gift and dice. Every other code
        // falls through to a plain text row.
        switch (action) {
            case 13:
                viewHolder.setVisible(R.id.tipsImg, false);
                viewHolder.setVisible(R.id.tipsLayout, false);
                viewHolder.setVisible(R.id.strAnnounce, true);
                tv_content_msg.setVisibility(View.GONE);
                viewHolder.setText(R.id.strAnnounce, normalMsg);
                break;

            case 10:
                viewHolder.setVisible(R.id.tipsImg, false);
                viewHolder.setVisible(R.id.tipsLayout, false);
                viewHolder.setVisible(R.id.strAnnounce, true);
                tv_content_msg.setVisibility(View.GONE);
                viewHolder.setText(R.id.strAnnounce, normalMsg);
                break;
            case 255:
                viewHolder.setVisible(R.id.tipsImg, false);
                viewHolder.setVisible(R.id.tipsLayout, true);
                viewHolder.setVisible(R.id.strAnnounce, false);
                tv_content_msg.setVisibility(View.GONE);
                ((TextView) viewHolder.getView(R.id.strAction)).setText(Html.fromHtml(String.format(mContext.getString(R.string.wchat_goin), htmlText(nickName))));
                viewHolder.setImageResource(R.id.icon, R.drawable.login_wechat_2);
                break;
            case 256:
                viewHolder.setVisible(R.id.tipsImg, false);
                viewHolder.setVisible(R.id.tipsLayout, true);
                viewHolder.setVisible(R.id.strAnnounce, false);
                tv_content_msg.setVisibility(View.GONE);
                ((TextView) viewHolder.getView(R.id.strAction)).setText(Html.fromHtml(String.format(mContext.getString(R.string.qq_goin), htmlText(nickName))));
                viewHolder.setImageResource(R.id.icon, R.drawable.login_qq_2);
                break;
            case 257:
                viewHolder.setVisible(R.id.tipsImg, false);
                viewHolder.setVisible(R.id.tipsLayout, true);
                viewHolder.setVisible(R.id.strAnnounce, false);
                tv_content_msg.setVisibility(View.GONE);
                ((TextView) viewHolder.getView(R.id.strAction)).setText(Html.fromHtml(String.format(mContext.getString(R.string.sina_goin), htmlText(nickName))));
                viewHolder.setImageResource(R.id.icon, R.drawable.login_sina_2);
                break;
            case 265:
                viewHolder.setVisible(R.id.tipsImg, false);
                viewHolder.setVisible(R.id.tipsLayout, false);
                viewHolder.setVisible(R.id.strAnnounce, false);
                tv_content_msg.setVisibility(View.VISIBLE);
                appendMessage(userLevel, viewHolder, tv_content_msg, guardName, nickName, level, normalMsg, vip2, uid, onuse2, true, adorable, -1, isMember);
                break;
            case 275:
                viewHolder.setVisible(R.id.tipsImg, false);
                viewHolder.setVisible(R.id.tipsLayout, false);
                viewHolder.setVisible(R.id.strAnnounce, false);
                tv_content_msg.setVisibility(View.VISIBLE);
                // A fixed verb replaces the message text here, and the gift name and image from
                // the parsed message are appended after it.
                buildLevelHtml(userLevel, viewHolder, tv_content_msg, guardName, nickName, level, "抓中了", vip2, uid, onuse2, false, giftName, giftUrl, adorable, 0, -1, isMember);
                break;
            case 276://骰子
                viewHolder.setVisible(R.id.tipsImg, false);
                viewHolder.setVisible(R.id.tipsLayout, false);
                viewHolder.setVisible(R.id.strAnnounce, false);
                tv_content_msg.setVisibility(View.VISIBLE);
                // diceNum must parse as an int; the else branch sets it to "0" for that reason,
                // and buildLevelHtml only draws a dice image for values 1 to 6.
                buildLevelHtml(userLevel, viewHolder, tv_content_msg, guardName, nickName, level, normalMsg, vip2, uid, onuse2, false, giftName, giftUrl, adorable, Integer.parseInt(diceNum), -1, isMember);
                break;
            case 260:
                if (!TextUtils.isEmpty(atStr)) {
                    if (atStr.equals("")) {
                        hostid = TYPE_TWO;
                    } else if (myNickName.equals(atStr)) {
                        nickName = nickName + "对我说";
                        hostid = TYPE_TWO;
                    } else if (myNickName.equals(nickName)) {
                        nickName = "我对" + atStr + "说";
                        hostid = TYPE_TWO;
                    } else if (!myNickName.equals(atStr) && !myNickName.equals(nickName)) {
                        nickName = nickName + "对" + atStr + "说";
                        hostid = TYPE_TWO;
                    } else {
                        hostid = TYPE_TWO;
                    }
                } else {
                    hostid = 0;
                }
                viewHolder.setVisible(R.id.tv_content_msg_img, true);
                viewHolder.setVisible(R.id.strAnnounce, false);
                viewHolder.setVisible(R.id.tipsLayout, false);
                // Addressed and whisper rows add the colon here, while the default branch passes
                // the nickname without one.
                displayName = nickName + ":";
                appendMessage(userLevel, viewHolder, tv_content_msg, guardName, displayName, level, normalMsg, vip2, uid, onuse2, false, adorable, hostid, isMember);
                break;
            case 279://密语
                // whisper_cmd is still "" when parsing failed, so this branch, which reads
                // msgModel directly, only runs with a parsed model.
                if (whisper_cmd.equals("1")) {
                    //只显示与我有关的私聊
                    if (!msgModel.whisperToId.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())
                            && !userId.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                        tv_content_msg.setVisibility(View.GONE);
                        viewHolder.setVisible(R.id.strAnnounce, false);
                        viewHolder.setVisible(R.id.tipsLayout, false);
                    } else {

                        if (msgModel.sendToName != null) {
                            if (!TextUtils.isEmpty(atStr)) {//有对说
                                if (myNickName.equals(nickName)) {
                                    nickName = "我悄悄对" + msgModel.sendToName + "说";
                                }
                                if (myNickName.equals(atStr)) {
                                    nickName = nickName + "悄悄对我说";
                                }
                            } else if (myNickName.equals(msgModel.sendToName)) {
                                nickName = nickName + "悄悄对我说";
                            } else {
                                nickName = "我悄悄对" + msgModel.sendToName + "说";
                            }
                        }
                        tv_content_msg.setVisibility(View.VISIBLE);
                        viewHolder.setVisible(R.id.strAnnounce, false);
                        viewHolder.setVisible(R.id.tipsLayout, false);
                        displayName = nickName + ":";
                        appendMessage(userLevel, viewHolder, tv_content_msg, guardName, displayName, level, normalMsg, vip2, uid, onuse2, false, adorable, TYPE_ONE, isMember);
                    }
                } else {
                    //有输入对时
                    if (!TextUtils.isEmpty(atStr)) {
                        if (myNickName.equals(atStr)) {
                            nickName = nickName + "对我说";
                            hostid = TYPE_TWO;
                        } else if (myNickName.equals(nickName)) {
                            nickName = "我对" + atStr + "说";
                            hostid = TYPE_TWO;
                        } else if (!myNickName.equals(atStr) && !myNickName.equals(nickName)) {
                            nickName = nickName + "对" + atStr + "说";
                            hostid = TYPE_TWO;
                        } else {
                            hostid = TYPE_TWO;
                        }
                    } else {
                        hostid = 0;
                    }
                    tv_content_msg.setVisibility(View.VISIBLE);
                    viewHolder.setVisible(R.id.strAnnounce, false);
                    viewHolder.setVisible(R.id.tipsLayout, false);
                    displayName = nickName + ":";
                    appendMessage(userLevel, viewHolder, tv_content_msg, guardName, displayName, level, normalMsg, vip2, uid, onuse2, false, adorable, hostid, isMember);
                }
                break;
            default:
                viewHolder.setVisible(R.id.tv_content_msg_img, true);
                viewHolder.setVisible(R.id.strAnnounce, false);
                viewHolder.setVisible(R.id.tipsLayout, false);
                appendMessage(userLevel, viewHolder, tv_content_msg, guardName, nickName, level, normalMsg, vip2, uid, onuse2, false, adorable, -1, isMember);
                break;
        }
        // Set on every bind, replacing the listener from the row's previous use. It reports
        // item.userId, not the userId parsed from the message.
        tv_content_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClickUser(item.userId);
                }
            }
        });
    }

    /**
     * Receives the user id of a tapped chat line; a null callback makes taps do nothing.
     */
    public interface AdapterCallBack {
        void onClickUser(String userId);
    }

    /**
     * 普通的展示数据
     */
    private void appendMessage(String userLevel, ViewHolder viewHolder, TextView tv_content_msg, String guardName, String nickName, String level, String sendText, String vip2, String uid, String onuse2, boolean showRocketImg, String adorable, int type, boolean isMember) {
        // Passes null gift fields and a dice number of 0, so the gift and dice sections of
        // buildLevelHtml are skipped.
        buildLevelHtml(userLevel, viewHolder, tv_content_msg, guardName, nickName, level, sendText, vip2, uid, onuse2, showRocketImg, null, null, adorable, 0, type, isMember);
    }

    /***
     * 配置展现效果
     * */
    @NonNull
    private void buildLevelHtml(String userLevel, ViewHolder viewHolder, TextView tv_content_msg, String guardName, String nickName, String level, String sendText, String vip2, String uid, String onuse2, boolean showRocketImg, String giftName, String giftUrl, String adorable, int diceNum, int type, boolean isMember) {
        StringBuilder messageBuilder = new StringBuilder();
        // Addressed and whisper rows get only the nickname and text, so no badge marker images
        // reach replaceImageSpans for them.
        if (type == TYPE_TWO || type == TYPE_ONE) {
            messageBuilder.append(" <font color='#00FFDC'>").append(htmlText(nickName)).append("</font>");
            messageBuilder.append(" <font color='#FFFFFF'>").append(htmlText(sendText)).append("</font>");
        } else {
            // guardName and adorable are dereferenced without null checks here, so both must be
            // non-null for any row that reaches this branch.
            if (!guardName.isEmpty()) {
                messageBuilder.append(" ").append(guardName);
            }
            if (adorable.equals("3")) {
                messageBuilder.append(" <img src='file:///android_asset/level/newmeng.png'>");
            }
            if (onuse2 != null && !onuse2.isEmpty()) {
                messageBuilder.append(" <img src='").append(htmlText(onuse2)).append("'>");
            }
            if (vip2 != null && !vip2.isEmpty()) {
                // The VIP badge is skipped when its URL equals the one in onuse2, so the same
                // image is not drawn twice.
                if (!vip2.equals(onuse2)) {
                    messageBuilder.append(" <img src='").append(htmlText(vip2)).append("' >");
                }
            }

            // Only a uid of one to six characters gets the marker image. The same test below
            // decides whether liangSpan is built, and the two must stay in step.
            if (!TextUtils.isEmpty(uid) && uid.length() <= 6) {
                String imgUrl = "file:///android_asset/level/" + LIANG_IMAGE_KEY + ".png";
                messageBuilder.append(" <img src='").append(imgUrl).append("'>");
            }
            if (isMember) {
                String imgUrl = "file:///android_asset/level/flag_icon_vip_stage_small.png";
                messageBuilder.append(" <img src='").append(imgUrl).append("'>");
            }
            String imgUrl = "file:///android_asset/level/" + LEVEL_IMAGE_KEY + ".png";
            if (!TextUtils.isEmpty(level)) {
                messageBuilder.append(" <img src='").append(imgUrl).append("'>");
            }
            // A non-numeric userLevel prints its stack trace and leaves 0, which gives the yellow
            // nickname.
            int userLevelId = 0;
            if (!TextUtils.isEmpty(userLevel)) {
                try {
                    userLevelId = Integer.parseInt(userLevel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (userLevelId > 3){ // 0,1,2,3四个等级昵称的颜色为 FFE935  其他的都展示 4DE4F6
                messageBuilder.append(" <font color='#4DE4F6'>").append(htmlText(nickName)).append("</font>");
            }else {
                messageBuilder.append(" <font color='#FFE935'>").append(htmlText(nickName)).append("</font>");
            }


            // Type 0 (plain text rows with no @-target) uses white text; every other type reaching
            // this branch, such as -1, uses light grey.
            if (type == 0) {
                messageBuilder.append(" <font color='#ffffff'>").append(htmlText(sendText)).append("</font>");
            } else {
                messageBuilder.append(" <font color='#E9E9E9'>").append(htmlText(sendText)).append("</font>");
            }
            if (showRocketImg) {
                messageBuilder.append(" <img src='file:///android_asset/level/7777.png'>");
            }
            // The gift name is shown only when there is a gift URL. It is shown in gold, followed
            // by the gift image.
            if (giftUrl != null && !giftUrl.isEmpty()) {
                messageBuilder.append(" <font color='#ffd800'>").append(htmlText(giftName)).append("</font>");
                messageBuilder.append(" <img src='").append(htmlText(giftUrl)).append("'>");
            }
            // For example, diceNum 4 gives the asset dice4.png; 0 and values above 6 add nothing.
            if (diceNum > 0 && diceNum < 7) {
                imgUrl = "file:///android_asset/vip/dice" + String.valueOf(diceNum) + ".png";
                messageBuilder.append(" <img src='").append(imgUrl).append("'>");
            }
        }
        String html = messageBuilder.toString();

        // The badge spans are built before parsing so replaceImageSpans can place them over the
        // matching marker images. A span is only built under the same condition that emitted its
        // marker.
        CustomImageSpan levelSpan = null;
        if (!TextUtils.isEmpty(level)) {
            levelSpan = createLevelSpan((ViewGroup) viewHolder.getConvertView(), level);
        }
        CustomImageSpan liangSpan = null;
        if (!TextUtils.isEmpty(uid) && uid.length() <= 6) {
            liangSpan = createLiangSpan((ViewGroup) viewHolder.getConvertView(), uid);
        }

        // The HTML is parsed with the Glide image getter for the img sources, then copied into a
        // SpannableStringBuilder so its spans can be changed.
        Spanned span = Html.fromHtml(html, new GlideImageGeter(mContext, tv_content_msg, 18), null);
        SpannableStringBuilder ssb = new SpannableStringBuilder(span);
        /*添加表情图片*/
        EmotionHelper.replaceEmotions(mContext, ssb);

        replaceImageSpans(ssb, levelSpan, liangSpan);
        tv_content_msg.setText(ssb);
    }

    /**
     * A null string stays null. StringBuilder.append then writes the text "null" in its place, for
     * example for a null giftName next to a gift URL.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * 替换表情span
     */
    private void replaceImageSpans(SpannableStringBuilder ssb, CustomImageSpan levelSpan, CustomImageSpan liangSpan) {
        // Every ImageSpan is replaced. First, clickable spans over its range are removed. Then the
        // level or uid marker gets the prebuilt badge span and any other image gets a
        // CenterAlignImageSpan around the same drawable. Finally, the original span is removed.
        ImageSpan[] imageSpans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
        for (ImageSpan imageSpan : imageSpans) {
            Drawable image = imageSpan.getDrawable();
            CenterAlignImageSpan span = new CenterAlignImageSpan(image, ImageSpan.ALIGN_BASELINE);
            int start = ssb.getSpanStart(imageSpan);
            int end = ssb.getSpanEnd(imageSpan);

            ClickableSpan[] linkSpans = ssb.getSpans(start, end, ClickableSpan.class);
            if (linkSpans != null && linkSpans.length != 0) {
                for (ClickableSpan emojiClickableSpan : linkSpans) {
                    ssb.removeSpan(emojiClickableSpan);
                }
            }
            if (imageSpan.getSource() != null && imageSpan.getSource().contains(LEVEL_IMAGE_KEY)) {
                ssb.setSpan(levelSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (imageSpan.getSource() != null && imageSpan.getSource().contains(LIANG_IMAGE_KEY)) {
                ssb.setSpan(liangSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.removeSpan(imageSpan);
        }
    }

    /**
     * On a cache miss, the layout is inflated with the parent only for its layout params (not
     * attached). It is measured, given the level, then rendered to a bitmap and cached under
     * "getTreasureImg" plus the level.
     */
    private CustomImageSpan createLevelSpan( ViewGroup parent, String level) {
        String levelKey = "getTreasureImg" + level;
        Bitmap bitmap = getCachedBitmap(levelKey);
        if (bitmap == null) {
            SmallUserLevelView smallUserLevelView =(SmallUserLevelView) LayoutInflater.from(mContext).inflate(R.layout.view_small_level, parent, false);
            smallUserLevelView.measure(View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
            smallUserLevelView.setLevel(level);
            // renderToBitmap measures again after setLevel, so the bitmap's size fits the level
            // that was just set.
            bitmap =  renderToBitmap(smallUserLevelView);
            cacheBitmap(levelKey,bitmap);
        }
        return new CustomImageSpan(mContext, bitmap, CustomImageSpan.ALIGN_CENTER);
    }

    private CustomImageSpan createLiangSpan( ViewGroup parent, String uid) {
        // Cached per uid, so each distinct short uid is rendered into its own badge once.
        String levelKey = "getLiangImg" + uid;
        Bitmap bitmap = getCachedBitmap(levelKey);
        if (bitmap == null) {
            View liangView = LayoutInflater.from(mContext).inflate(R.layout.layout_liang_hao, parent, false);
            liangView.measure(View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
            TextView tvId = liangView.findViewById(R.id.tvId);
            // The uid text is set before renderToBitmap measures and lays out the view, so the
            // badge is sized to the uid.
            tvId.setText(uid);
            bitmap = renderToBitmap(liangView);
            cacheBitmap(levelKey, bitmap);
        }
        return new CustomImageSpan(mContext, bitmap, CustomImageSpan.ALIGN_CENTER);
    }

    private Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    private void cacheBitmap(String key, Bitmap bitmap) {
        // The check uses size before insertion. With exactly 10 entries nothing is evicted, and
        // the map grows to 11.
        if(bitmapCache.size() > CACHE_THRESHOLD){
            int index = 0;
            Iterator<Map.Entry<String, Bitmap>> iterator = bitmapCache.entrySet().iterator();
            while(iterator.hasNext()){
                index++;
                if(index > CACHE_EVICT_COUNT){
                    break;
                }
                Map.Entry<String, Bitmap> nextBitmap = iterator.next();
                iterator.remove();
            }
        }
        bitmapCache.put(key, bitmap);
    }

    private Bitmap renderToBitmap(View view) {
        // A very large AT_MOST bound lets the view take its natural wrapped size, and layout then
        // places it at that size from the origin before its drawing cache is built and returned as
        // the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
