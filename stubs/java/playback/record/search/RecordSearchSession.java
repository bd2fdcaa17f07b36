// Stand-in for the camera vendor SDK's record search of one device channel. It reaches no device:
// it lists the stand-in device's stored records ("records" in the data: channel, start, end as
// "yyyy-MM-dd HH:mm:ss", type, file, size) of the channel that the connect params name, in the time
// range. A device whose "sub_stream" is false has no sub stream to search.
package playback.record.search;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.Player.web.request.ConnectInfo;
import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecordSearchSession {
    private final List<TVideoFile> found = new ArrayList<>();

    public RecordSearchSession(Context context) {
    }

    /**
     * The number of files found (at most 256), -139 for none, -144 for a sub stream (streamType 1)
     * the device lacks, or the failure of CloudData.check. mode, type and event are not used: every
     * record is listed.
     */
    public long startSearch(String connParams, Date_Time start, Date_Time end, int streamType, int mode, int type, int event) {
        found.clear();
        int result = CloudData.check(connParams);
        if (result != 0) {
            return result;
        }
        if (streamType == 1 && Boolean.FALSE.equals(CloudData.device(connParams).getBoolean("sub_stream"))) {
            return -144;
        }
        String from = text(start.year, start.month, start.day, start.hour, start.minute, start.second);
        String to = text(end.year, end.month, end.day, end.hour, end.minute, end.second);
        int channel = ConnectInfo.changetoConnectInfo(connParams).DevChNo;
        for (Object item : CloudData.list(CloudData.device(connParams), "records")) {
            JSONObject record = (JSONObject) item;
            String s = record.getString("start"), e = record.getString("end");
            if (record.getIntValue("channel") == channel && s.compareTo(to) < 0 && e.compareTo(from) > 0 && found.size() < 256) {
                TVideoFile file = new TVideoFile();
                file.syear = Short.parseShort(s.substring(0, 4));
                file.smonth = Short.parseShort(s.substring(5, 7));
                file.sday = Byte.parseByte(s.substring(8, 10));
                file.shour = Byte.parseByte(s.substring(11, 13));
                file.sminute = Byte.parseByte(s.substring(14, 16));
                file.ssecond = Byte.parseByte(s.substring(17, 19));
                file.eyear = Short.parseShort(e.substring(0, 4));
                file.emonth = Short.parseShort(e.substring(5, 7));
                file.eday = Byte.parseByte(e.substring(8, 10));
                file.ehour = Byte.parseByte(e.substring(11, 13));
                file.eminute = Byte.parseByte(e.substring(14, 16));
                file.esecond = Byte.parseByte(e.substring(17, 19));
                file.iCreateMode = record.getIntValue("type");
                file.Channel = channel;
                file.FileName = record.getString("file");
                file.nFileSize = record.getIntValue("size");
                found.add(file);
            }
        }
        return found.isEmpty() ? -139 : found.size();
    }

    private static String text(int year, int month, int day, int hour, int minute, int second) {
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    /** The next file found, or null. */
    public TVideoFile nextFile() {
        return found.isEmpty() ? null : found.remove(0);
    }

    public void stopSearch() {
        found.clear();
    }
}
