/*
 * Carries crop settings between screens as a Parcelable. The fields are written to a Parcel in a
 * fixed order, and the Parcel constructor, called through CREATOR, reads them back in that same
 * order.
 */
package cn.lanlavo.international.widget.cropper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options handed to the crop screen under the "CROP_IMAGE_EXTRA_OPTIONS" extra: whether cropping
 * is on, and whether the crop window keeps a fixed aspectRatioX : aspectRatioY ratio.
 */
public class CropImageOptions implements Parcelable {
    public boolean cropEnabled = true;
    public boolean fixAspectRatio;
    public float aspectRatioX = 1;
    public float aspectRatioY = 1;

    public CropImageOptions() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, two bytes and then two floats; changing one
     * side without the other shifts every later value.
     */
    protected CropImageOptions(Parcel in) {
        cropEnabled = in.readByte() != 0;
        fixAspectRatio = in.readByte() != 0;
        aspectRatioX = in.readFloat();
        aspectRatioY = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte, 1 or 0, because they are read back as byte != 0.
        dest.writeByte((byte) (cropEnabled ? 1 : 0));
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeFloat(aspectRatioX);
        dest.writeFloat(aspectRatioY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
