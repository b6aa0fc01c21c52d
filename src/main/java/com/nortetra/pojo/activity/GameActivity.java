/*
 * Holds one activity entry from the server's reply: type, content, g1, g2 and an end date. All are
 * set once in the constructor and read through getters.
 */
package com.nortetra.pojo.activity;

/**
 * 游戏活动
 */
public class GameActivity
{
	private int type;
	private String content;
	private String g1;
	private String g2;
	private String endDate;
	
	public GameActivity(int type,String content,String g1,String g2,String endDate)
	{
		this.type = type;
		this.content = content;
		this.g1 = g1;
		this.g2 = g2;
		this.endDate = endDate;
	}
	
	public int getType()
	{
		return type;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public String getG1()
	{
		return g1;
	}
	
	public String getG2()
	{
		return g2;
	}
	
	public String getEndDate()
	{
		return endDate;
	}
	
	@Override
	public String toString()
	{
		return "GameActivity[type=" + type + ", content=" + content + ", g1=" + g1 + ", g2=" + g2 + ", endDate=" + endDate + "]";
	}
}
