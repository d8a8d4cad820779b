/*
 * Base holder for section rows. It finds the title, arrow and divider views, any of which a row
 * layout may lack. The arrow starts hidden and is rotated when b_2.e() holds. applyTheme recolours
 * whichever of the views are present.
 */
package com.miterix.browser.activity.home.speeddial;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;

/**
 * Base class for view holders which display some kind of title at the
 * top of the view.
 */
public class SpeedDialViewHolder extends RecyclerView.ViewHolder {

    protected TextView titleView;

    protected ImageView arrowView;

    protected View divider;

    public SpeedDialViewHolder(View root) {
        super(root);
        titleView = root.findViewById(R.id.ff);
        arrowView = root.findViewById(R.id.fe);
        divider = root.findViewById(R.id.fg);
        root.findViewById(R.id.fh);

        // The arrow is hidden in every case, and it is also turned 180 degrees when
        // android.support.design.a.b_2.e() returns true.
        if(arrowView!=null){
            arrowView.setVisibility(View.GONE);
            if (android.support.design.a.b_2.e()) {
                arrowView.setRotation(180);
            }
        }

    }

    /**
     * The null checks let layouts without a title, divider or arrow use this method. Colours come
     * from b_2.c and the arrow drawable from b_2.f.
     */
    protected void applyTheme() {
        if (titleView != null) {
            titleView.setTextColor(android.support.design.a.b_2.c(R.color.home_color_black_3));
        }
        if (divider != null) {
            divider.setBackgroundColor(android.support.design.a.b_2.c(R.color.home_space_color));
        }
        if (arrowView != null) {
            arrowView.setImageDrawable(android.support.design.a.b_2.f(R.drawable.menu_right_enable));
        }
    }
}
