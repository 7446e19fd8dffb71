/*
 * Holds one column's name, SQL type and default exactly as the constructor receives them, nulls
 * included. There are no setters, so a model never changes after it is built.
 */
package cn.lanlavo.international.db.m;

/**
 * A column a database upgrade adds to a table: its name, SQL type and default value (as SQL).
 */
public class UpgradeColumnModel {
    private String columnName;
    private String dataType;
    private String defaultValue;

    public UpgradeColumnModel(String columnName, String dataType, String defaultValue) {
        this.columnName = columnName;
        this.dataType = dataType;
        this.defaultValue = defaultValue;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
