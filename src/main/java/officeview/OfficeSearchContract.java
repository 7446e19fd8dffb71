/*
 * The presenter calls this to close the screen.
 */
package officeview;

/**
 * View side of the office file search screen.
 */
public interface OfficeSearchContract {

    void finishUI();
}
