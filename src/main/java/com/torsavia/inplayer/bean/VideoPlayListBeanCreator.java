/*
 * Lets Android's Parcel machinery rebuild VideoPlayListBean objects: createFromParcel reads one
 * bean through its Parcel constructor, and newArray returns an all-null array of the requested
 * size.
 */
package com.torsavia.inplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VideoPlayListBean.CREATOR: rebuilds a bean through its Parcel constructor.
 */
class VideoPlayListBeanCreator implements Parcelable.Creator<VideoPlayListBean> {
    @Override
    public VideoPlayListBean createFromParcel(Parcel in) {
        return new VideoPlayListBean(in);
    }

    @Override
    public VideoPlayListBean[] newArray(int size) {
        return new VideoPlayListBean[size];
    }
}
