/*
 * A reusable settings row built from one layout plus XML attributes: a title, an optional
 * description and subtext, and a right-hand area. The item type attribute makes that area an icon,
 * a switch, nothing, or hides everything but a centered title. The row can also carry a list of
 * choices from an attribute array, turned into dialog items marked with the stored selection, and
 * a red dot that can be toggled. Every setter reaches the bound views directly, so binding in the
 * constructor must succeed first.
 */
package com.miterix.browser.view.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.plus.utils.DisplayUtils;
import com.plus.utils.SPUtils;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SettingsItemView extends FrameLayout {

    @Bind(R.id.th)
    TextView tv_setting_title;
    @Bind(R.id.tg)
    TextView tv_item_desc_settings_fragment;
    @Bind(R.id.ik)
    ImageView iv_item_icon_settings_fragment;
    @Bind(R.id.nz)
    SwitchButton sb_setting;
    @Bind(R.id.uk)
    View v_red_point;
    @Bind(R.id.dv)
    View fl_item_icon_settings_fragment;
    @Bind(R.id.sr)
    TextView tv_item_sub_settings_fragment;

    /**
     * Defaults when attributes are absent: both optional texts hidden, the switch effect on, and
     * type -1, which leaves the icon and switch as the layout defines them.
     */
    private boolean descVisible = false;
    private boolean subVisible = false;
    private boolean switchEffect = true;
    private int itemType = -1;
    private String title;
    /**
     * Choice labels from the attribute array; null when the attribute is not set, which the
     * accessors below handle.
     */
    private CharSequence[] childArray;

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.ds, this);
        // Attributes are read by styleable index: 1 and 3 show the description and subtext, 2
        // enables the switch effect, 5 is the item type, 4 the title and 0 the choice array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, 0, 0);
        try {
            descVisible = a.getBoolean(1, false);
            subVisible = a.getBoolean(3, false);
            switchEffect = a.getBoolean(2, true);
            itemType = a.getInt(5, -1);
            title = a.getString(4);
            childArray = a.getTextArray(0);
            // Binding happens inside the try, so if it throws, the exception is only printed and
            // the annotated fields may stay null, while finally still recycles the array.
            ButterKnife.bind(this, mView);
            tv_setting_title.setText(title + "");
            applyVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }


    private void applyVisibility() {
        if (descVisible)
            setVisiable(tv_item_desc_settings_fragment);
        else
            setGone(tv_item_desc_settings_fragment);
        if (subVisible)
            setVisiable(tv_item_sub_settings_fragment);
        else
            setGone(tv_item_sub_settings_fragment);
        // Type 1 shows the icon, 2 the switch with the configured effect, 0 neither, and 3 hides
        // every optional part and centers the title. Other values keep the layout's own visibility
        // for the icon and switch.
        switch(itemType){
            case 1:
                setVisiable(fl_item_icon_settings_fragment);
                setGone(sb_setting);
                break;
            case 2:
                setVisiable(sb_setting);
                setGone(fl_item_icon_settings_fragment);
                sb_setting.setEnableEffect(switchEffect);
                break;
            case 0:
                setGone(fl_item_icon_settings_fragment);
                setGone(sb_setting);
                break;
            case 3:
                setGone(fl_item_icon_settings_fragment);
                setGone(sb_setting);
                setGone(tv_item_sub_settings_fragment);
                setGone(tv_item_desc_settings_fragment);
                tv_setting_title.setGravity(Gravity.CENTER);
                break;
        }
        setBackgroundResource(R.drawable.setting_item_bg);
    }

    private void setGone(View v) {
        v.setVisibility(View.GONE);
    }

    private void setVisiable(View v) {
        v.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Caps the description at two fifths of the screen width, e.g. 1080 * 2 / 5 = 432 px.
        tv_item_desc_settings_fragment.setMaxWidth(DisplayUtils.getScreenWidth() * 2/ 5);
    }

    public void changeSelectStatus(boolean selected) {
        sb_setting.setChecked(selected);
    }

    public CharSequence[] getItemChildArray() {
        return childArray;
    }

    /**
     * Builds one dialog item per choice, with id equal to its index and the same selection read
     * from SPUtils under key on each pass. For example, choices S, M, L with 1 stored give ids 0
     * to 2, each with select id 1. Returns an empty list when no choices are set.
     */
    public List<InDialogListItem> getItemChildList(String key) {
        List<InDialogListItem> itemList = new ArrayList<>();
        if (childArray != null) {
            for (int index = 0; index < childArray.length; index++) {
                InDialogListItem ftModel = new InDialogListItem();
                ftModel.setDisplayStr(childArray[index].toString());
                ftModel.setSelectId(SPUtils.getInt(key));
                ftModel.setId(index);
                itemList.add(ftModel);
            }
        }
        return itemList;
    }

    public String getSelectName(int index) {
        // Returns "" for a missing array or an index past its end.
        if (childArray != null && index < childArray.length) {
            return childArray[index].toString();
        } else
            return "";
    }

    public String getTitle() {
        // Never returns null; callers get "" when the title attribute was not set.
        return title != null ? title : "";
    }


    public boolean isChecked() {
        return sb_setting.isChecked();
    }

    /**
     * Ignored unless the description was enabled in XML. The max width is applied here as well as
     * on configuration changes.
     */
    public void setDescTxt(String desc) {
        if (descVisible) {
            tv_item_desc_settings_fragment.setText("" + desc);
            tv_item_desc_settings_fragment.setMaxWidth(DisplayUtils.getScreenWidth() * 2 / 5);
        }
    }

    public void setItemChildArray(CharSequence[] array) {
        childArray = array;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        // A null listener is ignored, so this cannot clear a listener set earlier.
        if (listener != null) {
            sb_setting.setOnCheckedChangeListener(listener);
        }
    }

    public void setShowRedPoint(boolean show) {
        v_red_point.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSubText(String subText) {
        if(subVisible){
            tv_item_sub_settings_fragment.setText(""+subText);
        }
    }

    /**
     * size is a dimension resource ID, resolved to whole pixels and then applied with the given
     * unit to the title and description only.
     */
    public void setTextSize(int unit, int size) {
        Resources resources = getContext().getResources();
        int textSizePx = resources.getDimensionPixelOffset(size);
        tv_setting_title.setTextSize(unit, textSizePx);
        tv_item_desc_settings_fragment.setTextSize(unit, textSizePx);
    }

}
