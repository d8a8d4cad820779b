/*
 * Plain RecyclerView holder whose constructor throws on a null view.
 */
package com.miterix.browser.view.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.View

open class BaseViewHolder :RecyclerView.ViewHolder{
    constructor(v: View?) : super(v!!)
}
