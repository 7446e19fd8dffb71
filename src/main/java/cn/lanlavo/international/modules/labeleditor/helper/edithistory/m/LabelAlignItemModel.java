/*
 * Bundles the alignment in place before a change, the alignment after it, and a callback typed by
 * AlignChangeCommand, so one serializable object carries what an alignment change needs.
 */
package cn.lanlavo.international.modules.labeleditor.helper.edithistory.m;

import java.io.Serializable;

import labeleditor.history.AlignChangeCommand;

import app.geometry.IntPair;

public class LabelAlignItemModel implements Serializable {
    private IntPair lastAlignModel;
    private IntPair alignModel;
    private AlignChangeCommand.AlignChangeCallback callback;

    /**
     * The no-argument constructor leaves all three fields null until the setters fill them.
     */
    public LabelAlignItemModel() {
    }

    public IntPair getAlignModel() {
        return alignModel;
    }

    public AlignChangeCommand.AlignChangeCallback getCallback() {
        return callback;
    }

    public IntPair getLastAlignModel() {
        return lastAlignModel;
    }

    public void setAlignModel(IntPair alignModel) {
        this.alignModel = alignModel;
    }

    public void setCallback(AlignChangeCommand.AlignChangeCallback callback) {
        this.callback = callback;
    }

    public void setLastAlignModel(IntPair lastAlignModel) {
        this.lastAlignModel = lastAlignModel;
    }

    /**
     * Fills all three fields at once; the pairs and the callback are stored as given, not copied.
     */
    public LabelAlignItemModel(IntPair lastAlignModel, IntPair alignModel, AlignChangeCommand.AlignChangeCallback callback) {
        this.lastAlignModel = lastAlignModel;
        this.alignModel = alignModel;
        this.callback = callback;
    }
}
