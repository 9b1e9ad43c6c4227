/*
 * Holds a single constant: the tag string "AppController".
 */
package com.allmodulelib;

public class AppController {
    public static final String TAG = "AppController";
}
