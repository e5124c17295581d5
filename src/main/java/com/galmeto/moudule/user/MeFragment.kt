/*
 * Builds the "me" profile tab, filling its header, counters, identity status, fan ranking and
 * wallet balance from UserInfoManager and MeViewModel. initView wires every click target to a
 * router path or dialog and creates the rank adapter. updateUserInfo then redraws from the cached
 * user. It runs from setViewData, from the userInfoLiveData observer on each non-null value, and
 * from setUserVisibleHint when the tab becomes visible. onResume and refreshData both call
 * viewModel.refresh(), which feeds the two observers. updateUserInfo needs initView to have run
 * first, because it uses the lateinit adapter.
 */
package com.galmeto.moudule.user

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.AuthType
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.fansrank.MyFansRankActivity
import de.hdodenhof.circleimageview.CircleImageView

class MeFragment : BaseFragment<MeViewModel>() {

    override fun requestLayoutId() = R.layout.fragment_me

    /**
     * Lateinit and assigned only in initView. If updateUserInfo reaches setNewData before that,
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var rankTopAdapter: MyRankTopAdapter

    override fun observeLiveData() {
        // Ignores the value itself: a non-null update only triggers updateUserInfo, which rereads
        // UserInfoManager. A null value is dropped.
        viewModel.userInfoLiveData.observe(this, object : Observer<UserInfo> {
            override fun onChanged(userInfo: UserInfo?) {
                handleUserInfo(userInfo)
            }

            private fun handleUserInfo(info: UserInfo?) {
                if (info != null) {
                    updateUserInfo()
                }
            }
        })

        viewModel.walletLiveData.observe(this, object : Observer<MyWalletModel> {
            override fun onChanged(wallet: MyWalletModel?) {
                handleWallet(wallet)
            }

            private fun handleWallet(model: MyWalletModel?) {
                if (model != null) {
                    // Builds the balance text by appending a fixed suffix to coin_remain. A null
                    // wallet leaves the previous text in place.
                    requireView().findViewById<TextView>(R.id.tvMyBalance).setText(model.coin_remain + "金币")
                }
            }

        })

    }


    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        updateUserInfo()
    }


    override fun initView(rootView: View?) {
        // The avatar, edit icon, name and signature all open the same user home route, passing the
        // current user's id as "uid".
        requireView().findViewById<CircleImageView>(R.id.ivUserAvatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var postcard = ARouter.getInstance().build("/userCenter/userHome").withLong("uid", UserInfoManager.getUserId())
                PRouter.openPostcard(getContext(), postcard)
            }
        })
        requireView().findViewById<ImageView>(R.id.ivEditUserInfo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var postcard = ARouter.getInstance().build("/userCenter/userHome").withLong("uid", UserInfoManager.getUserId())
                PRouter.openPostcard(getContext(), postcard)
            }
        })
        requireView().findViewById<TextView>(R.id.tvUserName).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var postcard = ARouter.getInstance().build("/userCenter/userHome").withLong("uid", UserInfoManager.getUserId())
                PRouter.openPostcard(getContext(), postcard)
            }
        })
        requireView().findViewById<TextView>(R.id.tvUserSign).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var postcard = ARouter.getInstance().build("/userCenter/userHome").withLong("uid", UserInfoManager.getUserId())
                PRouter.openPostcard(getContext(), postcard)
            }
        })
        // The follow label and number pass type 1 to openFansFollow, while the fans label and
        // number pass type 0.
        requireView().findViewById<TextView>(R.id.tvFollow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openFansFollow(1)
            }
        })
        requireView().findViewById<TextView>(R.id.tvFollowNumber).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openFansFollow(1)
            }
        })
        requireView().findViewById<TextView>(R.id.tvFans).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openFansFollow(0)
            }
        })
        requireView().findViewById<TextView>(R.id.tvFansNumber).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openFansFollow(0)
            }
        })
        // This entry starts MyFansRankActivity by class rather than by router path.
        requireView().findViewById<ConstraintLayout>(R.id.clFansRank).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(activity, MyFansRankActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clAristocratic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PRouter.openPath(getContext(), "/userCenter/VipNobleActivity")
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clMyWallet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PRouter.openPath(getContext(), "/userCenter/myWallet")
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clMyLevel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PRouter.openPath(getContext(), "/userCenter/userLevel")
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clAchievement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PRouter.openPath(getContext(), "/userCenter/myAchievement")
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clCustomer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val userInfo = UserInfoManager.getUserInfo()
                // If getUserInfo returns null, null uid, nickname and avatar are passed. The
                // device string joins phone brand and build version with no separator, and the
                // last argument joins fixed labels with the app channel and chanic values.
                CustomerserviceManager.open(getContext(), userInfo?.uid,
                        userInfo?.nickname, userInfo?.avatar, "", "官方客服", Utility.getPhoneBrand() + Utility.getBuildVersion(), "平台 " +
                        EnvironmentConfig.AppChannel +
                        "渠道 " + EnvironmentConfig.chanic)
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clSetting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PRouter.openPath(getContext(), "/userCenter/setting")
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clRoomManager).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PRouter.openPath(getContext(), "/userCenter/roomManager")
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clFamily).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PRouter.openPath(getContext(), "/userCenter/MyFamily")
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clIdentity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PRouter.openPath(getContext(), "/userCenter/identityAuth")
            }
        })

        requireView().findViewById<ImageView>(R.id.ivInvite).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val model = WebTransportModel()
                // The user id is appended as a query parameter; for example, id 42 gives
                // WEB_INVATE followed by "?uid=42".
                model.url = WebUrlConfig.WEB_INVATE + "?uid=" + UserInfoManager.getUserId()
                model.title = "邀请好友"
                val postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
                PRouter.openPostcard(getContext(), postcard)
            }
        })

        requireView().findViewById<ImageView>(R.id.ivBIndClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = CommonTipDialog.TipBuild().isNeedCancelBtn(true).setTittle("提示").setContent("不显示此消息").setListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        // Saves hasTipBind so that the bind-tip block in updateUserInfo is skipped
                        // from then on. It also hides the tip now, without waiting for a redraw.
                        SpUtil.getInstance(SPConstant.AppConfig.spName).putBoolean("hasTipBind", true)
                        requireView().findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.GONE
                    }

                }).build()
                dialog.show(getSupportFM())
            }
        })

        // Horizontal list for the fan ranking. Its adapter is created here and filled later by
        // updateUserInfo from userInfo.invester.
        val manager = LinearLayoutManager(getContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rcyFansRank).layoutManager = manager
        rankTopAdapter = MyRankTopAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcyFansRank).adapter = rankTopAdapter

    }

    /**
     * Opens the fans/follow route with the given type in the "type" extra.
     */
    private fun openFansFollow(type: Int) {
        val postcard = ARouter.getInstance().build("/userCenter/FansFollow").withInt("type", type)
        PRouter.openPostcard(getContext(), postcard)
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        viewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the observers repaint after returning from any screen opened
        // from this tab.
        viewModel.refresh()
    }

