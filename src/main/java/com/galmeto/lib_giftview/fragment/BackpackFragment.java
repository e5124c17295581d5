/*
 * Shows the signed-in user's backpack items in a four-column grid and uses the item the user
 * tapped. The view model loads the list when the view data is set up. Each new list replaces the
 * contents of props in place, and props is the list the adapter was built on, so
 * notifyDataSetChanged is enough to redraw. The use button either opens an input through the
 * listener or asks the view model to use the item, whose answer comes back through
 * propUsedLiveData to onPropUsed. Errors from the view model appear as toasts.
 */
package com.galmeto.lib_giftview.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.BackPackAdapter;
import com.quararen.toast.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/** The backpack page: the user's items from the server; the chosen one is used in the room. */
public class BackpackFragment extends BaseFragment<GiftViewViewModel> {
    private final List<PackbackPropModel> props = new ArrayList<>();
    private BackPackAdapter adapter;
    private PackbackPropModel selectedProp;
    private BackpackListener backpackListener;
    /**
     * Read from the arguments in initData, under the LIVER_ID key that newInstance stores.
     */
    private String liverId;

    public static BackpackFragment newInstance(String liverId) {
        BackpackFragment fragment = new BackpackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LIVER_ID", liverId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setBackpackListener(BackpackListener backpackListener) {
        this.backpackListener = backpackListener;
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_backpack;
    }

    @Override
    protected void observeLiveData() {
        viewModel.backpackLiveData.observe(this, list -> {
            // Clearing and refilling keeps the adapter's list object; assigning a new list here
            // would leave the adapter drawing the old one.
            props.clear();
            props.addAll(list);
            adapter.notifyDataSetChanged();
        });
        viewModel.propUsedLiveData.observe(this, this::onPropUsed);
        viewModel.errorLiveData.observe(this, msg -> ToastUtil.showToast(getContext(), msg));
    }

    @Override
    protected void initData(Bundle arguments) {
        liverId = arguments.getString("LIVER_ID");
    }

    @Override
    protected void initView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rvBackpack);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new BackPackAdapter(getContext(), R.layout.item_backpack, props, 0, 0);
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // selectedProp holds the item object, not its position, so after a reload it still
                // refers to the item from the earlier list.
                selectedProp = props.get(position);
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        TextView useButton = rootView.findViewById(R.id.btnUseProp);
        useButton.setOnClickListener(v -> useSelectedProp());
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        viewModel.loadBackpack();
    }

    /** Danmu and transfer items open their input (the send uses them up); the others are used on the server. */
    private void useSelectedProp() {
        // With no selection or no listener, the tap does nothing.
        if (selectedProp == null || backpackListener == null) {
            return;
        }
        if ("danmu".equals(selectedProp.getType())) {
            backpackListener.showDanmu(selectedProp.getNum(), selectedProp.getProp());
        } else if ("transfer".equals(selectedProp.getType())) {
            backpackListener.showTransfer();
        } else {
            // On success the view model also reloads the backpack, so the counts shown refresh
            // after the use.
            viewModel.useProp(liverId, selectedProp);
        }
    }

    private void onPropUsed(GiftAnimationModel gift) {
        if (backpackListener == null) {
            return;
        }
        // The branch reads the type of whichever item is selected when the answer arrives. Types
        // other than these three get no effect here.
        if ("gift".equals(selectedProp.getType())) {
            backpackListener.showGiftAnim(gift);
        } else if ("countdown".equals(selectedProp.getType())) {
            backpackListener.showCountdown();
        } else if ("upgrade".equals(selectedProp.getType())) {
            backpackListener.loadupToAnim();
        }
    }
}
