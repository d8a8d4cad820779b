package com.miterix.browser.activity.settings;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.EventUtils;

/**
 * About screen, started by SettingsActivity for result 100: the app's icon, name and version, and
 * a row that opens the app's store page. That row loads the page in the browser (event 4003) and
 * returns RESULT_OK, so Settings closes as well and the user lands on the page.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_back;
    ImageView iv_about_icon;
    TextView tv_about_name;
    TextView tv_about_version;
    View ll_about_store;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(View rootView) {
        iv_back = (ImageView) findViewById(R.id.gx);
        iv_about_icon = (ImageView) findViewById(R.id.iv_about_icon);
        tv_about_name = (TextView) findViewById(R.id.tv_about_name);
        tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        ll_about_store = findViewById(R.id.ll_about_store);

        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = getApplicationInfo();
        iv_about_icon.setImageDrawable(appInfo.loadIcon(pm));
        tv_about_name.setText(appInfo.loadLabel(pm));
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            tv_about_version.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tv_about_version.setText("");
        }
        iv_back.setOnClickListener(this);
        ll_about_store.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gx) {
            finish();
        } else if (id == R.id.ll_about_store) {
            // EventUtils hands store links to the store app when there is one; otherwise the
            // browser loads the page.
            EventUtils.post(4003, "https://play.google.com/store/apps/details?id=" + getPackageName());
            AnalyticsUtil.logEvent("settings_about_store");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo info) {

    }
}
