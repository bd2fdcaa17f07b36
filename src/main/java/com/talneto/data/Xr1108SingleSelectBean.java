/*
 * Parcelable holder of one selectable option: an integer id plus name and value strings.
 * writeToParcel writes id, name, value in that order and the Parcel constructor reads them back in
 * the same order, so a new field must go at the same position in both.
 */
package com.talneto.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Xr1108SingleSelectBean implements Parcelable {
    private int selectId;
    private String selectName;
    private String selectValue;

    protected Xr1108SingleSelectBean(Parcel in) {
        selectId = in.readInt();
        selectName = in.readString();
        selectValue = in.readString();
    }

    /**
     * Android reads this static field to rebuild instances from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<Xr1108SingleSelectBean> CREATOR = new Creator<Xr1108SingleSelectBean>() {
        @Override
        public Xr1108SingleSelectBean createFromParcel(Parcel in) {
            return new Xr1108SingleSelectBean(in);
        }

        @Override
        public Xr1108SingleSelectBean[] newArray(int size) {
            return new Xr1108SingleSelectBean[size];
        }
    };

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }

    public Xr1108SingleSelectBean() {

    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectId);
        dest.writeString(selectName);
        dest.writeString(selectValue);
    }
}
