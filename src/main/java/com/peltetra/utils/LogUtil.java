/*
 * Sends log messages to DebugUtils.sendLog, filtered by a minimum level and split into
 * 4000-character segments whose tags carry an index and a total. Each level also has a form that
 * uses the default tag. c always logs at WARN under channelTag, and the error overloads turn
 * throwables into text before logging them.
 */
package com.peltetra.utils;

import android.util.Log;

import com.soldano.common.DebugUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LogUtil {

    /**
     * Segment length in characters; longer messages are split.
     */
    private final static int MAX_SEGMENT_LENGTH = 4000;

    private static final String SEGMENT_TAG = " [分段%d/%d] ";

    public final static int VERBOSE = 1;
    public final static int DEBUG = 2;
    public final static int INFO = 3;
    public final static int WARN = 4;
    public final static int ERROR = 5;
    public final static String TAG = "zssdk_m";
    /**
     * VERBOSE is the lowest level, so every level passes unless this value is raised.
     */
    private static int level = VERBOSE;
    public static String channelTag="研发母包";

    public static void c(String msg) {
        // Has no level check, unlike the other levels.
        splitMsg(WARN,channelTag,msg);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (level <= VERBOSE) {
            splitMsg(VERBOSE, tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (level <= DEBUG) {
            splitMsg(DEBUG,tag,msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= INFO) {
            splitMsg(INFO, tag, msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (level <= WARN) {
            splitMsg(WARN, tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= ERROR) {
            // Splits the same way as splitMsg, but a null msg goes straight to sendLog instead of
            // throwing.
            if(msg!=null&&msg.length()>MAX_SEGMENT_LENGTH){
                int length=msg.length();
                int count=(int)Math.ceil(length/(MAX_SEGMENT_LENGTH*1.0));
                for (int i = 0; i <count ; i++) {
                    int start=i*MAX_SEGMENT_LENGTH;
                    int end=Math.min(start+MAX_SEGMENT_LENGTH,length);
                    String segmentTag=buildSegmentTag(tag,i+1,count);
                    DebugUtils.sendLog(ERROR, segmentTag, msg.substring(start,end));
                    // Each segment is also inserted at the head of DebugUtils.bottomPartStrings,
                    // so after the loop the last segment comes first.
                    DebugUtils.bottomPartStrings.add(0,msg.substring(start,end));
                }
            }else{
                DebugUtils.sendLog(ERROR, tag, msg);
            }
        }
    }

    public static void e(String tag, Throwable ex) {
        if (level <= ERROR) {
            if (ex != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                // The full trace is followed by each cause's own trace in turn, the deepest cause
                // last.
                ex.printStackTrace(pw);
                Throwable cause = ex.getCause();
                while (cause != null) {
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }
                pw.close();
                e(tag, sw.toString());
            } else {
                // With no throwable, the tag itself is logged as the message under the default
                // TAG.
                e(tag);
            }
        }
    }

    public static void e(String tag, String msg, Throwable ex) {
        if (level <= ERROR) {
            if (ex != null) {
                // Only the throwable's toString joins the message; its stack trace goes to
                // System.err through printStackTrace.
                e(tag, msg + "\nthrow: " + ex);
                ex.printStackTrace();
            } else {
                e(tag, msg);
            }
        }
    }

    /**
     * Logs at DEBUG without checking the level, writing one "key - value" line per entry after a
     * leading newline.
     */
    public static void logMap(String tag, Map map) {
        Set<String> keys = map.keySet();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        for (Object key : keys) {
            Object value = map.get(key);
            stringBuilder.append(key).append(" - ").append(value).append("\n");
        }
        DebugUtils.sendLog(DEBUG, tag, stringBuilder.toString());
    }

    public static void splitMsg(int type,String tag,String msg){
        // msg must not be null, because isEmpty throws on null.
        if(msg.isEmpty()||msg.length()<=MAX_SEGMENT_LENGTH){
            DebugUtils.sendLog(type, tag, msg);
        }else{
            // Written straight to the Android log, bypassing DebugUtils, to record the sizes
            // before splitting.
            Log.d(tag,"type: "+type+",tagLength: "+tag.length()+",strLength: "+msg.length());
            int length=msg.length();
            // The segment count rounds up: 9000 characters give ceil(2.25) = 3 segments covering
            // 0–4000, 4000–8000 and 8000–9000, tagged 1/3, 2/3 and 3/3.
            int count=(int)Math.ceil(length/(MAX_SEGMENT_LENGTH*1.0));
            for (int i = 0; i <count ; i++) {
                int start=i*MAX_SEGMENT_LENGTH;
                int end=Math.min(start+MAX_SEGMENT_LENGTH,length);
                String segmentTag=buildSegmentTag(tag,i+1,count);
                DebugUtils.sendLog(type, segmentTag, msg.substring(start,end));
            }
        }
    }

    private static String buildSegmentTag(String tag,int index,int total) {
        // A fixed locale keeps the %d digits the same whatever the device locale is.
        return tag+String.format(Locale.CHINA, SEGMENT_TAG,index,total);
    }
}
