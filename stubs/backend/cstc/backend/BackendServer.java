// A working in-memory replacement of the app's backend (com.telvilin.cstc), for tests and local
// runs. It serves every ServerIP URL with real behaviour (accounts, SMS codes, parking spaces,
// listings with distances, uploads, car catalogue) kept in memory; nothing is canned and nothing
// is persisted. Only the JDK is used.
//
// Run:   java stubs/backend/cstc/backend/BackendServer.java [port]     (binds 127.0.0.1, default 8080)
// Tests: BackendServer s = BackendServer.start(0); ... s.port(); s.sentCode(mobile, msgtype); s.reset(); s.stop();
// The car catalogue is read from the file named by -Dcstc.cars, else stubs/backend/cars.txt
// relative to the working directory.
package cstc.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

	// ------------------------------------------------------------------ life cycle

	public static final String DEFAULT_VERSION = "1.1";
	public static final String DEFAULT_NOTICE = "温馨提示：请提前与车主确认车位位置和空闲时间，按约定时间停车和离开，遵守小区停车管理规定。";
	private static final int PAGE_SIZE = 10;

	private final HttpServer server;
	private final ExecutorService executor;
	private final SecureRandom random = new SecureRandom();
	private final Catalogue catalogue;
	private final byte[] apk;

	// all state below is guarded by "this"
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Space> spaces = new LinkedHashMap<>();
	private final Map<String, Listing> listings = new LinkedHashMap<>();
	private final List<Map<String, Object>> faqs = new ArrayList<>();
	private final Map<String, String> smsCodes = new HashMap<>(); // mobile|msgtype -> code
	private final Map<String, StoredFile> files = new HashMap<>();
	private long nextUserId, nextSpaceId, nextTimeId, nextFileId;
	private String version, forceUpdate, versionDesc, notice;

	private BackendServer(int port) throws IOException {
		catalogue = Catalogue.load();
		apk = makeApk();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cstc-backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		reset();
	}

	/** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the backend on port " + port, e);
		}
	}

	/** The port it listens on. */
	public int port() {
		return server.getAddress().getPort();
	}

	/** The base URL to put in the system property cstc.server, e.g. http://127.0.0.1:8080/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Forgets every user, space, listing, code, upload and question; version and notice back to default. */
	public synchronized void reset() {
		users.clear();
		spaces.clear();
		listings.clear();
		faqs.clear();
		smsCodes.clear();
		files.clear();
		nextUserId = nextSpaceId = nextTimeId = nextFileId = 1;
		version = DEFAULT_VERSION;
		forceUpdate = "0";
		versionDesc = "";
		notice = DEFAULT_NOTICE;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
		BackendServer s = start(port);
		System.out.println("cstc backend listening on " + s.baseUrl() + " (" + s.catalogue.brands.size()
				+ " car brands from " + s.catalogue.source + ")");
	}

	// ------------------------------------------------------------------ data

	private static final class User {
		String userid, phone, password, nickname, sex = "男", avatar = "";
		String carbrand = "", cartype = "", carbrandid = "", cartypeid = "", carno = "", carfnum = "",
				carbrandicon = "";
		String province = "", cityname = "", garden = "", gdmapx = "", gdmapy = "";
		String wprovince = "", wcityname = "", workplace = "", wpmapx = "", wpmapy = "";
		String createtime, lastlogintime;
	}

	private static final class Space {
		String parkspaceid, userid, parkno, category, address, mapx, mapy, isdefault = "0", status = "1",
				createtime, modifytime;
	}

	private static final class Listing {
		String timeid, userid, type, parkname, address, mapx, mapy, parkspaceid = "", parkno = "",
				category = "", price = "0", duration, freedate, starttime, endtime, desc = "", status = "1",
				carno = "", carbrand = "", createtime;
		long created;
	}

	private static final class StoredFile {
		final byte[] bytes;
		final String contentType;

		StoredFile(byte[] bytes, String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}

	/** A failed request: becomes {"success":"0","error_msg":msg}. */
	private static final class Fail extends Exception {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg);
		}
	}

	/** One request: path, parameters, body and Host. */
	private static final class Req {
		String path, method, host;
		Map<String, String> params = new LinkedHashMap<>();
		byte[] body = new byte[0];
		String contentType = "";

		String opt(String name, String def) {
			String v = params.get(name);
			return v == null ? def : v.trim();
		}

		/** A required parameter: missing or blank fails. */
		String req(String name) throws Fail {
			String v = params.get(name);
			if (v == null || v.trim().isEmpty()) {
				throw new Fail("缺少参数: " + name);
			}
			return v.trim();
		}

		double coord(String name) throws Fail {
			String v = req(name);
			try {
				double d = Double.parseDouble(v);
				if (Double.isNaN(d) || Double.isInfinite(d)) {
					throw new NumberFormatException();
				}
				return d;
			} catch (NumberFormatException e) {
				throw new Fail("坐标格式错误: " + name);
			}
		}

		/** A coordinate checked to be a number and kept as the text that was sent. */
		String coordText(String name) throws Fail {
			coord(name);
			return req(name);
		}
	}

	// ------------------------------------------------------------------ HTTP plumbing

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			r.contentType = ct == null ? "" : ct;
			parseQuery(ex.getRequestURI().getRawQuery(), r.params);
			try (InputStream in = ex.getRequestBody()) {
				r.body = in.readAllBytes();
			}
			String path = ex.getRequestURI().getPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			r.path = path;

			int fi = ("/" + path).lastIndexOf("/files/");
			if (fi >= 0 && r.method.equals("GET")) {
				serveFile(ex, ("/" + path).substring(fi + "/files/".length()));
				return;
			}
			String route = findRoute(path);
			if (route == null) {
				send(ex, 404, "application/json; charset=utf-8",
						json(fail("接口不存在: /" + path)).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object reply;
			synchronized (this) {
				try {
					reply = ok(dispatch(route, r));
				} catch (Fail f) {
					reply = fail(f.getMessage());
				}
			}
			send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					json(fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		StoredFile f;
		synchronized (this) {
			f = files.get(name);
		}
		if (f == null && name.equals("CSTC.apk")) {
			f = new StoredFile(apk, "application/vnd.android.package-archive");
		}
		if (f == null && name.matches("carbrand_[^/]+\\.png")) {
			String id = name.substring("carbrand_".length(), name.length() - 4);
			if (catalogue.brand(id) != null) {
				f = new StoredFile(png(id), "image/png");
			}
		}
		if (f == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, f.contentType, f.bytes);
	}

	private static final String[] ROUTES = { "user/login", "user/register", "user/smscode", "user/getbackpass",
			"user/changepass", "user/changeinfo", "user/changeliveaddr", "user/changeworkaddr", "user/uploadhead",
			"user/sendfaq", "faq/list", "app/version", "app/setversion", "park/map", "park/list", "park/detail",
			"park/other", "park/userlist", "park/chuzu", "park/qiuzu", "park/status", "park/delete", "park/notice",
			"park/setnotice", "space/list", "space/add", "space/setdefault", "space/delete", "car/brands",
			"car/types" };

	/** The route the path names; a prefix before it (a base URL with a path) is allowed. */
	private static String findRoute(String path) {
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		for (String route : ROUTES) {
			if (p.equals(route) || p.endsWith("/" + route)) {
				return route;
			}
		}
		return null;
	}

	/**
	 * Parses a raw query. Percent escapes are decoded as UTF-8; "+" is a space. Raw non-ASCII bytes
	 * (which the JDK server hands over as ISO-8859-1 chars) are put back together as UTF-8 too.
	 */
	static void parseQuery(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!k.isEmpty()) {
				into.put(k, v);
			}
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
				i += 2;
			} else if (c < 256) {
				out.write(c);
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", "1");
		m.put("data", data);
		return m;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", "0");
		m.put("error_msg", msg);
		return m;
	}

	// ------------------------------------------------------------------ dispatch

	private Object dispatch(String route, Req r) throws Fail {
		switch (route) {
		case "user/login": return login(r);
		case "user/register": return register(r);
		case "user/smscode": return smsCode(r);
		case "user/getbackpass": return getBackPass(r);
		case "user/changepass": return changePass(r);
		case "user/changeinfo": return changeInfo(r);
		case "user/changeliveaddr": return changeAddr(r, true);
		case "user/changeworkaddr": return changeAddr(r, false);
		case "user/uploadhead": return uploadHead(r);
		case "user/sendfaq": return sendFaq(r);
		case "faq/list": return new ArrayList<>(faqs);
		case "app/version": return version(r);
		case "app/setversion": return setVersion(r);
		case "park/map": return parkNearby(r, false);
		case "park/list": return parkNearby(r, true);
		case "park/detail": return parkDetail(r);
		case "park/other": return parkOther(r);
		case "park/userlist": return parkUserList(r);
		case "park/chuzu": return chuzu(r);
		case "park/qiuzu": return qiuzu(r);
		case "park/status": return parkStatus(r);
		case "park/delete": return parkDelete(r);
		case "park/notice": return notice;
		case "park/setnotice": notice = r.req("notice"); return "设置成功";
		case "space/list": return spaceList(r);
		case "space/add": return spaceAdd(r);
		case "space/setdefault": return spaceSetDefault(r);
		case "space/delete": return spaceDelete(r);
		case "car/brands": return carBrands(r);
		case "car/types": return carTypes(r);
		default: throw new Fail("接口不存在: " + route);
		}
	}

	// ------------------------------------------------------------------ users

	private Object login(Req r) throws Fail {
		String mobile = r.req("mobile");
		String password = r.req("password");
		User u = userByPhone(mobile);
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		if (!u.password.equals(password)) {
			throw new Fail("密码错误");
		}
		u.lastlogintime = now();
		return userJson(u);
	}

	private Object register(Req r) throws Fail {
		String mobile = r.req("mobile");
		String password = r.req("password");
		String code = r.req("sms_verify");
		String again = r.opt("password1", null);
		if (!validMobile(mobile)) {
			throw new Fail("请输入正确的手机号码");
		}
		if (again != null && !again.equals(password)) {
			throw new Fail("两次输入的密码不一致");
		}
		if (userByPhone(mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		useCode(mobile, "register", code);
		User u = new User();
		u.userid = String.valueOf(nextUserId++);
		u.phone = mobile;
		u.password = password;
		u.nickname = "用户" + mobile.substring(mobile.length() - 4);
		u.createtime = now();
		u.lastlogintime = u.createtime;
		users.put(u.userid, u);
		return userJson(u);
	}

	private Object smsCode(Req r) throws Fail {
		String mobile = r.req("mobile");
		String msgtype = r.req("msgtype");
		if (!validMobile(mobile)) {
			throw new Fail("请输入正确的手机号码");
		}
		if (msgtype.equals("register") || msgtype.equals("changephone")) {
			if (userByPhone(mobile) != null) {
				throw new Fail("该手机号已注册");
			}
		} else if (msgtype.equals("maintenance")) {
			if (userByPhone(mobile) == null) {
				throw new Fail("该手机号未注册");
			}
		}
		String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
		smsCodes.put(mobile + "|" + msgtype, code);
		// the code goes to the phone by SMS, never back in the reply; stdout stands in for the gateway
		System.out.println("SMS to " + mobile + ": 验证码 " + code);
		return "验证码已发送";
	}

	/** The code last sent by SMS to the mobile for the msgtype, or null (what the phone received). */
	public synchronized String sentCode(String mobile, String msgtype) {
		return smsCodes.get(mobile + "|" + msgtype);
	}

	private void useCode(String mobile, String msgtype, String code) throws Fail {
		String want = smsCodes.get(mobile + "|" + msgtype);
		if (want == null) {
			throw new Fail("请先获取验证码");
		}
		if (!want.equals(code)) {
			throw new Fail("验证码错误");
		}
		smsCodes.remove(mobile + "|" + msgtype);
	}

	private Object getBackPass(Req r) throws Fail {
		String mobile = r.req("mobile");
		String password = r.req("password");
		String again = r.req("password1");
		String code = r.req("sms_verify");
		User u = userByPhone(mobile);
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		if (!password.equals(again)) {
			throw new Fail("两次输入的密码不一致");
		}
		useCode(mobile, "maintenance", code);
		u.password = password;
		return "密码修改成功";
	}

	private Object changePass(Req r) throws Fail {
		User u = user(r.req("userid"));
		String oldpass = r.req("oldpass");
		String newpass = r.req("newpass");
		if (!u.password.equals(oldpass)) {
			throw new Fail("原密码错误");
		}
		u.password = newpass;
		return "密码修改成功";
	}

	private Object changeInfo(Req r) throws Fail {
		User u = user(r.req("userid"));
		String type = r.req("type");
		String value = r.req("value");
		switch (type) {
		case "1":
			u.nickname = value;
			return "昵称修改成功";
		case "2":
			if (value.equals("1")) {
				u.sex = "男";
			} else if (value.equals("2")) {
				u.sex = "女";
			} else {
				throw new Fail("性别取值错误");
			}
			return "性别修改成功";
		case "5":
			u.carno = value;
			return "车牌号修改成功";
		case "6":
			u.carfnum = value;
			return "车架号修改成功";
		case "7": {
			String code = r.req("sms_verify");
			if (!validMobile(value)) {
				throw new Fail("请输入正确的手机号码");
			}
			User other = userByPhone(value);
			if (other != null && other != u) {
				throw new Fail("该手机号已被其他用户使用");
			}
			useCode(value, "changephone", code);
			u.phone = value;
			return "手机号修改成功";
		}
		case "8": {
			String[] parts = value.split(",");
			if (parts.length != 2) {
				throw new Fail("车型格式错误，应为 品牌id,车系id");
			}
			Brand b = catalogue.brand(parts[0].trim());
			if (b == null) {
				throw new Fail("品牌不存在");
			}
			CarType t = b.type(parts[1].trim());
			if (t == null) {
				throw new Fail("车系不存在");
			}
			setCar(u, b, t, r);
			return "车型修改成功";
		}
		default:
			throw new Fail("不支持的修改类型: " + type);
		}
	}

	private void setCar(User u, Brand b, CarType t, Req r) {
		u.carbrandid = b.id;
		u.carbrand = b.name;
		u.cartypeid = t.id;
		u.cartype = t.name;
		u.carbrandicon = brandIcon(b, r);
	}

	private Object changeAddr(Req r, boolean home) throws Fail {
		User u = user(r.req("userid"));
		String x = r.coordText("mapx");
		String y = r.coordText("mapy");
		String province = clean(r.opt("province", ""));
		String city = clean(r.opt("city", ""));
		String garden = clean(r.opt("garden", ""));
		if (home) {
			u.gdmapx = x;
			u.gdmapy = y;
			u.province = province;
			u.cityname = city;
			u.garden = garden;
			return "现居地修改成功";
		}
		u.wpmapx = x;
		u.wpmapy = y;
		u.wprovince = province;
		u.wcityname = city;
		u.workplace = garden;
		return "工作地点修改成功";
	}

	private Object uploadHead(Req r) throws Fail {
		User u = user(r.req("userid"));
		Multipart mp = Multipart.parse(r.contentType, r.body);
		if (mp == null || mp.fileBytes == null) {
			throw new Fail("缺少文件: headpic");
		}
		if (mp.fileBytes.length == 0) {
			throw new Fail("上传的文件为空");
		}
		String ext = ".jpg";
		String fn = mp.fileName == null ? "" : mp.fileName.toLowerCase(Locale.ROOT);
		for (String e : new String[] { ".png", ".jpeg", ".gif", ".webp", ".bmp", ".jpg" }) {
			if (fn.endsWith(e)) {
				ext = e;
			}
		}
		String name = "head_" + u.userid + "_" + (nextFileId++) + ext;
		String type = mp.fileType != null && !mp.fileType.isEmpty() ? mp.fileType
				: ext.equals(".png") ? "image/png" : "image/jpeg";
		files.put(name, new StoredFile(mp.fileBytes, type));
		u.avatar = "http://" + r.host + "/files/" + name;
		return u.avatar;
	}

	private Object sendFaq(Req r) throws Fail {
		User u = user(r.req("userid"));
		String question = r.req("question");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userid", u.userid);
		m.put("phone", r.opt("phone", ""));
		m.put("question", question);
		m.put("createtime", now());
		faqs.add(m);
		return "提交成功，感谢您的反馈";
	}

	private User user(String userid) throws Fail {
		User u = users.get(userid);
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	private User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private static boolean validMobile(String m) {
		return m.matches("1\\d{10}");
	}

	private Map<String, Object> userJson(User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userid", u.userid);
		m.put("nickname", u.nickname);
		m.put("avatar", u.avatar);
		m.put("phone", u.phone);
		m.put("sex", u.sex);
		m.put("carbrand", u.carbrand);
		m.put("cartype", u.cartype);
		m.put("carbrandid", u.carbrandid);
		m.put("cartypeid", u.cartypeid);
		m.put("carno", u.carno);
		m.put("carfnum", u.carfnum);
		m.put("carbrandicon", u.carbrandicon);
		m.put("province", u.province);
		m.put("cityname", u.cityname);
		m.put("garden", u.garden);
		m.put("gdmapx", u.gdmapx);
		m.put("gdmapy", u.gdmapy);
		m.put("wprovince", u.wprovince);
		m.put("wcityname", u.wcityname);
		m.put("workplace", u.workplace);
		m.put("wpmapx", u.wpmapx);
		m.put("wpmapy", u.wpmapy);
		m.put("lastlogintime", u.lastlogintime);
		m.put("createtime", u.createtime);
		return m;
	}

	// ------------------------------------------------------------------ app

	private Object version(Req r) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("version", version);
		m.put("updateurl", "http://" + r.host + "/files/CSTC.apk");
		m.put("forceupdate", forceUpdate);
		m.put("desc", versionDesc);
		return m;
	}

	private Object setVersion(Req r) throws Fail {
		String v = r.req("version");
		String force = r.opt("forceupdate", "0");
		if (!force.equals("0") && !force.equals("1")) {
			throw new Fail("forceupdate 只能是 0 或 1");
		}
		version = v;
		forceUpdate = force;
		versionDesc = r.opt("desc", "");
		return version(r);
	}

	// ------------------------------------------------------------------ listings

	private Object parkNearby(Req r, boolean paged) throws Fail {
		String type = listingType(r.req("type"));
		double x = r.coord("mapx");
		double y = r.coord("mapy");
		double radius = 0;
		String name = "";
		int page = 1;
		if (paged) {
			String d = r.opt("distance", "");
			if (!d.isEmpty()) {
				try {
					radius = Double.parseDouble(d);
				} catch (NumberFormatException e) {
					throw new Fail("distance 格式错误");
				}
			}
			name = r.opt("name", "");
			String p = r.opt("page", "1");
			try {
				page = p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
			} catch (NumberFormatException e) {
				throw new Fail("page 格式错误");
			}
		}
		List<Object[]> found = new ArrayList<>(); // {distance, listing}
		for (Listing l : listings.values()) {
			if (!l.type.equals(type) || !l.status.equals("1")) {
				continue;
			}
			double km = distanceKm(y, x, Double.parseDouble(l.mapy), Double.parseDouble(l.mapx));
			if (radius > 0 && km > radius) {
				continue;
			}
			if (!name.isEmpty() && !l.parkname.contains(name) && !l.address.contains(name)) {
				continue;
			}
			found.add(new Object[] { km, l });
		}
		found.sort(Comparator.comparingDouble((Object[] a) -> (Double) a[0])
				.thenComparingLong(a -> ((Listing) a[1]).created));
		List<Object> out = new ArrayList<>();
		int from = paged ? (page - 1) * PAGE_SIZE : 0;
		int to = paged ? Math.min(found.size(), from + PAGE_SIZE) : found.size();
		for (int i = from; i < to; i++) {
			Map<String, Object> m = listingJson((Listing) found.get(i)[1]);
			m.put("distance", km((Double) found.get(i)[0]));
			out.add(m);
		}
		return out;
	}

	private Object parkDetail(Req r) throws Fail {
		Listing l = listing(r.req("timeid"));
		Map<String, Object> m = listingJson(l);
		withDistance(m, l, r);
		return m;
	}

	private Object parkOther(Req r) throws Fail {
		String timeid = r.req("timeid");
		String userid = r.req("userid");
		user(userid);
		List<Object> out = new ArrayList<>();
		for (Listing l : newestFirst(listings.values())) {
			if (l.userid.equals(userid) && !l.timeid.equals(timeid) && l.status.equals("1")) {
				Map<String, Object> m = listingJson(l);
				withDistance(m, l, r);
				out.add(m);
			}
		}
		return out;
	}

	private Object parkUserList(Req r) throws Fail {
		User u = user(r.req("userid"));
		String type = listingType(r.req("type"));
		List<Object> out = new ArrayList<>();
		for (Listing l : newestFirst(listings.values())) {
			if (l.userid.equals(u.userid) && l.type.equals(type)) {
				Map<String, Object> m = listingJson(l);
				withDistance(m, l, r);
				out.add(m);
			}
		}
		return out;
	}

	private Object chuzu(Req r) throws Fail {
		User u = user(r.req("userid"));
		Listing l = new Listing();
		l.type = "1";
		l.parkname = r.req("parkname");
		readSchedule(r, l);
		l.price = r.req("price");
		try {
			if (Double.parseDouble(l.price) < 0) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			throw new Fail("价格格式错误");
		}
		String spaceId = r.opt("parkspaceid", "");
		Space s;
		if (!spaceId.isEmpty()) {
			s = spaces.get(spaceId);
			if (s == null || !s.userid.equals(u.userid)) {
				throw new Fail("车位不存在");
			}
		} else {
			s = newSpace(u, r);
		}
		l.parkspaceid = s.parkspaceid;
		l.parkno = s.parkno;
		l.category = s.category;
		l.address = s.address;
		l.mapx = s.mapx;
		l.mapy = s.mapy;
		store(u, l);
		return "发布成功";
	}

	private Object qiuzu(Req r) throws Fail {
		User u = user(r.req("userid"));
		Listing l = new Listing();
		l.type = "2";
		l.parkname = r.req("parkname");
		l.address = r.req("address");
		l.mapx = r.coordText("mapx");
		l.mapy = r.coordText("mapy");
		readSchedule(r, l);
		String brand = r.req("carbrand");
		String type = r.req("cartype");
		String carno = r.req("carno");
		// The app sends the ids picked in the catalogue.
		Brand b = catalogue.brand(brand);
		CarType t = b == null ? null : b.type(type);
		if (b != null && t != null) {
			setCar(u, b, t, r);
		} else {
			u.carbrandid = "";
			u.cartypeid = "";
			u.carbrandicon = b == null ? "" : brandIcon(b, r);
			u.carbrand = b == null ? brand : b.name;
			u.cartype = type;
		}
		u.carno = carno;
		l.carno = carno;
		l.carbrand = (u.carbrand + " " + u.cartype).trim();
		l.price = "0";
		store(u, l);
		return "发布成功";
	}

	private void readSchedule(Req r, Listing l) throws Fail {
		l.duration = r.req("duration");
		if (!l.duration.equals("1") && !l.duration.equals("2")) {
			throw new Fail("出租模式错误: duration 只能是 1(周期) 或 2(短期)");
		}
		l.freedate = r.req("freedate");
		freeDateName(l.duration, l.freedate); // validates
		l.starttime = r.req("starttime");
		l.endtime = r.req("endtime");
		l.desc = r.opt("desc", "");
	}

	private void store(User u, Listing l) {
		l.timeid = String.valueOf(nextTimeId++);
		l.userid = u.userid;
		l.created = System.currentTimeMillis();
		l.createtime = format(l.created);
		listings.put(l.timeid, l);
	}

	private Object parkStatus(Req r) throws Fail {
		Listing l = listing(r.req("timeid"));
		String status = r.req("status");
		if (!status.equals("1") && !status.equals("2")) {
			throw new Fail("状态只能是 1(打开) 或 2(关闭)");
		}
		l.status = status;
		return status.equals("1") ? "已打开" : "已关闭";
	}

	private Object parkDelete(Req r) throws Fail {
		Listing l = listing(r.req("timeid"));
		listings.remove(l.timeid);
		return "删除成功";
	}

	private Listing listing(String timeid) throws Fail {
		Listing l = listings.get(timeid);
		if (l == null) {
			throw new Fail("该信息不存在或已被删除");
		}
		return l;
	}

	private static String listingType(String t) throws Fail {
		if (!t.equals("1") && !t.equals("2")) {
			throw new Fail("类型只能是 1(出租) 或 2(求租)");
		}
		return t;
	}

	private static List<Listing> newestFirst(Collection<Listing> all) {
		List<Listing> list = new ArrayList<>(all);
		list.sort(Comparator.comparingLong((Listing l) -> Long.parseLong(l.timeid)).reversed());
		return list;
	}

	/** A listing as ParkInfoBeam reads it; distance is "" unless the caller knows a position. */
	private Map<String, Object> listingJson(Listing l) {
		User owner = users.get(l.userid);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("timeid", l.timeid);
		m.put("userid", l.userid);
		m.put("type", l.type);
		m.put("parkname", l.parkname);
		m.put("address", l.address);
		m.put("mapx", l.mapx);
		m.put("mapy", l.mapy);
		m.put("parkspaceid", l.parkspaceid);
		m.put("parkno", l.parkno);
		m.put("category", l.category);
		m.put("categoryname", categoryName(l.category));
		m.put("price", l.price);
		m.put("duration", l.duration);
		m.put("durationname", l.duration.equals("1") ? "周期" : "短期");
		m.put("freedate", l.freedate);
		String fdn;
		try {
			fdn = freeDateName(l.duration, l.freedate);
		} catch (Fail f) {
			fdn = l.freedate;
		}
		m.put("freedatename", fdn);
		m.put("starttime", l.starttime);
		m.put("endtime", l.endtime);
		m.put("desc", l.desc);
		m.put("status", l.status);
		m.put("createtime", l.createtime);
		m.put("betweentime", between(l.created));
		m.put("nickname", owner == null ? "" : owner.nickname);
		m.put("sex", owner == null ? "" : owner.sex);
		m.put("avatar", owner == null ? "" : relativeAvatar(owner.avatar));
		m.put("mobile", owner == null ? "" : owner.phone);
		m.put("carno", l.carno);
		m.put("carbrand", l.carbrand);
		int others = 0;
		for (Listing o : listings.values()) {
			if (o.userid.equals(l.userid) && !o.timeid.equals(l.timeid) && o.status.equals("1")) {
				others++;
			}
		}
		m.put("infonum", String.valueOf(others));
		m.put("distance", "");
		return m;
	}

	/** Fills distance when the request carries mapx and mapy. */
	private static void withDistance(Map<String, Object> m, Listing l, Req r) {
		try {
			double x = Double.parseDouble(r.opt("mapx", ""));
			double y = Double.parseDouble(r.opt("mapy", ""));
			m.put("distance", km(distanceKm(y, x, Double.parseDouble(l.mapy), Double.parseDouble(l.mapx))));
		} catch (NumberFormatException e) {
			// no position given
		}
	}

	/** The avatar relative to IMAGEPATH (SERVER + "files/"): just the stored file's name. */
	private static String relativeAvatar(String avatar) {
		if (avatar == null || avatar.isEmpty()) {
			return "";
		}
		int i = avatar.lastIndexOf("/files/");
		return i >= 0 ? avatar.substring(i + "/files/".length()) : avatar;
	}

	private static final String[] WEEKDAYS = { "", "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/**
	 * Periodic (duration 1): freedate "1,3,6" (1 = Monday .. 7 = Sunday) gives "周一,周三,周六".
	 * Short-term (duration 2): freedate "2024.05.01-2024.05.03" is shown as it is.
	 */
	static String freeDateName(String duration, String freedate) throws Fail {
		if (duration.equals("1")) {
			TreeSet<Integer> days = new TreeSet<>();
			for (String d : freedate.split(",")) {
				d = d.trim();
				if (d.isEmpty()) {
					continue;
				}
				int n;
				try {
					n = Integer.parseInt(d);
				} catch (NumberFormatException e) {
					throw new Fail("周期格式错误: " + freedate);
				}
				if (n < 1 || n > 7) {
					throw new Fail("周期格式错误: " + freedate);
				}
				days.add(n);
			}
			if (days.isEmpty()) {
				throw new Fail("请选择周期");
			}
			StringBuilder sb = new StringBuilder();
			for (int n : days) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(WEEKDAYS[n]);
			}
			return sb.toString();
		}
		return freedate;
	}

	private static String categoryName(String category) {
		switch (category == null ? "" : category) {
		case "1": return "地上车位";
		case "2": return "地下车位";
		case "3": return "室内车位";
		default: return "";
		}
	}

	// ------------------------------------------------------------------ spaces

	private Object spaceList(Req r) throws Fail {
		User u = user(r.req("userid"));
		List<Space> mine = new ArrayList<>();
		for (Space s : spaces.values()) {
			if (s.userid.equals(u.userid)) {
				mine.add(s);
			}
		}
		// the default space first (the publish screen uses the first one), then oldest first
		mine.sort(Comparator.comparing((Space s) -> !s.isdefault.equals("1"))
				.thenComparingLong(s -> Long.parseLong(s.parkspaceid)));
		List<Object> out = new ArrayList<>();
		for (Space s : mine) {
			out.add(spaceJson(s));
		}
		return out;
	}

	private Object spaceAdd(Req r) throws Fail {
		User u = user(r.req("userid"));
		newSpace(u, r);
		return "添加成功";
	}

	private Space newSpace(User u, Req r) throws Fail {
		Space s = new Space();
		s.parkno = r.req("parkno");
		s.category = r.req("category");
		if (categoryName(s.category).isEmpty()) {
			throw new Fail("车位类别只能是 1(地上) 2(地下) 3(室内)");
		}
		s.address = r.req("address");
		s.mapx = r.coordText("mapx");
		s.mapy = r.coordText("mapy");
		s.parkspaceid = String.valueOf(nextSpaceId++);
		s.userid = u.userid;
		s.createtime = now();
		s.modifytime = s.createtime;
		s.isdefault = defaultSpace(u.userid) == null ? "1" : "0";
		spaces.put(s.parkspaceid, s);
		return s;
	}

	private Space defaultSpace(String userid) {
		for (Space s : spaces.values()) {
			if (s.userid.equals(userid) && s.isdefault.equals("1")) {
				return s;
			}
		}
		return null;
	}

	private Object spaceSetDefault(Req r) throws Fail {
		Space s = space(r.req("parkspaceid"));
		String t = now();
		for (Space o : spaces.values()) {
			if (o.userid.equals(s.userid) && o != s && o.isdefault.equals("1")) {
				o.isdefault = "0";
				o.modifytime = t;
			}
		}
		s.isdefault = "1";
		s.modifytime = t;
		return "设置成功";
	}

	private Object spaceDelete(Req r) throws Fail {
		Space s = space(r.req("parkspaceid"));
		spaces.remove(s.parkspaceid);
		for (Iterator<Listing> it = listings.values().iterator(); it.hasNext();) {
			if (it.next().parkspaceid.equals(s.parkspaceid)) {
				it.remove();
			}
		}
		if (s.isdefault.equals("1")) {
			for (Space o : spaces.values()) {
				if (o.userid.equals(s.userid)) {
					o.isdefault = "1";
					o.modifytime = now();
					break;
				}
			}
		}
		return "删除成功";
	}

	private Space space(String id) throws Fail {
		Space s = spaces.get(id);
		if (s == null) {
			throw new Fail("车位不存在");
		}
		return s;
	}

	private static Map<String, Object> spaceJson(Space s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("parkspaceid", s.parkspaceid);
		m.put("userid", s.userid);
		m.put("parkno", s.parkno);
		m.put("category", s.category);
		m.put("categoryname", categoryName(s.category));
		m.put("parkspaceaddress", s.address);
		m.put("parkspacemapx", s.mapx);
		m.put("parkspacemapy", s.mapy);
		m.put("isdefault", s.isdefault);
		m.put("status", s.status);
		m.put("createtime", s.createtime);
		m.put("modifytime", s.modifytime);
		return m;
	}

	// ------------------------------------------------------------------ car catalogue

	private static final class CarType {
		final String id, name;

		CarType(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private static final class Brand {
		final String id, letter, name;
		final List<CarType> types = new ArrayList<>();

		Brand(String id, String letter, String name) {
			this.id = id;
			this.letter = letter;
			this.name = name;
		}

		CarType type(String id) {
			for (CarType t : types) {
				if (t.id.equals(id)) {
					return t;
				}
			}
			return null;
		}
	}

	private static final class Catalogue {
		final List<Brand> brands = new ArrayList<>();
		String source = "nowhere";

		Brand brand(String id) {
			for (Brand b : brands) {
				if (b.id.equals(id)) {
					return b;
				}
			}
			return null;
		}

		static Catalogue load() {
			Catalogue c = new Catalogue();
			List<Path> candidates = new ArrayList<>();
			String prop = System.getProperty("cstc.cars");
			if (prop != null && !prop.trim().isEmpty()) {
				candidates.add(Paths.get(prop.trim()));
			}
			candidates.add(Paths.get("stubs/backend/cars.txt"));
			for (Path p : candidates) {
				if (Files.isRegularFile(p)) {
					try {
						c.parse(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
						c.source = p.toString();
						return c;
					} catch (IOException e) {
						throw new IllegalStateException("cannot read " + p, e);
					}
				}
			}
			System.err.println("cstc backend: no car catalogue found (tried " + candidates
					+ "); car/brands and car/types will fail");
			return c;
		}

		void parse(String text) {
			if (text.startsWith("\uFEFF")) {
				text = text.substring(1);
			}
			for (String line : text.split("\r?\n")) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				if (f.length < 3) {
					throw new IllegalStateException("bad catalogue line: " + line);
				}
				Brand b = new Brand(f[0].trim(), f[1].trim(), f[2].trim());
				if (f.length > 3) {
					for (String t : f[3].split(",")) {
						int colon = t.indexOf(':');
						if (colon > 0) {
							b.types.add(new CarType(t.substring(0, colon).trim(), t.substring(colon + 1).trim()));
						}
					}
				}
				brands.add(b);
			}
		}
	}

	private static String brandIcon(Brand b, Req r) {
		return "http://" + r.host + "/files/carbrand_" + b.id + ".png";
	}

	private Object carBrands(Req r) throws Fail {
		if (catalogue.brands.isEmpty()) {
			throw new Fail("车型库未加载");
		}
		List<Object> out = new ArrayList<>();
		for (Brand b : catalogue.brands) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("brandid", b.id);
			m.put("brandicon", brandIcon(b, r));
			m.put("brandname", b.name);
			m.put("firstletter", b.letter);
			out.add(m);
		}
		return out;
	}

	private Object carTypes(Req r) throws Fail {
		Brand b = catalogue.brand(r.req("brandid"));
		if (b == null) {
			throw new Fail("品牌不存在");
		}
		List<Object> out = new ArrayList<>();
		for (CarType t : b.types) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("typeid", t.id);
			m.put("typename", t.name);
			m.put("brandid", b.id);
			m.put("brandname", b.name);
			m.put("typeicon", brandIcon(b, r));
			out.add(m);
		}
		return out;
	}

	// ------------------------------------------------------------------ multipart

	private static final class Multipart {
		byte[] fileBytes;
		String fileName, fileType;

		/** Parses a multipart/form-data body; the part named headpic is the file. */
		static Multipart parse(String contentType, byte[] body) {
			if (!contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
				return null;
			}
			String boundary = null;
			for (String p : contentType.split(";")) {
				p = p.trim();
				if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
					boundary = p.substring("boundary=".length());
					if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
						boundary = boundary.substring(1, boundary.length() - 1);
					}
				}
			}
			if (boundary == null) {
				return null;
			}
			Multipart mp = new Multipart();
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break; // closing delimiter
				}
				if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
					start += 2;
				}
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headerEnd < 0) {
					break;
				}
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				int dataStart = headerEnd + 4;
				int next = indexOf(body, delim, dataStart);
				if (next < 0) {
					break;
				}
				int dataEnd = next;
				if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
					dataEnd -= 2;
				}
				dataEnd = Math.max(dataEnd, dataStart);
				String name = headerParam(headers, "name");
				String filename = headerParam(headers, "filename");
				byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
				if ("headpic".equals(name)) {
					mp.fileBytes = data;
					mp.fileName = filename;
					for (String h : headers.split("\r\n")) {
						if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
							mp.fileType = h.substring("content-type:".length()).trim();
						}
					}
				}
				pos = next;
			}
			return mp;
		}

		private static String headerParam(String headers, String key) {
			for (String h : headers.split("\r\n")) {
				if (!h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
					continue;
				}
				for (String p : h.split(";")) {
					p = p.trim();
					if (p.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
						String v = p.substring(key.length() + 1).trim();
						if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
							v = v.substring(1, v.length() - 1);
						}
						return v;
					}
				}
			}
			return null;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer:
			for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	// ------------------------------------------------------------------ helpers

	private static String now() {
		return format(System.currentTimeMillis());
	}

	private static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
	}

	/** How long ago, as the detail screen shows it. */
	private static String between(long created) {
		long s = Math.max(0, (System.currentTimeMillis() - created) / 1000);
		if (s < 60) {
			return "刚刚";
		}
		if (s < 3600) {
			return (s / 60) + "分钟前";
		}
		if (s < 86400) {
			return (s / 3600) + "小时前";
		}
		return (s / 86400) + "天前";
	}

	private static String clean(String s) {
		return s.equals("null") ? "" : s;
	}

	/** Great-circle distance in km (haversine). */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String km(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	/** The update package: a real zip of about 64 KB. */
	private static byte[] makeApk() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bos)) {
				zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
				zip.write("Manifest-Version: 1.0\r\nCreated-By: cstc test backend\r\n\r\n"
						.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
				zip.putNextEntry(new ZipEntry("classes.dex"));
				byte[] filler = new byte[64 * 1024];
				new Random(20240501L).nextBytes(filler);
				zip.write(filler);
				zip.closeEntry();
			}
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A 32x32 PNG of one colour picked from the id, as a brand icon. */
	private static byte[] png(String id) {
		int w = 32, h = 32;
		int rgb = (id.hashCode() * 0x9E3779B1) | 0x404040;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater def = new Deflater();
		def.setInput(raw);
		def.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!def.finished()) {
			z.write(buf, 0, def.deflate(buf));
		}
		def.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		int n = data.length;
		out.write(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n }, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, n);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c }, 0, 4);
	}

	// ------------------------------------------------------------------ JSON writer

	static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, v);
		return sb.toString();
	}

	private static void writeJson(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				writeString(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				writeJson(sb, o);
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			writeString(sb, v.toString());
		}
	}

	private static void writeString(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
