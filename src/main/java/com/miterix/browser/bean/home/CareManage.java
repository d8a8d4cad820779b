package com.miterix.browser.bean.home;

import java.io.Serializable;

/**
 * Management data of one home card; cardId keys the card's place in the cached card order.
 */
public class CareManage implements Serializable {

    private String cardId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
