/*
 * Hosts a suggestion list fed by SuggestionsAdapter, plus a copy view that is made visible only
 * when the starting text is a valid URL. The host sets the starting text and the click listener
 * before the view exists. initView then builds the adapter, hands it that listener and replays any
 * keyword that arrived early through setSearchKeyWork. Each later keyword asks the adapter for
 * suggestions, and hides the copy view once the keyword differs from the starting text.
 */
package com.miterix.browser.activity.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import app.http.HttpClient;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.view.XToast;

/**
 * Autocomple Fragment (联想搜索)
 */
public class InputSuggestionFragment extends BaseFragment {

    @Bind(R.id.np)
    RecyclerView rv_input_suggestion;
    @Bind(R.id.t_)
    TextView tv_search_copy;

    private SuggestionsAdapter suggestionsAdapter;
    public String initEditTextValue = "";
    private SuggestionsAdapter.OnSuggestionClickListener searchInputListener;
    /**
     * Last keyword given by setSearchKeyWork; applied in initView when it arrived before the view.
     */
    private String pendingKeyWord;

    @Override
    public int getLayoutId() {
        return R.layout.c6;
    }

    @Override
    public void initView(View view) {
        rv_input_suggestion.setLayoutManager(new LinearLayoutManager(getContext()));
        suggestionsAdapter = new SuggestionsAdapter();
        rv_input_suggestion.setAdapter(suggestionsAdapter);
        // The listener must be set through setSearchInputListener before initView runs; a later
        // call only stores it and never reaches this adapter.
        suggestionsAdapter.setClickListener(searchInputListener);

        // Example: a starting text that is a full scheme-prefixed address shows the copy view,
        // while a plain word or empty text leaves it as the layout defines it.
        if (!TextUtils.isEmpty(initEditTextValue) && URLUtil.isValidUrl(initEditTextValue)) {
            tv_search_copy.setVisibility(View.VISIBLE);
        }
        if (pendingKeyWord != null) {
            setSearchKeyWork(pendingKeyWord);
        }
    }

    @OnClick({R.id.t_})
    public void onClick(View view){
        if(view.getId() == R.id.t_){
            //Copy current page url
            android.support.design.a.b_2.d(initEditTextValue);

            // Hiding the view after the tap makes the copy a one-shot action until the view is
            // rebuilt.
            XToast.showToast(R.string.download_copy_success);
            tv_search_copy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the starting text means a view rebuilt for this same instance does not show the
        // copy view again, and any later keyword counts as changed.
        initEditTextValue = "";
        if (getActivity() != null) {
            // Passes the host activity's class name to HttpClient.cancel; the null check covers a
            // fragment that is already detached.
            HttpClient.getInstance().cancel(getActivity().getClass().getName());
        }
    }

    @Override
    public void onEvent(EventInfo event) {
    }

    @Override
    public void onNightMode() {

    }

    public void setInitEditTextValue(String initEditTextValue) {
        this.initEditTextValue = initEditTextValue;
    }

    public void setSearchInputListener(SuggestionsAdapter.OnSuggestionClickListener listener) {
        this.searchInputListener = listener;
    }

    /**
     * Set keyword, refresh suggestons
     *
     * @param keyWord final keyword
     */
    public void setSearchKeyWork(String keyWord) {
        // The view exists only after initView (and is unbound while detached), so the keyword is
        // kept and initView applies it.
        pendingKeyWord = keyWord;
        // Both checks hold only after initView has run, so before that the call only records the
        // keyword.
        if (suggestionsAdapter != null && tv_search_copy != null) {
            // Example: a keyword equal to the starting text keeps the copy view; any edit hides
            // it, and this method never shows it again.
            if(!TextUtils.equals(initEditTextValue, keyWord)){ //change content，hide copy button
                tv_search_copy.setVisibility(View.GONE);
            }
            suggestionsAdapter.loadSuggestions(getActivity(), keyWord);
        }
    }
}
