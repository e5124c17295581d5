package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * Stand-in for MagicIndicator's line indicator: a line under the current title that slides to
 * the next one as the pager scrolls. In MODE_EXACTLY the line has a fixed width (lineWidth),
 * centred under the title; otherwise it is as wide as the title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineHeight;
    /**
     * Fixed at 10dp in this stub, whereas the library lets it be set with setLineWidth.
     */
    private final float lineWidth;
    private List<View> titles;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Only the first colour is used; the library picks a colour from the list by page and blends
     * it towards the next page's colour as the pager scrolls.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }

    @Override
    public void onTitlesProvided(List<View> titles) {
        this.titles = titles;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || position >= titles.size()) {
            return;
        }
        View current = titles.get(position);
        View next = position + 1 < titles.size() ? titles.get(position + 1) : current;
        float centre = centre(current) + (centre(next) - centre(current)) * offset;
        float width = mode == MODE_EXACTLY ? lineWidth : current.getWidth() + (next.getWidth() - current.getWidth()) * offset;
        canvas.drawRect(centre - width / 2, getHeight() - lineHeight, centre + width / 2, getHeight(), paint);
    }

    private static float centre(View title) {
        return title.getLeft() + title.getWidth() / 2f;
    }
}
