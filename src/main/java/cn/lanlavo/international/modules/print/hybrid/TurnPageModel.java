/*
 * Serializable holder for a page index and a delay flag, with plain getters and setters; until set
 * they stay 0 and false.
 */
package cn.lanlavo.international.modules.print.hybrid;

import java.io.Serializable;

public class TurnPageModel implements Serializable {

    private int index;
    private boolean delay;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }
}
