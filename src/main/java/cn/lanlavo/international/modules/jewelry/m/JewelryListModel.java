/*
 * Describes one tile of the jewelry menu: a drawable resource id, a display name and a short
 * description.
 */
package cn.lanlavo.international.modules.jewelry.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class JewelryListModel extends BaseEntity {
    /**
     * Both activities choose a tile's action by comparing this name with localized strings, so
     * changing the name changes which screen the tile opens.
     */
    private String JewelryName;
    private String jewelryDesc;
    private int JewelryPicResId;



    /**
     * The arguments come in the order picture, name, description.
     */
    public JewelryListModel(int JewelryPicResId, String JewelryName, String jewelryDesc) {
        this.JewelryPicResId = JewelryPicResId;
        this.JewelryName = JewelryName;
        this.jewelryDesc = jewelryDesc;
    }

    public String getJewelryDesc() {
        return jewelryDesc;
    }

    public String getJewelryName() {
        return JewelryName;
    }

    public int getJewelryPicResId() {
        return JewelryPicResId;
    }

    public void setJewelryDesc(String jewelryDesc) {
        this.jewelryDesc = jewelryDesc;
    }

    public void setJewelryName(String jewelryName) {
        JewelryName = jewelryName;
    }

    public void setJewelryPicResId(int jewelryPicResId) {
        JewelryPicResId = jewelryPicResId;
    }
}
