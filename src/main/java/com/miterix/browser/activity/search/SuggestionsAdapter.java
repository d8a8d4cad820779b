/*
 * Backs the search suggestion list: a RecyclerView adapter whose single list mixes keyword
 * suggestions, fast links and history entries, told apart by SuggestionItem.type. loadSuggestions
 * first rebuilds the list from local history and fast links. It then requests the search engine's
 * suggestion URL through HttpClient and adds the returned keywords when the reply arrives. Row
 * taps go to the listener set with setClickListener. The arrow on a suggestion row instead copies
 * the row's text into the activity's search box, which requires that listener to be a
 * SearchItemListener.
 */
package com.miterix.browser.activity.search;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.utils.SearchEngineUtils;
import com.plus.utils.LogUtil;
import com.plus.utils.SPUtils;

import app.http.HttpClient;
import app.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The type value also serves as the RecyclerView view type. Keyword rows carry a null url, and
	 * fast links use the same string for title and url.
	 */
	public static class SuggestionItem {
		public String title;
		public String url;
		public int type;//1 关键字  2 快联  3 历史

		public SuggestionItem(String title, String url, int type) {
			this.title = title;
			this.url = url;
			this.type = type;
		}
	}

	private List<SuggestionItem> suggestions = new ArrayList<>();
	private OnSuggestionClickListener clickListener;

	public interface OnSuggestionClickListener {
		void onSuggestionClick(SuggestionItem item);

		void onFastLinkClick(SuggestionItem item);
	}

	public class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@Bind(R.id.iv)
		ImageView iv_suggestion_icon;
		@Bind(R.id.tm)
		TextView tv_suggestion_title;
		@Bind(R.id.tl)
		TextView tv_suggest_url;
		@Bind(R.id.iu)
		ImageView iv_suggestion_choose;

		public SuggestionViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(this);
			iv_suggestion_choose.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The row is being removed or not yet laid out, so there is no item to report.
			if (getAdapterPosition() == RecyclerView.NO_POSITION) {
				return;
			}

			if (v == itemView) {
				if (clickListener != null) {
					// The size check skips a tap whose position lies past the end of a list that a
					// newer load has already cleared.
					if (suggestions.size() > getAdapterPosition()) {
						clickListener.onSuggestionClick(suggestions.get(getAdapterPosition()));
					}
				}
			} else if (v == iv_suggestion_choose) {
				if (clickListener != null) {
					if (suggestions.size() > getAdapterPosition()) {
						SuggestionItem item = suggestions.get(getAdapterPosition());
						// For a keyword row with a null url, the title goes into the box; for a
						// history row, the url does. The cursor is then moved to the end. The cast
						// throws if the listener is not a SearchItemListener.
						String text = getSuggestionText(item);
						((SearchItemListener) clickListener).activity.et_search.setText(text);
						((SearchItemListener) clickListener).activity.et_search.setSelection(text.length());
					}
				}
			}
		}
	}

	private String getSuggestionText(SuggestionItem item) {
		String title = item.title;
		String url = item.url;
		if (TextUtils.isEmpty(url))
			return title;

		return url;
	}

	/**
	 * Holder for fast-link rows. A tap reports the item at the current position to
	 * onFastLinkClick, skipping rows that are being removed and positions past the end of the
	 * list.
	 */
	public class FastLinkViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.ig)
		ImageView iv_search_fastlink;

		@Bind(R.id.ta)
		TextView tv_search_fastlink_title;

		@Bind(R.id.tb)
		TextView tv_search_fastlink_url;

		public FastLinkViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						if (getAdapterPosition() == RecyclerView.NO_POSITION)
							return;

						if (suggestions.size() > getAdapterPosition()) {
							clickListener.onFastLinkClick(suggestions.get(getAdapterPosition()));
						}
					}
				}
			});
		}
	}

	/**
	 * Does nothing when android.support.design.a.b_2.b is false for the activity, and empties the
	 * list for a null, empty or blank query. Otherwise the local rows show at once. Any request
	 * tagged with this activity's class name is cancelled, and the new request carries that same
	 * tag, so the next query can cancel it in turn.
	 */
	public void loadSuggestions(final Activity activity, final String query) {
		if (!android.support.design.a.b_2.b((Context) activity))
			return;

		if (TextUtils.isEmpty(query) || query.trim().length() == 0) {
			suggestions.clear();
			notifyDataSetChanged();
			return;
		}
		//加载本地搜索记录
		loadLocalSuggestions(query);

		//取消上一次请求
		HttpClient.getInstance().cancel(activity.getClass().getName());

		// The engine URL is a format string with the URL-encoded query filled in.
		String url = String.format(SearchEngineUtils.getSearchSuggestionUrl(), Uri.encode(query));

		HttpClient client = HttpClient.getInstance();
		HttpRequest.Builder builder = new HttpRequest.Builder();
		builder.setUrl(url);
		builder.setTag(activity.getClass().getName());
		builder.setLogging(false);
		builder.setCallback(new HttpRequest.RequestCallback() {
			@Override
			public void onResult(boolean successful, String content) {
				// A successful reply rebuilds the list from local data again before adding
				// keywords, so keywords from an earlier reply do not pile up. The body is read as
				// a JSON array whose element at index 1 holds the keyword strings. A parse error
				// is printed and leaves the local rows in place, and an unsuccessful reply changes
				// nothing.
				if (successful) {
					try {
						//加载本地搜索记录
						LogUtil.logDebugFormat("!=!", "keyword---" + query);
						loadLocalSuggestions(query);
						//网络联想搜索词汇
						JSONArray array = new JSONArray(content).getJSONArray(1);
						for (int i = 0; i < array.length(); i++) {
							suggestions.add(new SuggestionItem(array.getString(i), null, 1));
							LogUtil.logDebugFormat("!=!", "keyword=====" + query);
						}
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		client.enqueue(builder.build());
	}

	@Override
	public int getItemCount() {
		return suggestions.size();
	}

	public void setClickListener(OnSuggestionClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Returns the item's type when it is 1, 2 or 3, and the adapter's default view type for any
	 * other value. If the lookup throws, for example for an out-of-range position, it returns 1.
	 */
	@Override
	public int getItemViewType(int position) {
		try {
			SuggestionItem item = suggestions.get(position);
			if (item.type == 1) {
				return 1;
			} else if (item.type == 3) {
				return 3;
			} else if (item.type == 2) {
				return 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1
				|| viewType == 3)
			return new SuggestionViewHolder(LayoutInflater.from(BrowserApp.b()).inflate(R.layout.dp, parent, false));
		else if (viewType == 2) {
			return new FastLinkViewHolder(LayoutInflater.from(BrowserApp.b()).inflate(2131493026, parent, false));
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Keyword rows use the key icon and hide the url line. History rows use the web icon and
		// show their url.
		if (holder instanceof SuggestionViewHolder) {
			SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
			if (suggestions.get(position).type == 1) {
				suggestionViewHolder.iv_suggestion_icon.setImageResource(R.drawable.search_suggestion_key_icon);
				suggestionViewHolder.tv_suggestion_title.setText(suggestions.get(position).title);
				suggestionViewHolder.tv_suggest_url.setVisibility(View.GONE);
			} else {
				suggestionViewHolder.iv_suggestion_icon.setImageResource(R.drawable.search_history_web_icon);
				suggestionViewHolder.tv_suggestion_title.setText(suggestions.get(position).title);
				suggestionViewHolder.tv_suggest_url.setText(suggestions.get(position).url);
				suggestionViewHolder.tv_suggest_url.setVisibility(View.VISIBLE);
			}
		} else if (holder instanceof FastLinkViewHolder) {
			FastLinkViewHolder fastLinkViewHolder = (FastLinkViewHolder) holder;
			fastLinkViewHolder.tv_search_fastlink_title.setText(suggestions.get(position).title);
			fastLinkViewHolder.tv_search_fastlink_url.setText(suggestions.get(position).title);
		}
	}

	/**
	 * Clears the list, then inserts each history match and then each fast link at index 0. For
	 * history [A, B] and fast link X, the result is [X, B, A]: fast links sit above history, and
	 * each group is reversed. Fast links stay off until more than 5000 ms have passed since the
	 * first call stored search_fastlink_time. After that, search_fastlink_enable is saved as true,
	 * and nothing here sets it back. Any exception leaves the list empty.
	 */
	private void loadLocalSuggestions(String query) {
		try {
			suggestions.clear();
			notifyDataSetChanged();
			//历史记录
			List<HistoryItem> history = HistoryDao.getInstance().searchHistory(3L, query);
			for (HistoryItem item : history) {
				suggestions.add(0, new SuggestionItem(item.getTitle(), item.getUrl(), 3));
			}
			notifyDataSetChanged();
			//快联
			if (SPUtils.getLong("search_fastlink_time") == 0) {
				SPUtils.put("search_fastlink_time", System.currentTimeMillis());
			}
			if (System.currentTimeMillis() - SPUtils.getLong("search_fastlink_time") > 5000L) {
				SPUtils.put("search_fastlink_enable", true);
			}
			if (SPUtils.getBoolean("search_fastlink_enable", false)) {
				List<String> fastLinks = android.support.design.a.b_2.f(query);
				if (fastLinks.size() > 0) {
					for (String url : fastLinks) {
						suggestions.add(0, new SuggestionItem(url, url, 2));
					}
					notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			suggestions.clear();
			notifyDataSetChanged();
		}
	}
}
