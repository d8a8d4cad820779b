/*
 * Shows the home-page row that promotes downloading videos and records when the user acts on it.
 * Building the holder logs one page-view event. A click on the row stores the guide flag, opens
 * the download-video dialog and logs a click, while the skip view logs a skip and stores the same
 * flag. updateColors picks container backgrounds by night mode, and startFlashAnimation, in day
 * mode only, sweeps a highlight image once across the container after a delay.
 */
package com.miterix.browser.activity.home.speeddial.guide;

import android.support.design.a.b_2;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.dialog.GuideDownloadVideoDialog;
import com.plus.utils.SPUtils;

/**
 * 下载视频提醒
 */
public class GuideViewHolder extends RecyclerView.ViewHolder {

	public GuideViewHolder(View itemView) {
		super(itemView);
		image = itemView.findViewById(R.id.lp);
		container = itemView.findViewById(R.id.fc);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Both the row click and the skip button go through markGuideShown, so either
				// action stores the flag and posts event 1022.
				markGuideShown();
				new GuideDownloadVideoDialog().show(v.getContext(), v.getClass().getName());
				AnalyticsUtil.logEvent("guide", "guide_pv", "click");
			}
		});

		itemView.findViewById(R.id.fb).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				AnalyticsUtil.logEvent("guide", "guide_skip", "home_page_guide_skip");
				markGuideShown();
			}
		});
		// Logged once each time a holder is constructed, not on every bind.
		AnalyticsUtil.logEvent("guide", "guide_pv", "pv");
	}

	/**
	 * Writes true under the preference key "home_guide_first_click" and then posts event code
	 * 1022; calling it again writes the same value and posts the event again.
	 */
	public void markGuideShown() {
		SPUtils.put("home_guide_first_click", true);
		EventUtils.post(1022);
	}

	ImageView image;
	View container;

	public void updateColors() {
		// An exception here is printed and swallowed, so backgrounds not yet set keep their
		// previous colors.
		try {
			itemView.findViewById(R.id.fg).setBackgroundColor(b_2.c(R.color.home_space_color));
			if (AppSettings.isNightMode()) {
				container.setBackgroundColor(b_2.c(R.color.base_background));
			} else {
				container.setBackgroundColor(b_2.c(R.color.guide_entrance_bg));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startFlashAnimation() {
		// The image is hidden first so nothing shows before the sweep; in night mode it stays
		// hidden and no animation is scheduled.
		if (image.getVisibility() != View.INVISIBLE) {
			image.setVisibility(View.INVISIBLE);
		}
		if (AppSettings.isNightMode()) {
			return;
		}
		// Widths are read when the task runs 2000 ms later, not now. Example: a 40 px image in a
		// 300 px container moves from -40 to 340, which is 380 px in 1000 ms.
		image.postDelayed(new Runnable() {
			@Override public void run() {
				float fromXDelta = -image.getWidth();
				float toXDelta = container.getWidth() + image.getWidth();
				TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
				image.setImageResource(R.drawable.video_guide_flash_yellow);
				translateAnimation.setDuration(1000);
				image.startAnimation(translateAnimation);
				// The image is shown only while the translation runs and is hidden again when it
				// ends, so it stays invisible between sweeps.
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {
						image.setVisibility(View.VISIBLE);
					}

					@Override public void onAnimationEnd(Animation animation) {
						image.setVisibility(View.INVISIBLE);
					}

					@Override public void onAnimationRepeat(Animation animation) {
					}
				});
			}
		}, 2000);
	}
}
