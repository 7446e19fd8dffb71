/*
 * Models one image element of a label layout as a ViewModel. A name and type sit at the top level.
 * The content field wraps two beans: ContentBean holds the text and image settings, and ViewBean
 * holds placement (center, rotation, scale, size). All members are plain accessors, so values pass
 * through unchanged.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class ImageModel extends ViewModel {

    /**
     * Null until setContent is called. Callers must check it before reaching into the nested
     * beans.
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
     * Groups the content settings and the placement of the element under one object.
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
         * Carries both text styling and image fields in one bean, so an image element also holds
         * font and alignment values.
         */
        public static class ContentBean extends BaseEntity {

            /**
             * The odd field name is kept as is; getBlodSupport and setBlodSupport are its
             * accessors.
             */
            private boolean blodSupport;
            private String fontName;
            /**
             * fontSize and fontSizePer are separate floats, and nothing here derives one from the
             * other.
             */
            private float fontSize;
            private float fontSizePer;
            private String image;
            /**
             * The only public field in the bean, with no getter or setter. Code reads and writes
             * it directly, alongside the private image field.
             */
            public String imageUrl;
            private int imagedirection;
            private int indentation;
            private boolean italicSupport;
            /**
             * A float multiplier with no range check, so 0 or negative values pass through
             * unchanged.
             */
            private float multSpacing;
            private String text;
            private int textAlignment;
            /**
             * Kept as a String. Nothing here parses it.
             */
            private String time;
            private boolean underlineSupport;

            /**
             * Boolean getters use the get prefix rather than is, matching the field names.
             */
            public boolean getBlodSupport() {
                return blodSupport;
            }

            public String getFontName() {
                return fontName;
            }

            public float getFontSize() {
                return fontSize;
            }

            public float getFontSizePer() {
                return fontSizePer;
            }

            public String getImage() {
                return image;
            }

            public int getImagedirection() {
                return imagedirection;
            }

            public int getIndentation() {
                return indentation;
            }

            public boolean getItalicSupport() {
                return italicSupport;
            }

            public float getMultSpacing() {
                return multSpacing;
            }

            public String getText() {
                return text;
            }

            public int getTextAlignment() {
                return textAlignment;
            }

            public String getTime() {
                return time;
            }

            public boolean getUnderlineSupport() {
                return underlineSupport;
            }

            public void setBlodSupport(boolean blodSupport) {
                this.blodSupport = blodSupport;
            }

            public void setFontName(String fontName) {
                this.fontName = fontName;
            }

            public void setFontSize(float fontSize) {
                this.fontSize = fontSize;
            }

            public void setFontSizePer(float fontSizePer) {
                this.fontSizePer = fontSizePer;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setImagedirection(int imagedirection) {
                this.imagedirection = imagedirection;
            }

            public void setIndentation(int indentation) {
                this.indentation = indentation;
            }

            public void setItalicSupport(boolean italicSupport) {
                this.italicSupport = italicSupport;
            }

            public void setMultSpacing(float multSpacing) {
                this.multSpacing = multSpacing;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setTextAlignment(int textAlignment) {
                this.textAlignment = textAlignment;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setUnderlineSupport(boolean underlineSupport) {
                this.underlineSupport = underlineSupport;
            }
        }

        /**
         * Holds placement data. Center and size are Strings, so their format is set by whoever
         * writes them.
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
             * Returns the float field widened to a double. The stored value 0.1f comes back as
             * 0.10000000149011612, not 0.1.
             */
            public double getRotation() {
                return rotation;
            }

            /**
             * Widens the float to a double in the same way as getRotation. TableModel's ViewBean
             * returns float instead.
             */
            public double getScale() {
                return scale;
            }

            public String getSize() {
                return size;
            }

            public void setCenter(String center) {
                this.center = center;
            }

            /**
             * The setter takes a float, so a double computed by a caller must be cast down before
             * storing.
             */
            public void setRotation(float rotation) {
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
