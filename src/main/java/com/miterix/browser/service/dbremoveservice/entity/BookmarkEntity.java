/*
 * Plain data holder for one bookmark record. Its public, unvalidated fields carry the title, the
 * URL and its host name, a folder value, a parent id, created and modified times, a sort position
 * and a depth. toString prints every field in declaration order for logging.
 */
package com.miterix.browser.service.dbremoveservice.entity;

public class BookmarkEntity {

    public String title;
    public String url;
    public String url_hostname;
    public int folder;
    public long parent;
    public long created;
    public long modified;
    public int sort;
    public int depth;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BookmarkEntity{");
        sb.append("title='").append(title).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", url_hostname='").append(url_hostname).append('\'');
        sb.append(", folder=").append(folder);
        sb.append(", parent=").append(parent);
        sb.append(", created=").append(created);
        sb.append(", modified=").append(modified);
        sb.append(", sort=").append(sort);
        sb.append(", depth=").append(depth);
        sb.append('}');
        return sb.toString();
    }
}
