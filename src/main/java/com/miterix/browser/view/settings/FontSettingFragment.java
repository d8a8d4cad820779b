/*
 * Font size settings screen: a FontSizeView slider chooses one of five steps, the sample text is
 * resized to match, and the chosen step is saved in AppSettings.
 */
package com.miterix.browser.view.settings;

import android.support.design.a.b_2;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.view.TitleBarView;

/**
 * 字体设置页面
 */
public class FontSettingFragment extends BaseFragment {

    @Bind(R.id.qj)
    TitleBarView tbr_font;
    @Bind(R.id.sm)
    TextView tv_font_sample;
    @Bind(R.id.ef)
    FontSizeView fsv_font_size;

    @Override
    public int getLayoutId() {
        return R.layout.c2;
    }

    @Override
    public void initView(View v) {
        // The saved step is applied before the listener is attached, so this initial
        // setDefaultPosition call does not reach the callback below. The sample size and the
        // stored value change only on a later slider release.
        fsv_font_size.setDefaultPosition(AppSettings.getFontSelected());
        fsv_font_size.setChangeCallbackListener(new FontSizeView.OnChangeCallbackListener() {
            @Override
            public void onChangeListener(int selected) {
                // Each step maps to its own dimension resource, and the returned value is read as
                // pixels because the unit is COMPLEX_UNIT_PX. Step 2 shares the default branch, so
                // any value outside 0 to 4 shows the middle size.
                switch (selected){
                    case 0:
                        tv_font_sample.setTextSize(TypedValue.COMPLEX_UNIT_PX,b_2.e(R.dimen.g_));
                        break;
                    case 1:
                        tv_font_sample.setTextSize(TypedValue.COMPLEX_UNIT_PX,b_2.e(R.dimen.gf));
                        break;
                    case 2:
                    default:
                        tv_font_sample.setTextSize(TypedValue.COMPLEX_UNIT_PX,b_2.e(R.dimen.gi));
                        break;
                    case 3:
                        tv_font_sample.setTextSize(TypedValue.COMPLEX_UNIT_PX,b_2.e(R.dimen.gl));
                        break;
                    case 4:
                        tv_font_sample.setTextSize(TypedValue.COMPLEX_UNIT_PX,b_2.e(R.dimen.gn));
                        break;
                }
                // The raw step index is stored, even when it fell through to the default size.
                AppSettings.setFontSelected(selected);
            }
        });
    }

    @Override
    public void onEvent(EventInfo info) {

    }

    @Override
    public void onNightMode() {

    }
}
