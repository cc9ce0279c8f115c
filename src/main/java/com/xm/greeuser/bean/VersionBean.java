/*
 * Version record in which versionCode is text while the type fields are ints.
 */
package com.xm.greeuser.bean;

public class VersionBean {

	public int id;
	public String versionName;
	public String versionCode;
	public String versionPath;
	public int busType;
	public int versionType;
	public String versionContent;
	
}
