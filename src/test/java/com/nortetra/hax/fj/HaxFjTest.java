/*
 * Runs HaxFj against an in-process GameServer on a free port, one request type per test. Each
 * listener callback completes a CompletableFuture, which the test waits on for at most 5 seconds.
 * The server starts once per class and keeps its users between tests, so each test logs in under
 * its own user name. Because HaxFj is a singleton, every test first resets its URL and error
 * listener.
 */
package com.nortetra.hax.fj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortetra.pojo.activity.GameActivity;
import com.nortetra.stub.GameServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class HaxFjTest
{
	private static String url;
	private final HaxFj haxFj = HaxFj.getInstance();

	@BeforeClass
	public static void startServer() throws Exception
	{
		HttpServer server = GameServer.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + GameServer.PATH;
	}

	@Before
	public void pointAtServer()
	{
		haxFj.setUrl(url);
		// Clears a listener left by an earlier test, which would otherwise receive this test's
		// errors.
		haxFj.setiNetWorkError(null);
	}

	private static <T> T await(CompletableFuture<T> future) throws Exception
	{
		return future.get(5, TimeUnit.SECONDS);
	}

	private long login(String userName) throws Exception
	{
		CompletableFuture<Long> swId = new CompletableFuture<>();
		// loginGame sets user before calling this listener, so once the future completes, later
		// requests that read user use this login.
		haxFj.setiLoginGame(swId::complete);
		haxFj.loginGame(userName, "pwd");
		return await(swId);
	}

	@Test
	public void mainPrintsSwIdThenUser() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// HaxFj.setUrl prefers this property, which points main at the test server. Both it and
		// System.out are restored in finally.
		System.setProperty("haxfj.url", url);
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try
		{
			HaxFjManager.main(new String[0]);
		}
		finally
		{
			System.setOut(stdout);
			System.clearProperty("haxfj.url");
		}
		// The first line is "hax---" followed by the swId; substring(6) drops those six
		// characters.
		String swId = out.toString("UTF-8").split("\n")[0].substring(6);
		assertEquals("hax---" + swId + "\nUser[swId=" + swId + ", userName=111, nickName=111]\n", out.toString("UTF-8"));
		assertNull(HaxFjManager.getUser());
	}

	@Test
	public void changeNameIsKeptOnServer() throws Exception
	{
		login("bob");
		CompletableFuture<Integer> result = new CompletableFuture<>();
		haxFj.setiChangeName(result::complete);
		haxFj.changeNickName("小明");
		assertEquals(0, (int) await(result));
		// Logging in again is what refreshes the local User with the server's new nickname.
		long swId = login("bob");
		assertEquals("User[swId=" + swId + ", userName=bob, nickName=小明]", haxFj.getUser().toString());
	}

	@Test
	public void activitiesOfTheGame() throws Exception
	{
		CompletableFuture<List<GameActivity>> list = new CompletableFuture<>();
		haxFj.setiGetActivity(list::complete);
		haxFj.getActivity("1035");
		List<GameActivity> activities = await(list);
		assertEquals(2, activities.size());
		assertEquals("GameActivity[type=36, content=赠送礼物, g1=7, g2=新年礼包，请查收#新年快乐, endDate=2027-01-31]", activities.get(1).toString());
	}

	@Test
	public void normalRankingFromSubmittedPoints() throws Exception
	{
		long[] swId = new long[2];
		CompletableFuture<String> ranklist = new CompletableFuture<>();
		haxFj.setiNormalSubmitPoint(ranklist::complete);
		for (int i = 0; i < 2; i++)
		{
			swId[i] = login("n" + i);
			// Scores 300 for n0 and 100 for n1. Each submit uses the user from the login just
			// before it.
			haxFj.submitNormalPoint(300 - 200 * i);
		}
		assertEquals("normal", await(ranklist));
		CompletableFuture<String> ranking = new CompletableFuture<>();
		haxFj.setiShowNormalRanking((name, list, parentName, parent, around, rankName, rank) -> ranking.complete(name + list + parentName + parent + around + rankName + rank));
		haxFj.showNormalRanking();
		String first = "1.n0(" + swId[0] + "):300", second = "2.n1(" + swId[1] + "):100";
		// n1 is logged in and ranked second, so parent is n0's entry, the around list spans both
		// entries, and rankName and rank are n1's own.
		assertEquals("normal[" + first + ", " + second + "]normal" + first + "[" + first + ", " + second + "]n1" + second, await(ranking));
	}

	@Test
	public void matchSignUpPointAndRanking() throws Exception
	{
		int swId = (int) login("carol");
		CompletableFuture<Object> info = new CompletableFuture<>();
		haxFj.setiSignUp(info::complete);
		haxFj.signUp("match/7");
		// players=1 because carol is the only user signed up to match/7.
		assertEquals("SignUpInfo[swId=" + swId + ", infoUrl=match/7, players=1]", await(info).toString());
		CompletableFuture<Integer> code = new CompletableFuture<>();
		haxFj.setiMatchSubmitPoint(code::complete);
		haxFj.submitMatchPoint(swId, 42);
		assertEquals(0, (int) await(code));
		CompletableFuture<String> ranking = new CompletableFuture<>();
		haxFj.setiShowMatchRanking((name, list) -> ranking.complete(name + list));
		haxFj.showMatchRanking(swId);
		assertEquals("match/7[1.carol(" + swId + "):42]", await(ranking));
	}

	@Test
	public void loginOutEndsTheUserOnServerToo() throws Exception
	{
		int swId = (int) login("dave");
		haxFj.loginOut();
		assertNull(haxFj.getUser());
		CompletableFuture<Integer> error = new CompletableFuture<>();
		haxFj.setiNetWorkError(error::complete);
		// Sent with the old swId after logout. The single worker sends the logout first, and the
		// server refuses the offline user with a non-200 status.
		haxFj.submitMatchPoint(swId, 1);
		assertEquals(HaxFj.ERROR_STATUS, (int) await(error));
	}

	@Test
	public void networkErrorWhenNoServer() throws Exception
	{
		int port;
		// Opening and then closing a socket on port 0 yields a port with nothing listening, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		haxFj.setUrl("http://127.0.0.1:" + port + GameServer.PATH);
		CompletableFuture<Integer> error = new CompletableFuture<>();
		haxFj.setiNetWorkError(error::complete);
		haxFj.loginGame("eve", "pwd");
		assertEquals(HaxFj.ERROR_CONNECT, (int) await(error));
	}
}
