package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.Eshterak;

import java.util.List;

/**
 * Receives the user's subscriptions, or an error message ("f" when the server can't be reached),
 * on the request's own thread.
 */
public interface keynoListCallBack {
    void setData(List<Eshterak> listItem);

    void error(String m);
}
