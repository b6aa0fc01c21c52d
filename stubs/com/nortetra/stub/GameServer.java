/*
 * Stand-in for the game server, which is an outside program and is not rebuilt here.
 * It serves the client's JSP endpoint on a port, keeps users, nicknames, points and sign-ups
 * in memory, and reads a game's activities from activities.txt beside it (game|type|content|g1|g2|endDate).
 * Run it from the project's root: java stubs/com/nortetra/stub/GameServer.java PORT
 */
package com.nortetra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer
{
	public static final String PATH = "/client/index.jsp";

	static class Player
	{
		long swId;
		boolean online;
		String pwd, nickName, match;
		Integer best, matchPoint;
	}

	final Map<String, Player> byName = new HashMap<>();
	final Map<Long, Player> byId = new HashMap<>();

	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, new GameServer()::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]));
		System.out.println("game server stand-in on http://127.0.0.1:" + args[0] + PATH);
	}

	synchronized void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] kv = pair.split("=", 2);
			form.put(kv[0], URLDecoder.decode(kv[kv.length - 1], StandardCharsets.UTF_8));
		}
		String reply = answer(form);
		byte[] bytes = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 400 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	String answer(Map<String, String> form) throws IOException
	{
		String action = form.getOrDefault("action", "");
		if (action.equals("login"))
		{
			Player p = byName.computeIfAbsent(form.get("userName"), name -> new Player());
			if (p.pwd == null)
			{
				p.swId = 1000 + byName.size();
				p.pwd = form.get("pwd");
				p.nickName = form.get("userName");
				byId.put(p.swId, p);
			}
			if (!p.pwd.equals(form.get("pwd")))
				return "{\"swId\":0}";
			p.online = true;
			return "{\"swId\":" + p.swId + ",\"nickName\":" + q(p.nickName) + "}";
		}
		if (action.equals("activity"))
		{
			List<String> list = new ArrayList<>();
			for (String line : Files.readAllLines(Paths.get("stubs/com/nortetra/stub/activities.txt")))
			{
				String[] f = line.split("\\|", -1);
				if (f[0].equals(form.get("game")))
					list.add("{\"type\":" + f[1] + ",\"content\":" + q(f[2]) + ",\"g1\":" + q(f[3]) + ",\"g2\":" + q(f[4]) + ",\"endDate\":" + q(f[5]) + "}");
			}
			return "{\"activities\":" + list + "}";
		}
		Player p = byId.get(Long.valueOf(form.getOrDefault("swId", "0")));
		if (p == null || !p.online)
			return null;
		boolean match = action.startsWith("match") || action.equals("submitMatchPoint");
		if (match && p.match == null)
			return action.equals("submitMatchPoint") ? "{\"code\":1}" : null;
		List<String> ranked = new ArrayList<>();
		int i = -1;
		if (action.endsWith("Ranking"))
		{
			List<Player> players = new ArrayList<>();
			for (Player o : byId.values())
				if (match ? p.match.equals(o.match) && o.matchPoint != null : o.best != null)
					players.add(o);
			players.sort((a, b) -> match ? b.matchPoint - a.matchPoint : b.best - a.best);
			for (Player o : players)
				ranked.add("{\"swId\":" + o.swId + ",\"nickName\":" + q(o.nickName) + ",\"point\":" + (match ? o.matchPoint : o.best) + ",\"rank\":" + (ranked.size() + 1) + "}");
			i = players.indexOf(p);
		}
		switch (action)
		{
			case "logout":
				p.online = false;
				return "{\"result\":0}";
			case "changeName":
				p.nickName = form.get("nickName");
				return "{\"result\":0}";
			case "submitPoint":
				p.best = Math.max(p.best == null ? 0 : p.best, Integer.parseInt(form.get("point")));
				return "{\"name\":\"normal\"}";
			case "normalRanking":
				// the whole list; then the entry above the player's, the entries around it, and the player's own
				return "{\"name\":\"normal\",\"list\":" + ranked + ",\"ranking\":" + (i < 0 ? "[]" : ranked.subList(Math.max(0, i - 1), Math.min(ranked.size(), i + 2)))
					+ (i < 1 ? "" : ",\"parentName\":\"normal\",\"parent\":" + ranked.get(i - 1))
					+ (i < 0 ? "" : ",\"rankName\":" + q(p.nickName) + ",\"rank\":" + ranked.get(i)) + "}";
			case "signUp":
				p.match = form.get("infoUrl");
				p.matchPoint = null;
				return "{\"swId\":" + p.swId + ",\"infoUrl\":" + q(p.match) + ",\"players\":" + byId.values().stream().filter(o -> p.match.equals(o.match)).count() + "}";
			case "submitMatchPoint":
				p.matchPoint = Math.max(p.matchPoint == null ? 0 : p.matchPoint, Integer.parseInt(form.get("point")));
				return "{\"code\":0}";
			case "matchRanking":
				return "{\"name\":" + q(p.match) + ",\"list\":" + ranked + "}";
			default:
				return null;
		}
	}

	static String q(String s)
	{
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
