/*
 * Extends ProgressView with setters for title, subtitle and tag text.
 */
package app.scan.view;

import app.chinese.booklist.ProgressView;

public interface TitleView extends ProgressView {
    void showTitle(String content);

    void showSubtitle(String content);

    void showTag(String string);
}
