/*
 * Groups the app's named configuration entries into one result. Most entries are AppConfigModel
 * values. Country holds an AppConfigCountriesModel with a CountryValue list, and
 * MobileCountryNumber holds an AppConfigCountryModel with a CountryDescription list. A separate
 * lowercase country field holds a plain string. Every getter returns its field directly, so any
 * entry that was never set reads as null, and callers must check before they call the entry's own
 * getters.
 */
package cn.lanlavo.international.entity;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class AppConfigResultModel extends BaseResultEntity {

    /**
     * Each entry starts as null and stays null until its setter runs.
     */
    private AppConfigModel CityListVersion;
    private AppConfigModel ThemeVersion;


    private AppConfigModel BoxVersion;
    private AppConfigModel EmoticonVersion;
    private AppConfigModel MaterialCollectionGalleryOperation;
    private AppConfigModel MaterialCollectionGallery;
    private AppConfigModel Kerry;
    private AppConfigModel TagTemplate;
    private AppConfigModel TagShow;
    private AppConfigModel Subscriptionhistory;
    private AppConfigModel FontStore;
    /**
     * Country and country differ only in letter case. The accessors for this field are
     * getCountries and setCountries, not getCountry.
     */
    private AppConfigCountriesModel Country;
    private AppConfigCountryModel MobileCountryNumber;
    private AppConfigModel MPApp;
    /**
     * The accessors for this plain string are getCountry and setCountry; it is a separate field
     * from the Country entry.
     */
    private String country;

    public AppConfigModel getCityListVersion() {
        return CityListVersion;
    }

    public AppConfigModel getEmoticonVersion() {
        return EmoticonVersion;
    }

    public AppConfigModel getBoxVersion() {
        return BoxVersion;
    }

    public AppConfigModel getThemeVersion() {
        return ThemeVersion;
    }

    public AppConfigModel getKerry() {
        return Kerry;
    }

    public AppConfigModel getTagTemplate() {
        return TagTemplate;
    }

    public AppConfigModel getTagShow() {
        return TagShow;
    }

    public AppConfigModel getSubscriptionhistory() {
        return Subscriptionhistory;
    }

    public AppConfigModel getFontStore() {
        return FontStore;
    }

    public AppConfigModel getMaterialCollectionGalleryOperation() {
        return MaterialCollectionGalleryOperation;
    }

    public AppConfigModel getMaterialCollectionGallery() {
        return MaterialCollectionGallery;
    }

    /**
     * Returns the entry whose value list holds CountryDescription items, or null if none was set.
     */
    public AppConfigCountryModel getMobileCountryNumber() {
        return MobileCountryNumber;
    }

    /**
     * Returns the capitalised Country field, which holds the CountryValue list entry.
     */
    public AppConfigCountriesModel getCountries() {
        return Country;
    }

    public String getCountry() {
        return country;
    }


    /**
     * Returns null until setMPApp has been called.
     */
    public AppConfigModel getMPApp() {
        return MPApp;
    }

    /** -------SETTER-------------*/
    public void setCityListVersion(AppConfigModel CityListVersion) {
        this.CityListVersion = CityListVersion;
    }

    public void setEmoticonVersion(AppConfigModel EmoticonVersion) {
        this.EmoticonVersion = EmoticonVersion;
    }

    public void setBoxVersion(AppConfigModel BoxVersion) {
        this.BoxVersion = BoxVersion;
    }

    public void setThemeVersion(AppConfigModel ThemeVersion) {
        this.ThemeVersion = ThemeVersion;
    }


    public void setKerry(AppConfigModel Kerry) {
        this.Kerry = Kerry;
    }

    public void setTagTemplate(AppConfigModel TagTemplate) {
        this.TagTemplate = TagTemplate;
    }

    public void setTagShow(AppConfigModel TagShow) {
        this.TagShow = TagShow;
    }

    public void setSubscriptionhistory(AppConfigModel Subscriptionhistory) {
        this.Subscriptionhistory = Subscriptionhistory;
    }

    public void setFontStore(AppConfigModel FontStore) {
        this.FontStore = FontStore;
    }
    public void setMaterialCollectionGalleryOperation(AppConfigModel MaterialCollectionGalleryOperation) {
        this.MaterialCollectionGalleryOperation = MaterialCollectionGalleryOperation;
    }
    public void setMaterialCollectionGallery(AppConfigModel MaterialCollectionGallery) {
        this.MaterialCollectionGallery = MaterialCollectionGallery;
    }

    public void setMobileCountryNumber(AppConfigCountryModel MobileCountryNumber) {
        this.MobileCountryNumber = MobileCountryNumber;
    }

    /**
     * The parameter is named Countries, but it is stored in the Country field.
     */
    public void setCountries(AppConfigCountriesModel Countries) {
        this.Country = Countries;
    }

    /**
     * Sets only the lowercase string field and leaves the Country entry unchanged.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setMPApp(AppConfigModel MPApp) {
        this.MPApp = MPApp;
    }

    @Override
    public String toString() {
        // Entries are printed in this fixed order rather than the order the fields are declared,
        // and each nested entry prints through its own toString.
        return "AppConfigResultModel{" +
                "Subscriptionhistory=" + Subscriptionhistory +
                ", ThemeVersion=" + ThemeVersion +
                ", BoxVersion=" + BoxVersion +
                ", EmoticonVersion=" + EmoticonVersion +
                ", MaterialCollectionGalleryOperation=" + MaterialCollectionGalleryOperation +
                ", MaterialCollectionGallery=" + MaterialCollectionGallery +
                ", CityListVersion=" + CityListVersion +
                ", MobileCountryNumber=" + MobileCountryNumber +
                ", Country=" + Country +
                ", TagTemplate=" + TagTemplate +
                ", TagShow=" + TagShow +
                ", FontStore=" + FontStore +
                ", country='" + country + '\'' +
                ", Kerry=" + Kerry +
                '}';
    }
}
