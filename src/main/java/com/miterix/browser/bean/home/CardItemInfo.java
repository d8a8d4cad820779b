package com.miterix.browser.bean.home;

import android.text.TextUtils;

import java.io.Serializable;

public class CardItemInfo implements Serializable {

    public final static int TYPE_NORMAL = 0;

    /**
     * Defaults to TYPE_NORMAL (0) until setType stores another value; the setter accepts any int
     * without checks.
     */
    private int type = TYPE_NORMAL;

    private int titleType;

    private String id;
    private String selfName;

    /**
     * 多行展示的关联文字
     */
    private String multiDescription;

    /**
     * 更多按钮的名称
     */
    private String multiButtonName;


    /**
     * 推荐语
     */
    private String remark;


    /**
     * 更多跳转链接
     */
    private String moreLink;


    /**
     * 图片资源
     */
    private String iconUrl;

    /**
     * 素材类型
     */
    private int materialType;

    /**
     * 语言
     */
    private String lang;


    /**
     * 跳转链接
     */
    private String iconLink;

    private int status;

    /**
     * 更新时间
     */
    private String updateTime;


    public String getIconLink() {
        if (TextUtils.isEmpty(iconLink)) {
            return iconLink;
        } else if (!iconLink.startsWith("http") && !iconLink.startsWith("market")) {
            return "http://" + iconLink;
        } else {
            return iconLink;
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        // A null or empty id yields the fixed string "1000001", so this getter never returns null
        // or "".
        return TextUtils.isEmpty(id) ? "1000001" : id;
    }

    public String getLang() {
        return lang;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getMoreLink() {
        if (TextUtils.isEmpty(moreLink)) {
            return moreLink;
        } else if (!moreLink.startsWith("http")) {
            return "http://" + moreLink;
        } else {
            return moreLink;
        }
    }

    public String getMultiButtonName() {
        return multiButtonName;
    }

    public String getMultiDescription() {
        return multiDescription;
    }

    public String getRemark() {
        return remark;
    }

    public String getSelfName() {
        // Returns the four-letter text "null", not a Java null, when selfName is null or empty, so
        // the result is never null.
        return TextUtils.isEmpty(selfName) ? "null" : selfName;
    }

    public int getStatus() {
        return status;
    }

    public int getTitleType() {
        return titleType;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public void setMultiButtonName(String multiButtonName) {
        this.multiButtonName = multiButtonName;
    }

    public void setMultiDescription(String multiDescription) {
        this.multiDescription = multiDescription;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelfName(String selfName) {
        this.selfName = selfName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
