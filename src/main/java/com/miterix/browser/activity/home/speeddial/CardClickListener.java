/*
 * Handles a tap on a home-page card. It first posts event 4003 with the card's icon link, then
 * logs an analytics event whose category and action depend on the holder's card type, labelled
 * with the card's self name.
 */
package com.miterix.browser.activity.home.speeddial;

import android.view.View;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.utils.EventUtils;

class CardClickListener implements View.OnClickListener {
        final SpeedDialAdapter.CardViewHolder holder;
        final CardItemInfo cardInfo;

        CardClickListener(SpeedDialAdapter.CardViewHolder holder, CardItemInfo cardInfo) {
            this.holder = holder;
            this.cardInfo = cardInfo;
        }

        @Override
        public void onClick(View v) {
            EventUtils.post(4003,cardInfo.getIconLink());
            // Card types other than 1, 2 and 4 still post the event but log nothing.
            if (holder.cardType == 1){
                AnalyticsUtil.logEvent("homepage_game", "game_detail_click", cardInfo.getSelfName());
            }else if(holder.cardType == 2){
                AnalyticsUtil.logEvent("homepage_life", "life_click", cardInfo.getSelfName());
            }else if(holder.cardType == 4){
                // 推荐
                AnalyticsUtil.logEvent("homepage_recommend_app", "recommend_app_click", cardInfo.getSelfName());
            }
        }
    }
