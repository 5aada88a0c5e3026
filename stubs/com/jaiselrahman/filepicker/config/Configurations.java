// Stand-in for the jaiselrahman FilePicker library (not served from Maven Central): the picker's options.
// This picker lists audio files and returns the one tapped, so only the audio option is kept.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

public class Configurations implements Parcelable {

    boolean showAudios;

    public boolean isShowAudios() {
        return showAudios;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showAudios ? 1 : 0);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            Configurations c = new Configurations();
            c.showAudios = in.readInt() != 0;
            return c;
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    /**
     * Every setter but setShowAudios ignores its argument here, unlike the library, where each one
     * sets the matching option.
     */
    public static class Builder {
        private final Configurations c = new Configurations();

        public Builder setCheckPermission(boolean checkPermission) {
            return this;
        }

        public Builder setSelectedMediaFiles(ArrayList<MediaFile> selectedMediaFiles) {
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            c.showAudios = showAudios;
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            return this;
        }

        public Builder enableVideoCapture(boolean videoCapture) {
            return this;
        }

        /**
         * The limit has no effect here, since the picker returns the one file that is tapped.
         */
        public Builder setMaxSelection(int maxSelection) {
            return this;
        }

        public Builder setSingleClickSelection(boolean singleClickSelection) {
            return this;
        }

        public Configurations build() {
            return c;
        }
    }
}