    /**
     * Reads the cached user once into userInfo, so the fields drawn in this pass come from that
     * snapshot. Any newer data from syncUserInfo arrives only through the observer.
     */
    fun updateUserInfo() {
        val userInfo = UserInfoManager.getUserInfo()
        // If this leads the view model to post a new non-null user, the userInfoLiveData observer
        // calls this method again.
        viewModel?.syncUserInfo()
        // A null user or an authStatus matching none of the four AuthType values leaves
        // tvIdentityStatus unchanged.
        if (userInfo?.authStatus == AuthType.OK.type) {
            requireView().findViewById<TextView>(R.id.tvIdentityStatus).setText(AuthType.OK.value)
        } else if (userInfo?.authStatus == AuthType.NotPass.type) {
            requireView().findViewById<TextView>(R.id.tvIdentityStatus).setText(AuthType.NotPass.value)
        } else if (userInfo?.authStatus == AuthType.Auditing.type) {
            requireView().findViewById<TextView>(R.id.tvIdentityStatus).setText(AuthType.Auditing.value)

        } else if (userInfo?.authStatus == AuthType.NotSubmit.type) {
            requireView().findViewById<TextView>(R.id.tvIdentityStatus).setText(AuthType.NotSubmit.value)
        }

        // Only a verified user sees room manager and family, and their identity row stops being
        // clickable. Any other case, including a null user, hides both rows and lets the row open
        // identity auth.
        if (userInfo?.authStatus == AuthType.OK.type) {
            requireView().findViewById<ConstraintLayout>(R.id.clRoomManager).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.clFamily).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.clIdentity).isClickable = false
            requireView().findViewById<ImageView>(R.id.ivIdentityBack).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clIdentity).isClickable = true
            requireView().findViewById<ImageView>(R.id.ivIdentityBack).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.clRoomManager).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clFamily).visibility = View.GONE
        }

        if (userInfo != null) {
            // Loads the font from assets on each call. mContext!! throws if the fragment has no
            // context at this point.
            val typeface = Typeface.createFromAsset(mContext!!.getAssets(), "DINCond-Bold.otf")
            requireView().findViewById<TextView>(R.id.tvFollowNumber).typeface = typeface
            requireView().findViewById<TextView>(R.id.tvFansNumber).typeface = typeface
            requireView().findViewById<TextView>(R.id.tvMyFamily).setText(userInfo?.familyname)
            requireView().findViewById<TextView>(R.id.tvUserName).setText(userInfo?.nickname)
            requireView().findViewById<TextView>(R.id.tvFollowNumber).setText(userInfo?.concern)
            requireView().findViewById<TextView>(R.id.tvFansNumber).setText(userInfo?.fans)

            var rankList = userInfo?.invester
            if (rankList != null) {
                // The list is copied into a new ArrayList before it is handed to the adapter. A
                // null invester keeps the old rows.
                rankTopAdapter.setNewData(ArrayList(rankList))
            }

            // The same default image is used both while loading and on failure.
            ImageLoader.with(getContext()).url(userInfo.avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(requireView().findViewById<CircleImageView>(R.id.ivUserAvatar))
        }

        // Runs only until the user dismisses the tip. After that, clTipBind keeps its current
        // visibility.
        if (!SpUtil.getInstance(SPConstant.AppConfig.spName).getBoolean("hasTipBind", false)) {
            val phoneNumber = UserInfoManager.getUserInfo()?.cellphone
            // A null cellphone or one shorter than 11 characters shows the bind tip. For example,
            // a 10-character value shows it and an 11-character value hides it.
            if (phoneNumber == null || phoneNumber.length < 11) {
                requireView().findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.GONE
            }
        }

    }

    /**
     * The view null check matters because updateUserInfo calls requireView, which throws when no
     * view exists yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The profile is redrawn whenever the tab becomes visible to the user, once its view exists.
        if (isVisibleToUser && view != null) {
            updateUserInfo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
