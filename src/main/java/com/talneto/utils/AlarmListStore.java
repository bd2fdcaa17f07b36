/*
 * Writes and reads one XML file that maps each message id to whether the message is still new.
 * AlarmCountLoader reads this file when it rebuilds its lists.
 */
package com.talneto.utils;

import android.text.TextUtils;
import android.util.Xml;

import com.talneto.data.Xr1108MessageInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the messages' read marks in an XML file: {@code <root><Item id=".." new="true|false"/></root>}.
 */
public class AlarmListStore {
    public static void save(String path, List<Xr1108MessageInfo> messages) {
        StringBuilder xml = new StringBuilder("<root>\n");
        for (Xr1108MessageInfo message : messages) {
            // htmlEncode escapes quotes, ampersands and angle brackets, so an id containing them
            // keeps the attribute well formed, and the parser turns them back on load.
            xml.append("<Item id=\"").append(TextUtils.htmlEncode(message.getxrf1108alarmId()))
                    .append("\" new=\"").append(message.getxrf1108isNew()).append("\"/>\n");
        }
        xml.append("</root>\n");
        // The file is opened without append, so each save replaces the whole file with just the
        // given list's ids.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(xml.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The saved marks by message id (true: new); empty when there is no file. */
    public static Map<String, Boolean> load(String path) {
        Map<String, Boolean> marks = new HashMap<String, Boolean>();
        try (FileInputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "Item".equals(parser.getName())) {
                    // A missing new attribute gives Boolean.valueOf(null), which is false, so that
                    // id counts as read; a repeated id keeps its last value.
                    marks.put(parser.getAttributeValue(null, "id"), Boolean.valueOf(parser.getAttributeValue(null, "new")));
                }
            }
        } catch (Exception e) {
            // no file yet: every message is new
        }
        // A file that breaks off partway still gives the marks read before the break.
        return marks;
    }
}
