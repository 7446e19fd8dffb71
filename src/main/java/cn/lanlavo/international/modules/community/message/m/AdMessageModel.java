/*
 * Holds one advertising message as a BaseEntity with plain getters and setters. AdMessageAdapter
 * reads the start date, image, title and content. getItemType always returns 0, so every instance
 * counts as one view type.
 */
package cn.lanlavo.international.modules.community.message.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AdMessageModel extends BaseEntity implements MultiItemEntity {

  /**
   * Identifier and sort order of the ad as received. Nothing here uses them for ordering.
   */
  private int id;
  private int sortId;
  private String title;
  private String content;
  private String url;
  /**
   * Dates are kept as strings. The start date is displayed without parsing.
   */
  private String startDate;
  private String endDate;
  /**
   * The image reference that the adapter turns into a full URL through OssUrlHelper.imageUrl.
   */
  private String img;
  private String sysDate;
  private String urlName;
  /**
   * The link target is described by url, urlName and queryString together; no shown code reads
   * them.
   */
  private String queryString;
  /**
   * Kept as a long, unlike the int id.
   */
  private long userId;

  public String getContent() {
    return content;
  }

  public String getEndDate() {
    return endDate;
  }

  public int getId() {
    return id;
  }

  public String getImg() {
    return img;
  }

  public String getQueryString() {
    return queryString;
  }

  public int getSortId() {
    return sortId;
  }

  public String getStartDate() {
    return startDate;
  }

  public String getSysDate() {
    return sysDate;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public String getUrlName() {
    return urlName;
  }

  public long getUserId() {
    return userId;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public void setQueryString(String queryString) {
    this.queryString = queryString;
  }

  public void setSortId(int sortId) {
    this.sortId = sortId;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public void setSysDate(String sysDate) {
    this.sysDate = sysDate;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUrlName(String urlName) {
    this.urlName = urlName;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  /**
   * A fixed 0 means a multi-type adapter cannot tell ad entries apart by type.
   */
  @Override
  public int getItemType() {
    return 0;
  }
}
