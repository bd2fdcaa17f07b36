/*
 * Plain holder of general device settings: system time as text plus integer codes for date,
 * separator, time, language, video type and the while-full setting, with a toString listing all of
 * them.
 */
package com.talneto.data;

/**
 * General device-related information.
 */
public class DevGeneralInfo {
	public String sysTime;
	public int dateFormat;
	public int dateSeparator;
	public int timeFormat;
	public int languageChoose;
	public int videoType;
	public int whileFull;
	
	@Override 
    public String toString() {
		return "DevGeneralInfo [sys_Time = " + sysTime + ", date_Format=" + dateFormat + ", date_Separator=" + dateSeparator + ", time_Format=" + timeFormat + ", language_Choose=" + languageChoose + ", video_Type=" + videoType + ", while_Full=" + whileFull + "]";
	}
}
