/* Stand-in for the Kotlin Android Extensions' synthetic views of layout activity_vip_noble (the
 * Gradle plugin is not used here): the ids that the code uses, looked up in the activity. */
package kotlinx.android.synthetic.main.activity_vip_noble

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import com.galmeto.moudule.user.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Looked up anew on each access; the plugin caches found views.
 */
val Activity.vpVipNoble: ViewPager get() = findViewById(R.id.vpVipNoble)
val Activity.tabVipNoble: MagicIndicator get() = findViewById(R.id.tabVipNoble)
val Activity.ivBack: View get() = findViewById(R.id.ivBack)
