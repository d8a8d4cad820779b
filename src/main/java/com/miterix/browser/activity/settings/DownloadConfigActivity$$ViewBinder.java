/*
 * Connects DownloadConfigActivity's six view fields to the views in its layout and sends clicks on
 * five of them to the activity's single onClick handler. bind looks up each id in source, casts
 * the view to the field's type and stores it on target. Views that also take clicks get a
 * DebouncingOnClickListener, which drops a repeat click that arrives before the first has been
 * handled. unbind clears the same six fields so the activity stops holding the views, but the
 * click listeners stay set on the views themselves.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;
import com.miterix.browser.view.settings.SettingsItemView;

public class DownloadConfigActivity$$ViewBinder<T extends DownloadConfigActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from source, and the quoted text names
        // the field in that error. castView fails the same way on a view of the wrong type, so a
        // layout change shows up here at bind time rather than as a null later.
        view = finder.findRequiredView(source, R.id.to, "field 'tv_title_settings'");
        target.tv_title_settings = finder.castView(view, R.id.to, "field 'tv_title_settings'");
        view = finder.findRequiredView(source, R.id.gx, "field 'iv_back_settings' and method 'onClick'");
        target.iv_back_settings = finder.castView(view, R.id.gx, "field 'iv_back_settings'");
        // Every clickable view forwards to the same target.onClick, which tells the rows apart by
        // view id. Adding a row therefore means adding its id to that switch as well.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.gi, "field 'item_settings_view_download_path' and method 'onClick'");
        target.item_settings_view_download_path = finder.castView(view, R.id.gi, "field 'item_settings_view_download_path'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.gj, "field 'item_settings_view_download_task_num' and method 'onClick'");
        target.item_settings_view_download_task_num = finder.castView(view, R.id.gj, "field 'item_settings_view_download_task_num'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.gl, "field 'item_settings_view_external_download' and method 'onClick'");
        target.item_settings_view_external_download = finder.castView(view, R.id.gl, "field 'item_settings_view_external_download'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.go, "field 'item_settings_view_video_sniffer' and method 'onClick'");
        target.item_settings_view_video_sniffer = finder.castView(view, R.id.go, "field 'item_settings_view_video_sniffer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tv_title_settings = null;
        target.iv_back_settings = null;
        target.item_settings_view_download_path = null;
        target.item_settings_view_download_task_num = null;
        target.item_settings_view_external_download = null;
        target.item_settings_view_video_sniffer = null;
    }
}
