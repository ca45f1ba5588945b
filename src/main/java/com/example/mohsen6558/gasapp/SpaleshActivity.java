/*
 * Runs the launch screen: it fills the shared `Global` settings for the region named by
 * `Global.CityName`, reads the stored login state, and then sends the user on to another screen.
 * For the listed regions, once the clock passes a fixed cutoff, it opens the region's web app and
 * closes. Otherwise `checkUpdateApp` asks the server about the installed version and decides among
 * forced logout, a blocking update dialog, an optional update dialog, or the normal path. The
 * normal path waits 1500 ms, then either goes to login or calls `getEshteraks`, which loads the
 * subscription list into `Global.eshteraksConstant` and picks the next screen from its size.
 */
package com.example.mohsen6558.gasapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mohsen6558.gasapp.helper.AppSignatureHelper;
import com.example.mohsen6558.gasapp.model.Eshterak;
import com.example.mohsen6558.gasapp.services.checkApp;
import com.example.mohsen6558.gasapp.services.checkAppCallBack;
import com.example.mohsen6558.gasapp.services.keynoList;
import com.example.mohsen6558.gasapp.services.keynoListCallBack;

import java.util.List;

/**
 * Every exit from this screen starts another activity or calls `finish()`. Some paths only show a
 * toast or dialog before closing, so the splash never stays as the user's working screen.
 */
public class SpaleshActivity extends AppCompatActivity {

    /**
     * Read from preferences in `onCreate` before `checkUpdateApp` starts; the delayed callbacks
     * later rely on this field and `mob` being filled.
     */
    private boolean logined;
    /**
     * Holds "0" when no mobile number is stored; that value counts as not logged in, even if
     * `logined` is true.
     */
    private String mob;
    private String google_id;
    /**
     * Opened once in `onCreate` and reused by the callbacks to read "keyno" and to clear the token
     * on a token error.
     */
    private SharedPreferences sharedPreferences;

    private final String TAG = "spalesh";


