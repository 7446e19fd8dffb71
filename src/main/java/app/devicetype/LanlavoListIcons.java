/*
 * Supplies list-style icons for device types through a lazily created single instance reached only
 * through static lookups. getIconForModel takes a type string directly. getIconForCode first turns
 * a model code into a name with DeviceModelCodes and then runs the same lookup, so any name the
 * mapper does not recognise gets the default P1 icon.
 */
package app.devicetype;

import cn.lanlavo.international.R;
import device.model.DeviceModelCodes;

public class LanlavoListIcons extends DeviceIconMapper {

    /**
     * Private, so the static lookups are the only way in.
     */
    private LanlavoListIcons() {}

    private static LanlavoListIcons instance;

    private static LanlavoListIcons getInstance() {
        if (instance == null) {
            instance = new LanlavoListIcons();
        }
        return instance;
    }

    public static int getIconForModel(String devType) {
        return getInstance().getIconResId(devType);
    }

    public static int getIconForCode(String code) {
        // The returned name goes straight to getIconResId, where null or empty gives the default
        // icon.
        String model = DeviceModelCodes.getModelName(code);
        return getInstance().getIconResId(model);
    }

    @Override
    protected int getBs1Icon() {
        // BS1 is the one type whose list icon comes from a differently prefixed drawable.
        return R.drawable.box_lanlavo_list_s1;
    }

    @Override
    protected int getC1Icon() {
        return R.drawable.lanlavo_list_c1;
    }

    @Override
    protected int getD1Icon() {
        return R.drawable.lanlavo_list_d1;
    }

    @Override
    protected int getD2Icon() {
        return R.drawable.lanlavo_list_d2;
    }

    @Override
    protected int getF1sIcon() {
        return R.drawable.lanlavo_list_f1s;
    }

    @Override
    protected int getF2sIcon() {
        return R.drawable.lanlavo_list_f2s;
    }

    @Override
    protected int getLp15Icon() {
        return R.drawable.lanlavo_list_lp15;
    }

    @Override
    protected int getP1Icon() {
        return R.drawable.lanlavo_list_p1;
    }

    @Override
    protected int getP2Icon() {
        return R.drawable.lanlavo_list_p2;
    }

    @Override
    protected int getP2sIcon() {
        return R.drawable.lanlavo_list_p2s;
    }

    @Override
    protected int getP3Icon() {
        return R.drawable.lanlavo_list_p3;
    }

    @Override
    protected int getPt1Icon() {
        return R.drawable.lanlavo_list_pt1;
    }
}
