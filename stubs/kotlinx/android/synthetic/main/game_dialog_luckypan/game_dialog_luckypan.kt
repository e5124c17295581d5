// Stand-in for the accessors that the kotlin-android-extensions plugin generates for
// layout game_dialog_luckypan: each id of the layout that the code uses, looked up in a fragment's view.
package kotlinx.android.synthetic.main.game_dialog_luckypan

import android.support.v4.app.Fragment
import com.quararen.game.R

/**
 * Each property calls findViewById on every access, where the plugin keeps found views in a
 * per-fragment cache; before the fragment's view exists or after it is destroyed, view!! throws
 * here, while the plugin's lookup returns null.
 */
val Fragment.view5: android.view.View get() = view!!.findViewById(R.id.view5)
val Fragment.vTemp: android.view.View get() = view!!.findViewById(R.id.vTemp)
val Fragment.vpLuckyPan: android.support.v4.view.ViewPager get() = view!!.findViewById(R.id.vpLuckyPan)
val Fragment.btnMusic: android.widget.ImageView get() = view!!.findViewById(R.id.btnMusic)
val Fragment.btnSpeed: android.widget.ImageView get() = view!!.findViewById(R.id.btnSpeed)
val Fragment.tvSpeed: android.widget.TextView get() = view!!.findViewById(R.id.tvSpeed)
val Fragment.tvMusic: android.widget.TextView get() = view!!.findViewById(R.id.tvMusic)
val Fragment.rgPanModel: android.widget.RadioGroup get() = view!!.findViewById(R.id.rgPanModel)
val Fragment.ivMeltingFurnace: android.widget.ImageView get() = view!!.findViewById(R.id.ivMeltingFurnace)
val Fragment.ivMall: android.widget.ImageView get() = view!!.findViewById(R.id.ivMall)
val Fragment.wenpGuide: com.quararen.game.luckypan.view.AnimatedWebpView get() = view!!.findViewById(R.id.wenpGuide)
val Fragment.recyBroadcast: android.support.v7.widget.RecyclerView get() = view!!.findViewById(R.id.recyBroadcast)
val Fragment.tvMore: android.widget.TextView get() = view!!.findViewById(R.id.tvMore)
val Fragment.tvRecord: android.widget.TextView get() = view!!.findViewById(R.id.tvRecord)
val Fragment.tvPack: android.widget.TextView get() = view!!.findViewById(R.id.tvPack)
val Fragment.tvMyCoinsTip: android.widget.TextView get() = view!!.findViewById(R.id.tvMyCoinsTip)
val Fragment.ivMore: android.widget.ImageView get() = view!!.findViewById(R.id.ivMore)
val Fragment.ivRecord: android.widget.ImageView get() = view!!.findViewById(R.id.ivRecord)
val Fragment.ivPack: android.widget.ImageView get() = view!!.findViewById(R.id.ivPack)
val Fragment.ivGoCharge: android.widget.ImageView get() = view!!.findViewById(R.id.ivGoCharge)
val Fragment.tvMyCoins: android.widget.TextView get() = view!!.findViewById(R.id.tvMyCoins)
