/*
 * Configures the lucky variant of the draw page. It uses lucky artwork, draw multiples of 1, 10
 * and 100, and coin minimums of 1,000, 10,000 and 100,000 for draw counts 1 to 3. newInstance
 * passes auid through the arguments bundle. Unlike the gold and silver pages, it sets no
 * ivPanCover image and keeps no circle or item drawable fields of its own.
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
import com.quararen.ut.ViewUtil
import com.galmeto.base.helper.UserInfoManager

@NBSInstrumented
class LuckyPageFragment : AbsLuckyPageFragment<LuckyPanViewModel>() {

    companion object{
        fun newInstance(auid: Int): LuckyPageFragment {
            val bundle = Bundle()
            bundle.putInt("auid", auid)
            val fragment = LuckyPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getPageType(): String {
        return "1"
    }

    override fun initView(viewRoot: View?) {
        super.initView(viewRoot)
        ViewUtil.dpToPx(288.0f)
        val panBitmap: Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.game_turntable_lucky_img)
        val nailBitmap: Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.game_turntable_lucky_nail_img)

        // Every lookup force-unwraps the fragment's view. This must therefore run after
        // super.initView and while the fragment is attached.
        view!!.findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView).setBitmap(panBitmap, nailBitmap)
        view!!.findViewById<ImageView>(R.id.ivStart).setImageResource(R.drawable.game_turntable_lucky_btn_start)
        view!!.findViewById<RadioButton>(R.id.rb1).setBackgroundResource(R.drawable.game_selector_lucky_1)
        view!!.findViewById<RadioButton>(R.id.rb10).setBackgroundResource(R.drawable.game_selector_lucky_10)
        view!!.findViewById<RadioButton>(R.id.rb100).setBackgroundResource(R.drawable.game_selector_lucky_100)
        view!!.findViewById<ImageView>(R.id.ivGlodTemp).visibility = View.GONE

    }

    override fun getDrawMultiple(type: Int): Int {
        var multiple = 1
        // An unknown type keeps the default of 1, the same multiple as type 1.
        when(type){
            1 -> multiple = 1
            2 -> multiple = 10
            3 -> multiple = 100
        }
        return multiple
    }

    override fun hasEnoughCoin(): Boolean {
        // Example: count 2 requires coin >= 100*100 = 10,000, ten times the count-1 minimum, the
        // same factor getDrawMultiple gives type 2. Coin is parsed from the cached user's value
        // and defaults to 0 when absent.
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
        // Draw counts outside 1..3 use the count-1 minimum of 1,000.
        val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0.0f
        return coin >= 10*100
    }

    /**
     * Ignores the value.
     */
    override fun onValueChanged(value: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
