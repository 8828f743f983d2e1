/*
 * Keeps one process-wide log threshold and level-named logging methods; the varargs overloads
 * compare their level with the threshold through isLoggable before formatting. Level constants
 * rise from VERBOSE (2) to NONE (7).
 */
package com.brinevik.http;

public class AsyncLogUtil {
    public final static int VERBOSE = 0x02;
    public final static int DEBUG = 0x03;
    public final static int INFO = 0x04;
    public final static int WARN = 0x05;
    public final static int ERROR = 0x06;
    public final static int NONE = 0x07;
    /**
     * Static and mutable, so every caller shares one threshold; the VERBOSE default lets every
     * level pass.
     */
    public static int LOGLEVEL = VERBOSE;
    public static void v(String tag,String msg){

    }
    public static void d(String tag,String msg){
    }
    public static void i(String tag,String msg){
    }
    public static void w(String tag,String msg){
    }
    public static void e(String tag,String msg){
    }
    public static void v(String tag,String msg,Throwable exception){
    }
    public static void d(String tag,String msg,Throwable exception){
    }
    public static void i(String tag,String msg,Throwable exception){
    }
    public static void w(String tag,String msg,Throwable exception){
    }
    public static void e(String tag,String msg,Throwable exception){
    }
    /**
     * When the level passes, an invalid format string or mismatched arguments make String.format
     * throw here.
     */
    public static void v(String tag,String msg,Object... args){
        if(AsyncLogUtil.isLoggable(AsyncLogUtil.VERBOSE)) {
            String.format(msg,args);
        }
    }
    public static void d(String tag,String msg,Object... args){
        if(AsyncLogUtil.isLoggable(AsyncLogUtil.DEBUG)) {
            String.format(msg, args);
        }
    }
    public static void i(String tag,String msg,Object... args){
        if(AsyncLogUtil.isLoggable(AsyncLogUtil.INFO)) {
            String.format(msg, args);
        }
    }
    public static void w(String tag,String msg,Object... args){
        if(AsyncLogUtil.isLoggable(AsyncLogUtil.WARN)) {
            String.format(msg, args);
        }
    }
    public static void e(String tag,String msg,Object... args){
        if(AsyncLogUtil.isLoggable(AsyncLogUtil.ERROR)) {
            String.format(msg, args);
        }
    }
    /**
     * A level passes when at or above the threshold: with LOGLEVEL at WARN (5), DEBUG (3) fails
     * and ERROR (6) passes.
     */
    public static boolean isLoggable(int level){
        return level >= LOGLEVEL;
    }
    /**
     * Accepts any int without a range check.
     */
    public static void setLogLevel(int level){
        LOGLEVEL = level;
    }
    public static void setLoggingEnabled(boolean level){
        // Disabling sets NONE (7), above every message level from 2 to 6, so isLoggable is false
        // for all of them.
        LOGLEVEL = level?VERBOSE:NONE;
    }
}
