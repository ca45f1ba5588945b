package com.example.mohsen6558.gasapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app's host for the start command: it starts the launcher activity as a device does when the
 * icon is tapped, runs the main looper until the splash has routed, and prints what the screen
 * shows. It holds none of the app's logic. Options (system properties): region (Global.CityName),
 * and for a user who logged in earlier, mobile and token. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Robolectric's installed package has no signing certificate; a device always has one. */
    static final Signature CERTIFICATE = new Signature("30820122300d06092a864886f70d01010105000382010f00");

    @Test
    public void start() throws Exception {
        Global.CityName = System.getProperty("region", Global.CityName);
        SharedPreferences.Editor preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("CompanyGas", Context.MODE_PRIVATE).edit();
        if (System.getProperty("mobile") != null) {
            preferences.putBoolean("login", true).putString("mobile", System.getProperty("mobile"));
        }
        if (System.getProperty("token") != null) preferences.putString("token", System.getProperty("token"));
        preferences.commit();

        Activity splash = launch();
        System.out.println("screen:  " + ((TextView) splash.findViewById(R.id.txtTitle)).getText());
        System.out.println("screen:  " + ((TextView) splash.findViewById(R.id.txtVersion)).getText());
        for (AlertDialog dialog; (dialog = settle(splash)) != null; ) {
            System.out.println("dialog:  " + ((TextView) dialog.findViewById(R.id.des_dialog)).getText());
            System.out.println("         (the user taps its button)");
            dialog.findViewById(R.id.mosabat).performClick();
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast:   " + ShadowToast.getTextOfLatestToast());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("spalesh")) {
            if (item.type >= android.util.Log.ERROR) System.out.println("logged:  " + item.msg);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            System.out.println("opened:  " + (next.getComponent() != null
                    ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData()));
        }
        System.out.println(splash.isFinishing() ? "the splash closed" : "the splash stays open");
    }

    /** Gives the package its certificate and starts the activity that the manifest names as launcher. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{CERTIFICATE};
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Runs the main looper (and lets the requests' threads work) until the splash closes, opens
     * something or shows a dialog, for at most about 6 s. Returns the dialog left showing, if any.
     */
    static AlertDialog settle(Activity splash) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (splash.isFinishing() || shadowOf(splash).peekNextStartedActivity() != null) return null;
            if (dialog != null && dialog.isShowing()) return dialog;
            Thread.sleep(20);
        }
        return null;
    }
}
