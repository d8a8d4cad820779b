/*
 * A text button with two modes that sends each tap to the matching callback of one listener;
 * setStatus changes both the label and which callback a tap reaches.
 */
package com.miterix.browser.view.hisfav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.anka.browset.R;

/**
 * Title-bar button of the bookmarks/history screen. Status 0 (bookmark page) shows "edit" and
 * reports onEditClick; status 1 (history page) shows "delete" and reports onDeleteClick.
 */
public class EditDeleteButton extends TextView implements View.OnClickListener {
    public static final int STATUS_EDIT = 0;
    public static final int STATUS_DELETE = 1;

    private int status = STATUS_EDIT;
    private OnButtonClickListener listener;

    public EditDeleteButton(Context context) {
        this(context, null);
    }

    public EditDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view handles its own clicks, so a click listener set on it from outside would
        // replace this routing between edit and delete.
        setOnClickListener(this);
        // Without this call the label would stay empty until setStatus is called; the starting
        // status 0 shows the edit text.
        updateText();
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Values other than 0 and 1 are ignored.
     */
    public void setStatus(int status) {
        if (status != STATUS_EDIT && status != STATUS_DELETE) {
            return;
        }
        this.status = status;
        updateText();
    }

    private void updateText() {
        setText(status == STATUS_DELETE ? R.string.base_delete : R.string.base_edit);
    }

    @Override
    public void onClick(View v) {
        // Taps before setListener is called are dropped.
        if (listener == null) {
            return;
        }
        if (status == STATUS_DELETE) {
            listener.onDeleteClick();
        } else {
            listener.onEditClick();
        }
    }

    public interface OnButtonClickListener {
        void onEditClick();

        void onDeleteClick();
    }
}
