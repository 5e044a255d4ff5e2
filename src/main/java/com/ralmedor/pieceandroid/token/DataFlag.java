/*
 * Holds three mutable static fields shared by all code in the process.
 */
package com.ralmedor.pieceandroid.token;

public class DataFlag {
    public static boolean loaddataflag = true;
    public static String loginLasteditdate = "";
    public static boolean loginflag = false;
}
