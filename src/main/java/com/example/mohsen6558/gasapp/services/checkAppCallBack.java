package com.example.mohsen6558.gasapp.services;

/**
 * Receives the server's answer to the version check, on the request's own thread.
 */
public interface checkAppCallBack {
    void setData(String version);

    void error(String e);
}
