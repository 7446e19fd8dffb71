/*
 * Supplies settings-style icons for device types through a lazily created single instance behind
 * the static getIconForModel, reusing the base class's type matching.
 */
package app.devicetype;

import cn.lanlavo.international.R;

public class LanlavoSetsIcons extends DeviceIconMapper {
    private LanlavoSetsIcons() {}

    private static LanlavoSetsIcons instance;

    private static LanlavoSetsIcons getInstance() {
        if (instance == null) {
            instance = new LanlavoSetsIcons();
        }
        return instance;
    }

    public static int getIconForModel(String devType) {
        return getInstance().getIconResId(devType);
    }

    @Override
    protected int getBs1Icon() {
        return R.drawable.lanlavo_sets_s1;
    }

    @Override
    protected int getC1Icon() {
        // C1, C1S and C1M all map here, so all three show the c1s drawable.
        return R.drawable.lanlavo_sets_c1s;
    }

    @Override
    protected int getD1Icon() {
        return R.drawable.lanlavo_sets_d1;
    }

    @Override
    protected int getD2Icon() {
        return R.drawable.lanlavo_sets_d2;
    }

    @Override
    protected int getF1sIcon() {
        // F1S is the only icon here taken from mipmap rather than drawable resources.
        return R.mipmap.lanlavo_sets_f1s;
    }

    @Override
    protected int getF2sIcon() {
        return R.drawable.lanlavo_sets_f2s;
    }

    @Override
    protected int getLp15Icon() {
        return R.drawable.lanlavo_sets_lp15;
    }

    @Override
    protected int getP1Icon() {
        // Also the icon for empty or unrecognised types, through getDefaultIcon.
        return R.drawable.lanlavo_sets_p1;
    }

    @Override
    protected int getP2Icon() {
        return R.drawable.lanlavo_sets_p2;
    }

    @Override
    protected int getP2sIcon() {
        return R.drawable.lanlavo_set_p2s;
    }

    @Override
    protected int getP3Icon() {
        return R.drawable.lanlavo_sets_p3;
    }

    @Override
    protected int getPt1Icon() {
        return R.drawable.lanlavo_sets_pt1;
    }
}
