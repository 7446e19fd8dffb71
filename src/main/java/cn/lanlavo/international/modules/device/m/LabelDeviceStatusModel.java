/*
 * Parcelable holder for a label device's status code, power level, name and address, so instances
 * can be written to and rebuilt from an Android Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order: status, name, address, power.
 */
package cn.lanlavo.international.modules.device.m;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelDeviceStatusModel implements Parcelable {
    private int status;
    private int power;
    private String name;
    private String address;

    public LabelDeviceStatusModel() {
    }

    public int getStatus() {
        return status;
    }

    public int getPower() {
        return power;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order, with power moved last. Any new field
        // must be written here and read in the Parcel constructor at the same position, or every
        // later value shifts.
        dest.writeInt(this.status);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeInt(this.power);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; CREATOR calls this to
     * rebuild instances.
     */
    protected LabelDeviceStatusModel(Parcel in) {
        this.status = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.power = in.readInt();
    }

    /**
     * The Parcelable contract requires this public static field, and the platform looks it up by
     * the exact name CREATOR.
     */
    public static final Parcelable.Creator<LabelDeviceStatusModel> CREATOR = new Parcelable.Creator<LabelDeviceStatusModel>() {
        @Override
        public LabelDeviceStatusModel createFromParcel(Parcel source) {
            return new LabelDeviceStatusModel(source);
        }

        @Override
        public LabelDeviceStatusModel[] newArray(int size) {
            return new LabelDeviceStatusModel[size];
        }
    };
}
