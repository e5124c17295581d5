/*
 * Runs the anchor's screen before a live starts. The mirror, camera, beauty, back and
 * private-password controls are passed to the host activity through PushListener. The start button
 * sends the password, room id, GPS coordinates and city to the view model. A push URL from the
 * view model goes to the listener. A start result makes the fragment build a LiveModel, announce a
 * public room to the guild group, hand the model to the host, hide its layout and update the
 * cached user info. onAttach binds the listener and starts the city lookup, so it must run before
 * any of this.
 */
package com.galmeto.live.room.LiverActivity

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.MessageSender
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage
import com.galmeto.base.utils.GpsTracker
import com.galmeto.live.R
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMValueCallBack

class LivePrepareFragment : BaseFragment<LivePrepareViewModel>() {

    /**
     * Set in onAttach from the host activity, and every action reaches the host through it; each
     * call is skipped while it is null.
     */
    var listener: PushListener?= null //推流监听
    /**
     * Becomes true only when OK confirms a password, and the close icon resets it; it decides both
     * the password sent to startLive and whether the room is announced.
     */
    private var pwdEnabled: Boolean = false //是否为私密直播
    /**
     * Set when the beauty panel is requested, so that the next tap on the root layout closes it
     * once and clears the flag.
     */
    private var beautyFlag: Boolean = false //美颜面板是否展开
    private var cameraFlipped: Boolean = false //摄像头是否反转
    private var gpsTracker: GpsTracker?= null
    /**
     * Must be set by the host through setAvRoomId before start, because startLive and both room
     * ids in the built LiveModel read it.
     */
    private var avRoomId: String?= null
    /**
     * Starts true; each mirror tap shows the toast for the current state, then flips the value
     * before telling the listener.
     */
    private var show: Boolean = true //观众端画面是否与主播一致
    /**
     * Starts as "" and is overwritten only when start is pressed in private mode, so a public
     * start hands "" to onStartLive.
     */
    var password: String ?= ""
    /**
     * Stays empty until the GpsTracker callback delivers a city; a start before that sends "".
     */
    private var city: String = ""

    override fun requestLayoutId(): Int = R.layout.fragment_live_prepare

    override fun observeLiveData() {
        // A null model or a null pushUrl is ignored.
        viewModel.pushUrlLiveData.observe(this, Observer { pushUrlModel ->
            pushUrlModel?.pushUrl?.let {
                listener?.onPushUrl(it)
            }
        })

        viewModel.startLiveData.observe(this, Observer {
            it?.let {startLiveModel ->
                val userInfo = UserInfoManager.getUserInfo()
               // Location updates end once the live has started.
               gpsTracker?.setStop()
                // The model the host uses to open the room: counts start at zero, the cover and
                // host come from cached user info, and secrecy comes from pwdEnabled.
                var liveModel = LiveModel().apply {
                    title = ""
                    xanchor = startLiveModel.xanchor
                    admireCount = 0
                    cover = userInfo?.avatar
                    avRoomId = this@LivePrepareFragment.avRoomId
                    chatRoomId = this@LivePrepareFragment.avRoomId
                    watchCount = "0"
                    guardtag = startLiveModel.guardtag
                    vip_level = startLiveModel.vip_level
                    // Falls back to level 0 when no user info is cached.
                    this.level  = userInfo?.level?:0
                    show = false
                    steamurl = startLiveModel.steamurl
                    isSecret = pwdEnabled
                    host = LiveModel.HostBean().apply {
                        username = userInfo?.nickname
                        uid = userInfo?.uid
                        avatar = userInfo?.avatar
                    }
                }
                // Only public rooms are announced; a private room opens without a broadcast.
                if(!liveModel?.isSecret!!){
                    sendBroadcastMessage(liveModel)
                }

                // The layout is hidden only when a host actually received the model.
                if (listener != null) {
                    listener?.onStartLive(liveModel, password.toString())
                    requireView().findViewById<ConstraintLayout>(R.id.clRoot).visibility = View.GONE
                }



                //更新用户座驾
                if(startLiveModel.onimg!=null){
                    val img = startLiveModel.onimg
                    userInfo?.vip?.onimg = img
                    userInfo?.let { info -> UserInfoManager.updateUserInfo(info) }
                }else{
                    // A missing vehicle image is stored as an empty string, which replaces any
                    // earlier image in the cache.
                    userInfo?.vip?.onimg = ""
                    userInfo?.let { info -> UserInfoManager.updateUserInfo(info) }
                }

                //更新爱心值
                userInfo?.adorable = startLiveModel.adorable
                // Saved again so the cache holds both the vehicle and the new adorable value.
                userInfo?.let { info -> UserInfoManager.updateUserInfo(info) }


                // Called only after the host and the cache have been updated.
                viewModel.finishPrepare()
            }
        })
    }

    override fun initData(argments: Bundle?) {}

    fun setAvRoomId(avRoomId:String){
        this.avRoomId = avRoomId
    }

