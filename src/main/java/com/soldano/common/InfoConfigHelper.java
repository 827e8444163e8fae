/*
 * Reads the asset RZSinfo.xml with an XML pull parser and copies the text of known elements into a
 * Bundle, keyed by each element's own name. The constants name both the asset and the recognised
 * tags, so a tag constant is also the Bundle key a caller reads back. getGameInfo walks the
 * document once, from start to end. Any read or parse error makes it return null instead of a
 * partial Bundle.
 */
package com.soldano.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.peltetra.utils.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class InfoConfigHelper {
    public static String CONFIG_FILE_NAME = "RZSinfo.xml";
    public static String CONFIG_NODE_GAMEID = "gameid";
    public static String CONFIG_NODE_CHANNEL = "channel";
    public static String CONFIG_NODE_PLATFORM = "platform";
    public static String CONFIG_NODE_VERSION = "version";
    public static String CONFIG_NODE_AREA = "area";

    public static String CONFIG_NODE_ADID = "adid";
    public static String CONFIG_NODE_ADTYPE = "adtype";
    public static String CONFIG_NODE_CPID = "cpid";
    public static String CONFIG_NODE_PKID = "pkid";
    public static String CONFIG_NODE_LID = "lid";
    public static String CONFIG_NODE_PCID = "pcid";
    public static String CONFIG_NODE_APPID = "appid";
    public static String CONFIG_NODE_PACKTYPE = "packtype";
    public static String CONFIG_NODE_CO_SUFFIX = "coSuffix";

    /**
     * Returns null when the asset manager is absent or on any exception. A tag missing from the
     * file just leaves its key unset in the returned Bundle.
     */
    public static Bundle getGameInfo(Context context) {
        AssetManager assetManager = context.getAssets();
        Bundle gameinfo = new Bundle();
        if (null == assetManager) {
            return null;
        }
        // try-with-resources closes the asset stream on every exit path, including the early
        // returns and the catch.
        try (InputStream is = assetManager.open(CONFIG_FILE_NAME)) {
            if (null == is) {
                LogUtil.e("zs", CONFIG_FILE_NAME +"文件不存在");
                return null;
            }
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // The input is decoded as the UTF-8 passed here.
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Tag matching is exact and case-sensitive, so "<gameid> 42 </gameid>"
                        // stores gameid="42". nextText leaves the parser on the matching end tag,
                        // so the later checks in this block see the same name and do not fire. A
                        // repeated tag overwrites the earlier value. nextText throws if the
                        // element holds child elements, which sends the whole call to the catch.
                        if (parser.getName().equals(CONFIG_NODE_GAMEID)) {
                            gameinfo.putString(CONFIG_NODE_GAMEID, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_CHANNEL)) {
                            gameinfo.putString(CONFIG_NODE_CHANNEL, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_PLATFORM)) {
                            gameinfo.putString(CONFIG_NODE_PLATFORM, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_VERSION)) {
                            gameinfo.putString(CONFIG_NODE_VERSION, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_AREA)) {
                            gameinfo.putString(CONFIG_NODE_AREA, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_ADID)) {
                            gameinfo.putString(CONFIG_NODE_ADID, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_ADTYPE)) {
                            gameinfo.putString(CONFIG_NODE_ADTYPE, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_CPID)) {
                            gameinfo.putString(CONFIG_NODE_CPID, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_PKID)) {
                            gameinfo.putString(CONFIG_NODE_PKID, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_LID)) {
                            gameinfo.putString(CONFIG_NODE_LID, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_PCID)) {
                            gameinfo.putString(CONFIG_NODE_PCID, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_APPID)) {
                            gameinfo.putString(CONFIG_NODE_APPID, parser.nextText().trim());
                        }
                        if (parser.getName().equals(CONFIG_NODE_PACKTYPE)) {
                            // packtype is the only numeric entry. Text such as "3" is stored with
                            // putInt, while empty or non-numeric text throws NumberFormatException
                            // and the method returns null.
                            gameinfo.putInt(CONFIG_NODE_PACKTYPE, Integer.parseInt(parser.nextText().trim()));
                        }
                        if (parser.getName().equals(CONFIG_NODE_CO_SUFFIX)) {
                            gameinfo.putString(CONFIG_NODE_CO_SUFFIX, parser.nextText().trim());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Moves past the end tag left by nextText, or on to the next event otherwise.
                eventType = parser.next();
            }
            return gameinfo;
        } catch (Exception e) {
            LogUtil.e("InfoConfigHelper", "getGameInfo", e);
            // Errors are logged with their stack trace and reported to the caller as null.
            return null;
        }
    }
}
