/*
 * Probes a download's source and records its total size, ETag and resumability on a DownloadBean,
 * then passes the bean to the manager's slice through updateDownloadHeader. download() decodes a
 * data URI in memory, or else builds an HTTP request with openConnection and reads the response
 * headers in processResponse. processResponse follows 301/302/303 redirects by rewriting the
 * bean's URL and calling download() again. Exceptions go through handleError, which picks an error
 * code. Every DownloadException is caught and logged in download(), so it never reaches the
 * caller.
 */
package com.miterix.downloader;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

public class DownloadConnector {
   private DownloadBean downloadBean;
   /**
    * Counts redirects across the recursive download() calls on this instance, and is never reset,
    * so one connector allows ten redirects in total.
    */
   private int redirectCount = 0;
   /**
    * Supplies getSlice() for storing header results and isRunning() for choosing an error code.
    */
   Downloadable manager;

   public DownloadConnector(DownloadBean bean, Downloadable manager) {
      this.downloadBean = bean;
      this.manager = manager;
   }

   /**
    * Returns normally even on failure, because the DownloadException catch below only logs.
    */
   public void download() {
      InputStream inputStream = null;

      try {
         if (this.downloadBean.getUrl().startsWith("data")) {
            // data URI: the payload after the comma is base64 encoded
            String data = this.downloadBean.getUrl();
            // With no comma, indexOf returns -1 and the +1 makes it 0, so the whole URL string is
            // decoded.
            byte[] decode = Base64.decode(data.substring(data.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
            inputStream = new ByteArrayInputStream(decode);
            // The size is the decoded byte count, so a 12-character base64 payload gives at most 9
            // bytes.
            this.downloadBean.setTotalSize((long)decode.length);
            this.manager.getSlice().updateDownloadHeader(this.downloadBean);
         } else {
            HttpURLConnection connection = this.openConnection();
            if (Uri.parse(this.downloadBean.getFilePath()) == null) {
               throw new DownloadException(999, "local uri is null");
            }

            // processResponse disconnects the connection itself, so nothing needs closing on this
            // branch.
            this.processResponse(connection);
         }
      } catch (DownloadException e) {
         Log.e("DownloadConnectionThread", e.getMessage());
      } finally {
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

   }

   /**
    * Redirect following is turned off so that processResponse can count hops itself. Any exception
    * while building the request goes to handleError, which always throws, so the null return is
    * not reached.
    */
   private HttpURLConnection openConnection() throws DownloadException {
      try {
         URL url = new URL(this.downloadBean.getUrl());
         HttpURLConnection connection = (HttpURLConnection)url.openConnection();
         // Both the connect and read timeouts are 30 seconds; an expiry surfaces as
         // SocketTimeoutException, which handleError maps to code 5.
         connection.setConnectTimeout(30000);
         connection.setReadTimeout(30000);
         if ("https".equals(url.getProtocol())) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
            httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            DownloadUtils2.configureSsl(httpsConnection);
         }

         connection.setInstanceFollowRedirects(false);
         connection.setRequestProperty("User-Agent", DownloadUtils2.getUserAgent());
         if (!TextUtils.isEmpty(this.downloadBean.getUserAgent())) {
            connection.setRequestProperty("Referer", this.downloadBean.getUserAgent());
         }

         if (this.downloadBean.getMimeType() != null) {
            connection.setRequestProperty("If-Match", this.downloadBean.getMimeType());
         }

         // probe with a 20-byte range to find out whether the server supports ranges
         connection.setRequestProperty("Range", "bytes=0-19");
         if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(this.downloadBean.getEtag())) {
            connection.addRequestProperty("Cookie", this.downloadBean.getEtag());
         }

         return connection;
      } catch (Exception e) {
         this.handleError(e);
         return null;
      }
   }

   // Always throws a DownloadException chosen from the network state and the cause.
   private void handleError(Exception e) throws DownloadException {

      // Waits one second before classifying the failure, which spaces out repeated attempts.
      try {
         Thread.sleep(1000L);
      } catch (InterruptedException ignored) {
      }

      Log.i("DownloadConnectionThread", "throw Download Exception is " + e.getClass().getName() + ", Network is " + DownloadUtils2.isNetworkAvailable() + ", " + "Screen is " + this.manager.isRunning() + ", ID=" + this.downloadBean.getType());
      // The && binds tighter than ||: there is no network at all, or the connection is mobile and
      // getMaxSpeed() is not 1.
      if (!DownloadUtils2.isNetworkAvailable() || DownloadUtils2.isMobileConnected() && this.downloadBean.getMaxSpeed() != 1) {
         throw new DownloadException(1, "no available network");
      } else if (e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof ProtocolException || e instanceof SocketException && this.downloadBean.getErrorCode() < 5) {
         throw new DownloadException(5, "time out or unexpected socket error, need to start retry");
      } else if (!this.manager.isRunning() && DownloadUtils2.isWifiConnected()) {
         throw new DownloadException(8, "unexpected socket exception");
      } else {
         throw new DownloadException(6, "http data error");
      }
   }

   private void processResponse(HttpURLConnection connection) throws DownloadException {
      try {
         connection.connect();
         DownloadDBHelper srv;
         // getResponseCode() is cached by HttpURLConnection after the first call, so the repeated
         // calls do not resend the request.
         if (connection.getResponseCode() == 301 || connection.getResponseCode() == 302 || connection.getResponseCode() == 303) {
            this.downloadBean.setUrl(new URL(connection.getURL(), connection.getHeaderField("Location")).toString());
            ++this.redirectCount;
            // The count is raised before the check, so nine redirects are followed and the tenth
            // throws code 4.
            if (this.redirectCount < 10) {
               this.download();
               return;
            }

            throw new DownloadException(4, "redirect count=" + this.redirectCount + ", max=10");
         }

         if (connection.getResponseCode() >= 400) {
            throw new DownloadException(6, "http data error, response code=" + connection.getResponseCode());
         }

         // The ETag is kept through setMimeType only when no value is stored yet, so the first
         // server's tag survives redirects and later probes.
         String tag = connection.getHeaderField("ETag");
         String length = connection.getHeaderField("Content-Length");
         if (tag != null && this.downloadBean.getMimeType() == null) {
            this.downloadBean.setMimeType(tag);
         }

         if (length != null) {
            // a 20-byte body means the range probe was honoured
            if (Long.parseLong(length) == 20L) {
               String range = connection.getHeaderField("Content-Range");
               // Content-Range "bytes 0-19/5000" splits into two parts, giving a total of 5000 and
               // marking the download resumable.
               String[] ranges = range.split("/");
               if (ranges != null && ranges.length == 2) {
                  this.downloadBean.setTotalSize(Long.parseLong(ranges[1]));
                  this.downloadBean.setResumable(true);
               }
            }

            // Still zero means no usable Content-Range, so Content-Length is taken as the whole
            // size.
            if (this.downloadBean.getTotalSize() == 0L) {
               try {
                  this.downloadBean.setTotalSize(Long.parseLong(length));
               } catch (NumberFormatException e) {
                  this.downloadBean.setTotalSize(-1L);
               }

               // The space check runs only on this fallback path, not when the size came from
               // Content-Range.
               if (this.downloadBean.getTotalSize() >= DownloadUtils2.getAvailableSpace()) {
                  throw new DownloadException(7, "no enough space");
               }
            }
         } else {
            // -1 marks the size as unknown when the response has no Content-Length.
            this.downloadBean.setTotalSize(-1L);
         }

         srv = this.manager.getSlice();
         srv.updateDownloadHeader(this.downloadBean);
      } catch (DownloadException e) {
         // Rethrown unchanged so that the generic catch below does not reclassify it through
         // handleError.
         throw e;
      } catch (Exception e) {
         this.handleError(e);
      } finally {
         // Runs after any nested download() from a redirect has returned, so each hop's connection
         // is closed.
         connection.disconnect();
      }


   }
}
