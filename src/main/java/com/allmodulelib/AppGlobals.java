/*
 * Plain static fields shared by the whole process. Every screen reads and writes the same three
 * values, with no copy per screen.
 */
package com.allmodulelib;

/**
 * Values shared by every screen. serviceType is the SPTP extra a screen was started with; the UPI
 * report menu shows while userLevel is at least reportLevel.
 */
public class AppGlobals {
    public static String serviceType;
    public static int userLevel;
    public static int reportLevel;
}
