/*
 * Static fields hold app-wide state that any class can read or change, with no instance needed.
 * Two static helpers sit alongside them: one turns an error-code string into a fixed message for
 * display, and the other reports whether the device has an active network. CurrentVersion is
 * copied from BuildConfig.VERSION_NAME when the class loads.
 */
package com.example.mohsen6558.gasapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.mohsen6558.gasapp.model.Eshterak;

import java.util.ArrayList;

public class Global
{
    public static  String CurrentVersion=BuildConfig.VERSION_NAME;
    public static String AutoFillCode="";
    public static String Google = "";
    public static String CRMURL = "";
    public static String MotagaziURL = "";
    public static String DownloadURL;
    public static String  MobNo="0";
    public static  String KeyNoPrefix;
    public static String keyNo="0";
    public static int  SelectedKeyNo=-1;
    /**
     * The list reference is final but its contents can change, so every caller shares and edits
     * the same list.
     */
    public static final ArrayList<Eshterak> eshteraksConstant=new ArrayList<Eshterak>();
    public static boolean Logined;
    public static String token = "";
    public static String ShGhanz ="0";
    public static String ShPardakht ="0";
    public static String PayURL ="";
    public static Boolean NeedUpdateMoney= false;
    public static String CityName = "Ardabil";
    public static String FaCityName = "";
    public static int  SmallLogoResID;
    public static int  BigLogoResID;
    public static boolean  CRM =true;
    public static String MainAddress = "";
    public static String KhadamatAddress = "";




    /**
     * Checks each known code in turn and returns at the first match. Codes that match nothing fall
     * through to a generic fallback message, and a null argument throws NullPointerException.
     */
    public static String DetectError(String ErrorName)
    {
        // These earlier matches must match case exactly, so "keynoerror" gets the fallback
        // message.
        if (ErrorName.equals( "KeyNoError"))
        {
            return "کد اشتراک اشتباه است";
        }
        if (ErrorName.equals( "WrongKeyNo"))
        {
            return "کد اشتراک وارد شده در دیتابیس پیدا نشد";
        }
        if (ErrorName.equals( "IDError"))
        {
            return "چنین پیامی وجود ندارد";
        }
        if (ErrorName.equals( "NotFound"))
        {
            return "پیام حذف شده است";
        }
        if (ErrorName.equals( "Notfind"))
        {
            return "تعداد صفر می باشد";
        }
        if (ErrorName.equals( "MobNoError"))
        {
            return "فرمت موبایل وارد شده درست نیست";
        }
        if (ErrorName.equals( "NumError"))
        {
            return "فرمت رقم کنتور صحیح نیست";
        }

        if (ErrorName.equals( "CalcDateProblem"))
        {
            return "بخاطر عدم وجود تاریخ محاسبه امکان اعلام اخرین بدهی وجود ندارد";
        }
        if (ErrorName.equals( "NotFoundInvoice"))
        {
            return "اگر کد اشتراک قبضی نداشته باشد پیدا نشود";
        }
        // From here on matching ignores case, so "overlimittest" still matches.
        if (ErrorName.equalsIgnoreCase("OverLimitTest"))
        {
                return "در روز فقط میتوانید 5 بار درخواست ارسال کد دهید ، لطفا فردا دوباره تلاش کنید";
        }
        if (ErrorName.equalsIgnoreCase("NotMessageFind"))
        {
            return "تعداد پیام های شما صفر می باشد";
        }
        if (ErrorName.equalsIgnoreCase("DataError"))
        {
            return "پارامتر اشتباه";
        }
        return "خطای نامشخص";
    }


    public static boolean isInternetConnected(Context context){
        ConnectivityManager connect = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connect.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network. A connection that is still
        // connecting counts as connected.
        if (info == null || !info.isConnectedOrConnecting())
        {
            return false;
        }else
        {
            return true;
        }
    }

}
