package com.miterix.browser.webcore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.AdListItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.webcore.bridge.WebJsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's requests to the browser, driven through the clients the TWebView registers. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Kept so tearDown can take the same activity through pause, stop and destroy.
     */
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    /**
     * Replies written by the fake handlers as plain text, in call order; each test gets a new
     * instance, so the list starts empty.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before the activity is built, so history and ad-block rows from earlier tests
        // cannot leak into the counts asserted below.
        TestEnv.freshDatabase();
        Context c = RuntimeEnvironment.getApplication();
        // Built from the package's launch intent; setup() runs the activity through create, start
        // and resume.
        controller = Robolectric.buildActivity(BrowserActivity.class,
                c.getPackageManager().getLaunchIntentForPackage(c.getPackageName())).setup();
        activity = controller.get();
        // Event 4003 carries the start URL; the idle that follows lets the app handle it before
        // any test reads page().
        EventUtils.post(4003, "https://example.org/");
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so dialogs, clicks and posted callbacks take
        // effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TWebView page() {
        // Read again after each step rather than cached, because the current proxy changes when a
        // popup window opens and closes.
        return (TWebView) TabManager.getInstance(null).getCurrentProxy();
    }

    /** The CustomDialog the page opened (buttons: s6 positive, s5 negative). */
    private CustomDialog dialog() {
        // Showing a dialog fragment commits a transaction that runs on the main looper, so the
        // looper is idled before the lookup.
        idle();
        // The tag is BrowserActivity's class name; a null result fails with "dialog shown".
        CustomDialog d = (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(BrowserActivity.class.getName());
        assertNotNull("dialog shown", d);
        assertTrue(d.isAdded());
        return d;
    }

    private static String text(Object in, int id) {
        // Takes an Activity, whose decor view is searched, or any View, such as a dialog's content
        // view.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(CustomDialog d, int id) {
        // Idles after the click so the dialog's answer reaches the handler before the caller
        // asserts.
        d.getContentView().findViewById(id).performClick();
        idle();
    }

    private SslErrorHandler sslHandler(String name) {
        // The name tags each reply, so the answers list shows which request got which reply.
        return new SslErrorHandler() {
            @Override public void proceed() { answers.add(name + " proceed"); }
            @Override public void cancel() { answers.add(name + " cancel"); }
        };
    }

    @Test
    public void sslErrorAsksOncePerPageAndAnswersTheWebView() {
        TWebView page = page();
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("example.org", "ca", (Date) null, (Date) null), "https://example.org/");
        // Two errors arrive before any click; the single click below answers both of them, in
        // arrival order.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, sslHandler("a"), error);
        shadowOf(page).getWebViewClient().onReceivedSslError(page, sslHandler("b"), error);
        // s6 gives proceed, as the first assertion shows.
        click(dialog(), R.id.s6);
        assertEquals("[a proceed, b proceed]", answers.toString());
        // The choice holds for the page: no dialog, same answer.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, sslHandler("c"), error);
        assertEquals("c proceed", answers.get(2));
        // A new page asks again; cancel reaches the WebView.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.org/next", null);
        shadowOf(page).getWebViewClient().onReceivedSslError(page, sslHandler("d"), error);
        click(dialog(), R.id.s5);
        assertEquals("d cancel", answers.get(3));
        // Four replies in total: the second dialog answered only d, and the earlier handlers were
        // not answered again.
        assertEquals(4, answers.size());
    }

    private HttpAuthHandler authHandler() {
        return new HttpAuthHandler() {
            // Returning false reports that stored credentials are not to be used for this request.
            @Override public boolean useHttpAuthUsernamePassword() { return false; }
            @Override public void proceed(String user, String password) { answers.add("proceed " + user + ":" + password); }
            @Override public void cancel() { answers.add("cancel"); }
        };
    }

    @Test
    public void httpAuthDialogAnswersWithTypedCredentials() {
        TWebView page = page();
        // The arguments are the host and the realm.
        shadowOf(page).getWebViewClient().onReceivedHttpAuthRequest(page, authHandler(), "example.org", "realm");
        CustomDialog d = dialog();
        ((EditText) d.getContentView().findViewById(R.id.cv)).setText("ann");
        ((EditText) d.getContentView().findViewById(R.id.cu)).setText("secret");
        // The text typed into cv becomes the user and the text in cu the password, as the asserted
        // "ann:secret" shows.
        click(d, R.id.s6);
        assertEquals("[proceed ann:secret]", answers.toString());

        // Cleared so the cancel round is asserted on its own.
        answers.clear();
        shadowOf(page).getWebViewClient().onReceivedHttpAuthRequest(page, authHandler(), "example.org", "realm");
        click(dialog(), R.id.s5);
        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void geolocationPromptAnswersTheOrigin() {
        // The location permission is granted beforehand; the test then expects the app's own
        // prompt dialog for the origin.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TWebView page = page();
        // Records the origin, whether access is allowed and whether the answer is to be retained.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", callback);
        CustomDialog prompt = dialog();
        assertEquals("https://example.org wants to use your location", text(prompt.getContentView(), R.id.s8));
        click(prompt, R.id.s6);
        // A second prompt for the same origin opens a new dialog, so the first answer was not kept
        // by the app.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", callback);
        click(dialog(), R.id.s5);
        // Both answers are retained; only allow differs between the two buttons.
        assertEquals("[https://example.org true true, https://example.org false true]", answers.toString());
    }

    @Test
    public void fileInputGetsThePickedFile() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Uri[]> picked = new ArrayList<>();
        TWebView page = page();
        // picked::add serves as the ValueCallback<Uri[]>; createIntent returns null, so the
        // chooser intent asserted below comes from the app's own code.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, picked::add, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"text/plain"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // The app starts a chooser for a result with request code 2, wrapping an open intent for
        // the accepted type.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent open = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", open.getType());
        // No value is delivered until the picked file comes back.
        assertTrue(picked.isEmpty());

        Uri file = Uri.parse("file:///sdcard/notes.txt");
        // receiveResult routes RESULT_OK with the file's Uri to the activity's result handling,
        // matched by the chooser intent; the callback then gets a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, picked.size());
        assertEquals(file, picked.get(0)[0]);
    }

    @Test
    public void windowOpenOpensAWindowInTheTabAndCloseReturns() {
        TWebView opener = page();
        List<WebView> handed = new ArrayList<>();
        // Stands in for the engine: it takes the new WebView out of the transport when the app
        // sends the message back.
        Handler target = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                handed.add(((WebView.WebViewTransport) msg.obj).getWebView());
            }
        };
        // The transport is an inner instance of the opener; what is 1.
        Message msg = target.obtainMessage(1, opener.new WebViewTransport());
        // isDialog false and isUserGesture true; true means the app accepts the new window.
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, msg));
        // The app sends the message to target on the main looper, so the looper must run before
        // handed is checked.
        idle();
        TWebView popup = page();
        assertNotSame(opener, popup);
        assertEquals(1, handed.size());
        assertSame(popup, handed.get(0));
        // The popup is placed inside the tab's current view and no tab is added, so the tab count
        // stays 1.
        assertSame(TabManager.getInstance(activity).getCurrentWebView(), popup.getParent());
        assertEquals(1, TabManager.getInstance(activity).getTabCount());

        popup.loadUrl("https://popup.example/");
        shadowOf(popup).getWebViewClient().onPageStarted(popup, "https://popup.example/", null);
        // The title bar follows the page started in the popup.
        assertEquals("https://popup.example/", text(activity, R.id.web_title));

        // Closing the popup makes the opener current again and restores its title.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        idle();
        assertSame(opener, page());
        assertEquals("https://example.org/", text(activity, R.id.web_title));
    }

    /**
     * A long press on the engine's hit (Robolectric's engine hands the press to the view's
     * listener as the real one does), then "Block ad": gives the script sent to the page.
     */
    private String blockAd(TWebView page, int hitType, String url) {
        // The hit is set on the shadow, so the app's long-press listener reads this type and URL.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(hitType, url));
        // True means the press was consumed and the menu dialog was opened.
        assertTrue(shadowOf(page).getOnLongClickListener().onLongClick(page));
        // For image and link hits, the menu list holds exactly one entry.
        RecyclerView items = (RecyclerView) dialog().getContentView().findViewById(R.id.my);
        assertEquals(1, items.getAdapter().getItemCount());
        // Measure and layout make the RecyclerView create its child views; without them
        // getChildAt(0) returns null.
        items.measure(0, 0);
        items.layout(0, 0, 400, 400);
        items.getChildAt(0).performClick();
        idle();
        // The script the menu entry sent to the page, or null if none was sent.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void longPressOnImageOrLinkBlocksItAsAnAd() {
        TWebView page = page();
        // The bridge object the app registered under "phoenix", called directly below as the page
        // script would call it.
        WebJsBridge bridge = (WebJsBridge) shadowOf(page).getJavascriptInterface("phoenix");
        // The touch's page y is the engine's to scale (Robolectric's engine has no scale).
        assertTrue(blockAd(page, WebView.HitTestResult.IMAGE_TYPE, "https://ads.example/b.png")
                .startsWith("removeAdElementAndSaveInfo(\"https:\\/\\/ads.example\\/b.png\",1,"));
        // The page script answers through the bridge.
        bridge.addAdBlockRule("example.org", "img[src$='b.png']");
        // Lets the app store the reported rule before the next press.
        idle();
        assertTrue(blockAd(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://ads.example/go")
                .startsWith("removeAdElementAndSaveInfo(\"https:\\/\\/ads.example\\/go\",0,"));
        bridge.addAdBlockRule("example.org", "a[href$='go']");
        idle();
        // What the ad-block list shows: the host and its count.
        List<AdListItem> hosts = AdBlockDao.getInstance().queryAdList();
        // Two rules on one host give a single row with a count of 2.
        assertEquals(1, hosts.size());
        assertEquals("example.org", hosts.get(0).getAdHostName());
        assertEquals(2, hosts.get(0).getAdCount());

        // Plain text offers nothing.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // An unknown hit returns false and opens no dialog.
        assertFalse(shadowOf(page).getOnLongClickListener().onLongClick(page));
    }

    private static Callable<Boolean> recorded(String url) {
        // Scans the first page of history for the URL; used with idleUntil, since the test does
        // not expect the write to land at once.
        return () -> HistoryDao.getInstance().queryPage(0).stream().anyMatch(item -> url.equals(item.getUrl()));
    }

    @Test
    public void finishedPageIsRecordedInHistoryButNotInIncognito() throws Exception {
        TWebView page = page();
        // Incognito is on only while the first page finishes.
        AppSettings.setIncognito(true);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.org/secret");
        AppSettings.setIncognito(false);
        page.loadUrl("https://example.org/open");
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.org/open");
        // Finishing a page evaluates script in it.
        assertNotNull(shadowOf(page).getLastEvaluatedJavascript());
        TestEnv.idleUntil(recorded("https://example.org/open"));
        // Checked only after the later page has appeared, so the earlier finish has had the same
        // time for any write of its own.
        assertFalse(recorded("https://example.org/secret").call());
    }

    @Test
    public void adsAreBlockedOutsideTheWhiteListAndHostsGetTheirHeaders() {
        TWebView page = page();
        String ad = "https://pagead2.googlesyndication.com/pagead/show_ads.js";
        // A non-null response replaces the ad request; null lets the WebView fetch the resource
        // itself.
        WebResourceResponse blocked = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, ad);
        assertNotNull(blocked);
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "https://example.org/app.js"));
        // A white-listed page (remote config ad_block_white_list) keeps its ads.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.alpha-site.example/", null);
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, ad));
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.org/", null);
        // With ad blocking off, even a non-white-listed page passes the ad request through.
        AppSettings.setAdBlock(false);
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, ad));

        // remote config extra_webview_headers: a Referer for alpha-site.example.
        page.loadUrl("https://www.alpha-site.example/search");
        // That host's loads carry a Referer header for its index page.
        assertEquals("http://www.alpha-site.example/index.html", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        page.loadUrl("https://example.org/");
        // Null: the last load carried no extra header map.
        assertNull(shadowOf(page).getLastAdditionalHttpHeaders());
    }
}
