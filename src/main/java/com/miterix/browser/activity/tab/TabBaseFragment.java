/*
 * Base for tab-screen fragments that looks up the container view R.id.jn in the host activity.
 */
package com.miterix.browser.activity.tab;

import android.view.View;

import com.anka.browset.R;
import com.miterix.browser.base.BaseFragment;

public abstract class TabBaseFragment extends BaseFragment {

    protected enum TabMode{
        DEFAULT,INGORE
    }

    protected View tabContainer = null;

    @Override
    public void initView(View convertView) {
        // Looked up only once, and only when the fragment is attached to an activity.
        if(tabContainer == null){
            tabContainer = getActivity().findViewById(R.id.jn);
        }
    }
}
