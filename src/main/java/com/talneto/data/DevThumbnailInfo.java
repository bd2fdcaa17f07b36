/*
 * Mutable record for one device in a thumbnail list: name, address, type and umid strings,
 * snapshot and thumbnail bitmaps that start null, and selected, online and favorite flags that
 * start false. The getters and setters only read or assign fields that are also public.
 */
package com.talneto.data;

import android.graphics.Bitmap;

/**
 * Thumbnail data for a device
 */
public class DevThumbnailInfo {
	public String name;
	public String ip;
	public String devType;
	public String umid;

	public Bitmap snapshot = null;
	public Bitmap thumbnail = null;

	public boolean selected = false;
	public boolean online = false;
	public boolean favorite = false;

	public String getIp() {
		return ip;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public Bitmap getSnapshot() {
		return snapshot;
	}

	public String getDevType() {
		return devType;
	}

	public String getUmid() {
		return umid;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setSnapshot(Bitmap snapshot) {
		this.snapshot = snapshot;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public void setUmid(String umid) {
		this.umid = umid;
	}
}
