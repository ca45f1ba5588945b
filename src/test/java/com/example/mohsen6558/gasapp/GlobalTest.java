/*
 * Robolectric tests for two static helpers of Global: DetectError's table from server error codes
 * to messages, and isInternetConnected's reading of the active network. The second test steps
 * ConnectivityManager's shadow through no network, disconnected, connecting and connected.
 */
package com.example.mohsen6558.gasapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Test
    public void detectErrorGivesEachCodeItsMessage() {
        // Each row is a code and the message expected for it. Matching is case-sensitive:
        // KeyNoError and keynoerror, or NotFound and Notfind, expect different messages. The last
        // two rows expect one shared message for keynoerror and for Unknown, a code the table
        // names nowhere else.
        String[][] codes = {
                {"KeyNoError", "کد اشتراک اشتباه است"},
                {"WrongKeyNo", "کد اشتراک وارد شده در دیتابیس پیدا نشد"},
                {"IDError", "چنین پیامی وجود ندارد"},
                {"NotFound", "پیام حذف شده است"},
                {"Notfind", "تعداد صفر می باشد"},
                {"MobNoError", "فرمت موبایل وارد شده درست نیست"},
                {"NumError", "فرمت رقم کنتور صحیح نیست"},
                {"CalcDateProblem", "بخاطر عدم وجود تاریخ محاسبه امکان اعلام اخرین بدهی وجود ندارد"},
                {"NotFoundInvoice", "اگر کد اشتراک قبضی نداشته باشد پیدا نشود"},
                {"overlimittest", "در روز فقط میتوانید 5 بار درخواست ارسال کد دهید ، لطفا فردا دوباره تلاش کنید"},
                {"NOTMESSAGEFIND", "تعداد پیام های شما صفر می باشد"},
                {"DataError", "پارامتر اشتباه"},
                {"keynoerror", "خطای نامشخص"},
                {"Unknown", "خطای نامشخص"},
        };
        for (String[] code : codes) {
            // The code is the assertion message, so a failure names the row that broke.
            assertEquals(code[0], code[1], Global.DetectError(code[0]));
        }
    }

    @Test
    public void internetIsConnectedWhenTheActiveNetworkIsConnectedOrConnecting() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at all, the check must answer false rather than fail on the
        // missing NetworkInfo.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Global.isInternetConnected(context));
        shadowOf(manager).setActiveNetworkInfo(network(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
        assertFalse(Global.isInternetConnected(context));
        // A network still connecting already counts as connected, so the check can't be on the
        // CONNECTED state alone.
        shadowOf(manager).setActiveNetworkInfo(network(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING));
        assertTrue(Global.isInternetConnected(context));
        shadowOf(manager).setActiveNetworkInfo(network(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
        assertTrue(Global.isInternetConnected(context));
    }

    private static NetworkInfo network(NetworkInfo.DetailedState detailedState, NetworkInfo.State state) {
        // Wi-Fi, subtype 0, available; only the two states differ between calls.
        return ShadowNetworkInfo.newInstance(detailedState, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }
}
