/*
 * Android Parcelable.Creator used as MediaItem.CREATOR: createFromParcel and newArray delegate to
 * createItem and newItemArray, which call MediaItem's Parcel constructor or allocate an empty
 * array.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaItemCreator implements Parcelable.Creator<MediaItem> {
    public MediaItem createItem(Parcel p_parcel) {
        return new MediaItem(p_parcel);
    }

    public MediaItem[] newItemArray(int p_size) {
        return new MediaItem[p_size];
    }

    @Override
    public MediaItem createFromParcel(Parcel p_parcel) {

        return createItem(p_parcel);
    }

    @Override
    public MediaItem[] newArray(int p_size) {
        return newItemArray(p_size);
    }
}
