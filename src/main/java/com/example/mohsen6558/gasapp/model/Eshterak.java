package com.example.mohsen6558.gasapp.model;

/**
 * One subscription of the user, known by its key number.
 */
public class Eshterak {

    private final String keyNo;

    public Eshterak(String keyNo) {
        this.keyNo = keyNo;
    }

    public String getKeyNo() {
        return keyNo;
    }
}
