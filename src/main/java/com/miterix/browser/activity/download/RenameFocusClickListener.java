/*
 * Turns a name label into an editable field: the base name is selected, the label is hidden, and
 * the field is shown and focused.
 */
package com.miterix.browser.activity.download;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class RenameFocusClickListener implements View.OnClickListener {
    final EditText editText;
    final TextView textView;

    RenameFocusClickListener(DownloadListFragment downloadListFragment, EditText editText, TextView textView) {
        this.editText = editText;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        Editable editableText = this.editText.getEditableText();
        // 46 is '.'. For "song.mp3" the selection is 0 to 4, which is "song"; with no dot, or only
        // a leading one as in ".cfg", all the text is selected.
        int lastIndexOf = editableText.toString().lastIndexOf(46);
        if (lastIndexOf > 0) {
            this.editText.setSelection(0, lastIndexOf);
        } else {
            this.editText.selectAll();
        }
        this.textView.setVisibility(View.GONE);

        this.editText.setVisibility(View.VISIBLE);

        this.editText.requestFocus();
        android.support.design.a.b_2.e(this.editText);
    }
}
