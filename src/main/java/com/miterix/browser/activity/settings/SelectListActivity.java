/*
 * Shows a single-choice list for either the default search engine or the app language, picked by
 * the "status" intent extra. initView reads that extra into the status field, sets the title and
 * checked row, then builds the adapter, which reads the same field to choose its rows and whether
 * to show engine icons. A tap on an engine stores its index at once. A tap on a language other
 * than the current one only opens a restart confirmation dialog. The current language is always
 * listed first, so the check mark stays on row 0.
 */
package com.miterix.browser.activity.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.LanguageItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.ChangeLanguageUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择列表
 */
public class SelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    //搜索引擎状态
    public static final int SEARCH_ENGINES_STATUS = 1;
    //语言状态
    public static final int LANGUAGE_STATUS = 2;

    @Bind(R.id.gx)
    ImageView iv_back;

    @Bind(R.id.to)
    TextView tv_title;

    @Bind(R.id.l0)
    ListView lv_select;

    /**
     * Replaced in initView by the intent extra before the adapter is built; the adapter's language
     * branch and getView read this field.
     */
    private int status = SEARCH_ENGINES_STATUS;

    private SelectListAdapter adapter;

    /**
     * Row drawn with the check mark. In engine mode it is the stored engine index. In language
     * mode it is never assigned, so it stays 0, which is where the adapter puts the current
     * language.
     */
    private int selectedIndex;

    @Override
    public int getLayoutId() {
        return R.layout.dr;
    }

    @Override
    public void initView(View contentView) {
        // A missing extra falls back to the search-engine list.
        status = getIntent().getIntExtra("status", SEARCH_ENGINES_STATUS);

        if (status == SEARCH_ENGINES_STATUS) {
            tv_title.setText(R.string.settings_item_default_search_engine);
            selectedIndex = AppSettings.getSearchEngines();
        } else if (status == LANGUAGE_STATUS) { //语言
            tv_title.setText(R.string.settings_language);
        }

        adapter = new SelectListAdapter(this, status);
        lv_select.setAdapter(adapter);
        lv_select.setOnItemClickListener(this);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int position,
                            long id) {
        if (status == SEARCH_ENGINES_STATUS) { //搜索引擎
            // Set before notifyDataSetChanged below, so the redraw moves the check mark to the
            // tapped row. Stored through AppSettings, whose event 5012 refreshes the engine icon
            // of the search page and of the quick search notification.
            selectedIndex = position;
            AppSettings.setSearchEngines(position);
        } else if (status == LANGUAGE_STATUS) { //语言
            // The row text is the language name itself, compared with the stored name to detect a
            // real change.
            String item = adapter.getItem(position);
            final String oldLanguage = AppSettings.getLanguageName();
            // Tapping row 0, the current language, does nothing. Otherwise the chosen name goes to
            // the positive-button listener, and nothing is saved here before the user confirms.
            if (!TextUtils.equals(item, oldLanguage)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);

                builder.setTitle(R.string.settings_language_restart_effect)
                        .setPositiveButton(R.string.settings_language_restart, new ClearAndExitListener(this, item))
                        .setNegativeButton(R.string.base_cancel, new DismissDialogListener(this))
                        .create()
                        .show();
            }
        }
        // Redraws the rows so getView rereads selectedIndex. In language mode the check therefore
        // stays on row 0.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class SelectListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String[] items;

        public SelectListAdapter(Context context, int status) {

            if (status == SEARCH_ENGINES_STATUS) { //搜索引擎
                items = SearchEngineUtils.getCurrentEnginesArrayName();
            } else if (SelectListActivity.this.status == LANGUAGE_STATUS) { //语言
                // Builds the rows as the current name followed by every supported name that
                // differs. For example, current "English" and supported [Deutsch, English,
                // Français] give [English, Deutsch, Français]. If the current name is not in the
                // supported list, it still comes first and all supported names follow.
                List<LanguageItem> supportLanguages = ChangeLanguageUtils.getSupportLanguages();
                List<String> list = new ArrayList<>();
                String s = AppSettings.getLanguageName();
                list.add(s);
                for (int i = 0; i < supportLanguages.size(); i++) {
                    if (!s.equals(supportLanguages.get(i).name)) {
                        list.add(supportLanguages.get(i).name);
                    }
                }
                items = list.toArray(new String[list.size()]);
            }
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public String getItem(int index) {
            return items[index];
        }

        @Override
        public long getItemId(int id) {
            // The row id is the position, the same value stored as the engine index.
            return id;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.ay, parent, false);

            ImageView iv_logo = (ImageView) view.findViewById(R.id.ij);
            TextView tv_name = (TextView) view.findViewById(R.id.tf);
            ImageView iv_check = (ImageView) view.findViewById(R.id.ii);

            tv_name.setText(items[index]);
            //设置Icon只用于搜索引擎
            if (status == SEARCH_ENGINES_STATUS) {
                iv_logo.setVisibility(View.VISIBLE);
                // The row index serves as the engine index, matching what onItemClick stores. With
                // no icon bytes, the logo keeps its inflated appearance.
                final byte[] iconByIndex = SearchEngineUtils.getEngineIconByIndex(index);
                if (iconByIndex != null) {
                    ImageUtils.loadBytes(iv_logo, iconByIndex);
                }
            }
            // Exactly one row, the one at selectedIndex, shows the check; all others hide it with
            // GONE.
            if (index == selectedIndex) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
