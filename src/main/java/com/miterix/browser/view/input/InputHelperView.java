/*
 * A keyboard accessory strip bound to one EditText: nine tag keys insert their own label text at
 * the cursor, and two arrow buttons move the cursor one character left or right. setEditTextTag
 * must be called before any key is pressed, because onClick reads targetEditText directly. A
 * TextWatcher on that field drives setEnable. setEnable shows the placeholder view while the field
 * is empty and the filled view with the keys once it has text.
 */
package com.miterix.browser.view.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;

public class InputHelperView extends FrameLayout implements View.OnClickListener {

    /**
     * Shown while the bound field is empty; setEnable keeps exactly one of this and filledView
     * visible.
     */
    private View placeholderView;
    private View filledView;
    private ImageView cursorLeftButton;
    private ImageView cursorRightButton;
    private TextView tagKey1;
    private TextView tagKey2;
    private TextView tagKey3;
    private TextView tagKey4;
    private TextView tagKey5;
    private TextView tagKey6;
    private TextView tagKey7;
    private TextView tagKey8;
    private TextView tagKey9;
    /**
     * The field every key acts on; null until setEditTextTag is called.
     */
    private EditText targetEditText;
    /**
     * Mirrors the last state passed to setEnable, so the watcher only swaps views when emptiness
     * actually flips.
     */
    private boolean enabled = false;

    public InputHelperView(Context context) {
        super(context);
        initView(context);
    }

    public InputHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Inflating with attachToRoot true places the layout's views under this FrameLayout, so
        // the findViewById calls below find them.
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.d1, this, true);

        setBackgroundResource(R.color.input_helper_bg);

        placeholderView = findViewById(R.id.g0);
        filledView = findViewById(R.id.g1);
        tagKey1 = (TextView) findViewById(R.id.g2);
        tagKey2 = (TextView) findViewById(R.id.g3);
        tagKey3 = (TextView) findViewById(R.id.g4);
        tagKey4 = (TextView) findViewById(R.id.g5);
        tagKey5 = (TextView) findViewById(R.id.g6);
        tagKey6 = (TextView) findViewById(R.id.g7);
        tagKey7 = (TextView) findViewById(R.id.g8);
        tagKey8 = (TextView) findViewById(R.id.g9);
        tagKey9 = (TextView) findViewById(R.id.g_);

        cursorLeftButton = (ImageView) findViewById(R.id.iw);
        cursorRightButton = (ImageView) findViewById(R.id.ix);

        // All eleven buttons share this view's onClick, which tells them apart by view ID.
        tagKey1.setOnClickListener(this);
        tagKey2.setOnClickListener(this);
        tagKey3.setOnClickListener(this);
        tagKey4.setOnClickListener(this);
        tagKey5.setOnClickListener(this);
        tagKey6.setOnClickListener(this);
        tagKey7.setOnClickListener(this);
        tagKey8.setOnClickListener(this);
        tagKey9.setOnClickListener(this);
        cursorLeftButton.setOnClickListener(this);
        cursorRightButton.setOnClickListener(this);

        if (targetEditText != null) {
            setEnable(!TextUtils.isEmpty(targetEditText.getText()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g2:
            case R.id.g3:
            case R.id.g4:
            case R.id.g5:
            case R.id.g6:
            case R.id.g7:
            case R.id.g8:
            case R.id.g9:
            case R.id.g_:
                // The key's label is inserted at the selection start and the whole text is
                // replaced, which also fires the TextWatcher. For "ab" with the cursor at 1 and a
                // key reading "x", the field becomes "axb" and the cursor moves to 2, just after
                // the inserted text. Only the selection start is read, so a selected range is kept
                // and the label goes in front of it.
                final String orig = targetEditText.getText().toString();
                final StringBuilder sb = new StringBuilder(orig);
                final int selStart = targetEditText.getSelectionStart();
                final String inserted = ((TextView) v).getText().toString();
                sb.insert(selStart, inserted);
                targetEditText.setText(sb.toString());
                targetEditText.setSelection(selStart + inserted.length());
                break;
            // Moves the cursor one character left, collapsing any selection to a point; at
            // position 0 nothing changes.
            case R.id.iw:
                final int leftPos = targetEditText.getSelectionStart();
                if (leftPos > 0) {
                    targetEditText.setSelection(leftPos - 1);
                }
                break;
            // Moves one character right from the selection start; at the end of the text nothing
            // changes.
            case R.id.ix:
                final int rightPos = targetEditText.getSelectionStart();
                if (rightPos < targetEditText.getText().length()) {
                    targetEditText.setSelection(rightPos + 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the initial view from the field's current text, then keeps the views in sync on each
     * edit through the watcher below.
     */
    public void setEditTextTag(final EditText editText) {
        targetEditText = editText;
        setEnable(!TextUtils.isEmpty(editText.getText()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calls setEnable only when emptiness changes: typing the first character switches
                // to the filled view, and further characters leave the views alone.
                if (TextUtils.isEmpty(s)) {
                    if (enabled) {
                        setEnable(false);
                    }
                } else {
                    if (!enabled) {
                        setEnable(true);
                    }
                }
            }
        });
    }

    /**
     * Callers can also force either view regardless of the text.
     */
    public void setEnable(boolean enable) {
        enabled = enable;
        if (enabled) {
            filledView.setVisibility(VISIBLE);
            placeholderView.setVisibility(GONE);
        } else {
            placeholderView.setVisibility(VISIBLE);
            filledView.setVisibility(GONE);
        }
    }

}
