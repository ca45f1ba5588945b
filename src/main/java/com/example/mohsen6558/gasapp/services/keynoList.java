/*
 * Posts Global.MobNo and Global.token to the region's api/keynolist route on a background thread
 * and hands the parsed answer to the callback, on that same thread. Any IOException from HttpPost,
 * including an error status, ends the task before parsing.
 */
package com.example.mohsen6558.gasapp.services;

import android.os.AsyncTask;

import com.example.mohsen6558.gasapp.Global;
import com.example.mohsen6558.gasapp.model.Eshterak;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the subscriptions of Global.MobNo. A JSON array of {"keyNo": ...} goes to setData();
 * {"error": CODE} goes to error() as Global.DetectError(CODE), and no connection as "f".
 */
public class keynoList extends AsyncTask<Void, Void, Void> {

    private final keynoListCallBack callBack;

    public keynoList(keynoListCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String answer;
        try {
            answer = HttpPost.send(Global.MainAddress + "api/keynolist",
                    "mobile", Global.MobNo, "token", Global.token);
        } catch (IOException e) {
            callBack.error("f");
            return null;
        }
        try {
            // nextValue() chooses the branch: '[' gives a JSONArray and '{' a JSONObject. A bare
            // word such as OK fails the cast at 254, and its ClassCastException text goes to
            // error().
            Object json = new JSONTokener(answer).nextValue();
            if (json instanceof JSONArray) {
                JSONArray array = (JSONArray) json;
                List<Eshterak> eshteraks = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // One element without keyNo throws and drops the whole list. "[]" still
                    // reaches setData() with an empty list.
                    eshteraks.add(new Eshterak(array.getJSONObject(i).getString("keyNo")));
                }
                callBack.setData(eshteraks);
            } else {
                callBack.error(Global.DetectError(((JSONObject) json).getString("error")));
            }
        } catch (JSONException | ClassCastException e) {
            callBack.error(String.valueOf(e));
        }
        return null;
    }
}
