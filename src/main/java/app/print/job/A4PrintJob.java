/*
 * A concrete A4 print job that inherits all its behavior from its abstract base.
 */
package app.print.job;

import app.print.view.A4PrintConfigView;

public class A4PrintJob extends AbstractA4PrintJob {
    public A4PrintJob(A4PrintConfigView host) {
        super(host);
    }
}
