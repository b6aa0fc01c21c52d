/*
 * Static entry points over the HaxFj singleton. Most methods first register a callback listener on
 * the singleton and then issue the matching request, so the listener is in place before the
 * request is sent. setURL, getUser and loginOut pass straight through, and doNetWorkError only
 * installs a listener that prints to standard error. main shows the expected order: set the URL,
 * install the error listener, log in, wait, read the user, then log out.
 */
package com.nortetra.hax.fj;

import com.nortetra.pojo.SignUpInfo;
import com.nortetra.pojo.User;
import com.nortetra.pojo.UserGamePoint;
import com.nortetra.pojo.activity.GameActivity;

import java.util.List;

/**
 * HaxFj 调用入口类
 */
public class HaxFjManager
{
	/**
	 * 改名
	 * @param nickName
	 */
	public static void changeName(String nickName)
	{
		// The callback is set before changeNickName is called, so the listener is already
		// registered when the rename is requested; its body ignores the result code.
		HaxFj.getInstance().setiChangeName(new IChangeName()
		{
			@Override
			public void doChangeName(int result)
			{
				
			}
		});
		HaxFj.getInstance().changeNickName(nickName);
	}
	
	/**
	 * 设置异常监听
	 */
	public static void doNetWorkError()
	{
		// No request is sent here; call this before other operations so that errors reported
		// through the listener are printed.
		HaxFj.getInstance().setiNetWorkError(new INetWorkError()
		{
			@Override
			public void doNetWorkError(int errorCode)
			{
				System.err.println("---异常");
			}
		});
	}
	
	/**
	 * 获取游戏活动
	 */
	public static void getActicity(String game)
	{				
		HaxFj.getInstance().setiGetActivity(new IGetActivity()
		{
			@Override
			public void doGetActivity(List<GameActivity> activityList)
			{
				
			}
		});
		HaxFj.getInstance().getActivity(game);
	}
	
	/**
	 * 得到User对象
	 */
	public static User getUser()
	{
		// Returns the singleton's User as it stands when called; main reads it only after waiting
		// for login.
		return HaxFj.getInstance().getUser();
	}
	
	/**
	 * 登陆
	 */
	public static void login(String userName,String pwd)
	{
		// doLogin receives a long swId, which this listener prints with a prefix.
		HaxFj.getInstance().setiLoginGame(new ILoginGameInterface()
		{
			@Override
			public void doLogin(long swId)
			{	
				System.out.println("hax---"+swId);
			}
		});
		HaxFj.getInstance().loginGame(userName,pwd);
	}
	
	/**
	 * 登出
	 */
	public static void loginOut()
	{
		HaxFj.getInstance().loginOut();
	}
	
	public static void main(String[] args) throws Exception
	{
		// The URL is set first, before any request is issued.
		HaxFjManager.setURL("http://203.0.113.1:8080/client/index.jsp");
		
		HaxFjManager.doNetWorkError();
		HaxFjManager.login("111","1900");
		
		// Ten seconds pass between login and reading the user.
		Thread.sleep(10000);
		System.out.println(HaxFjManager.getUser().toString());
		
		HaxFjManager.loginOut();
	}
	
	/**
	 * 设置URL
	 * @param url
	 */
	public static void setURL(String url)
	{
		HaxFj.getInstance().setUrl(url);
	}
	
	/**
	 * 显示比赛榜
	 * @param swId
	 */
	public static void showMatchRanking(int swId)
	{
		// Like the other wrappers, this registers its listener before showMatchRanking(swId) runs;
		// the listener ignores the ranking data.
		HaxFj.getInstance().setiShowMatchRanking(new IShowMatchRanking()
		{
			@Override
			public void doRanking(String ranklistName,List<UserGamePoint> listUserGamePoint)
			{
				
			}	
		});
		HaxFj.getInstance().showMatchRanking(swId);
	}
	
	/**
	 * 显示游戏榜
	 */
	public static void showNormalRanking()
	{
		HaxFj.getInstance().setiShowNormalRanking(new IShowNormalRanking()
		{		
			@Override
			public void doRanking(String ranklistName,List<UserGamePoint> listUserGamePoint,String parentRanklistName,UserGamePoint parentUserGamePoint,List<UserGamePoint> rankingGamePoint,String rankeName,UserGamePoint rankUserGamePoint)
			{
								
			}
		});
		HaxFj.getInstance().showNormalRanking();
	}
	
	/**
	 * 报名
	 */
	public static void signUp(String infoUrl)
	{
		HaxFj.getInstance().setiSignUp(new ISignUp()
		{	
			@Override
			public void doSignUp(SignUpInfo signUpInfo)
			{
									
			}
		});
		HaxFj.getInstance().signUp(infoUrl);
	}
				
	
	/**
	 * 提交比赛榜
	 */
	public static void submitMatchPoint(int swId,int point)
	{
		HaxFj.getInstance().setiMatchSubmitPoint(new IMatchSubmitPoint()
		{		
			@Override
			public void doSubmitPoint(int code)
			{
									
			}
		});
		HaxFj.getInstance().submitMatchPoint(swId,point);
	}
	
	/**
	 * 提交游戏榜
	 */
	public static void submitNormalPoint(int point)
	{
		HaxFj.getInstance().setiNormalSubmitPoint(new INormalSubmitPoint()
		{		
			@Override
			public void doSubmitPoint(String ranklistName)
			{ 
				
			}
		});
		HaxFj.getInstance().submitNormalPoint(point);
	}
}
