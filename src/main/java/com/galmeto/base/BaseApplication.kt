/*
 * Sets the app up once per process: the cache, the router and the environment config in onCreate,
 * and Glide's tag id when the class loads. It also offers a helper that finishes all tracked
 * screens and can kill the process.
 */
package com.galmeto.base

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.ViewTarget
import com.galmeto.base.env.EnvironmentConfig
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppCache.init(this)
        ARouter.init(this)
        EnvironmentConfig.init(this)
    }

    companion object {
        init {
            // Once a process: Glide keeps its request under its own tag id, so the views it loads
            // into keep their own tags (GiftViewAdapter.loadIcon).
            ViewTarget.setTagId(R.id.glide_tag)
        }

        /** The IM SDK app id that the socket signs in with. */
        fun getAppId(): Int = EnvironmentConfig.IMSDK_APPID

        /** Closes every screen; with kill the process ends too. */
        fun exitAPP(kill: Boolean) {
            ActivityManager.getInstance().finishAll()
            if (kill) {
                // Runs right after finishAll; killing this process's own pid ends it at once.
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        }
    }
}
