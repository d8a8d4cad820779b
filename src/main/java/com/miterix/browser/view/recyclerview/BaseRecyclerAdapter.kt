/*
 * Adapts a list of items for a RecyclerView, with an optional single header at position 0 and an
 * optional single footer at the last position. getItemCount and getItemViewType derive the layout
 * from which of the two views are set, and onCreateViewHolder wraps those views in BaseViewHolder.
 * Ordinary rows come from the subclass hooks, at adapter positions shifted down by the header
 * count.
 */
package com.miterix.browser.view.recyclerview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private var headerView: View? = null
    private var footerView: View? = null
    private val footerViewType = 1
    private val headerViewType = 0
    private val normalViewType = 2
    private var data=ArrayList<T>()

    constructor(context: Context,data:List<T>){
        // The list is cast, not copied, so it must be an ArrayList at runtime, and later changes
        // to it by the caller show in the adapter.
        this.data = data as ArrayList<T>
    }

    /**
     * 为 itemView 绑定数据的方法
     */
    protected abstract fun convert(helper: BaseViewHolder, item: T)

    protected abstract fun createItemViewHolder(parent: ViewGroup):BaseViewHolder

    fun add(o: T) {
        this.data.add(o)
        notifyDataSetChanged()
    }

    fun addAll(list: List<T>?) {
        when {
            list != null -> {
                // Replaces the whole list instead of appending; a null list instead drops both
                // header and footer without notifying.
                this.data = list as ArrayList<T>
                notifyDataSetChanged()
            }
            else -> {
                footerView = null
                headerView = null
            }
        }
    }

    fun getFooterViewCount(): Int {
        return if (footerView == null) 0 else 1
    }

    fun getHeaderViewCount(): Int {
        return if (headerView == null) 0 else 1
    }

    override fun getItemCount(): Int {
        // Adds one row for each set header or footer, e.g. three items with both views set gives
        // 5.
        return when {
            headerView == null && footerView == null -> data.size
            headerView == null && footerView != null -> data.size + 1
            else -> if (headerView != null && footerView == null) data.size + 1 else data.size + 2
        }
    }
    override fun getItemViewType(position: Int): Int {
        return when {
            headerView != null && position == 0 -> headerViewType
            footerView != null && position == itemCount - 1 -> footerViewType
            else -> normalViewType
        }
    }

    fun getMData(): ArrayList<T> {
        return data
    }

    fun setMData(mData: ArrayList<T>) {
        this.data = mData
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == normalViewType) {
            if (data.isNotEmpty()) {
                // Layout position minus header count gives the data index, e.g. with a header, row
                // 1 binds data[0]; header and footer rows are never bound.
                convert(holder as BaseViewHolder, data[holder.getLayoutPosition() - getHeaderViewCount()])
            }
        } else if (getItemViewType(position) == headerViewType) {
            // the header view has nothing to bind
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (headerView != null && viewType == headerViewType) {
            return BaseViewHolder(headerView)
        }
        if (footerView != null && viewType == footerViewType) {
            return BaseViewHolder(footerView)
        }
        return createItemViewHolder(parent)
    }

    fun setFooterView(footerView: View) {
        when {
            data.isNotEmpty() -> {
                // The footer is kept only while data is non-empty; itemCount already counts it
                // after assignment, so itemCount - 1 is its position.
                val replaced = this.footerView != null
                this.footerView = footerView
                if (replaced) notifyItemChanged(itemCount - 1) else notifyItemInserted(itemCount - 1)
            }
            else -> this.footerView = null
        }
    }

    fun setHeaderView(headerView: View) {
        val replaced = this.headerView != null
        this.headerView = headerView
        if (replaced) notifyItemChanged(0) else notifyItemInserted(0)
    }

}
