/*
 * Parcels a model by reference: writeToParcel parks the object in the in-memory ModelStorage
 * singleton and writes only its integer key, and CREATOR reads that key back to fetch the same
 * object, so this works only inside one process.
 */
package com.jalriza.quting.utils;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Model implements Parcelable {
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int i1 = ModelStorage.getInstance().putModel(this);
        parcel.writeInt(i1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel parcel) {
            int index = parcel.readInt();
            // getModel removes the entry, so each write can be read once; a second read of the
            // same key yields null.
            return ModelStorage.getInstance().getModel(index);
        }

        @Override
        public Model[] newArray(int i) {
            return new Model[i];
        }
    };
}
