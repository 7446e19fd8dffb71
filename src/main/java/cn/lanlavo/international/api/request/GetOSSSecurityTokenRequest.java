/*
 * User request naming an OSS bucket and key for a token; sysType starts at 1.
 */
package cn.lanlavo.international.api.request;

public class GetOSSSecurityTokenRequest extends UserRequest {
	public String  bucketName;
	public String  keyName;
	public int  sysType = 1;
}
