/*
 * Shows the top three places of a ranking above a row of day, week, month and all tabs, styled for
 * the type "consume", "spend" or "family". The constructor inflates the header layout and wires up
 * avatar clicks and tab changes. setRankType picks the background, the ring drawable, the level
 * badge each place shows and the tab colors, then returns the tabs to day. setRankings stores the
 * three models that the avatar clicks pass to itemClickListener, and fills or empties each place.
 * Both setters and the tab recoloring read the shared rankType.
 */
package com.talbevia.live.widght

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.talbevia.live.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.ext.coinNumformat
import com.galmeto.base.widget.SmallUserLevelView

import de.hdodenhof.circleimageview.CircleImageView

class RankHeadTopView : FrameLayout {
    /**
     * Stays "consume" until setRankType is called; any other string matches no branch, so colors,
     * labels and background images are left as they were.
     */
    private var rankType: String = "consume"

    // 保存排名数据用于点击事件
    private var firstRank: RankingListModel? = null
    private var secondRank: RankingListModel? = null
    private var thirdRank: RankingListModel? = null

    // 点击事件回调
    var itemClickListener: ((RankingListModel) -> Unit)? = null
    /**
     * Gets each real change of the checked tab before the tabs are recolored; a check of the tab
     * that is already checked produces no call.
     */
    var tabCheckedListener: RadioGroup.OnCheckedChangeListener? = null

    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Runs in the constructor so every child view looked up by the setters exists before they
        // are called.
        initViews()
    }

    private fun initViews() {
        // Attaching to this view makes the layout's views children of it, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_rank_header, this, true)

        // 初始化RadioGroup选中状态
        val rgRank = findViewById<android.widget.RadioGroup>(R.id.rgRank)
        // This is checked before the listener below is attached, so it reaches neither
        // tabCheckedListener nor the tab colors.
        rgRank.check(R.id.rbDay)

        // 设置点击事件
        findViewById<CircleImageView>(R.id.ivTopOne).setOnClickListener {
            // The model is read when the click happens, so a click always hands over whatever
            // setRankings stored last.
            firstRank?.let { rank -> itemClickListener?.invoke(rank) }
        }
        findViewById<CircleImageView>(R.id.ivTopTwo).setOnClickListener {
            secondRank?.let { rank -> itemClickListener?.invoke(rank) }
        }
        findViewById<CircleImageView>(R.id.ivTopThree).setOnClickListener {
            thirdRank?.let { rank -> itemClickListener?.invoke(rank) }
        }

        // 添加RadioGroup选中变化监听器
        findViewById<RadioGroup>(R.id.rgRank).setOnCheckedChangeListener { group, checkedId ->
            tabCheckedListener?.onCheckedChanged(group, checkedId)
            // The outside listener runs first, then the tabs are recolored for the new selection.
            updateTabColors(checkedId)
        }
    }

    /**
     * Gives the checked tab the strong color of the current rankType and the other three its pale
     * color. checkedId is compared with each button's id.
     */
    private fun updateTabColors(checkedId: Int) {
        val radioButtons = arrayOf(
            findViewById<RadioButton>(R.id.rbDay),
            findViewById<RadioButton>(R.id.rbWeek),
            findViewById<RadioButton>(R.id.rbMonth),
            findViewById<RadioButton>(R.id.rbAll)
        )

        radioButtons.forEach { button ->
            when (rankType) {
                // 魅力榜
                "consume" -> button.setTextColor(if (button.id == checkedId) Color.parseColor("#ED85CE") else Color.parseColor("#FFC4EE"))
                // 消费榜
                "spend" -> button.setTextColor(if (button.id == checkedId) Color.parseColor("#FF4444") else Color.parseColor("#FFC8C5"))
                // 家族
                "family" -> button.setTextColor(if (button.id == checkedId) Color.parseColor("#FF9A34") else Color.parseColor("#FFDBB9"))
            }
        }
    }

    /**
     * First resets to the user level badges and the default ring, then lets the type branch
     * override them, so switching away from "family" restores the user badges.
     */
    fun setRankType(type: String) {
        rankType = type
        findViewById<ImageView>(R.id.ivTopOneFamilyLevel).visibility = GONE
        findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).visibility = GONE
        findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).visibility = GONE
        findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).visibility = VISIBLE
        findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).visibility = VISIBLE
        findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).visibility = VISIBLE
        // Ring drawable for "consume" and for any unknown type; "spend" and "family" replace it.
        var wrapBgRes = R.drawable.shape_oval_e8a9d5

        when (rankType) {
            // 魅力
            "consume" -> {
                findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.ranking_bg_star_list)
            }

            // 消费
            "spend" -> {
                findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.ranking_bg_consumption_list)
                wrapBgRes = R.drawable.shape_oval_ffa09f
            }

            // 家族
            "family" -> {
                findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.ranking_bg_family_list)
                wrapBgRes = R.drawable.shape_oval_ffc791
                findViewById<ImageView>(R.id.ivTopOneFamilyLevel).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).visibility = VISIBLE
                findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).visibility = GONE
                findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).visibility = GONE
                findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).visibility = GONE
            }
        }
        // All three places share the same ring drawable for the type.
        findViewById<FrameLayout>(R.id.flTopOneWrap).setBackgroundResource(wrapBgRes)
        findViewById<FrameLayout>(R.id.flTopTwoWrap).setBackgroundResource(wrapBgRes)
        findViewById<FrameLayout>(R.id.flTopThreeWrap).setBackgroundResource(wrapBgRes)

        // 重置RadioGroup选中状态
        findViewById<RadioGroup>(R.id.rgRank).check(R.id.rbDay)
        // Called directly because check() fires no change event when day is already checked, and
        // the colors must still follow the new type.
        updateTabColors(R.id.rbDay)
    }

    /**
     * Call setRankType before this, because the value labels and the family icon visibility read
     * rankType. A null argument empties that slot, and clicking it does nothing.
     */
    fun setRankings(
        first: RankingListModel?,
        second: RankingListModel?,
        third: RankingListModel?
    ) {
        // 保存数据用于点击事件
        firstRank = first
        secondRank = second
        thirdRank = third

        // Only the value label text depends on the type here; an unknown type keeps whatever
        // labels were set before.
        when (rankType) {
            // 魅力
            "consume" -> {
                findViewById<TextView>(R.id.tvCharmTipOne).text = "魅力值"
                findViewById<TextView>(R.id.tvCharmTipTwo).text = "魅力值"
                findViewById<TextView>(R.id.tvCharmTipThree).text = "魅力值"
            }

            // 消费
            "spend" -> {
                findViewById<TextView>(R.id.tvCharmTipOne).text = "消费值"
                findViewById<TextView>(R.id.tvCharmTipTwo).text = "消费值"
                findViewById<TextView>(R.id.tvCharmTipThree).text = "消费值"
            }

            // 家族
            "family" -> {
                findViewById<TextView>(R.id.tvCharmTipOne).text = "财富值"
                findViewById<TextView>(R.id.tvCharmTipTwo).text = "财富值"
                findViewById<TextView>(R.id.tvCharmTipThree).text = "财富值"
            }
        }
        // Fills the first place with avatar, name, family icon, user level and value; a null model
        // sends the place to clearPlace instead.
        first?.let {
            ImageLoader.with(context).url(it.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopOne))
            findViewById<TextView>(R.id.tvTopOneName).text = it.nickname
            // Maps the family level letters A, B and C to icons; any other value gives resource id
            // 0, which leaves the icon with no image.
            findViewById<ImageView>(R.id.ivTopOneFamilyLevel).setImageResource(
                when (it.familyLevel) {
                    "A" -> R.drawable.flag_icon_level_family_small_1
                    "B" -> R.drawable.flag_icon_level_family_small_2
                    "C" -> R.drawable.flag_icon_level_family_small_3
                    else -> 0
                }
            )
            // This overrides what setRankType set. With "family" and an empty familyLevel the icon
            // is hidden, and outside "family" it always is.
            findViewById<ImageView>(R.id.ivTopOneFamilyLevel).visibility =
                if (rankType == "family" && !TextUtils.isEmpty(it.familyLevel)) VISIBLE else GONE
            findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).setLevel("${it.level}")
            findViewById<TextView>(R.id.tvTopOneName).text = it.nickname
            findViewById<TextView>(R.id.tvTopOneCharm).text = it.numval.coinNumformat()
        } ?: clearPlace(R.id.ivTopOne, R.id.tvTopOneName, R.id.ivTopOneLevel, R.id.tvTopOneCharm, R.id.ivTopOneFamilyLevel)

        // Second place, filled the same way as the first.
        second?.let {
            ImageLoader.with(context).url(it.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopTwo))
            findViewById<TextView>(R.id.tvTopTwoName).text = it.nickname
            findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).setImageResource(
                when (it.familyLevel) {
                    "A" -> R.drawable.flag_icon_level_family_small_1
                    "B" -> R.drawable.flag_icon_level_family_small_2
                    "C" -> R.drawable.flag_icon_level_family_small_3
                    else -> 0
                }
            )
            findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).visibility =
                if (rankType == "family" && !TextUtils.isEmpty(it.familyLevel)) VISIBLE else GONE
            findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).setLevel("${it.level}")
            findViewById<TextView>(R.id.tvTopTwoName).text = it.nickname
            findViewById<TextView>(R.id.tvTopTwoCharm).text = it.numval.coinNumformat()
        } ?: clearPlace(R.id.ivTopTwo, R.id.tvTopTwoName, R.id.ivTopTwoLevel, R.id.tvTopTwoCharm, R.id.ivTopTwoFamilyLevel)

        // Third place, filled the same way as the first.
        third?.let {
            ImageLoader.with(context).url(it.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopThree))
            findViewById<TextView>(R.id.tvTopThreeName).text = it.nickname
            findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).setImageResource(
                when (it.familyLevel) {
                    "A" -> R.drawable.flag_icon_level_family_small_1
                    "B" -> R.drawable.flag_icon_level_family_small_2
                    "C" -> R.drawable.flag_icon_level_family_small_3
                    else -> 0
                }
            )
            findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).visibility =
                if (rankType == "family" && !TextUtils.isEmpty(it.familyLevel)) VISIBLE else GONE
            findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).setLevel("${it.level}")
            findViewById<TextView>(R.id.tvTopThreeName).text = it.nickname
            findViewById<TextView>(R.id.tvTopThreeCharm).text = it.numval.coinNumformat()
        } ?: clearPlace(R.id.ivTopThree, R.id.tvTopThreeName, R.id.ivTopThreeLevel, R.id.tvTopThreeCharm, R.id.ivTopThreeFamilyLevel)
    }

    /** An empty place: the default avatar and no name, level or value. */
    private fun clearPlace(avatar: Int, name: Int, level: Int, charm: Int, familyLevel: Int) {
        ImageLoader.with(context).url(null).error(R.drawable.default_circle_small).into(findViewById<CircleImageView>(avatar))
        findViewById<TextView>(name).text = ""
        // The level view loses both its text and its background, so no badge from an earlier
        // ranking stays on screen.
        findViewById<SmallUserLevelView>(level).run { text = ""; background = null }
        findViewById<TextView>(charm).text = ""
        // The family icon is hidden whatever the type, so an empty place shows no family badge.
        findViewById<ImageView>(familyLevel).visibility = GONE
    }

    // 按 id 缓存查找过的子 View
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        // A cached null counts as a miss, so a missing id is looked up again on each call rather
        // than remembered.
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }
}
