// Stand-in for the game's HTTP server (accounts, friends, avatars, games, actions, panels), on loopback, state kept in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the calls of NetworkApi, ServerApi, ActionSync and PanelService: POSTs whose JSON is in
 * the field q and, for a signed-in user, the token {"userId":N,"id":"..."} in t. 200 is success,
 * 401 a missing, unknown or expired token, any other status a refusal. Accounts get ids above
 * 1000, dates go out in seconds (getlastmodificationdate in milliseconds: NetworkApi compares it
 * unscaled). One thread serves all requests, so the state needs no locks.
 * Start: main (prints the base URL to put in ServerApi.httpsBaseUrl and httpBaseUrl), or
 * new GameServer(DATA).start() and stop() from a test.
 */
public class GameServer implements HttpHandler {

	/** The packages and panels, read relative to the project folder. */
	public static final String DATA = "stubs/server/panels.txt";

	/** How long a login token lasts, in seconds. */
	public static int tokenSeconds = 30 * 24 * 3600;

	private static final String[] USER_FIELDS = {"id", "email", "fullname", "username", "facebookId",
		"facebookAuthToken", "friends", "totalScore", "bestScore", "gamesWon", "gamesLost", "gamesLeft",
		"gamesDraw", "lastSeenDate", "lastModificationDate", "lastAvatarDate"};
	private static final String[] PROFILE_FIELDS = {"email", "password", "fullname", "username", "facebookId",
		"totalScore", "bestScore", "gamesWon", "gamesLost", "gamesLeft", "gamesDraw"};
	private static final String[] GAME_FIELDS = {"id", "userId1", "userId2", "userId3", "panelsId"};
	private static final String[] ACTION_FIELDS = {"id", "gameId", "type", "args"};
	private static final Pattern PART_NAME = Pattern.compile("; name=\"([^\"]*)\"");

	/** Panels sent to addpanel, kept for review (status 0) and not served. */
	public final JSONArray suggestions = new JSONArray();

	private final Map<Integer, JSONObject> users = new TreeMap<Integer, JSONObject>();
	private final Map<Integer, byte[]> avatars = new HashMap<Integer, byte[]>();
	private final Map<String, int[]> tokens = new HashMap<String, int[]>(); // id -> {userId, expiry}
	private final Map<Integer, JSONObject> games = new TreeMap<Integer, JSONObject>();
	private final Map<Integer, Integer> receivedGames = new HashMap<Integer, Integer>(); // last game id acknowledged
	private final Set<Integer> packageIds = new HashSet<Integer>(), panelIds = new HashSet<Integer>();
	private final byte[] panels;
	private final String md5sum;
	private HttpServer http;

