/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware), which no registry serves:
 * ClipPagerTitleView, a title shown in its text colour, and in the clip colour while selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A centred one-line title. */
public class ClipPagerTitleView extends TextView implements IPagerTitleView {

    private int textColor;
    private int clipColor;
    private boolean selected;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        textColor = getCurrentTextColor();
        clipColor = textColor;
    }

    /** Size in pixels (the app passes dimension resources read with getDimension). */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** The colour while not selected. */
    @Override
    public void setTextColor(int color) {
        textColor = color;
        applyColor();
    }

    /** The colour while selected. */
    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        applyColor();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        applyColor();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        applyColor();
    }

    private void applyColor() {
        super.setTextColor(selected ? clipColor : textColor);
    }
}
