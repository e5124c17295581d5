/*
 * Shows a dialog where the user picks a prop and pays coins to fortify it. The view model's prop
 * list is split into pages of pageSize, each shown by a PropFragment in a ViewPager, with a row of
 * indicator views kept in step with the current page. The chosen prop lives in the static
 * PropAdapter.selectedProp: the list observer resets it, the start button reads it, and tapping
 * the selected image clears it. A fortify result comes back through a second LiveData, which
 * re-enables the start button, refreshes the coin text and shows a result dialog whose callback
 * uses up one of the prop.
 */
package com.quararen.game.fortified

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.game.R
import com.quararen.game.luckypan.page.subpage.GameRecordDialog
import com.quararen.game.luckypan.page.subpage.PlayInstructionDialog
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.FortifiedProp
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.widget.LoadingDialog

import web.WebActivity

class FortifiedFurnaceDialogFragment : BaseDialogFragment(){
    lateinit var viewModel: FortifiedFurnaceViewModel
    /**
     * Number of props per ViewPager page.
     */
    private val pageSize = 8
    /**
     * Run by the pack controls after they dismiss the dialog, and set to null in onDismiss so no
     * reference outlives the dialog.
     */
    var dismissCallback:(() -> Unit) ?= null
    /**
     * Holds one fragment per page. It is rebuilt on every list update and also used to refresh
     * every page's adapter.
     */
    private val propFragments = arrayListOf<PropFragment>()         // PropFragments
    /**
     * 创建viewModel并监听数据
     */
    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // The factory receives the application and this fragment's arguments, and activity!!
        // throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(this, ViewModelFactory(activity!!.application, arguments)).get(FortifiedFurnaceViewModel::class.java)
        viewModel.apply {
            intensifyPotLiveData.observe(this@FortifiedFurnaceDialogFragment, Observer {
                if(it != null){
                    // A new list invalidates any earlier choice, so the shared selection is
                    // cleared before the pages are rebuilt.
                    PropAdapter.selectedProp = null
                    // Page count is rounded up, with at least one page: 17 props give 17/8 = 2
                    // plus 1 for the remainder, so 3 pages; 16 give 2 pages; an empty list gives 0
                    // + 1 = 1 empty page.
                    var pageCount = it.size / pageSize
                    if(it.size % pageSize > 0 || it.isEmpty()){
                        pageCount++
                    }
                    // Old fragments and indicators are removed first, so a shorter list leaves no
                    // stale pages or dots.
                    propFragments.clear()
                    requireView().findViewById<LinearLayout>(R.id.llIndication).removeAllViews()
                    for (i in 0 until pageCount) {
                        var props = arrayListOf<FortifiedProp>()
                        for (j in 0 until pageSize) {
                            // Maps a slot on page i to a list index, for example page 2, slot 0
                            // maps to index 16. The break leaves the last page partly filled.
                            var position = j + (pageSize * i)
                            if(position >= it.size){
                                break
                            }else{
                                props.add(it[position])
                            }
                        }
                        val fragment = PropFragment.newInstance(props)
                        // Picking a prop on any page shows its image and price in the header.
                        fragment.setOnPropClick {
                            updateSelectedView(it)
                        }
                        propFragments.add(fragment)
                        // Adds one indicator view per page, with the first page's view marked
                        // selected.
                        if(pageCount > 0){
                            val view = LayoutInflater.from(context).inflate(R.layout.game_prop_indication, requireView().findViewById<LinearLayout>(R.id.llContent), false)
                            requireView().findViewById<LinearLayout>(R.id.llIndication).addView(view)
                            if(i == 0){
                                view.isSelected = true
                            }
                        }
                    }
                    requireView().findViewById<ViewPager>(R.id.vpProp).adapter = CommonPagerAdapter(propFragments,childFragmentManager)
                }
            })

            loadingLiveData.observe(this@FortifiedFurnaceDialogFragment, Observer {
                // Comparing with true treats a null value as false, so null hides the loading
                // dialog.
                if (true == it) LoadingDialog.getInstance().showLoadingDialog(this@FortifiedFurnaceDialogFragment.activity) else LoadingDialog.getInstance().cancelLoadingDialog()
            })

            intensifyPotResultLiveData.observe(this@FortifiedFurnaceDialogFragment, Observer<FortifiedFurnaceViewModel.IntensifyPotWraw> {
                // Re-enables the start button that the click handler disabled. This happens before
                // the null check, so even a null result unlocks it.
                requireView().findViewById<ImageView>(R.id.ivStartFortified).isClickable = true
                it?.let{
                    updateCoinText()
                    var prop= it.fortifiedProp
                    val resultDialog = FortifiedResultDialog.newInstance(it.fortifiedResult)
                    // On success, one of the prop is used up. Because num is a string, it is
                    // parsed, decremented and written back into the same object held by the list.
                    resultDialog.setCallback {
                        if(it.isIs_success){
                            prop.num = (prop.num.toInt() - 1).toString()
                            // When the count reaches zero, the prop is removed from a copy of the
                            // list and the copy is posted. This reruns the list observer, which
                            // rebuilds the pages. value!! throws if the LiveData has no list.
                            if(prop.num.toInt() <= 0){
                                val list = arrayListOf<FortifiedProp>()
                                list.addAll(intensifyPotLiveData.value!!)
                                list.remove(prop)
                                updateSelectedView(null)
                                intensifyPotLiveData.value = list
                            }else{
                                // The list object is unchanged and only the prop's num was edited,
                                // so each page's adapter is told to redraw its new count.
                                propFragments.forEach {
                                    it.adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    resultDialog.show(childFragmentManager)
                }
            })
        }
    }

    override fun getViewLayoutId() = R.layout.game_dialog_fortified

    override fun init() {
        // Marks the indicator view that matches the selected page.
        requireView().findViewById<ViewPager>(R.id.vpProp).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                var linearLayout = requireView().findViewById<LinearLayout>(R.id.llIndication)
                val childCount = linearLayout.childCount
                // If the position is past the last indicator, the indicators are left as they are.
                if(childCount > position){
                    for(i in 0 until childCount){
                        val childAt = requireView().findViewById<LinearLayout>(R.id.llIndication).getChildAt(i)
                        childAt.isSelected = i == position
                    }
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            dismiss()
        }

        val startButton = requireView().findViewById<ImageView>(R.id.ivStartFortified)


        startButton.doubleCheckClick {
            // The click does nothing when no prop is selected.
            var selectedProp = PropAdapter.selectedProp
            if(selectedProp != null){
                var coin = UserInfoManager.getUserInfo()?.coin
                if((coin?.toDouble() ?: 0.0) < selectedProp.intensify_price){
                    showRechargeTip()
                }else{
                    // Blocks repeat requests until the result observer turns clicking back on.
                    startButton.isClickable = false
                    viewModel.intensifyPot(selectedProp)
                }
            }
        }

        // Clears the choice and redraws every page so no prop stays highlighted.
        requireView().findViewById<ImageView>(R.id.ivSelected).setOnClickListener {
            if(PropAdapter.selectedProp != null){
                PropAdapter.selectedProp = null
                updateSelectedView(null)
                propFragments.forEach {
                    it.adapter.notifyDataSetChanged()
                }
            }
        }
        // The coin text is filled once here and again after each fortify result.
        updateCoinText()
        bindClickListeners()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener {
            showMoreMenu()
        }

        requireView().findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            showMoreMenu()
        }

        requireView().findViewById<TextView>(R.id.tvRecord).setOnClickListener {
            GameRecordDialog().show(childFragmentManager)
        }

        requireView().findViewById<ImageView>(R.id.ivRecord).setOnClickListener {
            GameRecordDialog().show(childFragmentManager)
        }
        // Both pack controls close the dialog and then run dismissCallback, if it is set.
        requireView().findViewById<ImageView>(R.id.ivPack).setOnClickListener {
            dismiss()
            dismissCallback?.invoke()
        }

        requireView().findViewById<TextView>(R.id.tvPack).setOnClickListener {
            dismiss()
            dismissCallback?.invoke()
        }

        // The three recharge controls each build the same model, report the recharge type to
        // RechargeService and open the recharge web page.
        requireView().findViewById<TextView>(R.id.tvMyCoins).setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            model.isRecharge = true
            model.rechargeType = RechargeType.Game
            RechargeService.recharge(model.rechargeType.type)
            WebActivity.start(context, model)

        }

        requireView().findViewById<TextView>(R.id.tvMyCoinsTip).setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            model.isRecharge = true
            model.rechargeType = RechargeType.Game
            RechargeService.recharge(model.rechargeType.type)
            WebActivity.start(context, model)
        }

        requireView().findViewById<ImageView>(R.id.ivGoCharge).setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            model.isRecharge = true
            model.rechargeType = RechargeType.Game
            RechargeService.recharge(model.rechargeType.type)
            WebActivity.start(context, model)
        }

    }

    private fun updateCoinText() {
        // Shows only the whole part of the balance, with null shown as "0". For example "123.45"
        // becomes "123", while ".5" splits into "" and "5", so the text is empty.
        var coin = UserInfoManager.getUserInfo()?.coin ?: "0"
        if(coin.contains(".")){
            coin = coin.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
        requireView().findViewById<TextView>(R.id.tvMyCoins).text = coin
    }

    /**
     * 显示充值提示
     */
    private fun showRechargeTip() {
        // Warns that the coin balance is too low. The positive button opens the same recharge page
        // as the recharge controls, and the negative button and dismiss only run the default
        // handling.
        CommonTipDialog.TipBuild()
            .isNeedCancelBtn(true).setContent("金币余额不足，是否前往充值").setPositiveText("去充值").setTittle("")
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)
                }

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)
                    val model = WebTransportModel()
                    model.url = WebUrlConfig.PAY_PAL
                    model.title = getString(R.string.title_str_recharge)
                    model.isRecharge = true
                    model.rechargeType = RechargeType.Game
                    RechargeService.recharge(model.rechargeType.type)
                    WebActivity.start(context, model)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }
            }).build().applyCancelable(true)
                .show(childFragmentManager)
    }

    /**
     * 显示更多菜单
     */
    private fun showMoreMenu() {
        // The anchor's screen position is read into this array but is not used to place the popup.
        val locationMenu = IntArray(2)
        requireView().findViewById<View>(R.id.view6).getLocationOnScreen(locationMenu)
        val contentView = LayoutInflater.from(context).inflate(R.layout.game_view_popup_more, null)
        // The popup takes the size of the inflated menu view.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Making the popup focusable and touchable outside lets a tap outside it close the popup.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // Offsets from view6: x is the screen width minus 99dp, and a y of -40dp lifts the popup
        // above the anchor's bottom edge.
        val x = ScreenUtil.getScreenWidth() - ViewUtil.dpToPx(99f)
        val y = ViewUtil.dpToPx(40f)
        // Tapping the menu closes the popup and opens the play instructions.
        contentView.setOnClickListener {
            popupWindow.dismiss()
            PlayInstructionDialog().show(childFragmentManager)
        }
        popupWindow.showAsDropDown(requireView().findViewById<View>(R.id.view6), x, -y)
    }

    override fun onStart() {
        super.onStart()
        // A dimAmount of 0 removes the background dimming behind the dialog. window!! throws if
        // the dialog has no window.
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.dimAmount = 0f
        window.attributes = layoutParams
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.dismissCallback = null
    }

    /**
     * With null, the header image is cleared using resource id 0 and a "no prop chosen" prompt is
     * shown. Otherwise the prop's image is loaded and its fortify price is shown in coins.
     */
    private fun updateSelectedView(prop: FortifiedProp?) {
        if(prop == null){
            requireView().findViewById<ImageView>(R.id.ivSelected).setImageResource(0)
            requireView().findViewById<TextView>(R.id.tvPrice).text = "未选择强化道具"
        }else{
            ImageLoader.with(context).load(prop.img).into(requireView().findViewById<ImageView>(R.id.ivSelected))
            requireView().findViewById<TextView>(R.id.tvPrice).text = StringBuilder().append("本次强化费用：").append(prop.intensify_price).append("金币").toString()
        }
    }
}
