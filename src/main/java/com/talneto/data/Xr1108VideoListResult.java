/*
 * Serializable wrapper holding one public list of TVideoFile entries.
 */
package com.talneto.data;

import com.Player.Source.TVideoFile;

import java.io.Serializable;
import java.util.List;

public class Xr1108VideoListResult  implements Serializable {
    /**
     * 回放查询返回数据LIST
     */
    public List<TVideoFile> multiData;
}
