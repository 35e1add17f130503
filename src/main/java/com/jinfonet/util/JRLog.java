/*
 * Keeps its levels, output stream and indentation depth in static fields shared by every caller.
 * The error and trace methods test the level and then pass a kind, code and arguments to write,
 * which builds one indented line. The print methods skip the level test.
 */
package com.jinfonet.util;

import java.io.PrintStream;

/**
 * Static log of the client. Messages are numeric codes with optional arguments; the codes stay
 * numbers. Error messages up to the error level and trace messages up to the trace level are
 * printed to the log stream, indented by the indent/deIndent pairs.
 */
public class JRLog {
    /**
     * A message passes when its level is at or below the set level, so errors of levels 0 to 2
     * print by default.
     */
    private static int errorLevel = 2;
    /**
     * Read once from the jet.log.trace system property; the default of 0 lets only level-0 traces
     * through.
     */
    private static int traceLevel = Integer.getInteger("jet.log.trace", 0).intValue();
    private static boolean ad = Boolean.getBoolean("jet.log.ad");
    private static PrintStream out = System.err;
    private static int depth = 0;

    public static boolean isError(int level) {
        return level <= errorLevel;
    }

    public static boolean isTrace(int level) {
        return level <= traceLevel;
    }

    public static boolean isAd() {
        return ad;
    }

    public static void setLevels(int error, int trace) {
        errorLevel = error;
        traceLevel = trace;
    }

    /**
     * Null restores System.err rather than leaving no stream.
     */
    public static synchronized void setOut(PrintStream stream) {
        out = stream == null ? System.err : stream;
    }

    public static void trace(int level, int code) {
        trace(level, code, null, null);
    }

    public static void trace(int level, String message) {
        if (isTrace(level))
            write("TRACE", 0, message, null);
    }

    public static void trace(int level, int code, Object arg) {
        trace(level, code, arg, null);
    }

    public static void trace(int level, int code, Object arg1, Object arg2) {
        if (isTrace(level))
            write("TRACE", code, arg1, arg2);
    }

    public static void error(int level, Throwable t) {
        if (isError(level)) {
            write("ERROR", 0, t, null);
            synchronized (JRLog.class) {
                t.printStackTrace(out);
            }
        }
    }

    public static void error(int level, int code) {
        error(level, code, null, null);
    }

    public static void error(int level, int code, Object arg) {
        error(level, code, arg, null);
    }

    public static void error(int level, int code, Object arg1, Object arg2) {
        if (isError(level))
            write("ERROR", code, arg1, arg2);
    }

    public static synchronized void print(String s) {
        out.println(s);
    }

    public static synchronized void print(Throwable t) {
        t.printStackTrace(out);
    }

    /**
     * BEGIN is written before the depth grows and END after it shrinks, so both sit at the outer
     * indentation. From depth 0, indent("x") prints "BEGIN x" unindented, inner lines get two
     * blanks, and deIndent("x") prints "END x" unindented again.
     */
    public static void indent(String title) {
        if (isTrace(5))
            write("BEGIN", 0, title, null);
        // The depth changes whether or not the BEGIN line was printed.
        synchronized (JRLog.class) {
            depth++;
        }
    }

    public static void deIndent(String title) {
        synchronized (JRLog.class) {
            // An unmatched deIndent leaves the depth at 0 rather than making it negative.
            if (depth > 0)
                depth--;
        }
        if (isTrace(5))
            write("END", 0, title, null);
    }

    private static synchronized void write(String kind, int code, Object arg1, Object arg2) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < depth; i++)
            sb.append("  ");
        sb.append(kind);
        // Code 0 and null arguments are left out, so at depth 0, code 42 and argument "a" give
        // "TRACE 42 a".
        if (code != 0)
            sb.append(' ').append(code);
        if (arg1 != null)
            sb.append(' ').append(arg1);
        if (arg2 != null)
            sb.append(' ').append(arg2);
        out.println(sb.toString());
    }

    public static void trace(int level, Throwable t) {
        if (isTrace(level)) {
            write("TRACE", 0, t, null);
            synchronized (JRLog.class) {
                t.printStackTrace(out);
            }
        }
    }
}
