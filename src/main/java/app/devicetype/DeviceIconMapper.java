/*
 * Maps a device type string to a drawable resource id, leaving the actual ids to subclasses
 * through one hook per model family. getIconResId groups several type strings onto one hook. An
 * empty, null or unknown type falls back to getDefaultIcon, which returns the P1 icon unless
 * overridden.
 */
package app.devicetype;

import android.text.TextUtils;

public abstract class DeviceIconMapper {

    protected abstract int getBs1Icon();

    protected abstract int getC1Icon();

    protected abstract int getD1Icon();

    protected abstract int getD2Icon();

    protected abstract int getF1sIcon();

    protected abstract int getF2sIcon();

    protected abstract int getLp15Icon();

    protected abstract int getP1Icon();

    protected abstract int getP2Icon();

    protected abstract int getP2sIcon();

    protected abstract int getP3Icon();

    protected abstract int getPt1Icon();

    protected int getDefaultIcon() {
        return getP1Icon();
    }

    public int getIconResId(String devType) {
        if (TextUtils.isEmpty(devType)) {
            return getDefaultIcon();
        }

        // Matching is exact and case-sensitive: "P1L" gives the P1 icon, while "p1" or "P4" falls
        // to the default.
        switch (devType) {
            case "P1":
            case "P1S":
            case "P1L":
                return getP1Icon();

            case "C1":
            case "C1S":
            case "C1M":
                return getC1Icon();

            case "D1":
                return getD1Icon();

            case "D2":
                return getD2Icon();

            case "P2":
            case "P2L":
                return getP2Icon();

            case "P2S":
                return getP2sIcon();

            case "P3":
                return getP3Icon();

            // T1 is served by the getPt1Icon hook.
            case "T1":
                return getPt1Icon();
            case "F1S":
                return getF1sIcon();
            case "F2S":
                return getF2sIcon();
            case "BS1":
                return getBs1Icon();
            case "LP15":
                return getLp15Icon();

            default:
                return getDefaultIcon();
        }
    }
}
