/*
 * Singleton client for the game server. Each request method lists name/value pairs; post
 * URL-encodes them on the caller's thread and queues the exchange on one worker. The worker POSTs
 * the form, parses the JSON reply and passes the values to the listener set for that request.
 * Failures go to INetWorkError with one of three codes. Requests that send the logged-in user's
 * swId need a successful loginGame first. Listeners run on the worker thread, not the caller's.
 */
package com.nortetra.hax.fj;

import com.nortetra.pojo.SignUpInfo;
import com.nortetra.pojo.User;
import com.nortetra.pojo.UserGamePoint;
import com.nortetra.pojo.activity.GameActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与游戏服务器通讯：每个请求是一次发往URL的POST，服务器以JSON回复，结果交给对应的监听
 */
public class HaxFj
{
	/** 错误码：连接失败、服务器返回错误状态、回复无法解析 */
	public static final int ERROR_CONNECT = 1,ERROR_STATUS = 2,ERROR_REPLY = 3;
	
	private static HaxFj instance;
	
	// Requests run one at a time, in order, off the caller's thread; the thread ends when idle.
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1,1,1,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
	private String url;
	/**
	 * Set only by a login whose reply has swId > 0; cleared by loginOut.
	 */
	private User user;
	private IChangeName iChangeName;
	private INetWorkError iNetWorkError;
	private IGetActivity iGetActivity;
	private ILoginGameInterface iLoginGame;
	private IShowMatchRanking iShowMatchRanking;
	private IShowNormalRanking iShowNormalRanking;
	private ISignUp iSignUp;
	private IMatchSubmitPoint iMatchSubmitPoint;
	private INormalSubmitPoint iNormalSubmitPoint;
	
	/**
	 * A JSONException thrown here, such as for a missing key, is reported as ERROR_REPLY.
	 */
	private interface Reply
	{
		void read(JSONObject reply) throws JSONException;
	}
	
	private HaxFj()
	{
		// keepAlive otherwise applies only to threads above the core size, so the single worker
		// would never end.
		executor.allowCoreThreadTimeOut(true);
	}
	
	/**
	 * Created lazily under the class lock. Every caller then shares one url, user, listener set
	 * and queue.
	 */
	public static synchronized HaxFj getInstance()
	{
		if(instance == null)
		{
			instance = new HaxFj();
		}
		return instance;
	}
	
	/**
	 * 系统属性haxfj.url设置时，用它代替给出的URL
	 */
	public void setUrl(String url)
	{
		// The property is read at each call, so setting or clearing it later takes effect only at
		// the next setUrl.
		this.url = System.getProperty("haxfj.url",url);
	}
	
	public User getUser()
	{
		return user;
	}
	
	public void setiChangeName(IChangeName iChangeName)
	{
		this.iChangeName = iChangeName;
	}
	
	public void setiNetWorkError(INetWorkError iNetWorkError)
	{
		this.iNetWorkError = iNetWorkError;
	}
	
	public void setiGetActivity(IGetActivity iGetActivity)
	{
		this.iGetActivity = iGetActivity;
	}
	
	public void setiLoginGame(ILoginGameInterface iLoginGame)
	{
		this.iLoginGame = iLoginGame;
	}
	
	public void setiShowMatchRanking(IShowMatchRanking iShowMatchRanking)
	{
		this.iShowMatchRanking = iShowMatchRanking;
	}
	
	public void setiShowNormalRanking(IShowNormalRanking iShowNormalRanking)
	{
		this.iShowNormalRanking = iShowNormalRanking;
	}
	
	public void setiSignUp(ISignUp iSignUp)
	{
		this.iSignUp = iSignUp;
	}
	
	public void setiMatchSubmitPoint(IMatchSubmitPoint iMatchSubmitPoint)
	{
		this.iMatchSubmitPoint = iMatchSubmitPoint;
	}
	
	public void setiNormalSubmitPoint(INormalSubmitPoint iNormalSubmitPoint)
	{
		this.iNormalSubmitPoint = iNormalSubmitPoint;
	}
	
	public void loginGame(final String userName,String pwd)
	{
		post(reply ->
		{
			long swId = reply.getLong("swId");
			// nickName is read only on success. A failed login reply can lack it, and getString
			// would then turn the failure into ERROR_REPLY.
			if(swId > 0)
			{
				user = new User(swId,userName,reply.getString("nickName"));
			}
			// Called with the swId even when it is 0 or negative; user then keeps its previous
			// value.
			iLoginGame.doLogin(swId);
		},"action","login","userName",userName,"pwd",pwd);
	}
	
