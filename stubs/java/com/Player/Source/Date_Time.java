// Stand-in for the camera vendor SDK's date and time of a record search (month 1-based).
package com.Player.Source;

public class Date_Time {
    public short year;
    public short month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;
}
