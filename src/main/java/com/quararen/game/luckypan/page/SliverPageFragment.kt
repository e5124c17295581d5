/*
 * Configures the silver variant of the draw page with silver artwork and a silver pan cover. Draw
 * multiples are 1, 10 and 100, and the coin minimums match the lucky page: 1,000, 10,000 and
 * 100,000 for draw counts 1 to 3. The circle and item drawable ids default to silver resources.
 * They can be replaced through the setters, and getCircleRes and getItemRes then return the new
 * values. newInstance stores auid in the arguments under the "auid" key.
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
class SliverPageFragment : AbsLuckyPageFragment<LuckyPanViewModel>() {

    companion object{
        fun newInstance(auid: Int): SliverPageFragment {
            val bundle = Bundle()
            bundle.putInt("auid", auid)
            val fragment = SliverPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Mutable, so setCircleRes and setItemRes take effect on later getter calls. Nothing here
     * resets them to the silver defaults.
     */
    private var circleRes = R.drawable.game_webp_win_circle_sliver
    private var itemRes = R.drawable.game_webp_win_item_sliver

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
        // Distinguishes this page from lucky "1" and gold "3".
        return "2"
    }

    override fun initView(viewRoot: View?) {
        super.initView(viewRoot)
        val panBitmap: Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.game_turntable_silver_img)
        val nailBitmap: Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.game_turntable_silver_nail_img)

        // Both bitmaps go to the pan view in one call. Every lookup force-unwraps the fragment's
        // view and context, so initView must run while the fragment is attached and after
        // super.initView.
        view!!.findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView).setBitmap(panBitmap, nailBitmap)
        view!!.findViewById<ImageView>(R.id.ivStart).setImageResource(R.drawable.game_turntable_silver_btn_start)
        view!!.findViewById<ImageView>(R.id.ivPanCover).setImageResource(R.drawable.game_turntable_sd_img)
        view!!.findViewById<RadioButton>(R.id.rb1).setBackgroundResource(R.drawable.game_selector_sliver_1)
        view!!.findViewById<RadioButton>(R.id.rb10).setBackgroundResource(R.drawable.game_selector_sliver_10)
        view!!.findViewById<RadioButton>(R.id.rb100).setBackgroundResource(R.drawable.game_selector_sliver_100)
        // Hidden with GONE, so it also takes no layout space; only the gold page shows it.
        view!!.findViewById<ImageView>(R.id.ivGlodTemp).visibility = View.GONE

    }

    override fun getDrawMultiple(type: Int): Int {
        var multiple = 1
        // Same table as the lucky page. The gold page differs only for type 3, giving 30 instead
        // of 100. Any other type gives 1.
        when(type){
            1 -> multiple = 1
            2 -> multiple = 10
            3 -> multiple = 100
        }
        return multiple
    }

    override fun hasEnoughCoin(): Boolean {
        // Each branch reads the cached balance afresh. With 5,000 coins, count 1 passes (>= 1,000)
        // and count 2 fails (< 10,000). A missing user or coin counts as 0.
        when(controller.drawCount){
            1 -> {
                val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0.0f
                return coin >= 10*100
            }
            2 -> {
                val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0.0f
                return coin >= 100*100
            }
            3 -> {
                val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0.0f
                return coin >= 1000*100
            }
        }
        // Any other draw count falls back to the count-1 minimum of 1,000.
        val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0.0f
        return coin >= 10*100
    }

    /**
     * Value changes trigger no action on this page.
     */
    override fun onValueChanged(value: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