	public void changeNickName(String nickName)
	{
		// Only the server's name changes. The local User keeps its old nickName until the next
		// login.
		post(reply -> iChangeName.doChangeName(reply.getInt("result")),"action","changeName","swId",user.getSwId(),"nickName",nickName);
	}
	
	public void getActivity(String game)
	{
		post(reply ->
		{
			JSONArray array = reply.getJSONArray("activities");
			List<GameActivity> activityList = new ArrayList<GameActivity>();
			for(int i = 0;i < array.length();i++)
			{
				JSONObject item = array.getJSONObject(i);
				activityList.add(new GameActivity(item.getInt("type"),item.getString("content"),item.getString("g1"),item.getString("g2"),item.getString("endDate")));
			}
			iGetActivity.doGetActivity(activityList);
		},"action","activity","game",game);
	}
	
	public void submitNormalPoint(int point)
	{
		post(reply -> iNormalSubmitPoint.doSubmitPoint(reply.getString("name")),"action","submitPoint","swId",user.getSwId(),"point",point);
	}
	
	public void showNormalRanking()
	{
		// parentName, parent, rankName and rank are optional and arrive as null when absent. list
		// and ranking must be present.
		post(reply -> iShowNormalRanking.doRanking(reply.getString("name"),points(reply.getJSONArray("list")),reply.optString("parentName",null),point(reply.optJSONObject("parent")),points(reply.getJSONArray("ranking")),reply.optString("rankName",null),point(reply.optJSONObject("rank"))),"action","normalRanking","swId",user.getSwId());
	}
	
	public void signUp(String infoUrl)
	{
		post(reply -> iSignUp.doSignUp(new SignUpInfo(reply.getLong("swId"),reply.getString("infoUrl"),reply.getInt("players"))),"action","signUp","swId",user.getSwId(),"infoUrl",infoUrl);
	}
	
	public void submitMatchPoint(int swId,int point)
	{
		// Sends the given swId instead of the logged-in user's, so no local login is needed.
		post(reply -> iMatchSubmitPoint.doSubmitPoint(reply.getInt("code")),"action","submitMatchPoint","swId",swId,"point",point);
	}
	
	public void showMatchRanking(int swId)
	{
		post(reply -> iShowMatchRanking.doRanking(reply.getString("name"),points(reply.getJSONArray("list"))),"action","matchRanking","swId",swId);
	}
	
	/**
	 * 登出：服务器上与本地都不再有该用户
	 */
	public void loginOut()
	{
		if(user == null)
		{
			return;
		}
		// The swId goes into the form before user is cleared below, and the reply is ignored. A
		// failure still reaches INetWorkError.
		post(reply -> {},"action","logout","swId",user.getSwId());
		// Cleared at once on the caller's thread, before the logout request has run.
		user = null;
	}
	
	private static List<UserGamePoint> points(JSONArray array) throws JSONException
	{
		List<UserGamePoint> list = new ArrayList<UserGamePoint>();
		for(int i = 0;i < array.length();i++)
		{
			list.add(point(array.getJSONObject(i)));
		}
		return list;
	}
	
	private static UserGamePoint point(JSONObject item) throws JSONException
	{
		// null in, null out: optJSONObject gives null for a missing key.
		if(item == null)
		{
			return null;
		}
		return new UserGamePoint(item.getLong("swId"),item.getString("nickName"),item.getInt("point"),item.getInt("rank"));
	}
	
	/**
	 * 发送表单（字段名与值交替给出），回复交给reply；失败时通知INetWorkError
	 */
	private void post(final Reply reply,Object... fields)
	{
		final StringBuilder body = new StringBuilder();
		// Fields must come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// here, before anything is queued. Only values are encoded, so ("userName","a b") becomes
		// userName=a+b.
		for(int i = 0;i < fields.length;i += 2)
		{
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]),StandardCharsets.UTF_8));
		}
		// Captured now, so a later setUrl does not redirect requests already queued.
		final String target = url;
		executor.execute(() ->
		{
			// Stays ERROR_STATUS when the server answers with any code other than 200.
			int errorCode = ERROR_STATUS;
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				connection.setDoOutput(true);
				connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
				if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					reply.read(new JSONObject(new String(connection.getInputStream().readAllBytes(),StandardCharsets.UTF_8)));
					return;
				}
			}
			catch(IOException e)
			{
				errorCode = ERROR_CONNECT;
			}
			catch(JSONException e)
			{
				errorCode = ERROR_REPLY;
			}
			// Without a handler (doNetWorkError not called) a failure is not reported.
			if(iNetWorkError != null)
			{
				iNetWorkError.doNetWorkError(errorCode);
			}
		});
	}
}
