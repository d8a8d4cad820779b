/*
 * Describes one HTTP call: URL, body, headers, callback, tag, retry count, logging flag, extras
 * and cache file. Requests are made through Builder, which has setters for the callback, tag, URL
 * and logging flag only, so the other fields keep the builder's defaults (null or 0). cancel is
 * one-way: it sets a flag and drops the callback, and HttpClient and ResponseDelivery check both
 * before doing work.
 */
package app.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    protected String url = null;
    private byte body[];
    private Map<String, String> headers = null;
    private RequestCallback callback = null;
    private Object tag;
    private boolean cancelled = false;
    private int retries;
    private boolean logging = true;
    public HashMap<String,String> extras = null;
    private File cacheFile = null;

    /**
     * Protected, so requests come from Builder or from subclasses.
     */
    protected HttpRequest(){}

    //==========build================
    public static class Builder{
        private String url;
        private byte body[];

        private Map<String, String> headers = null;
        private RequestCallback callback = null;
        private Object tag;
        private int retries;
        /**
         * Defaults to false, and build copies it over the request's own default of true, so built
         * requests log only after setLogging(true).
         */
        private boolean logging;
        public HashMap<String,String> extras = null;
        private File cacheFile = null;

        public Builder setCallback(HttpRequest.RequestCallback callback) {
            this.callback = callback;
            return this;
        }


        public Builder setTag(Object tag){
            this.tag = tag;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
        public Builder setLogging(boolean logging) {
            this.logging = logging;
            return this;
        }

        /**
         * Copies references, not contents, and creates a new request on each call, so one builder
         * can produce several requests.
         */
        public HttpRequest build() {
            HttpRequest request = new HttpRequest();

            request.url = this.url;
            request.headers = this.headers;
            request.callback = this.callback;
            request.tag = this.tag;
            request.retries = this.retries;
            request.logging = this.logging;
            request.extras = this.extras;
            request.body = this.body;
            request.cacheFile = this.cacheFile;
            return request;
        }
    }


    //==========build==end==============


    public abstract static class RequestCallback
    {
        public abstract void onResult(boolean success, String result);
        /**
         * Catches and prints any exception thrown by onResult, so a failing callback does not
         * propagate to the caller.
         */
        public void  deliver(boolean success, String result){
            try {
                if(result == null) {
                    this.onResult(success, null);
                } else {
                    this.onResult(success, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Clearing the callback means later checks find nothing to call; nothing resets the flag.
     */
    public void cancel() {
        this.cancelled = true;
        this.callback = null;
    }

    public byte[] getBody() {
        return body;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public Object getTag() {
        return tag;
    }


    public boolean isCancelled() {
        return this.cancelled;
    }


    public boolean isLogging() {
        return logging;
    }
}
