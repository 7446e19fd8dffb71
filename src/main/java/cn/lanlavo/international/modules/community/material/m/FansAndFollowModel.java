/*
 * Carries three social counters for a user: follow, subscribe and follower counts. The result
 * fields are inherited from BaseResultEntity. Nothing here links or checks the counters; each is
 * set and read on its own.
 */
package cn.lanlavo.international.modules.community.material.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

/**
 * 粉丝和关注
 */

public class FansAndFollowModel extends BaseResultEntity {

    private int followCount;
    private int subscribeCount;
    private int followersCount;

    public int getFollowCount() {
        return followCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }
    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }
}
