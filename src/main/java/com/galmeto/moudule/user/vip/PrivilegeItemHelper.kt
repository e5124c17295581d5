/*
 * Builds the privilege list for one VIP level string and tells how many of its entries are open
 * for that level. Every call puts the same twelve entries in a fixed order, closes them all, then
 * opens a leading run whose length the level picks. getOpenCount returns that same length as text,
 * so the two `when` tables must match. The entries are fields of the helper, so every list
 * returned by one helper holds the same objects, and each new call rewrites the open flags that
 * earlier lists see.
 */
package com.galmeto.moudule.user.vip

import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.vip.PrivilegeAdapter.Privilege

class PrivilegeItemHelper {
    companion object {
        /**
         * Marker level that both `when` blocks match. It opens the first five entries, one fewer
         * than level "1".
         */
        const val NO_LEVEL="-100"
    }
    /**
     * These entries are shared by every call on one helper; each call closes them all before it
     * opens its level's.
     */
    private val rankAhead = Privilege(title = "排名靠前", resId = R.drawable.select_privlege_rank_ahead)
    private val specialEffects = Privilege(title = "进场特效", resId = R.drawable.select_privlege_special_effects)
    private val honorableTitle = Privilege(title = "尊贵头衔", resId = R.drawable.select_privlege_honorable_title)
    private val vipGifts = Privilege(title = "会员礼物", resId = R.drawable.select_privlege_vip_gifts)
    private val highLuckyGift = Privilege(title = "高级幸运礼物", resId = R.drawable.select_privlege_high_lucky_gift)
    private val dailyGoldReceipt = Privilege(title = "每日领金币", resId = R.drawable.select_privlege_daily_gold_receipt)
    private val customerService = Privilege(title = "专属客服", resId = R.drawable.select_privlege_customer_service)
    private val barracksKickPeople = Privilege(title = "防房管踢人", resId = R.drawable.select_privlege_barracks_kick_people)
    private val nicknameHighlight = Privilege(title = "昵称高亮", resId = R.drawable.select_privlege_nickname_highlight)
    private val prohibitionsOfWardControl = Privilege(title = "防房管禁言", resId = R.drawable.select_privlege_prohibitions_of_ward_control)
    private val anchorForbiddenSpeech = Privilege(title = "防主播禁言", resId = R.drawable.select_privlege_anchor_forbidden_speech)
    /**
     * The order of the add calls below, not of these fields, fixes each entry's index. For
     * example, anchorKickingPeople is index 11 and opens only at level "8".
     */
    private val anchorKickingPeople = Privilege(title = "防主播踢人", resId = R.drawable.select_privlege_anchors_kicking_people)

    /**
     * Returns a new list each call, but of shared entries. Levels with no case, such as "2", "-1"
     * or "", leave all twelve closed.
     */
    fun getPrivilegesForLevel(level: String, isAchieved: Boolean): MutableList<Privilege> {
        val list = mutableListOf<Privilege>()
        list.add(rankAhead)
        list.add(specialEffects)
        list.add(honorableTitle)
        list.add(vipGifts)
        list.add(highLuckyGift)
        list.add(dailyGoldReceipt)
        list.add(customerService)
        list.add(barracksKickPeople)
        list.add(nicknameHighlight)
        list.add(prohibitionsOfWardControl)
        list.add(anchorForbiddenSpeech)
        list.add(anchorKickingPeople)
        // The entries are reused across calls, so without this reset a lower level asked after a
        // higher one would keep the higher level's extra entries open.
        list.forEach { it.isOpen = false }

        // Each case opens the indexes below its count. For example, "3" opens indexes 0 to 7, up
        // to barracksKickPeople, and "4" to "6" all open 0 to 9, up to prohibitionsOfWardControl.
        when (level) {
            "1" -> {
                list.forEachIndexed {index,privilege->
                    if(index<6)
                        privilege.isOpen=true
                }
            }
            "3" -> {
                list.forEachIndexed {index,privilege->
                    if(index<8)
                        privilege.isOpen=true
                }
            }
            "4"->{
                list.forEachIndexed {index,privilege->
                    if(index<10)
                        privilege.isOpen=true
                }
            }
            "5"->{
                list.forEachIndexed {index,privilege->
                    if(index<10)
                        privilege.isOpen=true
                }
            }
            "6"->{
                list.forEachIndexed {index,privilege->
                    if(index<10)
                        privilege.isOpen=true
                }
            }
            "7"->{
                list.forEachIndexed {index,privilege->
                    if(index<11)
                        privilege.isOpen=true
                }
            }
            "8"->{
                list.forEachIndexed {index,privilege->
                    if(index<12)
                        privilege.isOpen=true
                }
            }
            // For example, index 5, dailyGoldReceipt, stays closed here but opens at level "1".
            NO_LEVEL->{
                list.forEachIndexed {index,privilege->
                    if(index<5)
                        privilege.isOpen=true
                }
            }
        }
        return list
    }

    /**
     * Returns, as a string, the same open count getPrivilegesForLevel uses for the level, e.g. "7"
     * gives "11", so keep both in step. NO_LEVEL gives "5" and unknown levels give "0".
     */
    fun getOpenCount(level: String) = when (level) {
        "3" -> "8"
        "4" -> "10"
        "5" -> "10"
        "6" -> "10"
        "7" -> "11"
        "8" -> "12"
        "1"->"6"
        NO_LEVEL -> "5"
        else -> "0"
    }

}
