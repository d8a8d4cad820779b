/*
 * Carries one request's outcome to the main thread. When it runs, it skips cancelled requests and
 * otherwise passes the success flag and result to the request callback's deliver.
 */
package app.http;

class ResponseDelivery implements Runnable {
    final boolean success;
    final String result;
    final HttpRequest request;

    ResponseDelivery(HttpClient httpclient, HttpRequest httpRequest, boolean success, String result) {
        this.request = httpRequest;
        this.success = success;
        this.result = result;
    }

    public void run() {
        // Checked at run time, so a cancel made after posting but before this runs still
        // suppresses the callback.
        if (request.isCancelled()) {
            return ;
        }
        try{
            request.getCallback().deliver(this.success, this.result);
        } catch (Exception e) {
            e.printStackTrace();
            try{
                request.getCallback().onResult(false,null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
