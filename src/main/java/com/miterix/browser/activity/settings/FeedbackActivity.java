/*
 * Collects user feedback: a text body, an optional email and a one-to-five star rating, with the
 * stars optionally pre-filled from an integer "praise" extra. initView reads that extra into
 * praiseScore, logs a page-view event when it is present, and wires each star so that a tap
 * repaints the row up to the tapped star. onItemClick handles the back arrow and the submit
 * button. Submit checks for text and a live network, marks the form submitted, builds the
 * rating-prefixed content, shows a success toast and finishes. onBackPressed logs a close event,
 * again only when a praise value came in.
 */
package com.miterix.browser.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import app.context.ContextHolder;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.view.XToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.to)
    TextView tv_title_settings;

    @Bind(R.id.d6)
    EditText et_feedback_content;//内容输入框
    @Bind(R.id.d7)
    EditText et_feedback_email;//邮箱输入框
    @Bind(R.id.hg)
    ImageView iv_feedback_star_1;
    @Bind(R.id.hh)
    ImageView iv_feedback_star_2;
    @Bind(R.id.hi)
    ImageView iv_feedback_star_3;
    @Bind(R.id.hj)
    ImageView iv_feedback_star_4;
    @Bind(R.id.hk)
    ImageView iv_feedback_star_5;
    @Bind(R.id.si)
    TextView tv_feedback_btn;

    private boolean submitted = false;//标记是否已提交反馈信息

    /**
     * This holds the zero-based star index from the "praise" extra. -1 means there was no extra,
     * and it also turns off both analytics events.
     */
    private int praiseScore = -1;
    
    /**
     * This holds the zero-based index of the star the user last tapped. It stays -1 until a tap,
     * and in that case submit falls back to praiseScore.
     */
    private int selectedStar = -1;

    @Override
    public int getLayoutId() {
        return R.layout.ae;
    }

    @Override
    public void initView(View view) {
        tv_title_settings.setText(R.string.feedback_title);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The instanceof check means that a missing extra, or one stored as another type,
            // leaves praiseScore at -1.
            if (bundle != null && bundle.get("praise") instanceof Integer) {
                praiseScore = (int) bundle.get("praise");
            }
        }
        if (praiseScore != -1) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("feedback", "feedback_pv");
            AnalyticsUtil.logEventMap("feedback", hashMap);
        }

        ArrayList<ImageView> starViews = new ArrayList<>();
        starViews.add(iv_feedback_star_1);
        starViews.add(iv_feedback_star_2);
        starViews.add(iv_feedback_star_3);
        starViews.add(iv_feedback_star_4);
        starViews.add(iv_feedback_star_5);

        for (int i = 0; i < starViews.size(); i++) {
            // Stars 0 through praiseScore start orange; for example, praise 2 lights the first
            // three. With -1 no star is changed and the layout's own images stay.
            if (i <= praiseScore) {
                starViews.get(i).setImageDrawable(android.support.design.a.b_2.f(R.drawable.dialog_guide_5_star_orange));
            }
            final int starIndex = i;
            starViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping star k paints stars 0 to k orange and the rest white. So tapping a
                    // lower star after a higher one dims the stars above it.
                    selectedStar = starIndex;
                    for (int j = 0; j < starViews.size(); j++) {
                        if (j <= starIndex) {
                            starViews.get(j).setImageDrawable(android.support.design.a.b_2.f(R.drawable.dialog_guide_5_star_orange));
                        }else {
                            starViews.get(j).setImageDrawable(android.support.design.a.b_2.f(R.drawable.dialog_guide_5_star_white));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The back arrow also reaches here through onItemClick, so leaving by either route logs
        // the close event.
        super.onBackPressed();
        if (praiseScore != -1) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("feedback", "feedback_close");
            AnalyticsUtil.logEventMap("feedback", hashMap);
        }
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo event) {
    }

    @OnClick({R.id.gx, R.id.si})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.gx:
                onBackPressed();
                break;
            case R.id.si:
                // Once a submission has gone through, further taps return at once. A failed
                // empty-text or offline check returns before the flag is set, so the user can
                // retry.
                if(submitted) return;
                String feedbackContent = et_feedback_content.getText().toString();
                String emailAddress = et_feedback_email.getText().toString();
                if (TextUtils.isEmpty(feedbackContent)) {
                    XToast.showToast(R.string.menu_addbookmark_title_not_none);
                    return;
                }
                // 0:无网络 1:WIFI 2:移动网络(3G及以上) 3:移动网络(其他) 4:移动网络(代理) 5:其他
                int networkType = 0;
                ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.getInstance().getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        String typeName = activeNetworkInfo.getTypeName();
                        if ("WIFI".equalsIgnoreCase(typeName)) {
                            networkType = 1;
                        } else if ("MOBILE".equalsIgnoreCase(typeName)) {
                            // A mobile connection with a default proxy host set counts as type 4.
                            // Without a proxy host it is 2 or 3, depending on the radio type.
                            if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                                TelephonyManager telephonyManager = (TelephonyManager) ContextHolder.getInstance().getContext()
                                        .getSystemService(Context.TELEPHONY_SERVICE);
                                boolean isFastMobile = false;
                                if (telephonyManager != null) {
                                    // The listed radio type codes count as fast mobile and give 2.
                                    // Any other code, or no telephony service, gives 3.
                                    switch (telephonyManager.getNetworkType()) {
                                        case 3:
                                        case 5:
                                        case 6:
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 12:
                                        case 13:
                                        case 14:
                                        case 15:
                                            isFastMobile = true;
                                            break;
                                        default:
                                            isFastMobile = false;
                                            break;
                                    }
                                }
                                networkType = isFastMobile ? 2 : 3;
                            } else {
                                networkType = 4;
                            }
                        } else {
                            networkType = 5;
                        }
                    }
                }
                // Only type 0 blocks submission. It covers no connectivity service, no active
                // network, or an active network that is not connected.
                boolean isConnected = networkType != 0;
                if (!isConnected) {
                    XToast.showToast(R.string.feedback_error_msg);
                    return;
                }
                submitted = true;
                HashMap<String, String> hashMap = new HashMap<>();
                // The content is prefixed with the rating as one-based stars. Tapping the third
                // star (index 2) gives "<Stars = 3> " before the text. With neither a tap nor a
                // praise extra the value is -1 + 1, giving "<Stars = 0> ".
                if(selectedStar == -1) selectedStar = praiseScore;
                hashMap.put("feedbackContent", new StringBuilder("<Stars = ").append(selectedStar + 1)
                                .append("> ")
                                .append(feedbackContent).toString());
                hashMap.put("email", emailAddress);

                XToast.showToast(R.string.feedback_success_msg);

                finish();
                break;
        }
    }
}
