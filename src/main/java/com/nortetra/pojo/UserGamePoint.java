/*
 * One ranking entry. toString gives rank.nickName(swId):point, for example 1.carol(1003):42, the
 * form the tests compare.
 */
package com.nortetra.pojo;

/**
 * 榜单上一个用户的分数与名次
 */
public class UserGamePoint
{
	private long swId;
	private String nickName;
	private int point;
	private int rank;
	
	public UserGamePoint(long swId,String nickName,int point,int rank)
	{
		this.swId = swId;
		this.nickName = nickName;
		this.point = point;
		this.rank = rank;
	}
	
	@Override
	public String toString()
	{
		return rank + "." + nickName + "(" + swId + "):" + point;
	}
}
