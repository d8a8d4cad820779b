/*
 * Checked error carrying a numeric code and text, which getMessage reports as, for example,
 * errCode=3,msg=timeout.
 */
package com.miterix.downloader;

public class DownloadException extends Throwable {
    int code;
    String msg;

    public DownloadException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("errCode=").append(code).append(",msg=").append(msg);
        return sb.toString();
    }
}
