// Stands in for Titanium's Log: error lines go to standard error.
package org.appcelerator.kroll.common;

public class Log {

    public static void e(String tag, String msg) {
        System.err.println("E/" + tag + ": " + msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        // Only the throwable's toString is printed, with no stack trace.
        e(tag, msg + " " + t);
    }
}
