/*
 * Screen for choosing which browsing data to clear from settings. initView fills a RecyclerView
 * from a ClearDataAdapter in SETTING_CLEAR mode. Tapping the clear area opens a confirm dialog,
 * and its OK button stores each checkbox in AppSettings. If anything is checked, OK then starts
 * ClearDataAnimActivity with the item list and closes this screen shortly after. An item counts as
 * checked when its selectId equals its own id, which the adapter sets to its position.
 */
package com.miterix.browser.activity.settings;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.plus.utils.LogUtil;

import java.util.List;

public class ClearDataActivity extends BaseActivity implements View.OnClickListener {
    @Bind (R.id.nk)
    RecyclerView rv_clear_data;
    @Bind (R.id.gx)
    View         iv_back_settings;
    @Bind (R.id.to)
    TextView     tv_title_settings;
    @Bind (R.id.ru)
    View         fl_clear;
    /**
     * Created in initView and read by saveSettings and by the dialog, so both depend on initView
     * having run.
     */
    ClearDataAdapter adapter;
    @Override
    public int getLayoutId() {
        return R.layout.a8;
    }

    @Override
    public void initView(View rootView) {
        tv_title_settings.setText(R.string.settings_item_clear_history);
        adapter = new ClearDataAdapter(this, ClearDataAdapter.State.SETTING_CLEAR);
        rv_clear_data.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.logThrowable(e);
                }
            }
        });
        rv_clear_data.setAdapter(adapter);
        iv_back_settings.setOnClickListener(this);
        fl_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.gx:
                finish();
                break;
            case R.id.ru:
                CustomDialog dialog = new CustomDialog.Builder(this)
                        .setTitle(R.string.settings_clear_selected_data)
                        .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                                // The choices are stored before anything is cleared, so they are
                                // remembered whether or not clearing goes ahead.
                                saveSettings();
                                //未选中任何项时直接退出
                                List<InDialogListItem> listData = adapter.getListData();
                                boolean isSelected = false;
                                // With a null list the check is skipped and the animation screen
                                // starts without items.
                                if(listData!=null) {
                                    for (InDialogListItem item : listData) {
                                        if (item.getSelectId() == item.getId()) {
                                            isSelected = true;
                                            break;
                                        }
                                    }
                                    // With nothing checked there is nothing to clear, so the
                                    // screen closes without the animation.
                                    if(!isSelected){
                                        finish();
                                        return;
                                    }
                                }
                                // start captures this activity's decor view as the image to
                                // animate, so the call has to come before the delayed close.
                                ClearDataAnimActivity.start(ClearDataActivity.this,listData);
                                //延迟保存并关闭
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveSettings();
                                        finish();
                                    }
                                },100);

                            }
                        }).setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
                break;
        }
    }

    @Override
    public void onEvent(EventInfo message) {

    }

    @Override
    public void onNightMode() {

    }

    /**
     * Writes one boolean per list position into the key at the same index of CLEAR_DATA_ITEMS, so
     * that array needs at least as many entries as the list. E.g. position 3 with selectId 3
     * stores true, while -1 or -4 stores false. The method ends by calling finish.
     */
    public void saveSettings(){
        List<InDialogListItem> listData = adapter.getListData();
        for(int i=0;listData!=null && i<listData.size();i++){
            if(listData.get(i).getSelectId() == i){
                AppSettings.setBooleanSetting(AppSettings.CLEAR_DATA_ITEMS[i],true);
            }else{
                AppSettings.setBooleanSetting(AppSettings.CLEAR_DATA_ITEMS[i],false);
            }
        }
        finish();
    }
}
