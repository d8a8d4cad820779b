/*
 * Shows a drop-down of the available search engines with the selected one marked. initView reads
 * the stored engine index and uses SearchEngineAdapter only to build rows, adding each one to a
 * LinearLayout at 50dp high. Tapping a row stores its position as the new engine and closes the
 * popup.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.support.design.a.b_2;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.base.BasePopupWindow;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.plus.utils.DisplayUtils;

public class SearchEnginePopupWindow extends BasePopupWindow {
    /**
     * Read once in initView, so the mark reflects the setting at build time.
     */
    private int currentEngineIndex;
    @Bind(R.id.kq)
    LinearLayout ll_search_engine;

    public SearchEnginePopupWindow(Context context) {
        super(context, R.style.eh);
        setOutsideTouchable(true);
    }

    @Override
    public View getContentView(Context context) {
        return b_2.g(R.layout.bu);
    }

    @Override
    public void initView(View rootView) {
        currentEngineIndex = AppSettings.getSearchEngines();
        SearchEngineAdapter adapter = new SearchEngineAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // There is no parent at inflation, so each row's own size is replaced by the
            // MATCH_PARENT by 50dp params passed to addView.
            View child = adapter.getView(i, null, null);
            int w = ViewGroup.LayoutParams.MATCH_PARENT;
            int h = DisplayUtils.dpToPx(50.0F);
            ll_search_engine.addView(child, new LinearLayout.LayoutParams(w, h));
        }
    }

    public void show(View relativeTo) {
        // The negative y offset raises the popup by dimen fx so it overlaps the anchor.
        showAsDropDown(relativeTo, 0, -b_2.e(R.dimen.fx), Gravity.START);
    }

    public class SearchEngineAdapter extends BaseAdapter {
        private String[] engineNames = null;
        private LayoutInflater inflater;

        public SearchEngineAdapter() {
            engineNames = SearchEngineUtils.getCurrentEnginesArrayName();
            inflater = LayoutInflater.from(b_2.a());
        }

        @Override
        public int getCount() {
            // A null name array yields no rows.
            return engineNames != null ? engineNames.length : 0;
        }

        @Override
        public String getItem(int position) {
            return engineNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is always inflated and any convertView is ignored, which is enough because
            // each position is built only once.
            convertView = inflater.inflate(R.layout.ex, parent, false);
            ImageView engineIcon = (ImageView) convertView.findViewById(R.id.ij);
            TextView engineName = (TextView) convertView.findViewById(R.id.tf);
            ImageView selected = (ImageView) convertView.findViewById(R.id.ii);
            engineName.setText(engineNames[position]);
            engineIcon.setVisibility(View.VISIBLE);
            // When no icon bytes exist, the layout's own image stays in place.
            byte[] iconBytes = SearchEngineUtils.getEngineIconByIndex(position);
            if (iconBytes != null) {
                ImageUtils.loadBytes(engineIcon, iconBytes);
            }

            if (position == currentEngineIndex) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored value is the row position, the same index used for the name and
                    // icon.
                    AppSettings.setSearchEngines(position);
                    dismiss();
                }
            });

            return convertView;
        }
    }
}
