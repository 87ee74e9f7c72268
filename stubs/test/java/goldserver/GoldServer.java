/*
 * 替身(stand-in): 代替拿不到的 GoldServer 后台 (DataModel.GenResb.st_URL 指向的 .../GoldServer/servlet/ 接口),
 * 只在测试和启动命令里运行。按 DataModel、GoldService 的调用写成, 有真实状态: 用户注册/登录/改密码/重置,
 * 每个用户的资金和交易, 按 startid 分页, 按交易所/分类/品种/分析师/用户筛选。种子数据在 classpath 的
 * goldserver/seed.json。价格只通过 setPrice 改变。同一端口还提供分析师头像(PNG)、资讯页面和下载页面(HTML)。
 */
package goldserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldServer {
	private static final int PAGE = 10; // 每页条数
	private static final double START_MONEY = 100000, START_BILI = 0.1; // 模拟账户初始资金和保证金比例
	private static final int BARS = 120; // K线根数 (Kxian 丢掉前60根)
	// klinetype 1-8: 1分钟 5分钟 15分钟 30分钟 60分钟 日线 周线 月线
	private static final int[] STEP = { 1, 5, 15, 30, 1, 1, 1, 1 };
	private static final ChronoUnit[] UNIT = { ChronoUnit.MINUTES, ChronoUnit.MINUTES, ChronoUnit.MINUTES,
			ChronoUnit.MINUTES, ChronoUnit.HOURS, ChronoUnit.DAYS, ChronoUnit.WEEKS, ChronoUnit.MONTHS };
	private static final String[] QUOTE = { "name", "symbol", "closeprice", "pclose", "highprice", "lowprice", "openprice" };
	private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer http;
	private final String base;
	private final JSONObject seed, app;
	private final Map<String, JSONObject> symbols = new LinkedHashMap<>();
	private final Map<String, JSONObject> users = new LinkedHashMap<>(); // 按用户名
	private final JSONArray calls = new JSONArray(); // 所有喊单, 新的在前
	private final Map<String, byte[]> files = new HashMap<>(); // 头像和页面
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	private final Map<String, Integer> refused = new HashMap<>(); // 答失败的 action 和拒绝过的次数
	private int nextUserId = 1;

	public static GoldServer start(int port) {
		try {
			return new GoldServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private GoldServer(int port) throws IOException, JSONException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/GoldServer/";
		seed = new JSONObject(new String(GoldServer.class.getResourceAsStream("seed.json").readAllBytes(),
				StandardCharsets.UTF_8));
		app = seed.getJSONObject("app");
		app.put("appsourceurl", base + "page/download.html");
		files.put("page/download.html", html(app.getString("appname") + " " + app.getString("appversion"),
				app.getString("appversionnote")));
		JSONArray exs = seed.getJSONArray("exchanges");
		for (int i = 0; i < exs.length(); i++) {
			JSONArray ss = exs.getJSONObject(i).getJSONArray("symbols");
			for (int j = 0; j < ss.length(); j++)
				symbols.put(ss.getJSONObject(j).getString("symbol"), ss.getJSONObject(j));
		}
		// 资讯页面地址
		JSONArray cats = seed.getJSONArray("newscategories");
		for (int i = 0, id = 1; i < cats.length(); i++) {
			JSONArray as = cats.getJSONObject(i).getJSONArray("articles");
			for (int j = 0; j < as.length(); j++, id++) {
				JSONObject a = as.getJSONObject(j);
				a.put("url", base + "page/news" + id + ".html");
				files.put("page/news" + id + ".html", html(a.getString("title"),
						a.getString("public_time") + "<br>" + a.optString("text", a.getString("title"))));
			}
		}
		// 分析师: 喊单列表, 统计数字, 头像
		List<JSONObject> all = new ArrayList<>();
		JSONArray fxs = seed.getJSONArray("analysts");
		for (int i = 0; i < fxs.length(); i++) {
			JSONObject a = fxs.getJSONObject(i);
			int id = a.getInt("adminid");
			JSONArray c = a.getJSONArray("calls"), list = new JSONArray();
			double sum = 0;
			int win = 0;
			Set<String> days = new HashSet<>();
			for (int j = 0; j < c.length(); j++) {
				JSONArray v = c.getJSONArray(j);
				String jt = v.getString(1);
				double jc = v.getDouble(2), zy = v.getDouble(3), zs = v.getDouble(4), pc = v.getDouble(5);
				double y = r2(v.getString(0).equals("多单") ? pc - jc : jc - pc);
				JSONObject h = new JSONObject().put("adminid", id).put("fxsname", a.getString("fxsname"))
						.put("leixing", v.getString(0)).put("actdate", jt.substring(0, 10)).put("jcdatetime", jt)
						.put("jcdian", jc).put("bzjbilv", a.getDouble("bzjbilv")).put("zydian", zy).put("zsdian", zs)
						.put("pcdian", pc).put("pcdatetime", v.getString(6)).put("yingli", y)
						.put("pcleixing", pc == zy || pc == zs ? "1" : "0"); // 1 自动平仓, 0 手动平仓
				list.put(h);
				all.add(h);
				sum += y;
				win += y > 0 ? 1 : 0;
				days.add(jt.substring(0, 10));
			}
			a.put("calls", list).put("zongcishu", c.length()).put("zongshouyi", r2(sum))
					.put("chenggonglv", r2(100.0 * win / c.length())).put("rijunshouyi", r2(sum / days.size()))
					.put("photourl", base + "img/" + id + ".png");
			files.put("img/" + id + ".png", png(0x3060A0 + id * 0x402010));
		}
		all.sort((x, y) -> y.optString("jcdatetime").compareTo(x.optString("jcdatetime")));
		for (JSONObject h : all)
			calls.put(h);
		JSONArray us = seed.getJSONArray("users");
		for (int i = 0; i < us.length(); i++)
			addUser(us.getJSONObject(i));
		http.createContext("/GoldServer/", this::handle);
		http.start();
	}

	public String url() {
		return base + "servlet/";
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized void setPrice(String symbol, double price) {
		JSONObject s = symbols.get(symbol);
		try {
			s.put("closeprice", price).put("highprice", Math.max(price, s.getDouble("highprice")))
					.put("lowprice", Math.min(price, s.getDouble("lowprice")));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 服务器上的最新版本 (appcheckversion 与它比较) */
	public synchronized void setAppVersion(String v) {
		try {
			app.put("appversion", v);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 某个 action 成功处理过的请求参数, 按到达顺序 */
	public synchronized List<Map<String, String>> received(String action) {
		return new ArrayList<>(received.getOrDefault(action, List.of()));
	}

	/** 之后这个 action 都答 mSuccess false (服务器出错时那样); 返回至今拒绝的次数 */
	public synchronized int refuse(String action) {
		return refused.merge(action, 0, Integer::sum);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/GoldServer/".length());
		byte[] body;
		synchronized (this) {
			body = path.startsWith("servlet/")
					? api(path.substring(8), ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8)
					: files.get(path);
		}
		ex.getResponseHeaders().set("Content-Type", path.startsWith("servlet/") ? "application/json; charset=UTF-8"
				: path.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			if (body != null)
				o.write(body);
		}
	}

	private String api(String controller, String query) {
		Map<String, String> p = new LinkedHashMap<>();
		JSONObject r = new JSONObject(), data = new JSONObject();
		try {
			try {
				if (query != null)
					for (String kv : query.split("&")) {
						int i = kv.indexOf('=');
						if (i > 0)
							p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
					}
				if (refused.computeIfPresent(String.valueOf(p.get("action")), (k, n) -> n + 1) != null)
					throw new IllegalArgumentException("服务器忙");
				act(controller + "." + p.get("action"), p, data);
				r.put("mSuccess", true).put("mErrMessage", "");
				received.computeIfAbsent(p.get("action"), k -> new ArrayList<>()).add(p);
			} catch (NumberFormatException | JSONException e) {
				r.put("mSuccess", false).put("mErrMessage", "参数错误");
				data = new JSONObject();
			} catch (IllegalArgumentException e) {
				r.put("mSuccess", false).put("mErrMessage", e.getMessage());
				data = new JSONObject();
			}
			return r.put("mData", data).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void act(String what, Map<String, String> p, JSONObject data) throws JSONException {
		JSONObject u;
		switch (what) {
		// 用户
		case "UserController.userlogin":
			need(p, "username", "userpwd");
			u = user(p.get("username"));
			if (!u.getString("password").equals(p.get("userpwd")))
				throw new IllegalArgumentException("密码错误");
			data.put("userinfo", userinfo(u));
			break;
		case "UserController.userregister":
			need(p, "username", "userpwd");
			if (users.containsKey(p.get("username")))
				throw new IllegalArgumentException("该手机号已注册");
			u = addUser(new JSONObject().put("userName", p.get("username")).put("password", p.get("userpwd"))
					.put("address", p.getOrDefault("address", "")));
			data.put("userinfo", userinfo(u));
			break;
		case "UserController.userpasswordchange":
			need(p, "username", "userpwdold", "userpwdnew");
			u = user(p.get("username"));
			if (!u.getString("password").equals(p.get("userpwdold")))
				throw new IllegalArgumentException("原密码错误");
			u.put("password", p.get("userpwdnew"));
			break;
		case "UserController.userupdatedeviceid":
			need(p, "userid", "userdeviceid");
			userById(p.get("userid")).put("deviceid", p.get("userdeviceid"));
			break;
		// 资讯
		case "NewsController.newscategory":
			data.put("mList", pick(seed.getJSONArray("newscategories"), "categoryId", "name"));
			break;
		case "NewsController.newslist":
			need(p, "startid", "categoryid");
			JSONObject cat = find(seed.getJSONArray("newscategories"), "categoryId", p.get("categoryid"), "资讯分类不存在");
			page(pick(cat.getJSONArray("articles"), "title", "url", "public_time"), p, data);
			break;
		// 行情
		case "HangQingController.getexchangecategorys":
			data.put("mList", pick(seed.getJSONArray("exchanges"), "name", "exchange"));
			break;
		case "HangQingController.getexchangeinfo":
			need(p, "exchange");
			data.put("mList", pick(find(seed.getJSONArray("exchanges"), "exchange", p.get("exchange"), "交易所不存在")
					.getJSONArray("symbols"), QUOTE));
			break;
		case "HangQingController.getcustomexchangeinfo":
			need(p, "symbols");
			JSONArray l = new JSONArray();
			for (String s : p.get("symbols").split(","))
				if (symbols.containsKey(s))
					l.put(new JSONObject(symbols.get(s), QUOTE));
			data.put("mList", l);
			break;
		case "HangQingController.getcaneditexchangeinfo":
			JSONObject dic = new JSONObject();
			JSONArray exs = seed.getJSONArray("exchanges");
			for (int i = 0; i < exs.length(); i++)
				dic.put(exs.getJSONObject(i).getString("exchange"), names(exs.getJSONObject(i).getJSONArray("symbols")));
			data.put("editDic", dic);
			break;
		case "HangQingSecondController.getonehangqingsecond":
			need(p, "symbol");
			JSONObject s = symbol(p.get("symbol"));
			LocalDateTime now = LocalDateTime.now();
			data.put("ExchangeTradingInfo", new JSONObject(s, QUOTE).put("bidvolume", s.getLong("bidvolume"))
					.put("tvolume", s.getLong("tvolume")).put("tvalue", r2(s.getLong("tvolume") * s.getDouble("closeprice")))
					.put("date", now.toLocalDate().toString()).put("time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
			break;
		case "HangQingSecondController.gethangqingsecond":
			data.put("mList", pick(new JSONArray(symbols.values()), QUOTE));
			break;
		case "HangQingSecondController.getklinelist":
			need(p, "klinetype", "symbol");
			int type = Integer.parseInt(p.get("klinetype"));
			if (type < 1 || type > 8)
				throw new IllegalArgumentException("K线类型错误");
			data.put("linelist", kline(symbol(p.get("symbol")).getDouble("closeprice"), type));
			break;
		// 喊单
		case "HanDanController.handanlist":
			need(p, "startid");
			page(calls, p, data);
			break;
		case "HanDanController.fenxishidetail":
			need(p, "adminid", "startid");
			JSONObject a = find(seed.getJSONArray("analysts"), "adminid", p.get("adminid"), "分析师不存在");
			data.put("fxsinfo", new JSONObject(a, new String[] { "fxsname", "gerenjianjie", "gongzuo", "photourl",
					"fxsns", "zongshouyi", "zongcishu", "rijunshouyi", "chenggonglv", "adminid" }));
			page(a.getJSONArray("calls"), p, data);
			break;
		// 通用
		case "CommonController.appcheckversion":
			need(p, "apptype", "appversion");
			if (!newer(app.getString("appversion"), p.get("appversion")))
				throw new IllegalArgumentException("当前已是最新版本");
			data.put("appinfo", new JSONObject(app, new String[] { "appversion", "appversionnote", "appsourceurl" })
					.put("apptype", p.get("apptype")));
			break;
		case "CommonController.appinfo":
			need(p, "apptype");
			data.put("appinfo", new JSONObject(app, new String[] { "aboutapp", "aboutus", "appname", "appversion",
					"appversionnote", "disclaimer" }));
			break;
		case "CommonController.appfeedback":
			need(p, "userid", "message");
			userById(p.get("userid"));
			break;
		// 开户申请
		case "AccountApplyController.getaccountapplycategory":
			data.put("mList", seed.getJSONArray("accountcategories"));
			break;
		case "AccountApplyController.getaccountapply":
			need(p, "exchange", "invest_amount", "realname", "usertelphone");
			find(seed.getJSONArray("accountcategories"), "exchange", p.get("exchange"), "交易所不存在");
			break;
		// 模拟交易
		case "TradingController.getexchangetradinglist":
			data.put("mList", names(new JSONArray(symbols.values())));
			break;
		case "TradingController.addtradinglist":
			need(p, "tradingrecods");
			JSONObject rec = new JSONObject(p.get("tradingrecods"));
			for (java.util.Iterator<String> it = rec.keys(); it.hasNext();) {
				String id = it.next();
				JSONObject v = rec.getJSONObject(id);
				u = userById(id).put("money_canuse", v.getDouble("money_canuse"))
						.put("money_quanyi", v.getDouble("money_quanyi")).put("trading_bili", v.getDouble("trading_bili"));
				JSONArray t = v.getJSONArray("userTradeinfo");
				for (int i = 0; i < t.length(); i++)
					u.getJSONArray("trades").put(t.get(i));
			}
			break;
		case "TradingController.reloadtradinglist":
			need(p, "userid");
			u = reset(userById(p.get("userid")));
			data.put("userinfo", new JSONObject(u, new String[] { "money_canuse", "money_quanyi", "trading_bili" }));
			break;
		// 消息
		case "ChatMsgController.getchatmsg":
			need(p, "userid", "startid");
			u = userById(p.get("userid"));
			page(u.has("messages") ? u.getJSONArray("messages") : new JSONArray(), p, data);
			break;
		default:
			throw new IllegalArgumentException("未知请求");
		}
	}

	private JSONObject addUser(JSONObject u) throws JSONException {
		u.put("userId", nextUserId++);
		users.put(u.getString("userName"), u);
		return reset(u);
	}

	// 模拟账户回到初始资金, 清空交易
	private static JSONObject reset(JSONObject u) throws JSONException {
		return u.put("money_canuse", START_MONEY).put("money_quanyi", START_MONEY).put("trading_bili", START_BILI)
				.put("trades", new JSONArray());
	}

	private static JSONObject userinfo(JSONObject u) throws JSONException {
		return new JSONObject(u, new String[] { "userName", "userId", "money_quanyi", "money_canuse", "trading_bili" });
	}

	private JSONObject user(String name) {
		JSONObject u = users.get(name);
		if (u == null)
			throw new IllegalArgumentException("用户不存在");
		return u;
	}

	private JSONObject userById(String id) {
		for (JSONObject u : users.values())
			if (u.optString("userId").equals(id))
				return u;
		throw new IllegalArgumentException("用户不存在");
	}

	private JSONObject symbol(String s) {
		if (!symbols.containsKey(s))
			throw new IllegalArgumentException("品种不存在");
		return symbols.get(s);
	}

	private static void need(Map<String, String> p, String... keys) {
		for (String k : keys)
			if (p.get(k) == null || p.get(k).isEmpty())
				throw new IllegalArgumentException("缺少参数 " + k);
	}

	private static JSONObject find(JSONArray arr, String key, String value, String err) throws JSONException {
		for (int i = 0; i < arr.length(); i++)
			if (arr.getJSONObject(i).optString(key).equals(value))
				return arr.getJSONObject(i);
		throw new IllegalArgumentException(err);
	}

	private static JSONArray pick(JSONArray arr, String... keys) throws JSONException {
		JSONArray r = new JSONArray();
		for (int i = 0; i < arr.length(); i++)
			r.put(new JSONObject(arr.getJSONObject(i), keys));
		return r;
	}

	// [{name_cn, symbol}]
	private static JSONArray names(JSONArray syms) throws JSONException {
		JSONArray r = new JSONArray();
		for (int i = 0; i < syms.length(); i++)
			r.put(new JSONObject().put("symbol", syms.getJSONObject(i).getString("symbol")).put("name_cn",
					syms.getJSONObject(i).getString("name")));
		return r;
	}

	// 从 startid 起取一页; mStartId 是下一页的 startid, 超过末尾时 mList 为空
	private static void page(JSONArray all, Map<String, String> p, JSONObject data) throws JSONException {
		int s = Integer.parseInt(p.get("startid")), e = Math.min(all.length(), s + PAGE);
		JSONArray r = new JSONArray();
		for (int i = s; i < e; i++)
			r.put(all.get(i));
		data.put("mList", r).put("mStartId", Math.max(s, e));
	}

	// 由当前价算出的K线: 最早的在前, 每个周期一根, 最后一根的收盘价是当前价
	private static String kline(double price, int type) {
		LocalDateTime t = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
		if (type <= 4)
			t = t.withMinute(t.getMinute() / STEP[type - 1] * STEP[type - 1]);
		else if (type == 5)
			t = t.withMinute(0);
		else
			t = type == 6 ? t.truncatedTo(ChronoUnit.DAYS)
					: type == 7 ? t.truncatedTo(ChronoUnit.DAYS).with(DayOfWeek.MONDAY)
							: t.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
		double amp = 0.002 * type;
		StringBuilder b = new StringBuilder();
		for (int j = BARS - 1; j >= 0; j--) {
			double open = wave(price, amp, j + 1), close = wave(price, amp, j);
			b.append(t.minus((long) j * STEP[type - 1], UNIT[type - 1]).format(DT))
					.append(String.format(Locale.US, ",%.2f,%.2f,%.2f,%.2f,%d", open,
							Math.max(open, close) * (1 + amp / 4), Math.min(open, close) * (1 - amp / 4), close,
							1000 + j * 37 % 500))
					.append(j > 0 ? "\n" : "");
		}
		return b.toString();
	}

	private static double wave(double price, double amp, int j) {
		return price * (1 + amp * (Math.sin(j * 0.35) + 0.5 * Math.sin(j * 0.11)));
	}

	private static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	// a 是否比 b 新 (按点分隔的数字比较)
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(x, i) - num(y, i);
			if (d != 0)
				return d > 0;
		}
		return false;
	}

	private static int num(String[] v, int i) {
		try {
			return Integer.parseInt(v[i]);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// 查询参数按 UTF-8 解码; '+' 保持原样, 不当作空格
	private static String dec(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + body.replace("\n", "<br>") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// 单色头像
	private static byte[] png(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++)
			img.setRGB(i % 64, i / 64, rgb);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}
}
