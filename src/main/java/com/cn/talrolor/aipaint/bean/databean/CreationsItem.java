/*
 * Carries one creation record with its size, time, flags, path, info, seed and iid. A record is
 * built from an AiCreation or rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. getPath returns the local path when there
 * is one, and otherwise builds a web address from url.
 */
package com.cn.talrolor.aipaint.bean.databean;

import android.os.Parcel;
import android.os.Parcelable;

import app.creations.AiCreation;

/**
 * A creation record that can be passed through a Parcel. Every field is written, so a round trip
 * keeps them all.
 */
public class CreationsItem implements Parcelable {
    private int id;
    private String url;
    /**
     * Public and false by default. Like the booleans it is written to the Parcel as an int of 1 or
     * 0.
     */
    public boolean queue = false;

    private int width, height;
    private int time;
    private boolean published;
    private boolean saved;

    private String path;
    private String info;
    private String seed;
    private int iid;

    /**
     * Android calls this to rebuild items from a Parcel, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CreationsItem> CREATOR = new Creator<CreationsItem>() {
        @Override
        public CreationsItem createFromParcel(Parcel parcel) {
            return new CreationsItem(parcel);
        }

        @Override
        public CreationsItem[] newArray(int size) {
            return new CreationsItem[size];
        }
    };


    public CreationsItem() {
    }

    public String getPath() {
        if (path == null || "".equals(path)) {
            if (url != null && url.startsWith("images")) {
                return "http://img.artsite.example/" + url;
            }
            return "https://www.artsite.example/ImageCache/" + url;
        }
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order sets the read order in CreationsItem(Parcel). Adding or moving a field
        // here needs the same change there.
        parcel.writeInt(id);
        parcel.writeString(url);
        parcel.writeString(path);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(time);
        parcel.writeInt(published?1:0);
        parcel.writeInt(saved?1:0);
        parcel.writeString(info);
        parcel.writeString(seed);
        parcel.writeInt(iid);
        parcel.writeInt(queue?1:0);
    }

    /**
     * Overloads equals(Object) rather than overriding it, so Java picks it only when the
     * argument's static type is CreationsItem. Two items match when both their id and their path
     * are equal.
     */
    public boolean equals(CreationsItem creationsItem) {
        return id == creationsItem.id && path.equals(creationsItem.path);
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getIid() {
        return iid;
    }

    /**
     * Returns "" instead of null, and getSeed does the same.
     */
    public String getInfo() {
        return info == null ? "" : info;
    }

    public boolean getPublished() {
        return published;
    }

    public boolean getSaved() {
        return saved;
    }

    public String getSeed() {
        return seed == null ? "" : seed;
    }

    public int getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * url is left null, so getPath relies on the creation's path. info, seed and iid are copied
     * only when isFromApi is true; otherwise they become "", "" and 0.
     */
    public CreationsItem(AiCreation creation, boolean isFromApi) {
        id = creation.id;
        url = null;
        path = creation.path;
        width = creation.width;
        height = creation.height;
        time = creation.createTime;
        published = creation.published;
        saved = creation.saved;

        info = isFromApi ? creation.info : "";
        seed = isFromApi ? creation.seed : "";
        iid = isFromApi ? creation.iid : 0;
    }

    /**
     * Passes false, so info and seed become empty and iid becomes 0.
     */
    public CreationsItem(AiCreation creation) {
        this(creation, false);
    }

    public CreationsItem(Parcel parcel) {
        id = parcel.readInt();
        url = parcel.readString();
        path = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        time = parcel.readInt();
        // Any stored value other than 1 reads back as false.
        published = parcel.readInt()==1;
        saved = parcel.readInt()==1;
        info = parcel.readString();
        seed = parcel.readString();
        iid = parcel.readInt();
        queue = parcel.readInt()==1;
    }
}
