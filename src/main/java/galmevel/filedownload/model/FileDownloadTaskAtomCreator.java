/*
 * Parcelable creator for FileDownloadTaskAtom: createFromParcel hands the parcel to the type's
 * parcel constructor, and newArray allocates an empty array of the requested size.
 */
package galmevel.filedownload.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a FileDownloadTaskAtom from the parcel its writeToParcel wrote.
 */
class FileDownloadTaskAtomCreator implements Parcelable.Creator<FileDownloadTaskAtom> {

    @Override
    public FileDownloadTaskAtom createFromParcel(Parcel source) {
        return new FileDownloadTaskAtom(source);
    }

    @Override
    public FileDownloadTaskAtom[] newArray(int size) {
        return new FileDownloadTaskAtom[size];
    }
}
