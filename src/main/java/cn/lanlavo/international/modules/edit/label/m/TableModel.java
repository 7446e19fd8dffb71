/*
 * Models one table element of a label layout as a ViewModel. It has the same shape as ImageModel:
 * a name, a type, and a ContentBeanX that pairs table content with placement. ContentBean holds
 * the grid size, line style codes, a flat list of strings and a list of TableItemModel cells.
 * Unlike ImageModel's version, ViewBean returns float and takes an int rotation.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.widget.sticker.tableview.TableItemModel;

import java.util.List;

public class TableModel extends ViewModel {

    /**
     * Null until setContent is called, so readers must check it before going deeper.
     */
    private ContentBeanX content;
    private String name;
    private String type;

    public ContentBeanX getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setContent(ContentBeanX content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Pairs the table contents with the placement of the element.
     */
    public static class ContentBeanX extends BaseEntity {

        private ContentBean content;
        private ViewBean view;

        public ContentBean getContent() {
            return content;
        }

        public ViewBean getView() {
            return view;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public void setView(ViewBean view) {
            this.view = view;
        }

        /**
         * Stores the row and column counts as plain ints. Nothing here ties them to the sizes of
         * data or itemDataList.
         */
        public static class ContentBean extends BaseEntity {

            /**
             * The four style fields are int codes stored as given, with no range check.
             */
            private int borderLineColorStyle;
            private int borderLineStyle;
            private int column;
            /**
             * Cells are held two ways, as plain strings and as TableItemModel objects. Nothing
             * here keeps the two lists in step.
             */
            private List<String> data;
            private List<TableItemModel> itemDataList;
            private int row;
            private int seperatorLineColorStyle;
            private int seperatorLineStyle;

            public int getBorderLineColorStyle() {
                return borderLineColorStyle;
            }

            public int getBorderLineStyle() {
                return borderLineStyle;
            }

            public int getColumn() {
                return column;
            }

            public List<String> getData() {
                return data;
            }

            public List<TableItemModel> getItemDataList() {
                return itemDataList;
            }

            public int getRow() {
                return row;
            }

            public int getSeperatorLineColorStyle() {
                return seperatorLineColorStyle;
            }

            public int getSeperatorLineStyle() {
                return seperatorLineStyle;
            }

            public void setBorderLineColorStyle(int borderLineColorStyle) {
                this.borderLineColorStyle = borderLineColorStyle;
            }

            public void setBorderLineStyle(int borderLineStyle) {
                this.borderLineStyle = borderLineStyle;
            }

            public void setColumn(int column) {
                this.column = column;
            }

            /**
             * Takes a raw List, so elements are not checked as Strings here. A non-String element
             * fails only where getData's elements are read as String.
             */
            public void setData(List data) {
                this.data = data;
            }

            public void setItemDataList(List<TableItemModel> itemDataList) {
                this.itemDataList = itemDataList;
            }

            public void setRow(int row) {
                this.row = row;
            }

            public void setSeperatorLineColorStyle(int seperatorLineColorStyle) {
                this.seperatorLineColorStyle = seperatorLineColorStyle;
            }

            public void setSeperatorLineStyle(int seperatorLineStyle) {
                this.seperatorLineStyle = seperatorLineStyle;
            }
        }

        /**
         * Placement data for the table. center and size are Strings, as in ImageModel.
         */
        public static class ViewBean extends BaseEntity {

            private String center;
            private float rotation;
            private float scale;
            private String size;

            public String getCenter() {
                return center;
            }

            /**
             * Returns float directly, while ImageModel's ViewBean widens to double.
             */
            public float getRotation() {
                return rotation;
            }

            public float getScale() {
                return scale;
            }

            public String getSize() {
                return size;
            }

            public void setCenter(String center) {
                this.center = center;
            }

            /**
             * Takes an int, so only whole-number rotations can be set here. For example,
             * setRotation(45) stores 45.0f, even though getRotation returns a float.
             */
            public void setRotation(int rotation) {
                this.rotation = rotation;
            }

            public void setScale(float scale) {
                this.scale = scale;
            }

            public void setSize(String size) {
                this.size = size;
            }
        }
    }
}
