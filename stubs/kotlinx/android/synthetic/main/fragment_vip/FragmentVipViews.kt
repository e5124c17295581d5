/* Stand-in for the Kotlin Android Extensions' synthetic views of layout fragment_vip (the Gradle
 * plugin is not used here): the ids that the code uses, looked up in the fragment's view. */
package kotlinx.android.synthetic.main.fragment_vip

import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.moudule.user.R

/**
 * Looked up anew on each access, where the plugin caches views; with no fragment view, view!!
 * throws here, where the plugin's lookup gives null.
 */
val Fragment.recPrivilege: RecyclerView get() = view!!.findViewById(R.id.recPrivilege)
val Fragment.btRecharge: Button get() = view!!.findViewById(R.id.btRecharge)
val Fragment.nestedScrollView: NestedScrollView get() = view!!.findViewById(R.id.nestedScrollView)
val Fragment.ivVipIcon: ImageView get() = view!!.findViewById(R.id.ivVipIcon)
val Fragment.tvVipName: TextView get() = view!!.findViewById(R.id.tvVipName)
val Fragment.tvVipStatus: TextView get() = view!!.findViewById(R.id.tvVipStatus)
val Fragment.tvNoblePrice: TextView get() = view!!.findViewById(R.id.tvNoblePrice)
val Fragment.tvNobleStatus: TextView get() = view!!.findViewById(R.id.tvNobleStatus)
val Fragment.tvExpireTime: TextView get() = view!!.findViewById(R.id.tvExpireTime)
val Fragment.tvVipPrivilegeCount: TextView get() = view!!.findViewById(R.id.tvVipPrivilegeCount)
