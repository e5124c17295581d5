// Stand-in for the accessors that the kotlin-android-extensions plugin generates for
// layout game_lucky_page: each id of the layout that the code uses, looked up in a fragment's view.
package kotlinx.android.synthetic.main.game_lucky_page

import android.support.v4.app.Fragment
import com.quararen.game.R

/**
 * Unlike the plugin's accessors, which give null when the fragment has no view and cache each
 * lookup, this stub throws at view!! and calls findViewById every time.
 */
val Fragment.ivStart: android.widget.ImageView get() = view!!.findViewById(R.id.ivStart)
val Fragment.vgLuckDraw: android.widget.RadioGroup get() = view!!.findViewById(R.id.vgLuckDraw)
val Fragment.vLuckyPanView: com.quararen.game.luckypan.view.LuckyPanTextrueView get() = view!!.findViewById(R.id.vLuckyPanView)
val Fragment.winWebpView: com.quararen.game.luckypan.view.AnimatedWebpView get() = view!!.findViewById(R.id.winWebpView)
val Fragment.circleWebpView: com.quararen.game.luckypan.view.AnimatedWebpView get() = view!!.findViewById(R.id.circleWebpView)
