/*
 * Pages through every code in EmotionHelper's map, 21 codes per page in a seven-column grid. Each
 * page's grid is built when the pager asks for it and removed when the page is destroyed. A tap
 * turns the code into a span and inserts it into the bound EditText. The pager has no adapter
 * until bindInput is called.
 */
package com.galmeto.emoji;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** The emoji panel: pages of emoji; a tap types the emoji into the input at its cursor. */
public class EmotionKindViewPager extends ViewPager {
    /**
     * With seven columns this gives three rows per page.
     */
    private static final int PAGE_SIZE = 21;

    public EmotionKindViewPager(Context context) {
        super(context);
    }

    public void bindInput(FragmentManager fragmentManager, final EditText input) {
        final List<String> codes = new ArrayList<>(EmotionHelper.EMOTIONS.keySet());
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Rounds up: 8 codes give (8 + 20) / 21 = 1 page, and 22 codes give 2.
                return (codes.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the grid itself as the page key, so an identity test is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // With 22 codes, page 1 is subList(21, 22); the last page holds only what is left.
                final List<String> page = codes.subList(position * PAGE_SIZE, Math.min(codes.size(), (position + 1) * PAGE_SIZE));
                GridView grid = new GridView(getContext());
                grid.setNumColumns(7);
                grid.setAdapter(new ArrayAdapter<String>(getContext(), 0, page) {
                    @Override
                    public View getView(int index, View convertView, ViewGroup parent) {
                        // Reuses the recycled icon when the grid offers one.
                        ImageView icon = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                        icon.setImageResource(EmotionHelper.EMOTIONS.get(page.get(index)));
                        icon.setContentDescription(page.get(index));
                        return icon;
                    }
                });
                grid.setOnItemClickListener((parent, view, index, id) -> {
                    SpannableStringBuilder emotion = new SpannableStringBuilder(page.get(index));
                    EmotionHelper.replaceEmotions(getContext(), emotion);
                    // getSelectionStart gives -1 when the input has no cursor, and max turns that
                    // into 0 so the emoji goes at the start. What gets inserted is the code, with
                    // its picture as a span.
                    input.getText().insert(Math.max(0, input.getSelectionStart()), emotion);
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
