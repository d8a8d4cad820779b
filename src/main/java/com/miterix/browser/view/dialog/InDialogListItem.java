/*
 * Serializable value object holding a content string, a display string, an id and a select id, all
 * read and written through plain getters and setters.
 */
package com.miterix.browser.view.dialog;

import java.io.Serializable;

public class InDialogListItem implements Serializable {
    private String content;
    private String displayStr;
    private int id;
    private int selectId;

    /**
     * id starts at -1 until setId is called, whereas selectId keeps the int default of 0.
     */
    public InDialogListItem() {
        this.id = -1;
    }

    public String getContent() {
        return this.content;
    }

    public String getDisplayStr() {
        return this.displayStr;
    }

    public int getId() {
        return this.id;
    }

    public int getSelectId() {
        return this.selectId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDisplayStr(String displayStr) {
        this.displayStr = displayStr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }
}
