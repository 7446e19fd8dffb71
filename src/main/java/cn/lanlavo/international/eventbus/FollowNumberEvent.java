/*
 * Asks a screen to refresh after a follow-state change. refreshType picks the screen
 * (TYPE_SUBSCRIPTION or TYPE_FOLLOW) and pos the list row. state carries the new follow state and
 * userId the affected user.
 */
package cn.lanlavo.international.eventbus;

import java.io.Serializable;

public class FollowNumberEvent implements Serializable{

    /**
     * Values for refreshType.
     */
    public static final int TYPE_SUBSCRIPTION = 0;
    public static final int TYPE_FOLLOW = 1;

    public int getPos() {
        return pos;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public int getState() {
        return state;
    }

    public long getUserId() {
        return userId;
    }

    private int pos; //post的位置
    private int refreshType; //刷新哪个界面
    private int state;//发生的是什么状态
    private long userId;//发生刷新的postModel对应的userId

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public FollowNumberEvent() {
    }

    /**
     * Leaves userId at 0; only the four-argument constructor or setUserId supplies it.
     */
    public FollowNumberEvent(int pos, int refreshType, int state) {
        this.pos = pos;
        this.refreshType = refreshType;
        this.state = state;
    }

    public FollowNumberEvent(int pos, int refreshType, int state, long userId) {
        this.pos = pos;
        this.refreshType = refreshType;
        this.state = state;
        this.userId = userId;
    }
}
