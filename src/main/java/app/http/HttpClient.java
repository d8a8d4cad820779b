/*
 * Runs HttpRequests on a fixed pool of ten background threads and hands their outcomes to the main
 * thread. enqueue records the request in a concurrent list of pending requests, skipping
 * duplicates. It opens a SecureHttpConnection for https URLs and a PlainHttpConnection for all
 * others, then posts a ResponseDelivery to a Handler on the main looper. The pending list lets
 * cancel(tag) reach requests that are still queued or running, and each worker removes its own
 * request when it ends. getInstance shares one client, but the constructor is public, so extra
 * clients each get their own pool.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.util.LogMessageBuilder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    ExecutorService executor;
    /**
     * Copy-on-write lets cancel iterate a snapshot while workers remove entries, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<HttpRequest> requests;
    private Handler handler;
    private static volatile HttpClient instance;


    public HttpClient() {

        this.executor = Executors.newFixedThreadPool(10);
        this.requests = new CopyOnWriteArrayList<HttpRequest>();

        // A message carrying an HttpRequest is treated as a timeout: the request is cancelled and,
        // if logging is on, the URL is logged.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                if(msg.obj != null && msg.obj instanceof  HttpRequest) {
                    HttpRequest httpRequest = (HttpRequest) msg.obj;
                    httpRequest.cancel();
                    if (httpRequest.isLogging())
                        Log.i("HttpClient", LogMessageBuilder.of("http request overtime, url=")
                                .append(httpRequest.url).toString());
                }
            }
        };
    }


    public void enqueue(final HttpRequest request) {
        // HttpRequest does not override equals, so addIfAbsent matches by identity: the same
        // object enqueued again while pending is ignored. A request with a null URL is dropped,
        // and its callback is never called.
        if (request == null||request.url == null||!requests.addIfAbsent(request))
            return;

        this.executor.execute(new Runnable() {
            public void run() {
                String result = null;
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                try{
                    // A request cancelled while waiting in the pool queue never opens a
                    // connection.
                    if (request.isCancelled()) {
                        try {
                            requests.remove(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }


                    String requestUrl = request.url;
                    if( request.isLogging()){
                        Log.w("HttpClient", "=======================================");
                        Log.w("HttpClient", "url="+requestUrl);
                        Log.w("HttpClient", "=======================================");

                    }


                    // https URLs go through the secure connection, everything else through the plain one
                    result = (request.url.startsWith("https:")
                            ? new SecureHttpConnection(requestUrl)
                            : new PlainHttpConnection(requestUrl)).execute(request);

                    // A cancel that arrives during the network call throws the result away; cancel
                    // has already cleared the callback.
                    if (request.isCancelled()) {
                        try {
                            requests.remove(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // The handler is always set by the constructor, so in practice only the
                    // callback decides whether anything is posted.
                    if (request.getCallback() != null && handler != null) {
                        handler.post(new ResponseDelivery(HttpClient.this, request, true, result));
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    if (request.getCallback() != null && handler != null) {
                        // Any exception from the connection reaches the callback as a failure.
                        handler.post(new ResponseDelivery(HttpClient.this, request, false, null));
                    }
                } finally {
                    // Runs on every path, including the early returns above; removing a request
                    // that is already gone does nothing.
                    try {
                        requests.remove(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }

        return instance;
    }


    public void cancel(Object tag) {
        // Iterates a snapshot. A null tag cancels every pending request; otherwise requests whose
        // tag is null never match.
        for (HttpRequest r : requests) {
            if (r != null) {
                if(tag == null || tag.equals(r.getTag())) {
                    r.cancel();
                    requests.remove(r);
                }
            }
        }
    }

}
