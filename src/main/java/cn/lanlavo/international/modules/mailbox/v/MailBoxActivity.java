/*
 * Shows the user's mailbox shares in a swipeable list and sends user actions to the share
 * presenter. At start it asks the presenter to load shares and sync share config. Swipe-menu
 * clicks request cancel-authorization or delete for a list position, and the SharesView callbacks
 * showShares, showUnread and setSelectionState update the adapter. Tapping a row opens the chat
 * screen for a result, whose reply updates that share's auto-print flag and read state. The title
 * button opens a validity-time picker, then a share-target popup that asks the presenter to add a
 * share, and an EventBus subscriber method refreshes unread counts from the local store.
 */
package cn.lanlavo.international.modules.mailbox.v;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.mailbox.adapter.MailBoxAdapter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.GetMailBoxMsgEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.mailbox.m.GetSharesResult;
import cn.lanlavo.international.modules.mailbox.m.MailBoxChatList;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.wheel.WheelView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import decoration.DividerDecoration;
import mailbox.share.presenter.SharesPresenter;
import app.chat.ChatRepository;
import app.util.DensityUtils;
import app.mailbox.SharesView;
import wheeladapters.ArrayWheelAdapter;
import wheeladapters.WheelAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class MailBoxActivity extends MvpActivity<SharesPresenter> implements SharesView, View.OnClickListener {
    private ImageView iv_complete;
    private SwipeMenuRecyclerView swipeRecyclerView;
    private MailBoxAdapter adapter;
    private LinearLayout maskView;
    private LinearLayout dataView;
    /**
     * The share most recently opened by a row tap; onActivityResult writes the returned auto-print
     * setting into it.
     */
    private GetSharesResult shareResult;
    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = this::createSwipeMenu;
    /**
     * 菜单点击监听。
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        // menuPosition indexes the right menu built in createSwipeMenu. A printed row
        // (CHAT_ITEM_MAIL_BOX) has cancel authorization at 0 and delete at 1, while any other row
        // has only delete, at 0. That is why index 0 is resolved by view type and index 1 always
        // deletes.
        @Override
        public void onItemClick(Closeable menuBridge, int position, int menuPosition, int direction) {
            menuBridge.smoothCloseMenu(); // 关闭被点击的菜单。

            /**
             * 操作只对已打印的 则可响应左划一次取消授权的效果，取消授权，其它情况都按照删除来处理
             */
            if (menuPosition == 0) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case MailBoxChatList.CHAT_ITEM_MAIL_BOX:
                        // The row position goes with the share id; showUnread and
                        // setSelectionState later receive a position for the row they change.
                        mvpPresenter.setShareFlag(adapter.getShare(position).getShareId(), false, position);//取消授权
                        break;
                    case MailBoxChatList.CHAT_ITEM_MAIL_BOX_UNREAD:
                        mvpPresenter.deleteShare(adapter.getShare(position).getShareId(), position);//删除
                        break;
                }
            }
            // 第二个菜单项为删除
            if (menuPosition == 1) {
                mvpPresenter.deleteShare(adapter.getShare(position).getShareId(), position);//删除
            }
        }
    };

    /**
     * Syncs through a new ChatRepository instance before leaving; the pending transition is set
     * just before finish() so the exit uses the push_right animations.
     */
    @Override
    public void finishUI() {
        ChatRepository chatRepository = new ChatRepository();
        chatRepository.syncSubscription(-102);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);     //返回左边退出动画
        finish();
    }

    /**
     * Uses adapter, which findViewById creates, so this must run after findViewById or the
     * item-click line throws a NullPointerException.
     */
    @Override
    protected void setListener() {
        int[] ids = {R.id.iv_complete};
        findViewById(ids[0]).setOnClickListener(this);
        // 设置 item 的点击事件
        adapter.setOnItemClickListener((data, position) -> openChatList(data, position));
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_mail_box;
    }

    /**
     * Builds only right-side items and leaves leftMenu empty. The cancel-authorization item gets a
     * title only for printed rows (CHAT_ITEM_MAIL_BOX), and an empty title keeps it out of the
     * menu. So printed rows show [cancel authorization, delete] and all other rows show [delete].
     * The order here fixes the menuPosition values the click listener relies on.
     */
    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        int width = mRes.getDimensionPixelSize(R.dimen.swipe_menu_item_delete_width);
        int width2 = mRes.getDimensionPixelSize(R.dimen.swipe_menu_item_cancle_author_width);
        String menuTitle = viewType == MailBoxChatList.CHAT_ITEM_MAIL_BOX ? getString(R.string.cancel_authorization) : "";
        SwipeMenuItem cancelAuthorItem = new SwipeMenuItem(mContext)
                .setText(menuTitle)
                .setTextColor(ContextCompat.getColor(mContext, R.color.black))
                .setBackgroundDrawable(R.drawable.shape_menu_mail_box_positive_item)
                .setWidth(width2)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setTextSize(16);
        if (!menuTitle.isEmpty())
            rightMenu.addMenuItem(cancelAuthorItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.black))
                .setText(R.string.delete)
                .setTextColor(ContextCompat.getColor(mContext, R.color.white))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setTextSize(16);
        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * Remembers the tapped share for onActivityResult and starts the chat screen with the share
     * and its list position. Request code 84 is the one onActivityResult checks, and it reads a
     * position extra under the same key to mark that row read.
     */
    private void openChatList(GetSharesResult result, int position) {
        shareResult = result;
        Intent intent = new Intent(this, MailBoxChatActivity.class);
        intent.putExtra("mail_box_list", result);
        intent.putExtra("mail_box_list_position", position);
        startActivityForResult(intent, 84);
    }

    @Override
    protected void initData() {
        mvpPresenter.loadShares();
        // Shares and share config are loaded separately; getDefaultTitle in the share dialog
        // relies on the config already being present.
        mvpPresenter.syncShareConfig();
    }

    @Override
    protected void setDataToView() {
        setTitle(getString(R.string.my_mailbox));
        iv_complete.setImageResource(R.drawable.icon_title_share);
    }

    /**
     * Creates the adapter and caches every view that setListener, setDataToView and the view
     * callbacks use, so it has to run before them.
     */
    @Override
    protected void findViewById() {
        swipeRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeRecyclerView);
        swipeRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        swipeRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        swipeRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        swipeRecyclerView.addItemDecoration(new DividerDecoration(R.drawable.divider_recycler_mail_box));// 添加分割线。
        swipeRecyclerView.setSwipeMenuCreator(swipeMenuCreator);// 添加滑动菜单。
        swipeRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener); // 菜单单击监听。
        adapter = new MailBoxAdapter(mContext);
        swipeRecyclerView.setAdapter(adapter);

        iv_complete = (ImageView) findViewById(R.id.iv_complete);
        // The title button is made visible here; its click opens the validity-time picker through
        // onClick.
        iv_complete.setVisibility(View.VISIBLE);
        maskView = (LinearLayout) findViewById(R.id.view_mask);
        dataView = (LinearLayout) findViewById(R.id.view_data);
    }

    /**
     * true shows the mask view and hides the data view, and false does the reverse; showUnread
     * passes true once the adapter holds no shares.
     */
    @Override
    public void setRefreshing(boolean flag) {
        if (flag) {
            maskView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected SharesPresenter createPresenter() {
        return new SharesPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so adapter changes are allowed here. Only TYPE_UPDATE_READCOUNT
     * events act, and their content must be a MailBoxChatList or the cast throws. Every adapter
     * row whose shareId matches gets its unread count copied from the locally stored
     * GetSharesResult and is redrawn alone with notifyItemChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetMailBoxMsgEvent data) {
        LogUtils.log("MailBoxActivity,onEventMainThread: " + data.toString());
        if (data.getType() == GetMailBoxMsgEvent.TYPE_UPDATE_READCOUNT) {
            MailBoxChatList chatList = (MailBoxChatList) data.getContent();
            if (adapter != null) {
                List<GetSharesResult> temp = adapter.getData();
                for (int i = 0; i < temp.size(); i++) {
                    if (temp.get(i).getShareId() == chatList.getShareId()) {
                        // Takes the first stored GetSharesResult with this shareId, so at least
                        // one such row must exist in the local store.
                        GetSharesResult share = DataSupport.where("shareId=?", String.valueOf(chatList.getShareId())).find(GetSharesResult.class).get(0);
                        temp.get(i).setUnReadCount(share.getUnReadCount());
                        adapter.notifyItemChanged(i);
                    }

                }
            }
        }
    }

    @Override
    public void showShares(List<GetSharesResult> data) {
        adapter.setShares(data);
    }

    /**
     * 从聊天界面返回时更新自动打印设置和已读状态
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for request code 84, result code 88 and a non-null intent; any other result
        // leaves the list untouched.
        if (requestCode == 84 && resultCode == 88 && data != null) {
            boolean isAutoPrint = data.getBooleanExtra("mail_box_setting_auto_print", false);
            boolean isSettingValueChanged = data.getBooleanExtra("mail_box_setting_auto_print_ischanged", false);
            // autoPrint is written only when the chat screen flags it as changed, so an unchanged
            // setting keeps the share's current value rather than the false default of
            // getBooleanExtra.
            if (isSettingValueChanged) {
                shareResult.setAutoPrint(isAutoPrint);
            }
            int markPosition = data.getIntExtra("mail_box_list_position", -1);
            // -1 is the fallback when the position extra is missing, and then no row is marked
            // read.
            if (markPosition != -1) {
                adapter.markAsRead(markPosition);
            }
        }
    }


    /**
     * Removes the row at position, then shows the mask if that left the list empty and the data
     * view otherwise. For example, removing the only share leaves size 0 and calls
     * setRefreshing(true).
     */
    @Override
    public void showUnread(int position) {
        adapter.removeShare(position);
        if (adapter.getData().size() == 0) {
            setRefreshing(true);
        } else {
            setRefreshing(false);
        }
    }

    @Override
    public void setSelectionState(boolean flag, int position) {
        adapter.setShareFlag(flag, position);
    }


    @Override
    public void progressShow(String message) {
        super.progressShow(message);
    }

    @Override
    public void progressHide() {
        super.progressHide();
    }

    /**
     * Shows a bottom popup with a wheel of validity choices and turns the confirmed choice into
     * hours for showShareDialog. The wheel starts at index 4, "24h". Confirming "10h" splits on
     * "h" to give 10, one week gives 168 (7 × 24) and forever gives 0. The screen is dimmed to
     * alpha 0.5 while the popup shows and restored to 1 when it is dismissed.
     */
    private void showEffectTimeDialog() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_set_effect_time, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        // Returning false passes every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // 设置显示的位置
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置背景颜色变暗
        DensityUtils.setBackgroundAlpha(((Activity) mContext), 0.5f);
        // 设置消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DensityUtils.setBackgroundAlpha(((Activity) mContext), 1f);
            }
        });
        EditText et_effect_time = (EditText) contentView.findViewById(R.id.et_effect_time);
        WheelView wv_time = (WheelView) contentView.findViewById(R.id.wheel_time);
        String[] items = {"1h", "3h", "5h", "10h", "24h", getString(R.string.one_week), getString(R.string.forever)};
        WheelAdapter tempAdapter = new ArrayWheelAdapter<String>(this, items);
        wv_time.setViewAdapter(tempAdapter);
        wv_time.setVisibleItems(3);
        wv_time.setCurrentItem(4);//默认为24h
        wv_time.setLineColor(ContextCompat.getColor(this, R.color.hint_gray));
        tempAdapter.setTextSize(20);
        //点击确定
        contentView.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker closes before the share popup opens, so the two bottom popups are not
                // shown together.
                popupWindow.dismiss();
                String temp_str = items[wv_time.getCurrentItem()];
                if (!TextUtils.isEmpty(temp_str)) {
                    // choiceNum stays 0 if the text matches none of the branches, the same value
                    // as forever.
                    int choiceNum = 0;
                    if (temp_str.contains("h")) {
                        choiceNum = Integer.valueOf(temp_str.split("h")[0]);
                    } else if (temp_str.contains(getString(R.string.one_week))) {
                        choiceNum = 168;
                    } else if (temp_str.contains(getString(R.string.forever))) {
                        choiceNum = 0;
                    }
                    showShareDialog(choiceNum);
                }

            }
        });
        //点击取消
        contentView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 分享类型
     */
    private void showShareDialog(int selectTime) {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_set_share_type, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // 设置显示的位置
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置背景颜色变暗
        DensityUtils.setBackgroundAlpha(((Activity) mContext), 0.5f);
        // 设置消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DensityUtils.setBackgroundAlpha(((Activity) mContext), 1f);
            }
        });

        // One listener of the same form serves all eight entries and switches on the clicked
        // view's id.
        int layoutId[] = {R.id.layout_share_wechat, R.id.layout_share_friend, R.id.layout_share_weibo, R.id.layout_share_qq,
                R.id.layout_share_qzone, R.id.layout_share_qrcode, R.id.layout_share_link, R.id.layout_share_setting};
        // 不支持时隐藏顶部分享栏和Qzone
        if (!AppUtils.isFullShareSupported(mRes)) {
            View lyt_separate = contentView.findViewById(R.id.lyt_separate);
            lyt_separate.setVisibility(View.GONE);
            View lyt_top = contentView.findViewById(R.id.lyt_share_top);
            lyt_top.setVisibility(View.GONE);
            View qzone = contentView.findViewById(R.id.layout_share_qzone);
            qzone.setVisibility(View.GONE);
        }
        for (final int resId : layoutId) {
            contentView.findViewById(resId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int shareFlag = 0;
                    switch (v.getId()) {
                        case R.id.layout_share_wechat:
                            shareFlag = 1;
                            break;
                        case R.id.layout_share_friend:
                            shareFlag = 2;
                            break;
                        case R.id.layout_share_qq:
                            shareFlag = 3;
                            break;
                        case R.id.layout_share_qzone:
                            shareFlag = 4;
                            break;
                        case R.id.layout_share_weibo:
                            shareFlag = 5;
                            break;
                        case R.id.layout_share_qrcode:
                            shareFlag = 6;
                            break;
                        case R.id.layout_share_link:
                            shareFlag = 7;
                            break;
                        case R.id.layout_share_setting:
                            startActivity(MailBoxShareConfigActivity.class);
                            return;
                    }
                    // Only a real target (1 to 7) closes the popup and requests the share, titled
                    // with the presenter's default title.
                    if (shareFlag != 0) {
                        popupWindow.dismiss();
                        mvpPresenter.addShare(mvpPresenter.getDefaultTitle(), shareFlag, selectTime);
                    }
                }
            });
        }
        contentView.findViewById(R.id.layout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Only the title button is handled; it starts the time-then-target share flow.
     */
    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        switch (viewID) {
            case R.id.iv_complete:
                showEffectTimeDialog();
                break;
        }
    }
}
