/*
 * Sets up the views shared by home section headers. It looks up the title, arrow, divider, action
 * and subtitle views, and records the night-mode setting in force when the holder is made. It also
 * sets the section's list to scroll horizontally, without taking focus and without overscroll
 * glow. Being abstract, it is used only through subclasses.
 */
package com.miterix.browser.activity.home.speeddial.section;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.config.AppSettings;

/**
 * Base header for a home section: a title row above a horizontal list. The arrow and subtitle both
 * start hidden.
 */
public abstract class SectionHeaderHolder extends RecyclerView.ViewHolder {

    public ImageView arrowView;

    public View dividerView;

    public TextView titleView;

    public TextView actionView;

    public TextView subtitleView;

    public RecyclerView recyclerView;

    public SectionHeaderHolder(View itemView) {
        super(itemView);
        // Tag gh records whether night mode was on when this view was created; nothing here
        // updates it when the mode changes later.
        itemView.setTag(R.id.gh, Boolean.valueOf(AppSettings.isNightMode()));
        this.titleView = (TextView) itemView.findViewById(R.id.ff);
        this.arrowView = (ImageView) itemView.findViewById(R.id.fe);
        this.arrowView.setVisibility(View.GONE);
        this.dividerView = itemView.findViewById(R.id.fg);
        itemView.findViewById(R.id.fh);
        if (android.support.design.a.b_2.e()) {
            this.arrowView.setRotation(180.0f);
        }
        this.actionView = (TextView) itemView.findViewById(R.id.b6);
        this.subtitleView = (TextView) itemView.findViewById(R.id.b7);
        this.subtitleView.setVisibility(View.GONE);
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.nl);
        // Horizontal, unlike the vertical most-visited list, with reverseLayout false.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Not focusable, so the list does not take focus and scroll the surrounding page to
        // itself.
        this.recyclerView.setFocusable(false);
        // OVER_SCROLL_NEVER removes the edge glow when the list is dragged past its ends.
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