	private static class Refusal extends RuntimeException {
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/**
	 * Reads the data file: "= id language yyyy-mm-dd name" starts a package, "id ANSWER | hint" is
	 * an active panel of the package above it, "#" starts a comment.
	 */
	public GameServer(String dataFile) throws Exception {
		JSONArray packs = new JSONArray(), list = new JSONArray();
		JSONObject pack = null;
		for (String line : Files.readAllLines(Paths.get(dataFile), UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("=")) {
				String[] f = line.substring(1).trim().split(" +", 4);
				pack = new JSONObject().put("id", Integer.parseInt(f[0])).put("language", f[1])
					.put("datetime", LocalDate.parse(f[2]).toEpochSecond(LocalTime.MIDNIGHT, ZoneOffset.UTC)).put("name", f[3]);
				packs.put(pack);
				packageIds.add(pack.getInt("id"));
			}
			else {
				String[] f = line.split(" ", 2), text = f[1].split("\\|");
				list.put(new JSONObject().put("id", Integer.parseInt(f[0])).put("packageId", pack.getInt("id"))
					.put("language", pack.getString("language")).put("datetime", pack.getLong("datetime"))
					.put("panel", text[0].trim()).put("hint", text[1].trim()).put("status", 1).put("lastPlayDate", 0));
				panelIds.add(Integer.parseInt(f[0]));
			}
		}
		// zlib, as java.util.zip.Inflater reads it
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DeflaterOutputStream zlib = new DeflaterOutputStream(bytes);
		zlib.write(new JSONObject().put("packages", packs).put("panels", list).toString().getBytes(UTF_8));
		zlib.close();
		panels = bytes.toByteArray();
		md5sum = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(panels)));
	}

	public GameServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public String getBaseUrl() {
		return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/";
	}

	public static void main(String[] args) throws Exception {
		System.out.println(new GameServer(args.length > 0 ? args[0] : DATA).start().getBaseUrl());
	}

	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		try {
			body = answer(exchange.getRequestURI().getPath().substring(1), readParams(exchange));
		}
		catch (Refusal r) {
			status = r.status;
			body = r.getMessage().getBytes(UTF_8);
		}
		catch (Exception e) {
			status = 400;
			body = String.valueOf(e).getBytes(UTF_8);
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Form fields, or the parts of a multipart body, as bytes. */
	private static Map<String, byte[]> readParams(HttpExchange exchange) throws IOException {
		Map<String, byte[]> params = new HashMap<String, byte[]>();
		String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
			for (String part : body.split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = PART_NAME.matcher(part);
				if (head > 0 && name.find() && name.start() < head)
					params.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
			}
		}
		else for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(UTF_8));
		}
		return params;
	}

	private byte[] answer(String path, Map<String, byte[]> params) throws Exception {
		if (path.startsWith("avatars/")) {
			byte[] avatar = avatars.get(Integer.valueOf(path.substring(8)));
			if (avatar == null)
				throw new Refusal(404, "no avatar");
			return avatar;
		}
		if (path.equals("panels/panels.json.gz"))
			return panels;
		if (path.equals("panels/panels.md5sum"))
			return md5sum.getBytes(UTF_8);
		String q = params.containsKey("q") ? new String(params.get("q"), UTF_8) : null;
		Object result = "OK";
		switch (path) {
		case "existsuser":
			if (byEmail(new JSONObject(q).getString("email")) == null)
				throw new Refusal(404, "no such user");
			break;
		case "finduser": {
			JSONObject query = new JSONObject(q);
			if (query.has("emails") || query.has("username")) {
				JSONArray found = new JSONArray();
				for (JSONObject user : users.values())
					if (query.has("emails") ? contains(query.getJSONArray("emails"), user.getString("email"))
							: user.optString("username").toLowerCase().contains(query.getString("username").toLowerCase()))
						found.put(new JSONObject(user, USER_FIELDS));
				result = found;
			}
			else {
				JSONObject user = query.has("id") ? users.get(query.getInt("id")) : byEmail(query.getString("email"));
				if (user == null)
					throw new Refusal(404, "no such user");
				result = new JSONObject(user, USER_FIELDS);
			}
		} break;
		case "getlastmodificationdate":
		case "getlastseendate": {
			boolean seen = path.equals("getlastseendate");
			JSONArray ids = new JSONObject(q).getJSONArray("ids"), dates = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				JSONObject user = users.get(ids.getInt(i));
				long date = user == null ? 0 : user.getLong(seen ? "lastSeenDate" : "lastModificationDate");
				dates.put(seen ? date : date * 1000);
			}
			result = dates;
		} break;
		case "login": {
			JSONObject query = new JSONObject(q), user = byEmail(query.getString("email"));
			if (user == null || !query.getString("password").equals(user.optString("password", null)))
				throw new Refusal(403, "wrong email or password");
			String id = UUID.randomUUID().toString();
			int[] token = {user.getInt("id"), now() + tokenSeconds};
			tokens.put(id, token);
			result = new JSONObject().put("userId", token[0]).put("id", id).put("expirationDate", token[1]);
		} break;
		case "registeruser": {
			JSONObject query = new JSONObject(q);
			if (query.optString("email").isEmpty())
				throw new Refusal(400, "no email");
			int id = 1001 + users.size();
			JSONObject user = new JSONObject().put("id", id).put("friends", new JSONArray())
				.put("lastSeenDate", now()).put("lastAvatarDate", 0);
			edit(user, query);
			users.put(id, user);
			result = id;
		} break;
		case "resetpassword": {
			JSONObject user = byEmail(new JSONObject(q).getString("email"));
			if (user == null)
				throw new Refusal(404, "no such user");
			user.put("password", UUID.randomUUID().toString().substring(0, 8));
			// stands in for the mail to the user
			System.out.println("New password for " + user.getString("email") + ": " + user.getString("password"));
		} break;
		case "updateuser": {
			JSONObject query = new JSONObject(q);
			edit(self(params, query.getInt("id")), query);
		} break;
		case "updateavatar": {
			int id = new JSONObject(q).getInt("id");
			JSONObject user = self(params, id);
			avatars.put(id, Objects.requireNonNull(params.get("a")));
			user.put("lastAvatarDate", now()).put("lastModificationDate", now());
		} break;
		case "updatefriends": {
			JSONObject query = new JSONObject(q);
			self(params, query.getInt("id")).put("friends", query.getJSONArray("friends")).put("lastModificationDate", now());
		} break;
		case "updatelastseendate":
			self(params, new JSONObject(q).getInt("id")).put("lastSeenDate", now());
			break;
		case "startnewgame": {
			int userId = auth(params);
			JSONObject game = new JSONObject(new JSONObject(q), GAME_FIELDS);
			JSONArray panelsId = game.getJSONArray("panelsId");
			if (!seated(game, userId))
				throw new Refusal(403, "not a player of the new game");
			for (int i = 1; i <= 3; i++)
				if (game.getInt("userId" + i) > 1000 && !users.containsKey(game.getInt("userId" + i)))
					throw new Refusal(400, "unknown user " + game.getInt("userId" + i));
			for (int i = 0; i < panelsId.length(); i++)
				if (!panelIds.contains(panelsId.getInt(i)))
					throw new Refusal(400, "unknown panel " + panelsId.get(i));
			if (panelsId.length() == 0)
				throw new Refusal(400, "no panels");
			int id = games.size() + 1;
			games.put(id, game.put("id", id).put("actions", new JSONArray()));
			result = id;
		} break;
		case "findnewgames": {
			// the new games of the token's user, oldest first, at most q of them
			int userId = auth(params), max = Integer.parseInt(q.trim());
			JSONArray found = new JSONArray();
			for (JSONObject game : games.values())
				if (game.getInt("id") > receivedGames.getOrDefault(userId, 0) && seated(game, userId) && found.length() < max)
					found.put(new JSONObject(game, GAME_FIELDS));
			result = found;
		} break;
		case "checkreceivedgames": {
			JSONObject query = new JSONObject(q);
			int userId = self(params, query.getInt("id")).getInt("id");
			receivedGames.put(userId, Math.max(receivedGames.getOrDefault(userId, 0), query.getInt("lastGameId")));
		} break;
		case "pullactions": {
			// q is [[last action id known, game id], ...]: the later actions of the other players
			int userId = auth(params);
			JSONArray query = new JSONArray(q), found = new JSONArray();
			for (int i = 0; i < query.length(); i++) {
				JSONArray actions = game(query.getJSONArray(i).getInt(1), userId).getJSONArray("actions");
				for (int j = 0; j < actions.length(); j++) {
					JSONObject action = actions.getJSONObject(j);
					if (action.getInt("id") > query.getJSONArray(i).getInt(0) && action.getInt("userId") != userId)
						found.put(new JSONObject(action, ACTION_FIELDS));
				}
			}
			result = found;
		} break;
		case "pushactions": {
			// Appended in order; one sent again is kept once. An id below 1 (a surrender) gets the
			// game's next id.
			int userId = auth(params);
			JSONArray query = new JSONArray(q);
			for (int i = 0; i < query.length(); i++) {
				JSONObject action = query.getJSONObject(i);
				JSONArray actions = game(action.getInt("gameId"), userId).getJSONArray("actions");
				boolean known = false;
				int last = 0;
				for (int j = 0; j < actions.length(); j++) {
					JSONObject kept = actions.getJSONObject(j);
					known |= kept.getInt("userId") == userId && kept.getInt("sentId") == action.getInt("id");
					last = Math.max(last, kept.getInt("id"));
				}
				if (!known)
					actions.put(new JSONObject(action, ACTION_FIELDS).put("id", action.getInt("id") > 0 ? action.getInt("id") : last + 1)
						.put("sentId", action.getInt("id")).put("userId", userId));
			}
		} break;
		case "addpanel": {
			JSONObject panel = new JSONObject(q);
			if (!packageIds.contains(panel.getInt("packageId")) || panel.getString("panel").trim().isEmpty())
				throw new Refusal(400, "unknown package or empty panel");
			suggestions.put(panel.put("datetime", now()).put("status", 0));
		} break;
		default:
			throw new Refusal(404, "unknown call " + path);
		}
		return String.valueOf(result).getBytes(UTF_8);
	}

	/** The user id of a valid token in t, else 401. */
	private int auth(Map<String, byte[]> params) {
		try {
			JSONObject t = new JSONObject(new String(params.get("t"), UTF_8));
			int[] token = tokens.get(t.getString("id"));
			if (token != null && token[0] == t.getInt("userId") && token[1] > now())
				return token[0];
		}
		catch (Exception e) {
		}
		throw new Refusal(401, "invalid token");
	}

	/** The user named in q, who must be the token's user. */
	private JSONObject self(Map<String, byte[]> params, int userId) {
		if (auth(params) != userId)
			throw new Refusal(403, "token of another user");
		return users.get(userId);
	}

	private JSONObject game(int id, int userId) throws Exception {
		JSONObject game = games.get(id);
		if (game == null || !seated(game, userId))
			throw new Refusal(403, "not a player of game " + id);
		return game;
	}

	private static boolean seated(JSONObject game, int userId) throws Exception {
		return game.getInt("userId1") == userId || game.getInt("userId2") == userId || game.getInt("userId3") == userId;
	}

	/** Copies the profile fields User.toJson sends; the email must stay unique. */
	private void edit(JSONObject user, JSONObject query) throws Exception {
		JSONObject other = byEmail(query.optString("email"));
		if (other != null && other != user)
			throw new Refusal(409, "email taken");
		for (String key : PROFILE_FIELDS)
			if (query.has(key))
				user.put(key, query.get(key));
		if (query.has("facebookAccessToken"))
			user.put("facebookAuthToken", query.get("facebookAccessToken"));
		user.put("lastModificationDate", now());
	}

	private JSONObject byEmail(String email) throws Exception {
		for (JSONObject user : users.values())
			if (user.getString("email").equals(email))
				return user;
		return null;
	}

	private static boolean contains(JSONArray array, Object value) throws Exception {
		for (int i = 0; i < array.length(); i++)
			if (array.get(i).equals(value))
				return true;
		return false;
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
