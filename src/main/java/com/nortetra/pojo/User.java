/*
 * Holds a logged-in user's swId, user name and nickname. swId is its only getter, and toString
 * shows all three.
 */
package com.nortetra.pojo;

/**
 * 登陆的用户
 */
public class User
{
	private long swId;
	private String userName;
	private String nickName;
	
	public User(long swId,String userName,String nickName)
	{
		this.swId = swId;
		this.userName = userName;
		this.nickName = nickName;
	}
	
	public long getSwId()
	{
		return swId;
	}
	
	@Override
	public String toString()
	{
		return "User[swId=" + swId + ", userName=" + userName + ", nickName=" + nickName + "]";
	}
}
