/*
 * Holds one item of a community feed and tells a list adapter which layout to draw for it. The
 * type field says whether the item is a subscription or a discovered material. getItemType,
 * required by MultiItemEntity, turns that type and the number of attached materials into a layout
 * code. Every other member is a plain getter or setter over the fields. Those fields are filled
 * from outside, so setType and setMaterials must run before getItemType if the item should get
 * anything but the default layout.
 */
package cn.lanlavo.international.modules.community.trends.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class TrendsModel extends BaseEntity implements MultiItemEntity
{
    /**
     * 订阅
     */
    public final static int TYPE_SUBSCRIPTION = 1;
    /**
     * 发现素材
     */
    public final static int TYPE_MATERIAL = 2;

    //=========================================================

    /**
     * 123真实的布局类型（TYPE_MATERIAL）
     */
    public final static int ITEM_TYPE_ONE = 201;

    /**
     * 123真实的布局类型（TYPE_MATERIAL）
     */
    public final static int ITEM_TYPE_TWO = 202;

    /**
     * 123真实的布局类型（TYPE_MATERIAL）
     */
    public final static int ITEM_TYPE_THREE = 203;

    /**
     * 123真实的布局类型（TYPE_MATERIAL）
     */
    public final static int ITEM_TYPE_FOUR = 204;

    /**
     * 多张图片展示
     */
    public final static int ITEM_TYPE_MORE = 205;

    /**
     * Base of the layout codes: a material item with n images (1 to 4) gets 200 + n, which lands
     * exactly on ITEM_TYPE_ONE to ITEM_TYPE_FOUR, so those four constants must stay consecutive
     * from 201; 200 itself is the fallback layout and the initial type.
     */
    public final static int TYPE_DEFAULT = 200;



    /**
     * Display fields taken as given from the feed data; none of them affects getItemType.
     */
    private String contentImg;
    private String author;
    private String title;


    private String categoryName;
    private String smallImg;
    private String subscriptionName;
    private String pic;

    private int likeCount;
    private int collectCount;

    private int contentId;
    private int subscriptionId;
    private int groupId;
    private int printCount;
    private String createDate;
    private String groupName;

    private boolean isLike;
    private boolean isMutualFans;
    private long userId;
    private String nickName;
    private int commentCount;

    /**
     * Images attached to a material item; its size picks the layout in getItemType, and null is
     * treated the same as an empty list.
     */
    private ArrayList<MaterialsBean> materials;

    /**
     * 默认类型
     */
    private int type = TYPE_DEFAULT;

    /**
     * Maps the item to a layout code: TYPE_SUBSCRIPTION stays 1, TYPE_MATERIAL becomes 200 to 205
     * by image count, and any other type value, including the unset default 200, gives 200.
     */
    @Override
    public int getItemType()
    {
        // Starts at the fallback so a type value the switch does not match returns 200.
        int realType = TYPE_DEFAULT;
        switch (this.type)
        {
            case TYPE_SUBSCRIPTION:
                realType = TYPE_SUBSCRIPTION;
                break;
            case TYPE_MATERIAL:
                // A null or empty list cannot fill an image layout, so it falls back to 200 below.
                if (materials != null && materials.size() > 0)
                {
                    if (materials.size() <= 4)
                    {
                        // For example, 3 materials give 200 + 3 = 203, which is ITEM_TYPE_THREE.
                        realType = TYPE_DEFAULT + materials.size();
                    }
                    else
                    {
                        // Five or more images all share one layout; 7 materials give 205.
                        realType = ITEM_TYPE_MORE;
                    }
                }
                else
                {
                    realType = TYPE_DEFAULT;
                }

                break;
        }
        return realType;
    }

    public String getAuthor()
    {
        return author;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public int getCollectCount()
    {
        return collectCount;
    }

    public int getCommentCount()
    {
        return commentCount;
    }

    public int getContentId()
    {
        return contentId;
    }

    public String getContentImg()
    {
        return contentImg;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public int getLikeCount()
    {
        return likeCount;
    }

    public ArrayList<MaterialsBean> getMaterials()
    {
        return materials;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getPic()
    {
        return pic;
    }

    public int getPrintCount()
    {
        return printCount;
    }

    public String getSmallImg()
    {
        return smallImg;
    }

    public int getSubscriptionId()
    {
        return subscriptionId;
    }

    public String getSubscriptionName()
    {
        return subscriptionName;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Returns the raw type value, unlike getItemType, which returns the layout code.
     */
    public int getType()
    {
        return type;
    }

    public long getUserId()
    {
        return userId;
    }

    public boolean isLike()
    {
        return isLike;
    }

    public boolean isMutualFans()
    {
        return isMutualFans;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public void setCollectCount(int collectCount)
    {
        this.collectCount = collectCount;
    }

    public void setCommentCount(int commentCount)
    {
        this.commentCount = commentCount;
    }

    public void setContentId(int contentId)
    {
        this.contentId = contentId;
    }

    public void setContentImg(String contentImg)
    {
        this.contentImg = contentImg;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public void setLike(boolean like)
    {
        isLike = like;
    }

    public void setLikeCount(int likeCount)
    {
        this.likeCount = likeCount;
    }

    /**
     * The list is stored by reference, so later changes to it change the layout getItemType
     * reports.
     */
    public void setMaterials(ArrayList<MaterialsBean> materials)
    {
        this.materials = materials;
    }

    public void setMutualFans(boolean mutualFans)
    {
        isMutualFans = mutualFans;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setPic(String pic)
    {
        this.pic = pic;
    }

    public void setPrintCount(int printCount)
    {
        this.printCount = printCount;
    }

    public void setSmallImg(String smallImg)
    {
        this.smallImg = smallImg;
    }

    public void setSubscriptionId(int subscriptionId)
    {
        this.subscriptionId = subscriptionId;
    }

    public void setSubscriptionName(String subscriptionName)
    {
        this.subscriptionName = subscriptionName;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Expected to be TYPE_SUBSCRIPTION or TYPE_MATERIAL; any other value makes getItemType return
     * TYPE_DEFAULT.
     */
    public void setType(int type)
    {
        this.type = type;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }
}
