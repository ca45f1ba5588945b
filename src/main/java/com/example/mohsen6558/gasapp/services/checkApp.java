package com.example.mohsen6558.gasapp.services;

import android.os.AsyncTask;

import com.example.mohsen6558.gasapp.Global;

import java.io.IOException;

/**
 * Asks the region's server whether this version may run. The answer's text (tokenError,
 * RequirementUpdate, OptinalUpdate or any other) goes to the callback; a failed request to error().
 */
public class checkApp extends AsyncTask<Void, Void, Void> {

    private final checkAppCallBack callBack;

    public checkApp(checkAppCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String answer;
        try {
            answer = HttpPost.send(Global.MainAddress + "api/checkapp",
                    "version", Global.CurrentVersion, "token", Global.token);
        } catch (IOException e) {
            callBack.error(String.valueOf(e));
            return null;
        }
        callBack.setData(answer.trim());
        return null;
    }
}
