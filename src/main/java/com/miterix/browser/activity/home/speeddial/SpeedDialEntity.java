package com.miterix.browser.activity.home.speeddial;

import com.miterix.browser.bean.home.CardManageItem;

import java.util.ArrayList;

/**
 * The sections of the home page. A section is known by its type code as a decimal string, e.g.
 * "10002" news, "10009" videos, "10004" games, "10010" recommended apps, "10006" most visited and
 * "10001" a card from the card cache.
 */
public class SpeedDialEntity {

    /**
     * The sections in the order they are shown.
     */
    public static class DialList extends ArrayList<DialType> {
    }

    public static class DialType {
        public String dialType;
        /**
         * Position read from the stored order; sections not in it keep 0.
         */
        public int sortIndex;
        /**
         * On/off state as shown on the manage page.
         */
        public boolean isDialSwitch;
        /**
         * Set only for "10001" cards.
         */
        public CardManageItem cardManageInfo;

        public DialType(String dialType) {
            this.dialType = dialType;
        }
    }
}
