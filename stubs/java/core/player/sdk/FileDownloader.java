// Stand-in for the camera vendor SDK's download of a record file from a device. The stand-in device
// keeps no recorded content, only each record's file name and size ("records" in the data), so a
// download hands out that many bytes (zeros) in frames of at most 64 KB.
package core.player.sdk;

import com.Player.Source.TDateTime;
import com.Player.Source.TDownFrame;
import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSONObject;

import player.engine.client.CustomFunctionClient;

public class FileDownloader {
    public long downloadedCount;
    public long totalCount;
    private final String connParams;

    /** A download from the device that the connect params name. */
    public FileDownloader(String connParams) {
        this.connParams = connParams;
    }

    /** 1 when the device has the file, else 0 with CloudData.check's code, or -139 for no such file, as the last error. */
    public int startDownload(String fileName, int size, int offset, TDateTime start, TDateTime end) {
        int check = CloudData.check(connParams);
        JSONObject record = check == 0 ? CloudData.find(CloudData.list(CloudData.device(connParams), "records"), "file", fileName) : null;
        if (record == null) {
            CustomFunctionClient.lastError = check != 0 ? check : -139;
            return 0;
        }
        totalCount = record.getIntValue("size");
        downloadedCount = offset;
        return 1;
    }

    public TDownFrame nextFrame() {
        TDownFrame frame = new TDownFrame();
        frame.iData = new byte[(int) Math.min(65536, totalCount - downloadedCount)];
        downloadedCount += frame.iData.length;
        return frame;
    }

    public void close() {
        totalCount = downloadedCount;
    }
}
