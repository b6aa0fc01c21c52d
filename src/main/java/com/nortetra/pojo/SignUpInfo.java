/*
 * Holds the three values of a sign-up reply. They can be read only through toString, which the
 * tests compare against.
 */
package com.nortetra.pojo;

/**
 * 比赛报名结果
 */
public class SignUpInfo
{
	private long swId;
	private String infoUrl;
	private int players;
	
	public SignUpInfo(long swId,String infoUrl,int players)
	{
		this.swId = swId;
		this.infoUrl = infoUrl;
		this.players = players;
	}
	
	@Override
	public String toString()
	{
		return "SignUpInfo[swId=" + swId + ", infoUrl=" + infoUrl + ", players=" + players + "]";
	}
}
