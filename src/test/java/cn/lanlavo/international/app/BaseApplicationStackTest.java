/*
 * Checks BaseApplication's activity stack using two MvpActivity subclasses; DetailScreen is
 * ListScreen unchanged. The test builds both screens and queries the stack for the top screen, a
 * screen by class, and presence. It then closes one screen by class name and destroys both through
 * their controllers, asserting the stack and the presenter after each step.
 */
package cn.lanlavo.international.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.modules.base.MvpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mvp.base.BasePresenter;

/**
 * Screens built on MvpActivity join the application's stack when created and leave it when
 * destroyed; the stack answers the questions the app asks (is the login screen open, which
 * screen is on top) and closes screens by class name.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationStackTest {

    /**
     * A minimal MvpActivity: every hook is empty except initData, which records whether the
     * presenter already existed; initLayout returns 0 as its layout id.
     */
    public static class ListScreen extends MvpActivity<BasePresenter<Object>> {
        boolean presenterReadyInUi;

        BasePresenter<Object> presenter() {
            return mvpPresenter;
        }

        @Override
        protected BasePresenter<Object> createPresenter() {
            return new BasePresenter<Object>(this);
        }

        @Override
        protected int initLayout() {
            return 0;
        }

        @Override
        protected void initData() {
            // The test asserts this is true, which shows MvpActivity has created the presenter
            // before it calls initData.
            presenterReadyInUi = mvpPresenter != null;
        }

        @Override
        protected void findViewById() {
        }

        @Override
        protected void setListener() {
        }

        @Override
        protected void setDataToView() {
        }
    }

    public static class DetailScreen extends ListScreen {
    }

    @Test
    public void screensJoinAndLeaveTheStack() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());

        ActivityController<ListScreen> list = Robolectric.buildActivity(ListScreen.class).setup();
        // DetailScreen is built after ListScreen, so it is the newer entry and the top of the
        // stack.
        ActivityController<DetailScreen> detail = Robolectric.buildActivity(DetailScreen.class).setup();
        assertTrue(list.get().presenterReadyInUi);

        assertSame(detail.get(), app.getTopActivity());
        assertSame(list.get(), app.getActivity(ListScreen.class));
        assertTrue(app.hasActivity(DetailScreen.class));

        // Closing by name finishes only that screen; once destroyed it leaves the stack.
        app.finishActivityByClassName(DetailScreen.class.getName());
        assertTrue(detail.get().isFinishing());
        assertFalse(list.get().isFinishing());
        // Finishing only marks the screen. It must be driven through pause, stop and destroy
        // before the stack drops it, as the next assert checks.
        detail.pause().stop().destroy();
        assertFalse(app.hasActivity(DetailScreen.class));
        assertSame(list.get(), app.getCurrentActivity());

        // The presenter lets go of its view when the screen is destroyed.
        BasePresenter<Object> presenter = list.get().presenter();
        list.pause().stop().destroy();
        assertTrue(presenter.isViewNull());
        // With both screens destroyed the stack is empty, and getTopActivity gives null rather
        // than throwing.
        assertNull(app.getTopActivity());
    }
}
