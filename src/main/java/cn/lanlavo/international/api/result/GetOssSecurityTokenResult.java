/*
 * Holds temporary OSS credentials for a bucket and key and stores them locally through LitePal's
 * DataSupport. findOneFromDB reads a stored row back by bucket and key, and doUpdateOrSave writes
 * the current object keyed by bucket only.
 */
package cn.lanlavo.international.api.result;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

@SuppressWarnings("unused")
public class GetOssSecurityTokenResult extends BaseEntity implements Serializable {

	/**
	 * Public static and not final, so any code can reassign it.
	 */
	public static String NORMAL_BUCKET = "normal";
	private String AccessKeyId = "";
	private String AccessKeySecret = "";
	private String SecurityToken = "";
	private String bucketName = "";
	/**
	 * Expiration is a string that defaults to "0"; the other fields default to empty strings
	 * rather than null.
	 */
	private String expiration = "0";
	private String keyName = "";

	/**
	 * Returns the first stored row matching both bucketName and keyName, or null when none
	 * matches.
	 */
	public static GetOssSecurityTokenResult findOneFromDB(String bucketName, String keyName) {
		// The query text uses the column name keyName, joined with "and".
		return DataSupport.where("bucketName = ? and keyName = ?", bucketName, keyName).findFirst(GetOssSecurityTokenResult.class);
	}

	/**
	 * Matches rows by bucketName alone: it updates any row with that bucket, or inserts when none
	 * exists, so saving with a different keyName for the same bucket replaces that bucket's stored
	 * values.
	 */
	public void doUpdateOrSave(){
		this.saveOrUpdate("bucketName = ?", bucketName);
	}

	public String getAccessKeyId() {
		return AccessKeyId;
	}

	public String getAccessKeySecret() {
		return AccessKeySecret;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getExpiration() {
		return expiration;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getSecurityToken() {
		return SecurityToken;
	}

	public void setAccessKeyId(String AccessKeyId) {
		this.AccessKeyId = AccessKeyId;
	}

	public void setAccessKeySecret(String AccessKeySecret) {
		this.AccessKeySecret = AccessKeySecret;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public void setSecurityToken(String SecurityToken) {
		this.SecurityToken = SecurityToken;
	}

	/**
	 * Prints every field, and labels keyName as getKeyName.
	 */
	@Override
	public String toString() {
		return "GetOssSecurityTokenResult{" +
				"AccessKeyId='" + AccessKeyId + '\'' +
				", AccessKeySecret='" + AccessKeySecret + '\'' +
				", SecurityToken='" + SecurityToken + '\'' +
				", bucketName='" + bucketName + '\'' +
				", expiration='" + expiration + '\'' +
				", getKeyName='" + keyName + '\'' +
				'}';
	}
}
