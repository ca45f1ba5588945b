package com.example.mohsen6558.gasapp;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the splash opens. The first commit holds none of its code: it opens, and no more.
 */
public class Main2Activity extends AppCompatActivity {
}