    fun sendBroadcastMessage(liveModel: LiveModel){
        // With no guild group id, nothing is sent.
        if(!TextUtils.isEmpty(GuildInfoManager.groupId)) {
            val message = LiveOpenBroadcastMessage(liveModel)
            val conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, GuildInfoManager.groupId);
            // Both outcomes are ignored, so a failed announcement does not hold up the live.
            MessageSender.sendMessage(conversation, message, object : TIMValueCallBack<TIMMessage> {
                override fun onError(code: Int, desc: String?) {
                }

                override fun onSuccess(msg: TIMMessage?) {
                }
            });
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {}

    override fun initView(rootView: View?) {
        requireView().findViewById<ImageView>(R.id.ivMirror).setOnClickListener {
            if(show){
                ToastUtil.showToast(context, getString(R.string.tips_audience_sync))
            }else{
                ToastUtil.showToast(context, getString(R.string.tips_audience_contrary))
            }
            show = !show
            listener?.onMirrorChanged(show)
        }

        requireView().findViewById<ImageView>(R.id.ivCamera).setOnClickListener {
            cameraFlipped = !cameraFlipped
            listener?.onCameraSwitch()
        }

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            listener?.onBack()
        }

        requireView().findViewById<LinearLayout>(R.id.llPwdContro).setOnClickListener {
            if(requireView().findViewById<LinearLayout>(R.id.llPwd).visibility == View.VISIBLE){
                requireView().findViewById<LinearLayout>(R.id.llPwd).visibility = View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.llPwd).visibility = View.VISIBLE
            }

        }

        // Clearing the input makes the text watcher empty all six boxes and disable OK.
        requireView().findViewById<ImageView>(R.id.tvPwdClose).setOnClickListener {
            pwdEnabled = false
            requireView().findViewById<ImageView>(R.id.tvPwdClose).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPwdTip).text = "私密直播"
            requireView().findViewById<EditText>(R.id.etInputPwd).setText("")

        }

        // This can only be tapped once the watcher has enabled it, which needs exactly 6
        // characters.
        requireView().findViewById<TextView>(R.id.tvPwdOk).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.llPwd).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.tvPwdClose).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPwdTip).text = "私密直播已开启"
            pwdEnabled = true
            SoftInputUtil.hideSoftInput(requireView().findViewById<EditText>(R.id.etInputPwd))
        }

        requireView().findViewById<ImageView>(R.id.ivUseBeauty).setOnClickListener {
            listener?.onBeautyClick()
            beautyFlag = true
        }

        requireView().findViewById<TextView>(R.id.btn_startLive).setOnClickListener {
            // Coordinates stay 0.0 when there is no tracker.
            var latitude = 0.0
            var longitude = 0.0
            if(gpsTracker != null){
               latitude = gpsTracker!!.latitude
                longitude = gpsTracker!!.longitude
            }

            if(pwdEnabled){
                val et = requireView().findViewById<EditText>(R.id.etInputPwd);
                password = et.text.toString()
                viewModel.startLive(password, "", avRoomId, latitude, longitude, city)
            }else{
                viewModel.startLive("", "", avRoomId, latitude, longitude, city)
            }


        }

        requireView().findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener {
            if(beautyFlag){
                listener?.onRootClick()
                beautyFlag = false
            }
        }

        // These boxes show the password one character per box, in order.
        val views = arrayOf<TextView>(requireView().findViewById(R.id.tvPwd1), requireView().findViewById(R.id.tvPwd2), requireView().findViewById(R.id.tvPwd3), requireView().findViewById(R.id.tvPwd4), requireView().findViewById(R.id.tvPwd5)
            , requireView().findViewById(R.id.tvPwd6))

         requireView().findViewById<EditText>(R.id.etInputPwd).addTextChangedListener(object :TextWatcher{
             // Each change clears every box and refills from index 0; for example, "123" fills
             // boxes 1–3, leaves 4–6 blank and keeps OK disabled.
             override fun afterTextChanged(s: Editable) {
                 var pwd = s.toString()
                 for (view in views) {
                     view.setText("")
                 }
                 for(index in 0 until pwd.length){
                     views[index].setText(pwd[index].toString())
                 }
                 requireView().findViewById<TextView>(R.id.tvPwdOk).isEnabled = pwd.length==6

             }

             override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
             }

             override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
             }

         })





    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a LiverLiveRoomActivity that implements PushListener; any other host
        // makes this cast throw.
        listener = (context as LiverLiveRoomActivity) as PushListener
        this.locateCity()
    }

    private fun locateCity() {
        // The lookup starts at attach so that a city may be ready by the time start is pressed.
        gpsTracker = GpsTracker(this.context)
        gpsTracker?.getCity(object : GpsTracker.getCityLinster {
            override fun returnCity(city: String) {
                this@LivePrepareFragment.city = city
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving without a start (back) ends the location updates that attach began.
        gpsTracker?.setStop()
    }


    /**
     * 推流接口监听
     */
    interface PushListener{
        fun onBack()
        /**
         * Receives the built room model and the password, which is "" for public rooms.
         */
        fun onStartLive(liveModel: LiveModel, password: String)
        fun onPushUrl(url: String)
        /**
         * Receives the new value of show, where true means the audience sees the same image as the
         * anchor.
         */
        fun onMirrorChanged(flipped: Boolean)
        fun onCameraSwitch()
        fun onBeautyClick()
        fun onRootClick()
    }

}
