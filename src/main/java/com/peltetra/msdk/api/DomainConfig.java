/*
 * Enum singleton that reads domains.xml from the app assets and keeps the text of each item
 * element as the domain list. getDomains returns null until parseDomainFile finishes without
 * error, and a failed parse leaves any earlier list in place.
 */
package com.peltetra.msdk.api;

import android.content.Context;
import android.content.res.AssetManager;

import com.peltetra.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 域名配置类
 * 解析 assets 中的域名配置文件，可以配置多个域名
 */
public enum DomainConfig {

    INSTANCE;

    /**
     * 解析得到的域名列表
     */
    private String[] domains;

    /**
     * 域名配置文件名字
     */
    private final String xml = "domains.xml";

    public String[] getDomains() {
        return domains;
    }

    /**
     * 解析域名配置xml文件
     */
    public void parseDomainFile(Context context) {
        AssetManager am = context.getAssets();
        if (am == null) {
            LogUtil.e("AssetManager is null");
            return;
        }

        // try-with-resources closes the asset stream on both success and error.
        try (InputStream inputStream = am.open(xml)) {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            String ipname;
            List<String> stringList = new ArrayList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                ipname = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Nesting is ignored: every item tag anywhere in the file adds its text in
                        // document order, and all other tags are skipped.
                        if ("item".equals(ipname)) {
                            String url = xmlPullParser.nextText();
                            LogUtil.d(url);
                            stringList.add(url);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // The list is published only once, at the end, so a parse that fails partway never
            // exposes a partial list.
            domains = stringList.toArray(new String[0]);
        } catch (IOException | XmlPullParserException e) {
            LogUtil.e("DomainConfig", "parseDomainFile error", e);
        }
    }
}