    /**
     * Order matters here: region globals must be set before the title, version text and update
     * dialog use them. The preference reads must also come before `checkUpdateApp`, whose
     * callbacks read `logined` and `mob`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalesh);


        sharedPreferences = getSharedPreferences("CompanyGas", MODE_PRIVATE);


        // Only the first entry of the returned signature list is kept in `Global.AutoFillCode`.
        AppSignatureHelper signatureHelper = new AppSignatureHelper(this);
        Global.AutoFillCode = signatureHelper.getAppSignatures().get(0);


        TextView txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText("version: " + Global.CurrentVersion);

        // Each branch sets the server base address, key number prefix, download site and display
        // name for one region. A `CityName` matching no branch leaves all these globals at their
        // existing values. `CRM` is only ever set to false here, and only some branches set
        // `CRMURL`, `KhadamatAddress` or `MotagaziURL`; every other field keeps its default.
        if (Global.CityName.equals("Local")) {
            Global.MainAddress = "http://localhost/daftar/web/index.php/";

            Global.KeyNoPrefix = "230";
            Global.DownloadURL = "region-a.example";
            Global.FaCityName = "اردبیل";
        } else if (Global.CityName.equals("Ardabil")) {
            Global.MainAddress = "https://app.region-a.example/index.php/";

            Global.KeyNoPrefix = "230";
            Global.DownloadURL = "region-a.example";
            Global.FaCityName = "اردبیل";
        } else if (Global.CityName.equals("Mazandaran")) {
            Global.MainAddress = "https://app.region-b.example/index.php/";

            Global.KeyNoPrefix = "9";
            Global.DownloadURL = "region-b.example";
            Global.FaCityName = "مازندران";
            Global.CRM= false;
        } else if (Global.CityName.equals("Qazvin")) {
            Global.MainAddress = "https://app.region-c.example/index.php/";

            Global.KeyNoPrefix = "180";
            Global.DownloadURL = "region-c.example";
            Global.FaCityName = "قزوین";

            Global.CRMURL = "https://desk.region-c.example/site/request?android=true";
        } else if (Global.CityName.equals("SKhorasan")) {
            Global.MainAddress = "https://region-d.vendor.example/index.php/";

            Global.KeyNoPrefix = "380";
            Global.DownloadURL = "region-d.example";
            Global.FaCityName = "خراسان جنوبی";
            Global.CRM = false;
        } else if (Global.CityName.equals("NKhorasan")) {
            Global.MainAddress = "https://mobile.region-e.example/index.php/";
            Global.KhadamatAddress = "http://region-e.example/Index.aspx?page_=form&lang=1&sub=0&tempname=Pages&PageID=413&isPopUp=False";

            Global.KeyNoPrefix = "370";
            Global.DownloadURL = "region-e.example";
            Global.FaCityName = "خراسان شمالی";
            Global.CRM = false;
        } else if (Global.CityName.equals("Hamadan")) {
            Global.MainAddress = "https://region-f.vendor.example/index.php/";

            Global.KeyNoPrefix = "70";
            Global.DownloadURL = "region-f.example";

            Global.FaCityName = "همدان";
            Global.CRM = false;
        } else if (Global.CityName.equals("Yasoj")) {
            Global.MainAddress = "https://app.region-g.example/index.php/";

            Global.KeyNoPrefix = "160";
            Global.DownloadURL = "region-g.example";

            Global.FaCityName = "کهگیلویه و بویراحمد";
            Global.CRM = false;
        } else if (Global.CityName.equals("Gilan")) {
            Global.MainAddress = "https://region-h.vendor.example/index.php/";

            Global.KeyNoPrefix = "10";
            Global.DownloadURL = "region-h.example";
            Global.FaCityName = "گیلان";

            Global.CRMURL = "https://desk-h.vendor.example/site/request?android=true";
        } else if (Global.CityName.equals("Zanjan")) {
            Global.MainAddress = "https://region-i.vendor.example/index.php/";

            Global.KeyNoPrefix = "190";
            Global.DownloadURL = "region-i.example";
            Global.FaCityName = "زنجان";
            Global.CRMURL = "https://desk.region-i.example/site/request?android=true";
        } else if (Global.CityName.equals("Kerman")) {
            Global.MainAddress = "https://app.region-j.example/pishkhan/index.php/";
            Global.KeyNoPrefix = "6";
            Global.DownloadURL = "region-j.example";
            Global.FaCityName = "کرمان";
            Global.CRMURL = "https://app.region-j.example/crm/site/request?android=true";
        } else if (Global.CityName.equals("Khozestan")) {
            Global.MainAddress = "https://app.region-k.example/index.php/";
            Global.KeyNoPrefix = "1";
            Global.DownloadURL = "region-k.example";
            Global.FaCityName = "خوزستان";
            Global.CRMURL = "https://app.region-k.example/crm/site/request?android=true";
        } else if (Global.CityName.equals("Hormozgan")) {
            Global.MainAddress = "https://app.region-l.example/index.php/";
            Global.KeyNoPrefix = "41";
            Global.DownloadURL = "region-l.example";
            Global.FaCityName = "هرمزگان";
            Global.CRMURL = "https://desk.region-l.example/site/request?android=true";
        } else if (Global.CityName.equals("Alborz")) {
            Global.MainAddress = "https://desk.region-m.example:51359/index.php/";
            Global.KeyNoPrefix = "34";
            Global.DownloadURL = "region-m.example";
            Global.FaCityName = "البرز";
            Global.CRM= false;
            Global.MotagaziURL = "https://desk.region-m.example:51359/index.php/site/loginmotagazi";
        } else if (Global.CityName.equals("Golestan")) {
            Global.MainAddress = "https://app.region-n.example:7019/index.php/";
            Global.KeyNoPrefix = "25";
            Global.DownloadURL = "region-n.example";
            Global.FaCityName = "گلستان";
            Global.CRM= false;
        }


        TextView txtTitle = findViewById(R.id.txtTitle);
        // The title joins a fixed prefix with the region's display name. Khozestan alone replaces
        // it with its own fixed title.
        String CName = "شرکت گاز استان " + Global.FaCityName;
        if (Global.CityName.equals("Khozestan"))
            CName = "همراه گاز استان خوزستان";
        txtTitle.setText(CName);


        // Defaults decide the first-run path: no "login" entry means false, no "mobile" gives "0",
        // and no "token" gives an empty token in `Global.token`.
        logined = sharedPreferences.getBoolean("login", false);
        mob = sharedPreferences.getString("mobile", "0");
        Global.token = sharedPreferences.getString("token", "");

        // Current time in whole seconds since the epoch, compared below against fixed second-based
        // cutoffs.
        long SubmitDate = System.currentTimeMillis() / 1000;

        // Past a fixed cutoff time, these regions are sent to the web app instead
        if (Global.CityName.equals("Gilan") && SubmitDate > 1689021104) {
            // Gilan has its own cutoff; the other listed regions share one. Each redirect hands
            // the address to any app that handles `ACTION_VIEW` and then finishes the splash, so
            // the update check never runs on these paths.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://region-h.vendor.example/pwa/"));
            startActivity(intent);
            finish();
        } else if (Global.CityName.equals("Kerman") && SubmitDate > 1702569423) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.region-j.example/pwa/"));
            startActivity(intent);
            finish();
        } else if (Global.CityName.equals("Ardabil") && SubmitDate > 1702569423) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.region-a.example/pwa/"));
            startActivity(intent);
            finish();
        } else if (Global.CityName.equals("Qazvin") && SubmitDate > 1702569423) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.region-c.example/pwa/"));
            startActivity(intent);
            finish();
        } else if (Global.CityName.equals("Khozestan") && SubmitDate > 1702569423) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.region-k.example/pwa/"));
            startActivity(intent);
            finish();
        } else if (Global.CityName.equals("Mazandaran") && SubmitDate > 1702569423) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.region-b.example/pwa/"));
            startActivity(intent);
            finish();
        } else if (Global.CityName.equals("SKhorasan") && SubmitDate > 1702569423) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://region-d.vendor.example/pwa/"));
            startActivity(intent);
            finish();
        } else if (Global.CityName.equals("Zanjan") && SubmitDate > 1702569423) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://region-i.vendor.example/pwa/"));
            startActivity(intent);
            finish();
        } else if (Global.CityName.equals("Golestan") && SubmitDate > 1702569423) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.region-n.example:7019/pwa/"));
            startActivity(intent);
            finish();
        } else {
            // Reached for regions with no redirect branch, such as Hamadan or Alborz, and for
            // listed regions before their cutoff.
            checkUpdateApp();
        }

    }


    /**
     * Starts an asynchronous `keynoList` request. Its callbacks may arrive off the UI thread, so
     * both switch to it with `runOnUiThread` before touching globals or starting activities.
     */
    private void getEshteraks() {
        new keynoList(new keynoListCallBack() {
            @Override
            public void setData(final List<Eshterak> listItem) {

                runOnUiThread(() -> {
                    Log.d(TAG, "setData: eshteak");
                    // Clears before adding, so the shared list holds only this response and no
                    // duplicates from an earlier load.
                    Global.eshteraksConstant.clear();
                    Global.eshteraksConstant.addAll(listItem);

                    // Any items at all (for example 1 or more) open `Main2Activity`; an empty list
                    // opens `KeyNoActivity` so the user can add a key number.
                    if (listItem.size() > 0) {
                        Intent intent = new Intent(SpaleshActivity.this, Main2Activity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SpaleshActivity.this, KeyNoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });


            }

            @Override
            public void error(final String m) {
                runOnUiThread(() -> {
                    // This one fixed error message is treated like an empty list and routed to
                    // `KeyNoActivity`, not reported as a failure.
                    if (m.equals("تعداد صفر می باشد")) {
                        Intent intent = new Intent(SpaleshActivity.this, KeyNoActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Log.e(TAG, "erorr: " + m);
                        // "f" marks a connection failure and gets a no-internet toast; any other
                        // message is shown as it is. Either way the splash closes.
                        if (m.equals("f")) {
                            Toast.makeText(getApplicationContext(), "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), m, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }
        }).execute();
    }

    /**
     * Starts an asynchronous `checkApp` request. The string passed to `setData` is matched without
     * regard to case, and any value other than the three special ones follows the normal flow.
     */
    private void checkUpdateApp() {

        new checkApp(new checkAppCallBack() {
            @Override
            public void setData(final String version) {
                runOnUiThread(() -> {

                    // A token error wipes the stored token and login flag, so the next launch
                    // starts logged out, and then opens `LoginActivity`.
                    if (version.equalsIgnoreCase("tokenError")) {
                        Toast.makeText(getApplicationContext(), "خطای دسترسی لطفا دوباره نسبت به ورود با شماره موبایل خود اقدام فرمایید", Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("token", "");

                        editor.putBoolean("login", false);
                        editor.apply();
                        Intent intent = new Intent(SpaleshActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        // Stops here so that none of the update branches below also run after the
                        // activity has been sent to login.
                        return;
                    }

                    // Forced update: the dialog offers no way forward. The button, dismissal and
                    // cancellation all end in `finish()`, closing the app on this screen.
                    if (version.equalsIgnoreCase("RequirementUpdate")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SpaleshActivity.this);
                        final View view = LayoutInflater.from(SpaleshActivity.this).inflate(R.layout.custome_ok_dialog, null, false);
                        builder.setView(view);
                        final AlertDialog dialog = builder.create();

                        final Button mosabat_btn = view.findViewById(R.id.mosabat);
                        TextView des_dialog = view.findViewById(R.id.des_dialog);
                        des_dialog.setText(" نسخه جدیدی از نرم افزار خدمات مشترکین گاز آماده شده است و این نسخه غیر فعال شده است. لطفا نسخه جدید را از وب سایت شرکت گاز به آدرس " + Global.DownloadURL + " دریافت و نصب نمایید ");
                        mosabat_btn.setText("تایید");

                        // Calls `finish()` directly rather than dismissing the dialog first.
                        mosabat_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();

                            }
                        });

                        dialog.show();
                        // Registered after `show()`; this does not matter because the listener is
                        // only needed once the dialog closes.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                        // Covers closing with the back key, so that path also ends the screen.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                finish();
                            }
                        });

                    } else if (version.equalsIgnoreCase("OptinalUpdate")) {
                        // Optional update: same layout as the forced case, but closing the dialog
                        // continues into the normal login/subscription flow.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SpaleshActivity.this);
                        final View view = LayoutInflater.from(SpaleshActivity.this).inflate(R.layout.custome_ok_dialog, null, false);
                        builder.setView(view);
                        final AlertDialog dialog = builder.create();

                        final Button mosabat_btn = view.findViewById(R.id.mosabat);
                        TextView des_dialog = view.findViewById(R.id.des_dialog);
                        des_dialog.setText(" نسخه جدیدی از نرم افزار خدمات مشترکین گاز آماده شده است. پیشنهاد میشود نسخه جدید را از وب سایت شرکت گاز به آدرس " + Global.DownloadURL + " دریافت و نصب نمایید ");
                        mosabat_btn.setText("تایید");

                        // Dismisses only, leaving navigation to the dismiss listener. Cancelling
                        // also dismisses a dialog, so the back key leads to the same path.
                        mosabat_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();


                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // `Handler()` with no argument binds to the current thread's
                                // looper, here the UI thread. The 1500 ms delay runs before the
                                // navigation below.
                                new Handler().postDelayed(() -> {

                                    // Logged in only when the flag is true and a real mobile
                                    // number is stored. Example: `login=true` with `mobile="0"`
                                    // still goes to `LoginActivity`.
                                    if (logined && !mob.equals("0")) {

                                        Global.Logined = true;
                                        Global.MobNo = mob;
                                        // "no" is the missing-key marker; `Global.keyNo` is
                                        // overwritten only when a key number was actually saved.
                                        String kn = sharedPreferences.getString("keyno", "no");
                                        if (!kn.equals("no")) Global.keyNo = kn;
                                        getEshteraks();


                                    } else {
                                        Intent intent = new Intent(SpaleshActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 1500);
                            }
                        });

                        dialog.show();
                    } else {
                        // Same delayed decision as the optional-update path, run straight away
                        // when no dialog is needed.
                        new Handler().postDelayed(() -> {

                            if (logined && !mob.equals("0")) {

                                Global.Logined = true;
                                Global.MobNo = mob;
                                String kn = sharedPreferences.getString("keyno", "no");
                                if (!kn.equals("no")) Global.keyNo = kn;
                                getEshteraks();


                            } else {
                                Intent intent = new Intent(SpaleshActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 1500);
                    }
                });
            }

            // A failed version check closes the splash without any message to the user and without
            // trying the login path.
            @Override
            public void error(String e) {
                finish();
                Log.e("TAG", "error: version");
            }
        }).execute();
    }


}
