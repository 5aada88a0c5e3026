// Stand-in for the jaiselrahman FilePicker library (not served from Maven Central): the picker's options.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

public class Configurations implements Parcelable {

    boolean checkPermission, showImages, showVideos, showAudios, imageCapture, videoCapture, singleClickSelection;
    int maxSelection = -1;
    ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();

    public boolean isShowAudios() {
        return showAudios;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{checkPermission, showImages, showVideos, showAudios, imageCapture, videoCapture, singleClickSelection});
        dest.writeInt(maxSelection);
        dest.writeTypedList(selectedMediaFiles);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            Configurations c = new Configurations();
            boolean[] b = new boolean[7];
            in.readBooleanArray(b);
            c.checkPermission = b[0];
            c.showImages = b[1];
            c.showVideos = b[2];
            c.showAudios = b[3];
            c.imageCapture = b[4];
            c.videoCapture = b[5];
            c.singleClickSelection = b[6];
            c.maxSelection = in.readInt();
            in.readTypedList(c.selectedMediaFiles, MediaFile.CREATOR);
            return c;
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private final Configurations c = new Configurations();

        public Builder setCheckPermission(boolean checkPermission) {
            c.checkPermission = checkPermission;
            return this;
        }

        public Builder setSelectedMediaFiles(ArrayList<MediaFile> selectedMediaFiles) {
            c.selectedMediaFiles = selectedMediaFiles;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            c.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            c.showVideos = showVideos;
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            c.showAudios = showAudios;
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            c.imageCapture = imageCapture;
            return this;
        }

        public Builder enableVideoCapture(boolean videoCapture) {
            c.videoCapture = videoCapture;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            c.maxSelection = maxSelection;
            return this;
        }

        public Builder setSingleClickSelection(boolean singleClickSelection) {
            c.singleClickSelection = singleClickSelection;
            return this;
        }

        public Configurations build() {
            return c;
        }
    }
}
