/*
 * Holds one feed item, a video or an advertisement as marked by type, together with its text,
 * links, image address, author, publishing data, engagement counters and an attached UrlContent
 * for the playable media. Every member is a plain getter or setter with no validation or
 * conversion, so values come back exactly as stored. Some counters are kept as String and others
 * as int, so callers must read each in its own form and do any number formatting themselves.
 */
package com.miterix.browser.bean.youtube;

/**
 * Item to hold one Video
 */
public class Articles {

    /**
     * Kept as a long; an item whose id was never set reads 0.
     */
    private long newsId;

    private String title;
    private String description;

    private String url;

    private String urlToImage;
    private String author;
    private String source;
    private String publishedAt;
    /**
     * getType returns TYPE_VIDEO (0) until setType stores another value, such as TYPE_AD (1).
     */
    private int type = TYPE_VIDEO;

    /**
     * Null until setContent is called; UrlContent.getWidth turns the stored width or duration into
     * play-time text.
     */
    private UrlContent content;
    /**
     * A numeric timestamp kept apart from publishedAt, which is a String; this class never derives
     * one from the other.
     */
    private long uploadTime;

    private int authorId;
    /**
     * The like, comment, view and dislike counts are stored as String and returned verbatim, while
     * shareNum, realViewNum and originalPageViewNum are int.
     */
    private String likeNum;

    private String commentNum;
    private String viewNum;
    /**
     * The int counterpart of the String viewNum; nothing here keeps the two in agreement.
     */
    private int realViewNum;

    private int shareNum;
    private String dislikeNum;
    private String newsCategory;

    /**
     * An int flag rather than a boolean; this class gives no meaning to any particular value.
     */
    private int isHot;
    private int originalPageViewNum;

    private int contentStyle;

    private int imgShowType;
    private String originalUrl;
    private int contentType;

    private String deeplink;
    private String language;


    /**
     * The value that getType reports for items left at the default type.
     */
    public final static int TYPE_VIDEO = 0;

    /**
     * The only non-default type constant declared here; setType still accepts any int, including
     * ones that match neither constant.
     */
    public final static int TYPE_AD = 1;

    public String getAuthor() {
        return author;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public UrlContent getContent() {
        return content;
    }

    public int getContentStyle() {
        return contentStyle;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDescription() {
        return description;
    }

    public String getDislikeNum() {
        return dislikeNum;
    }

    public int getImgShowType() {
        return imgShowType;
    }

    public int getIsHot() {
        return isHot;
    }

    public String getLanguage() {
        return language;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getNewsCategory() {
        return newsCategory;
    }

    public long getNewsId() {
        return newsId;
    }

    public int getOriginalPageViewNum() {
        return originalPageViewNum;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public int getRealViewNum() {
        return realViewNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Compare the result against TYPE_VIDEO and TYPE_AD; any other stored value comes back
     * unchanged.
     */
    public int getType() {
        return type;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setContent(UrlContent content) {
        this.content = content;
    }

    public void setContentStyle(int contentStyle) {
        this.contentStyle = contentStyle;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDislikeNum(String dislikeNum) {
        this.dislikeNum = dislikeNum;
    }

    public void setImgShowType(int imgShowType) {
        this.imgShowType = imgShowType;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setNewsCategory(String newsCategory) {
        this.newsCategory = newsCategory;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setOriginalPageViewNum(int originalPageViewNum) {
        this.originalPageViewNum = originalPageViewNum;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setRealViewNum(int realViewNum) {
        this.realViewNum = realViewNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlToImage(String urlToImage) {
        this.urlToImage = urlToImage;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }
}
