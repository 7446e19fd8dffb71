/*
 * Presenter bound to StudyIconFragment, adding nothing beyond BasePresenter's constructor.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import mvp.base.BasePresenter;
import app.preview.StudyIconFragment;

public class StudyPresenter extends BasePresenter<StudyIconFragment> {

    public StudyPresenter(StudyIconFragment mvpView) {
        super(mvpView);
    }

}
