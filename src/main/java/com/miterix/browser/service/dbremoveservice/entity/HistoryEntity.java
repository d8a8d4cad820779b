/*
 * Plain data holder for one history record with a title, URL, host name and date. toString prints
 * them for logging and lists the date under the label created.
 */
package com.miterix.browser.service.dbremoveservice.entity;

public class HistoryEntity {

    public String title;
    public String url;
    public String url_hostname;
    public long date;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HistoryEntity{");
        sb.append("title='").append(title).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", url_hostname='").append(url_hostname).append('\'');
        sb.append(", created=").append(date);
        sb.append('}');
        return sb.toString();
    }
}
