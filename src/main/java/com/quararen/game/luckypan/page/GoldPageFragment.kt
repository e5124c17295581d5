/*
 * Configures the gold variant of the draw page. After the base initView runs, it swaps in gold
 * artwork. It maps draw types to multiples of 1, 10 or 30, and checks the cached coin balance
 * against a minimum for each draw count. newInstance puts auid into the arguments under the "auid"
 * key, the same key LuckyPanViewModel reads from its bundle. The circle and item drawable ids
 * start as gold resources and can be replaced through the setters.
 */
package com.quararen.game.luckypan.page

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.view.LuckyPanTextrueView
import com.galmeto.base.helper.UserInfoManager

@NBSInstrumented
class GoldPageFragment : AbsLuckyPageFragment<LuckyPanViewModel>() {

    companion object{
        fun newInstance(auid: Int): GoldPageFragment {
            val bundle = Bundle()
            bundle.putInt("auid", auid)
            val fragment = GoldPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These are vars so that setCircleRes and setItemRes change what getCircleRes and getItemRes
     * return later.
     */
    private var circleRes = R.drawable.game_webp_win_circle_gold
    private var itemRes = R.drawable.game_webp_win_item_gold

    override fun setCircleRes(res: Int){
        circleRes = res
    }

    override fun setItemRes(res: Int){
        itemRes = res
    }

    override fun getCircleRes(): Int {
        return circleRes
    }

    override fun getItemRes(): Int {
        return itemRes
    }

    override fun getPageType(): String {
        // Identifies this page; the lucky page returns "1" and the silver page returns "2".
        return "3"
    }

    override fun initView(viewRoot: View?) {
        super.initView(viewRoot)
        // Views are looked up through the fragment's own view rather than viewRoot, and context
        // and view are force-unwrapped. This only works once super.initView has returned and while
        // the fragment is attached.
        val panBitmap: Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.game_turntable_gold_img)
        val nailBitmap: Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.game_turntable_gold_nail_img)

        view!!.findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView).setBitmap(panBitmap, nailBitmap)
        view!!.findViewById<ImageView>(R.id.ivPanCover).setImageResource(R.drawable.game_turntable_gd_img)
        view!!.findViewById<RadioButton>(R.id.rb1).setBackgroundResource(R.drawable.game_selector_gold_1)
        view!!.findViewById<RadioButton>(R.id.rb10).setBackgroundResource(R.drawable.game_selector_gold_10)
        view!!.findViewById<RadioButton>(R.id.rb100).setBackgroundResource(R.drawable.game_selector_gold_100)
        view!!.findViewById<ImageView>(R.id.ivStart).setImageResource(R.drawable.game_turntable_lucky_btn_start)
        // Only the gold page shows ivGlodTemp; the lucky and silver pages hide it with GONE.
        view!!.findViewById<ImageView>(R.id.ivGlodTemp).visibility = View.VISIBLE

    }

    /**
     * Types outside 1..3 fall through the when and keep the default multiple of 1.
     */
    override fun getDrawMultiple(type: Int): Int {
        var multiple = 1
        when(type){
            1 -> multiple = 1
            2 -> multiple = 10
            3 -> multiple = 30
        }
        return multiple
    }

    override fun hasEnoughCoin(): Boolean {
        // The minimums grow with the multiple. Count 3 needs 30000*100 = 3,000,000, which is 30
        // times the 100,000 needed for count 1. A missing user or coin counts as 0, so the check
        // fails.
        when(controller.drawCount){
            1 -> {
                val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0.0f
                return coin >= 1000*100
            }
            2 -> {
                val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0.0f
                return coin >= 10000*100
            }
            3 -> {
                val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0.0f
                return coin >= 30000*100
            }
        }
        // Any other draw count is held to the count-1 minimum of 100,000.
        val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0.0f
        return coin >= 1000*100
    }

    /**
     * The value is ignored on this page.
     */
    override fun onValueChanged(value: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
