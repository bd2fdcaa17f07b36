/*
 * Carries one list position through a Parcel, so a selection can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must write and read the same single int in the same
 * order; CREATOR rebuilds beans through that constructor.
 */
package com.talneto.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chosen item of a multiple-select list: its position in the list.
 */
public class Xr1108MultipleSelectBean implements Parcelable {
    private int index;

    public Xr1108MultipleSelectBean(int index) {
        this.index = index;
    }

    protected Xr1108MultipleSelectBean(Parcel in) {
        index = in.readInt();
    }

    public static final Creator<Xr1108MultipleSelectBean> CREATOR = new Creator<Xr1108MultipleSelectBean>() {
        @Override
        public Xr1108MultipleSelectBean createFromParcel(Parcel in) {
            return new Xr1108MultipleSelectBean(in);
        }

        @Override
        public Xr1108MultipleSelectBean[] newArray(int size) {
            return new Xr1108MultipleSelectBean[size];
        }
    };

    public int getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        // The parcel holds only an int and no file descriptors, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
    }
}
