/*
 * One gift panel tab. It keeps only the gifts whose category matches its own and splits them into
 * pages of eight, each page a four-column grid inside a ViewPager. A tap on any page clears the
 * selection in every other page's adapter and marks the tapped gift. The adapter's own listener
 * passes the chosen quantity and gift to the parent GiftAminViewFragment. The filtered list and
 * the quantities are set as fields in newInstance rather than stored in the arguments.
 */
package com.galmeto.lib_giftview.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.base.bean.GiftModel;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.GiftViewAdapter;
import com.galmeto.lib_giftview.adapter.ViewPagerAdapter;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/** One tab of the gift panel: the gifts of its category, eight to a page; a tap selects a gift and its quantity. */
public class GiftViewFragment extends Fragment {
    private static final int PAGE_SIZE = 8;
    private ArrayList<GiftModel.GrabsBean> gifts;
    private ArrayList<String> quantities;
    private final List<GiftViewAdapter> adapters = new ArrayList<>();

    public static GiftViewFragment newInstance(String category, String firstChargeUrl, String liverId,
                                               ArrayList<GiftModel.GrabsBean> list, ArrayList<String> quantities) {
        GiftViewFragment fragment = new GiftViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", category);
        bundle.putString("FIRST_CHARGE_URL", firstChargeUrl);
        bundle.putString("LIVER_ID", liverId);
        fragment.setArguments(bundle);
        // Filters the full list in order: with categories A, B, A and this tab's category A, gifts
        // holds the first and third entries.
        fragment.gifts = new ArrayList<>();
        for (GiftModel.GrabsBean grab : list) {
            if (category.equals(grab.getCategory())) {
                fragment.gifts.add(grab);
            }
        }
        fragment.quantities = quantities;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(getContext());
        pager.setId(R.id.vpGiftPage);
        List<RecyclerView> pages = new ArrayList<>();
        // Cleared so that a rebuilt view does not keep the adapters of pages that are gone.
        adapters.clear();
        // The page count is the size divided by eight, rounded up. For example, 17 gifts give
        // pages 0, 1 and 2 holding 8, 8 and 1 gifts, and an empty category gives no pages.
        for (int page = 0; page * PAGE_SIZE < gifts.size(); page++) {
            final int pageIndex = page;
            // subList returns a view backed by gifts, so pageGifts reads through to gifts rather
            // than holding a copy.
            final List<GiftModel.GrabsBean> pageGifts = gifts.subList(page * PAGE_SIZE, Math.min(gifts.size(), (page + 1) * PAGE_SIZE));
            final GiftViewAdapter adapter = new GiftViewAdapter(getContext(), R.layout.item_gift, pageGifts, quantities, page, PAGE_SIZE,
                    new GiftViewAdapter.OnClickItemListener() {
                        @Override
                        public void onItemClick(String num, GiftModel.GrabsBean info) {
                            ((GiftAminViewFragment) getParentFragment()).selectGift(Integer.parseInt(num), info);
                        }
                    });
            adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Keeps one gift selected across all pages by clearing and redrawing every
                    // other page's adapter.
                    for (GiftViewAdapter other : adapters) {
                        if (other != adapter) {
                            other.clearSelection();
                            other.notifyDataSetChanged();
                        }
                    }
                    // Turns the page-local position into an index in the whole category list:
                    // position 2 on page 1 gives 2 + 8 = 10.
                    int index = position + pageIndex * PAGE_SIZE;
                    adapter.updateSelection(index, index, true, pageGifts.get(position).getId());
                    adapter.notifyDataSetChanged();
                }
            });
            adapters.add(adapter);
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            recyclerView.setAdapter(adapter);
            pages.add(recyclerView);
        }
        pager.setAdapter(new ViewPagerAdapter(pages));
        return pager;
    }
}
