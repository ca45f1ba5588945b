/*
 * Drives the splash's start-up routing end to end against a loopback server. Each test seeds the
 * CompanyGas preferences, fills answers for checkapp and keynolist, and launches and runs the
 * splash through StartApp.launch() and settle(). It then checks the form bodies the app sent,
 * Global's statics, toasts, the "spalesh" log and which activity was opened. setUp points
 * Global.MainAddress at the server and resets the statics that the tests read.
 */
package com.example.mohsen6558.gasapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Launches the splash as the start does, against a loopback server whose answers each test sets;
 * a route with no answer drops the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionServerRoutingTest {

    /**
     * Keyed by the last path segment, e.g. checkapp for /daftar/index.php/api/checkapp. The maps
     * are concurrent because the server's handler thread reads answers and writes requests while
     * the test thread does the reverse.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Keeps only the latest body per route, so a test that launches more than once sees the last
     * request.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private HttpServer server;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. 497 reads it back into the address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Drops everything up to the last slash, so any path prefix reaches the same route.
            String route = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            requests.put(route, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = answers.get(route);
            // Without an answer no headers are sent before close(). HttpPost then throws
            // IOException, which keynoList reports as "f".
            if (answer != null) {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        Global.CityName = "Test";
        // The tests rely on the launch keeping this address for the Test region.
        Global.MainAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/daftar/index.php/";
        Global.DownloadURL = "download.example";
        // Reset because the splash writes these statics: the main-screen test expects Logined,
        // MobNo and keyNo to be set from preferences.
        Global.Logined = false;
        Global.MobNo = "0";
        Global.keyNo = "0";
        // This is the same file that StartApp seeds, so values written by logIn() are what the
        // splash reads.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("CompanyGas", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void logIn(String mobile) {
        // keyno is stored so that Global.keyNo can be expected as 230100002, the second item of
        // the list served at 571, not the first.
        preferences.edit().putBoolean("login", true).putString("mobile", mobile)
                .putString("token", "tok").putString("keyno", "230100002").commit();
    }

    private static Class<?> opened(Activity splash) throws ClassNotFoundException {
        // getNextStartedActivity() consumes the intent, and when nothing was opened the chained
        // call throws NullPointerException. Call it only where a screen is expected.
        return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenErrorClearsTheLoginAndOpensLoginScreen() throws Exception {
        logIn("09120000001");
        answers.put("checkapp", "tokenError");
        Activity splash = StartApp.launch();
        StartApp.settle(splash);
        // HttpPost keeps the field order given, version first. 4.1 is the version the splash also
        // shows on screen.
        assertEquals("version=4.1&token=tok", requests.get("checkapp"));
        assertEquals("خطای دسترسی لطفا دوباره نسبت به ورود با شماره موبایل خود اقدام فرمایید", ShadowToast.getTextOfLatestToast());
        // A token error must empty the token and clear the login flag before the login screen
        // opens.
        assertEquals("", preferences.getString("token", null));
        assertFalse(preferences.getBoolean("login", true));
        assertEquals(LoginActivity.class, opened(splash));
    }

    @Test
    public void requiredUpdateClosesTheSplashByEveryWayOut() throws Exception {
        answers.put("checkapp", "RequirementUpdate");
        // The button leaves its dialog showing, so it goes last: settle() takes the latest dialog.
        for (String way : new String[]{"dismiss", "cancel", "button"}) {
            Activity splash = StartApp.launch();
            AlertDialog dialog = StartApp.settle(splash);
            assertTrue(((TextView) dialog.findViewById(R.id.des_dialog)).getText().toString()
                    .contains("این نسخه غیر فعال شده است. لطفا نسخه جدید را از وب سایت شرکت گاز به آدرس download.example دریافت"));
            if (way.equals("button")) dialog.findViewById(R.id.mosabat).performClick();
            if (way.equals("dismiss")) dialog.dismiss();
            if (way.equals("cancel")) dialog.cancel();
            // idle() runs what the dismiss, cancel or click posted to the main looper, before
            // finishing is checked. Each way relaunches, so each gets a fresh splash.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(way, splash.isFinishing());
        }
    }

    @Test
    public void optionalUpdateRoutesOneAndAHalfSecondsAfterTheNotice() throws Exception {
        preferences.edit().putBoolean("login", true).commit();
        answers.put("checkapp", "OptinalUpdate");
        Activity splash = StartApp.launch();
        AlertDialog dialog = StartApp.settle(splash);
        assertTrue(((TextView) dialog.findViewById(R.id.des_dialog)).getText().toString()
                .contains("پیشنهاد میشود نسخه جدید را از وب سایت شرکت گاز به آدرس download.example دریافت"));
        dialog.findViewById(R.id.mosabat).performClick();
        // 1400 ms after the click nothing has opened, and 200 ms more (1600 ms) passes the 1.5 s
        // delay. A delay under 1.4 s or over 1.6 s fails one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The login flag without a mobile number is no login.
        assertEquals(LoginActivity.class, opened(splash));
        assertTrue(splash.isFinishing());
        assertFalse(Global.Logined);
    }

    @Test
    public void loggedInUserWithSubscriptionsOpensMainScreen() throws Exception {
        logIn("09120000001");
        answers.put("checkapp", "OK");
        // Two items, so both the size and the order of Global.eshteraksConstant are checked.
        answers.put("keynolist", "[{\"keyNo\":\"230100001\"},{\"keyNo\":\"230100002\"}]");
        Activity splash = StartApp.launch();
        StartApp.settle(splash);
        assertEquals("mobile=09120000001&token=tok", requests.get("keynolist"));
        assertTrue(Global.Logined);
        assertEquals("09120000001", Global.MobNo);
        assertEquals("230100002", Global.keyNo);
        assertEquals(2, Global.eshteraksConstant.size());
        assertEquals("230100001", Global.eshteraksConstant.get(0).getKeyNo());
        assertEquals(Main2Activity.class, opened(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emptyOrZeroListOpensKeyNoScreenAndOtherErrorsAreShownAndClose() throws Exception {
        logIn("09350000002");
        answers.put("checkapp", "OK");
        // An empty array and the Notfind error both count as no subscription: each must open
        // KeyNoActivity and leave eshteraksConstant empty.
        for (String list : new String[]{"[]", "{\"error\":\"Notfind\"}"}) {
            answers.put("keynolist", list);
            Activity splash = StartApp.launch();
            StartApp.settle(splash);
            assertEquals(list, KeyNoActivity.class, opened(splash));
            assertTrue(Global.eshteraksConstant.isEmpty());
        }
        answers.put("keynolist", "{\"error\":\"DataError\"}");
        Activity splash = StartApp.launch();
        StartApp.settle(splash);
        // DataError is not a no-subscription case: its DetectError message is logged under
        // "spalesh" with the prefix shown and also toasted, nothing opens, and the splash closes.
        assertEquals("erorr: پارامتر اشتباه", ShadowLog.getLogsForTag("spalesh").get(ShadowLog.getLogsForTag("spalesh").size() - 1).msg);
        assertEquals("پارامتر اشتباه", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noConnectionForTheListShowsToastAndCloses() throws Exception {
        logIn("09120000001");
        answers.put("checkapp", "OK");
        // keynolist has no answer, so its connection is dropped. The resulting "f" must show the
        // no-internet toast and close without opening anything.
        Activity splash = StartApp.launch();
        StartApp.settle(splash);
        assertEquals("ارتباط با اینترنت برقرار نیست", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedVersionCheckClosesTheSplash() throws Exception {
        logIn("09120000001");
        // With no checkapp answer the version check fails. The splash must close without ever
        // asking for the list, so requests holds no keynolist entry.
        Activity splash = StartApp.launch();
        StartApp.settle(splash);
        assertNull(requests.get("keynolist"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
