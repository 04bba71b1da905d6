/*
 * Holds four option lists (gender, age, male_category and female_category), each item a checked
 * flag, an int key and a string value, and passes them between Android components as a Parcel.
 * writeToParcel writes the four lists through writeItems in a fixed order, and the Parcel
 * constructor reads them back through readItems in the same order, so the two orders must stay
 * matched. The getters return a fresh empty list when a field is null; that list is not stored, so
 * adding to it leaves the bean unchanged.
 */
package com.jalriza.quting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SelectBean implements Parcelable {

    private List<SelectCommBean> gender;
    private List<SelectCommBean> age;
    private List<SelectCommBean> male_category;
    private List<SelectCommBean> female_category;

    public List<SelectCommBean> getGender() {
        return gender == null ? new ArrayList<>() : gender;
    }

    public void setGender(List<SelectCommBean> gender) {
        this.gender = gender;
    }

    public List<SelectCommBean> getAge() {
        return age == null ? new ArrayList<>() : age;
    }

    public void setAge(List<SelectCommBean> age) {
        this.age = age;
    }

    public List<SelectCommBean> getMale_category() {
        return male_category == null ? new ArrayList<>() : male_category;
    }

    public void setMale_category(List<SelectCommBean> male_category) {
        this.male_category = male_category;
    }

    public List<SelectCommBean> getFemale_category() {
        return female_category == null ? new ArrayList<>() : female_category;
    }

    public void setFemale_category(List<SelectCommBean> female_category) {
        this.female_category = female_category;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing SelectBean; readItems can
     * call new SelectCommBean() only because it is an instance method.
     */
    public class SelectCommBean {

        private boolean checked;
        private int key;
        private String val;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getVal() {
            // Returns "" instead of null, so callers can use the value as text without a null
            // check.
            return val == null ? "" : val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }


    @Override
    public int describeContents() {
        // Returns 0 because only ints and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeItems(dest, this.gender);
        writeItems(dest, this.age);
        writeItems(dest, this.male_category);
        writeItems(dest, this.female_category);
    }

    /**
     * Layout per list: the size, or -1 for a null list, then for each item a presence flag (0 for
     * null), and for present items checked as 1 or 0, key and val. Example: one checked item with
     * key 3 and val "a" writes 1, 1, 1, 3, "a".
     */
    private static void writeItems(Parcel dest, List<SelectCommBean> list) {
        dest.writeInt(list == null ? -1 : list.size());
        if (list == null) {
            return;
        }
        for (SelectCommBean item : list) {
            dest.writeInt(item == null ? 0 : 1);
            if (item != null) {
                dest.writeInt(item.checked ? 1 : 0);
                dest.writeInt(item.key);
                dest.writeString(item.val);
            }
        }
    }

    /**
     * A size of -1 makes the loop run zero times, so a null list comes back as an empty one; a
     * presence flag of 0 adds a null entry, which keeps later items at their original positions.
     */
    private List<SelectCommBean> readItems(Parcel in) {
        List<SelectCommBean> list = new ArrayList<SelectCommBean>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            SelectCommBean item = null;
            if (in.readInt() != 0) {
                item = new SelectCommBean();
                item.checked = in.readInt() != 0;
                item.key = in.readInt();
                item.val = in.readString();
            }
            list.add(item);
        }
        return list;
    }

    public SelectBean() {
    }

    /**
     * Each list is created fresh by readItems, with items rebuilt under this bean. After
     * unparcelling, all four fields are non-null even if they were null when written.
     */
    protected SelectBean(Parcel in) {
        this.gender = readItems(in);
        this.age = readItems(in);
        this.male_category = readItems(in);
        this.female_category = readItems(in);
    }

    /**
     * Android uses this creator to rebuild a SelectBean from a Parcel; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<SelectBean> CREATOR = new Parcelable.Creator<SelectBean>() {
        @Override
        public SelectBean createFromParcel(Parcel source) {
            return new SelectBean(source);
        }

        @Override
        public SelectBean[] newArray(int size) {
            return new SelectBean[size];
        }
    };
}
