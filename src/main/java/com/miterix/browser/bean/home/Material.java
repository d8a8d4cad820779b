/*
 * Groups card entries into four separately held lists by presentation kind: small picture,
 * generalized icon, title and large picture. Each setter stores the reference it is given and each
 * getter returns that same reference. So changes made to a returned list change this object's
 * contents, and a list that was never set stays null rather than empty.
 */
package com.miterix.browser.bean.home;

import java.io.Serializable;
import java.util.List;

public class Material implements Serializable {

    private List<CardItemInfo> smallPicture;
    private List<CardItemInfo> generalizedIcon;
    private List<CardItemInfo> title;
    private List<CardItemInfo> largePicture;



    public List<CardItemInfo> getGeneralizedIcon() {
        return generalizedIcon;
    }

    public List<CardItemInfo> getLargePicture() {
        return largePicture;
    }

    public List<CardItemInfo> getSmallPicture() {
        return smallPicture;
    }

    public List<CardItemInfo> getTitle() {
        return title;
    }

    public void setGeneralizedIcon(List<CardItemInfo> generalizedIcon) {
        this.generalizedIcon = generalizedIcon;
    }

    public void setLargePicture(List<CardItemInfo> largePicture) {
        this.largePicture = largePicture;
    }

    public void setSmallPicture(List<CardItemInfo> smallPicture) {
        this.smallPicture = smallPicture;
    }

    public void setTitle(List<CardItemInfo> title) {
        this.title = title;
    }
}
