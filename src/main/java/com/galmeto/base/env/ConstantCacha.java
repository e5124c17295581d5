/*
 * Holds fixed Chinese UI text lists in static fields that are filled once, when the class is first
 * loaded. They cover report choices, more-action menu items, mute durations, share captions and
 * preset chat messages. Callers read the lists in place, so the index order of each list is what a
 * menu position maps to.
 */
package com.galmeto.base.env;

import java.util.ArrayList;

public class ConstantCacha {


    /**
     * Two entries, report first and blacklist second, so index 0 and index 1 are the only
     * positions a caller can map.
     */
    public static ArrayList<String> repostItem = new ArrayList<>();
    /**
     * Four report reasons, built as a separate instance from listReport with the same text and
     * order, so changing one list leaves the other unchanged.
     */
    public static ArrayList<String> repostList = new ArrayList<>();
    public static ArrayList<String> listReport = new ArrayList<>();
    public static ArrayList<String> listMore = new ArrayList<>();
    public static ArrayList<String> listShare = new ArrayList<>();
    public static ArrayList<String> defultMessage = new ArrayList<>();
    public static ArrayList<String> listnospeaking = new ArrayList<>();


    static {
        repostItem.add("举报");
        repostItem.add("加入黑名单");
        //举报内容
        repostList.add("不喜欢这个直播");
        repostList.add("色情违规直播");
        repostList.add("政治敏感直播");
        repostList.add("直播诈骗垃圾信息");

        listReport.add("不喜欢这个直播");
        listReport.add("色情违规直播");
        listReport.add("政治敏感直播");
        listReport.add("直播诈骗垃圾信息");

        // Eight management actions, with report last at index 7; inserting an entry shifts every
        // later index.
        listMore.add("邀请加入公会");
        listMore.add("全站禁言");
        listMore.add("封停账号");
        listMore.add("关闭直播");
        listMore.add("禁止在房间内发言");
        listMore.add("不看TA发言(重置房间后无效)");
        listMore.add("将该用户移出房间");
        listMore.add("举报");


        //按钮禁言
        listnospeaking.add("永久禁言");
        // Six mute lengths, ordered from permanent down to ten minutes, so a larger index means a
        // shorter mute.
        listnospeaking.add("24小时禁言");
        listnospeaking.add("120分钟禁言");
        listnospeaking.add("60分钟禁言");
        listnospeaking.add("30分钟禁言");
        listnospeaking.add("10分钟禁言");

        //分享主播
        listShare.add("%s对你来说:来啊,互相伤害啊!");
        // Every share caption holds exactly one %s placeholder, so formatting with a single
        // argument fills each template.
        listShare.add("%s这么美,这么直播都好看!");
        listShare.add("嘿!你的好友%s正在直播!");
        listShare.add("天呐!%s的直播赛雷啊!一起来看看吧");
        listShare.add("活捉超萌主播%s一只，大家速来围观~~~");
        listShare.add("明明可以靠脸，却偏要靠才华！%s在星河直播等你哦！");
        listShare.add("主播%s正在直播，已有无数人在围观。一起来看看吧");
        listShare.add("你行你嘚瑟，不行看直播！%s正在直播，有点意思！");
        listShare.add("我负责貌美如花，你负责为我捧场吧！%s正在星河直播，快来捧场吧！");
        listShare.add("这里颜值报表，速来看看可好？%s正在星河直播，快来！");
        listShare.add("天啦噜，想不到ta是这样的%s，快上星河直播看看吧！");
        listShare.add("我在看%s的直播，这绝对也是你的菜！");
        listShare.add("有颜有料又会撩，%s在星河直播，你怎么忍心错过！！");

        // Six ready-made chat lines; the ASCII entry is plain digits with no placeholder.
        defultMessage.add("主播，我可以称呼你为“小可爱”吗？");
        defultMessage.add("主播，你这么好看你家里人知道吗？");
        defultMessage.add("主播，你要我的小心心吗？");
        defultMessage.add("主播，聊个5毛钱的！");
        defultMessage.add("6666");
        defultMessage.add("主播带我上高速！");

    }


}
