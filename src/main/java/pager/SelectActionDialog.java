/*
 * Adds four content-edge getters to ItemCallback. An indicator can take its width as
 * getContentRight minus getContentLeft.
 */
package pager;

/**
 * A tab title that also tells where its text sits inside it, so an indicator can size itself to
 * the text rather than to the whole title.
 */
public interface SelectActionDialog extends ItemCallback {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
