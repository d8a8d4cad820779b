/*
 * Adapter for the checkbox list of clearable data, built from a string array chosen by mode.
 * MENU_CLEAR uses array b with every row checked, and SETTING_CLEAR uses array d with rows checked
 * according to stored settings. Each row's id is its position, and a row counts as checked when
 * its selectId equals that position. Row clicks reach onClick, which flips one row and redraws the
 * list.
 */
package com.miterix.browser.activity.settings;

import android.content.Context;
import android.support.design.util.ResUtils;
import android.view.View;

import base.app.common.log.LogMessageBuilder;

import com.anka.browset.R;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.view.dialog.CommonRecyclerAdapter;
import com.miterix.browser.view.dialog.InDialogListItem;

import java.util.ArrayList;
import java.util.List;

public class ClearDataAdapter extends CommonRecyclerAdapter implements View.OnClickListener {
    public enum State {
        MENU_CLEAR, SETTING_CLEAR
    }

    public ClearDataAdapter(Context context,State state) {
        super(context, buildItems(state));
    }

    /**
     * Item i reads AppSettings.CLEAR_DATA_ITEMS[i], so that array must be at least as long as the
     * chosen string array; a null string array gives an empty list.
     */
    private static List<InDialogListItem> buildItems(State state) {
        String[] text = ResUtils.getStringArray(R.array.d);
        if(state == State.MENU_CLEAR){
            text = ResUtils.getStringArray(R.array.b);
        }
        List<InDialogListItem> list = new ArrayList<>();
        if (text != null) {
            InDialogListItem item;
            for (int i = 0; i < text.length; i++) {
                item = new InDialogListItem();
                item.setDisplayStr(text[i]);
                item.setId(i);
                if (i == 0 || i == 1 || i == 2) {
                    item.setSelectId(i);
                }
                boolean isSelectId = LogMessageBuilder.matches(
                        AppSettings.CLEAR_DATA_ITEMS[0].equals(AppSettings.CLEAR_DATA_ITEMS[i]) || AppSettings.CLEAR_DATA_ITEMS[1].equals(AppSettings.CLEAR_DATA_ITEMS[i]) || AppSettings.CLEAR_DATA_ITEMS[2].equals(AppSettings.CLEAR_DATA_ITEMS[i]),
                        AppSettings.CLEAR_DATA_ITEMS[i]);
                // Outside MENU_CLEAR, the final state is i when checked and -1 otherwise.
                item.setSelectId(isSelectId ? i : -1);
                if(state == State.MENU_CLEAR){
                    item.setSelectId(i);
                }
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public int layoutID() {
        return R.layout.d_;
    }

    @Override
    public boolean isNeedDefaultIcon() {
        return true;
    }

    @Override
    public View.OnClickListener getClickListenser() {
        return this;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only an Integer tag is treated as a row index; any other tag is ignored.
        if (tag instanceof Integer) {
            int index = ((Integer) tag).intValue();
            if (getListData() != null) {
                InDialogListItem item = (InDialogListItem) getListData().get(index);
                // A checked row gets the bitwise complement of its index, which is negative and
                // never equal to it, and an unchecked row gets the index. E.g. for row 2, 2
                // becomes -3, and a second tap gives 2 again.
                item.setSelectId( item.getSelectId() == index ? ~item.getSelectId() : index);
                notifyDataSetChanged();
            }
        }
    }
}
