/*
 * A fastjson data holder for the video feed. Fields missing from the JSON stay null.
 */
package com.miterix.browser.bean.youtube;

import java.util.List;

/**
 * One page of the video feed as parsed by fastjson: {"resultMap":{"articles":[...]}}.
 */
public class YouTubeBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * The object under "resultMap". Its articles are null when the "articles" key is absent.
     */
    public static class ResultMap {

        private List<Articles> articles;

        public List<Articles> getArticles() {
            return articles;
        }

        public void setArticles(List<Articles> articles) {
            this.articles = articles;
        }
    }
}
