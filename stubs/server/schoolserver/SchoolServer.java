// The school server replacement: a working stand-in for the school's servers, written for this
// project's tests and start command. It answers every endpoint the app calls, on 127.0.0.1:80 and
// (https, certificate for every name in stubs/hosts, from stubs/server.p12) :443, whatever the host name;
// stubs/hosts points the app's host names here. Its state is seeded from stubs/data/school.txt
// (SchoolData) and every answer is computed from it. Paths are relative to the project folder.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import schoolserver.SchoolData.Answer;
import schoolserver.SchoolData.Circular;
import schoolserver.SchoolData.Item;
import schoolserver.SchoolData.Leave;
import schoolserver.SchoolData.Message;
import schoolserver.SchoolData.Question;
import schoolserver.SchoolData.Student;
import schoolserver.SchoolData.User;

public final class SchoolServer {

	/**
	 * System property holding the serving copy's reload (a Runnable, so stringPropertyNames skips
	 * it). Robolectric may load this class again in another sandbox; such a copy then starts nothing
	 * and its reset reloads the state of the copy that serves.
	 */
	private static final String RUNNING = "schoolserver.reset";
	/** System property holding the serving copy's recorded push ids (a Supplier, as above). */
	private static final String TOKENS = "schoolserver.tokens";
	/** System property holding the serving copy's paths asked for over plain http (a Supplier, as above). */
	private static final String PLAIN = "schoolserver.plain";
	private static final Path DIR = Paths.get("stubs");
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final String FILES = "http://school.example";

	private static volatile SchoolData data;

	private SchoolServer() {
	}

	/** Loads the state and starts serving; a no-op when a copy of the server already runs. */
	public static synchronized void start() {
		if (System.getProperties().get(RUNNING) != null) {
			return;
		}
		load();
		Throwable[] failure = new Throwable[1];
		// The servers' dispatcher threads inherit daemon status from the thread that starts them.
		Thread starter = new Thread(() -> {
			try {
				bind();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			throw new IllegalStateException("school server did not start", failure[0]);
		}
		System.getProperties().put(RUNNING, (Runnable) SchoolServer::load);
		System.getProperties().put(TOKENS, (Supplier<Set<String>>) () -> {
			SchoolData d = data;
			synchronized (d) {
				return new TreeSet<>(d.tokens);
			}
		});
		System.getProperties().put(PLAIN, (Supplier<Set<String>>) () -> {
			SchoolData d = data;
			synchronized (d) {
				return new TreeSet<>(d.plain);
			}
		});
	}

	/** The push ids recorded so far (RegisterToken, Login) by the copy that serves: read by the tests. */
	@SuppressWarnings("unchecked")
	public static Set<String> tokens() {
		return ((Supplier<Set<String>>) System.getProperties().get(TOKENS)).get();
	}

	/** The paths asked for over plain http since the last reset, by the copy that serves: read by the tests. */
	@SuppressWarnings("unchecked")
	public static Set<String> plainPaths() {
		return ((Supplier<Set<String>>) System.getProperties().get(PLAIN)).get();
	}

	/** Reloads the state from the data file, dropping every change made since. */
	public static synchronized void reset() {
		Object running = System.getProperties().get(RUNNING);
		if (running != null) {
			((Runnable) running).run();
		} else {
			load();
		}
	}

	private static void load() {
		try {
			data = SchoolData.load(DIR.resolve("data/school.txt"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void bind() throws Exception {
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "school-server");
			t.setDaemon(true);
			return t;
		});
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", SchoolServer::handle);
		http.setExecutor(executor);

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", SchoolServer::handle);
		https.setExecutor(executor);

		http.start();
		https.start();
	}

	/** A response: status, content type and body. */
	private static final class Response {
		final int status;
		final String type;
		final byte[] body;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static Response text(String s) {
		return new Response(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Response xml(StringBuilder s) {
		return new Response(200, "text/xml; charset=utf-8",
				("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + s).getBytes(StandardCharsets.UTF_8));
	}

	private static Response error(int status) {
		return new Response(status, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
	}

	private static void handle(HttpExchange ex) throws IOException {
		Response r;
		try {
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type, params, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			SchoolData d = data;
			synchronized (d) {
				if (!(ex instanceof HttpsExchange)) {
					d.plain.add(ex.getRequestURI().getPath());
				}
				r = route(d, ex.getRequestURI().getPath(), params, files);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = error(500);
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	private static Response route(SchoolData d, String path, Map<String, String> p, Map<String, byte[]> files)
			throws IOException {
		switch (path) {
		case "/Register/Login":
			return text(login(d, p));
		case "/Register/Logout":
			return text(logout(d, p));
		case "/Register/ChangePassword":
			return text(changePassword(d, p));
		case "/Register/RegisterToken":
			return text(registerToken(d, p));
		case "/GetContent":
			return xml(content(d));
		case "/GetContent/DownloadFile":
			return "calendar".equals(p.get("id")) ? text(calendar(d)) : error(404);
		case "/Circular/GetCircularList":
			return xml(circularList(d, p.get("username")));
		case "/Circular/GetCircularDetail": {
			Student s = visibleStudent(d, p.get("username"), p.get("studentId"), p.get("circularId"));
			return s == null ? error(404) : xml(circularDetail(d, d.circulars.get(p.get("circularId")), s));
		}
		case "/Circular/SubmitCircular":
			return submitCircular(d, p, files) ? text("success") : error(400);
		case "/Circular/ViewCircular": {
			Student s = visibleStudent(d, p.get("username"), p.get("studentId"), p.get("circularId"));
			return s == null ? error(404) : pdf(circularPdf(d, d.circulars.get(p.get("circularId")), s));
		}
		case "/Leave/GetLeaveSetting":
			return xml(leaveSetting(d, p.get("username")));
		case "/Leave/GetLeaveList":
			return xml(leaveList(d, p.get("username")));
		case "/Leave/ApplyLeave":
			return applyLeave(d, p, files) ? text("success") : error(400);
		case "/Leave/ViewLeave": {
			Leave l = d.leaves.stream().filter(x -> x.id.equals(p.get("ID"))).findFirst().orElse(null);
			return l == null ? error(404) : pdf(leavePdf(d, l));
		}
		case "/Message/GetMessageToParent":
			return xml(messagesToParent(d, p.get("username")));
		case "/Message/ReadMessage": {
			Message m = d.messages.stream().filter(x -> x.id.equals(p.get("Id"))).findFirst().orElse(null);
			if (m == null) {
				return error(404);
			}
			m.read = "Y";
			return text("success");
		}
		case "/Message/NewMessageAdmin":
			if (!d.users.containsKey(p.get("username"))) {
				return error(400);
			}
			d.adminMessages.add(new String[] { p.get("username"), p.get("message"), p.get("content") });
			return text("success");
		default:
			break;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		if (path.equals("/Files/Meeting/" + id + ".pdf")) {
			for (Item item : d.items) {
				if (item.kind.equals("meeting") && item.id.equals(id)) {
					return pdf(Pdf.make(item.title, Arrays.asList(item.text)));
				}
			}
		} else if (path.equals("/Files/Circular/" + id + ".pdf") && d.circulars.containsKey(id)) {
			return pdf(attachmentPdf(d.circulars.get(id)));
		} else if (path.equals("/Photo/" + id + ".png") && d.students.containsKey(id)) {
			return new Response(200, "image/png", photo(id));
		}
		return error(404);
	}

	private static Response pdf(byte[] bytes) {
		return new Response(200, "application/pdf", bytes);
	}

	// ---- Register

	private static String login(SchoolData d, Map<String, String> p) {
		User u = d.users.get(p.get("username"));
		if (u == null || !u.password.equals(p.get("password"))) {
			return "error";
		}
		String token = p.getOrDefault("token", "");
		if (!token.isEmpty()) {
			u.token = token;
			d.tokens.add(token);
		}
		return u.role;
	}

	private static String logout(SchoolData d, Map<String, String> p) {
		User u = d.users.get(p.get("username"));
		if (u == null) {
			return "error";
		}
		u.token = "";
		return "success";
	}

	private static String changePassword(SchoolData d, Map<String, String> p) {
		User u = d.users.get(p.get("username"));
		String newPassword = p.getOrDefault("newPassword", "");
		if (u == null || !u.password.equals(p.get("oldPassword")) || newPassword.isEmpty()) {
			return "error";
		}
		u.password = newPassword;
		return "success";
	}

	private static String registerToken(SchoolData d, Map<String, String> p) {
		String token = p.getOrDefault("token", "");
		if (token.isEmpty()) {
			return "error";
		}
		d.tokens.add(token);
		return "success";
	}

	// ---- Content

	private static StringBuilder content(SchoolData d) {
		StringBuilder sb = new StringBuilder("<SchoolContent>");
		String[][] groups = { { "news", "Latest_News", "News" }, { "event", "Events", "Event" },
				{ "external", "External_Prizes", "External_Prize" }, { "internal", "Internal_Prizes", "Internal_Prize" },
				{ "meeting", "Files", "Files" } };
		for (String[] g : groups) {
			List<Item> list = new ArrayList<>();
			for (Item item : d.items) {
				if (item.kind.equals(g[0])) {
					list.add(item);
				}
			}
			if (!g[0].equals("meeting")) {
				list.sort(Comparator.comparing((Item i) -> i.date).reversed());
			}
			sb.append('<').append(g[1]).append('>');
			for (Item item : list) {
				sb.append('<').append(g[2]).append('>');
				if (item.date != null) {
					el(sb, "Date", item.date);
				}
				el(sb, "Title", item.title);
				el(sb, "URL", item.url);
				sb.append("</").append(g[2]).append('>');
			}
			sb.append("</").append(g[1]).append('>');
		}
		return sb.append("</SchoolContent>");
	}

	/** One month a line, its entries "yyyy-MM-dd, type, content" joined by ", ", as CalendarView splits it. */
	private static String calendar(SchoolData d) {
		List<String[]> lines = new ArrayList<>(d.calendar);
		lines.sort(Comparator.comparing((String[] l) -> l[0]));
		StringBuilder sb = new StringBuilder();
		String month = null;
		for (String[] l : lines) {
			if (month != null) {
				sb.append(l[0].startsWith(month) ? ", " : "\n");
			}
			month = l[0].substring(0, 7);
			sb.append(l[0]).append(", ").append(l[1]).append(", ").append(l[2]);
		}
		return sb.append('\n').toString();
	}

	// ---- Circulars

	private static List<Circular> newestFirst(SchoolData d) {
		List<Circular> list = new ArrayList<>(d.circulars.values());
		list.sort(Comparator.comparing((Circular c) -> c.date).reversed());
		return list;
	}

	private static boolean replied(SchoolData d, Circular c, Student s) {
		return d.answers.containsKey(c.id + "/" + s.id);
	}

	private static StringBuilder circularList(SchoolData d, String username) {
		StringBuilder sb = new StringBuilder("<ArrayOfCircular>");
		for (Circular c : newestFirst(d)) {
			for (Student s : d.studentsOf(username)) {
				if (c.goesTo(s)) {
					sb.append("<Circular>");
					el(sb, "ID", c.id);
					el(sb, "Tile", c.title);
					el(sb, "StudentName", s.name);
					el(sb, "StudentID", s.id);
					el(sb, "Date", c.date);
					el(sb, "Status", replied(d, c, s) ? "1" : "0");
					sb.append("</Circular>");
				}
			}
		}
		return sb.append("</ArrayOfCircular>");
	}

	/** The student, when the circular exists, goes to that student and the user may see the student. */
	private static Student visibleStudent(SchoolData d, String username, String studentId, String circularId) {
		Circular c = d.circulars.get(circularId);
		for (Student s : d.studentsOf(username)) {
			if (s.id.equals(studentId) && c != null && c.goesTo(s)) {
				return s;
			}
		}
		return null;
	}

	private static StringBuilder circularDetail(SchoolData d, Circular c, Student s) {
		StringBuilder sb = new StringBuilder("<Circular>");
		el(sb, "Title", c.title);
		el(sb, "Date", c.date);
		el(sb, "Description", c.description);
		el(sb, "Attachment", FILES + "/Files/Circular/" + c.id + ".pdf");
		el(sb, "Status", replied(d, c, s) ? "1" : "0");
		sb.append("<Replies>");
		for (Question q : c.questions) {
			sb.append("<Reply>");
			el(sb, "Title", q.title);
			el(sb, "OptionDesc", q.optionDesc);
			sb.append("<Options>");
			for (String[] o : q.options) {
				sb.append("<Option>");
				el(sb, "Desc", o[0]);
				el(sb, "Extra", o[1]);
				sb.append("</Option>");
			}
			sb.append("</Options><Remarks>");
			for (String remark : q.remarks) {
				el(sb, "string", remark);
			}
			sb.append("</Remarks>");
			el(sb, "File", q.file);
			sb.append("</Reply>");
		}
		return sb.append("</Replies></Circular>");
	}

	/** Records the parent's reply: Replies[i].Option, Replies[i].Remarks[k], Replies[i].File. */
	private static boolean submitCircular(SchoolData d, Map<String, String> p, Map<String, byte[]> files) {
		Circular c = d.circulars.get(p.get("ID"));
		Student s = d.students.get(p.get("StudentID"));
		if (c == null || s == null || !s.parent.equals(p.get("ParentID")) || !c.goesTo(s)) {
			return false;
		}
		Map<Integer, Answer> reply = new HashMap<>();
		for (int i = 0; i < c.questions.size(); i++) {
			String option = p.get("Replies[" + i + "].Option");
			if (option == null) {
				continue;
			}
			Answer a = new Answer();
			a.option = Integer.parseInt(option);
			for (int k = 0; p.containsKey("Replies[" + i + "].Remarks[" + k + "]"); k++) {
				a.remarks.add(p.get("Replies[" + i + "].Remarks[" + k + "]"));
			}
			byte[] file = files.get("Replies[" + i + "].File");
			if (file != null) {
				a.fileName = p.get("Replies[" + i + "].File");
				a.fileSize = file.length;
			}
			reply.put(i, a);
		}
		d.answers.put(c.id + "/" + s.id, reply);
		return true;
	}

	/** The circular with the student's recorded reply. */
	private static byte[] circularPdf(SchoolData d, Circular c, Student s) {
		List<String> lines = new ArrayList<>();
		lines.add("日期：" + c.date);
		lines.add("學生：" + s.name + "（" + s.id + "，" + s.cls + "）");
		lines.add(c.description);
		lines.add("");
		Map<Integer, Answer> reply = d.answers.get(c.id + "/" + s.id);
		lines.add(reply == null ? "狀態：未回覆" : "狀態：已回覆");
		for (int i = 0; i < c.questions.size(); i++) {
			Question q = c.questions.get(i);
			lines.add((i + 1) + ". " + q.title);
			Answer a = reply == null ? null : reply.get(i);
			if (a == null) {
				lines.add("   回覆：—");
				continue;
			}
			lines.add("   回覆：" + (a.option < q.options.size() ? q.options.get(a.option)[0] : String.valueOf(a.option)));
			for (int k = 0; k < a.remarks.size(); k++) {
				String label = k < q.remarks.size() ? q.remarks.get(k) : "備註";
				lines.add("   " + label + "：" + a.remarks.get(k));
			}
			if (!a.fileName.isEmpty()) {
				lines.add("   附件：" + a.fileName + "（" + a.fileSize + " bytes）");
			}
		}
		return Pdf.make(c.title, lines);
	}

	/** The circular's paper form: its text, questions and options. */
	private static byte[] attachmentPdf(Circular c) {
		List<String> lines = new ArrayList<>();
		lines.add("日期：" + c.date);
		lines.add(c.description);
		lines.add("");
		for (int i = 0; i < c.questions.size(); i++) {
			Question q = c.questions.get(i);
			lines.add((i + 1) + ". " + q.title + "（" + q.optionDesc + "）");
			for (String[] o : q.options) {
				lines.add("   □ " + o[0]);
			}
			for (String remark : q.remarks) {
				lines.add("   " + remark + "：________");
			}
		}
		return Pdf.make(c.title, lines);
	}

	// ---- Leaves

	private static StringBuilder leaveSetting(SchoolData d, String username) {
		StringBuilder sb = new StringBuilder("<Childrens>");
		el(sb, "Date", String.valueOf(d.leaveDays));
		for (Student s : d.students.values()) {
			if (s.parent.equals(username)) {
				sb.append("<Children>");
				el(sb, "ID", s.id);
				el(sb, "Name", s.name);
				el(sb, "ImageFile", FILES + "/Photo/" + s.id + ".png");
				sb.append("</Children>");
			}
		}
		return sb.append("</Childrens>");
	}

	private static String leaveType(Leave l) {
		return l.type.equals("1") ? "病假" : "事假";
	}

	private static StringBuilder leaveList(SchoolData d, String username) {
		List<Student> visible = d.studentsOf(username);
		StringBuilder sb = new StringBuilder("<ArrayOfLeave>");
		for (Leave l : d.leaves) {
			Student s = d.students.get(l.student);
			if (visible.contains(s)) {
				sb.append("<Leave>");
				el(sb, "ID", l.id);
				el(sb, "Title", s.name + " " + leaveType(l));
				el(sb, "Date", l.from.equals(l.to) ? l.from : l.from + " 至 " + l.to);
				sb.append("</Leave>");
			}
		}
		return sb.append("</ArrayOfLeave>");
	}

	/** Records one leave for each Childrens[i] of the parent. */
	private static boolean applyLeave(SchoolData d, Map<String, String> p, Map<String, byte[]> files) {
		String parent = p.get("parentID");
		List<Student> children = new ArrayList<>();
		for (int i = 0; p.containsKey("Childrens[" + i + "]"); i++) {
			Student s = d.students.get(p.get("Childrens[" + i + "]"));
			if (s == null || !s.parent.equals(parent)) {
				return false;
			}
			children.add(s);
		}
		if (children.isEmpty() || p.get("From") == null || p.get("To") == null) {
			return false;
		}
		for (Student s : children) {
			Leave l = new Leave();
			l.id = "L" + d.nextLeave++;
			l.student = s.id;
			l.parent = parent;
			l.type = p.getOrDefault("Type", "0");
			l.from = p.get("From");
			l.fromTime = p.getOrDefault("FromTime", "0");
			l.to = p.get("To");
			l.toTime = p.getOrDefault("ToTime", "1");
			l.reason = p.getOrDefault("Reason", "");
			if (files.containsKey("File")) {
				l.fileName = p.get("File");
				l.fileSize = files.get("File").length;
			}
			d.leaves.add(l);
		}
		return true;
	}

	private static byte[] leavePdf(SchoolData d, Leave l) {
		Student s = d.students.get(l.student);
		List<String> lines = new ArrayList<>();
		lines.add("編號：" + l.id);
		lines.add("學生：" + s.name + "（" + s.id + "，" + s.cls + "）");
		lines.add("家長：" + l.parent);
		lines.add("類別：" + leaveType(l));
		lines.add("由：" + l.from + (l.fromTime.equals("1") ? " 下午" : " 上午"));
		lines.add("至：" + l.to + (l.toTime.equals("0") ? " 上午" : " 下午"));
		lines.add("原因：" + l.reason);
		if (!l.fileName.isEmpty()) {
			lines.add("附件：" + l.fileName + "（" + l.fileSize + " bytes）");
		}
		return Pdf.make("請假申請", lines);
	}

	/** A plain portrait, coloured by the student's id. */
	private static byte[] photo(String id) throws IOException {
		BufferedImage img = new BufferedImage(240, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float hue = (id.hashCode() & 0xff) / 255f;
		g.setColor(Color.getHSBColor(hue, 0.25f, 0.95f));
		g.fillRect(0, 0, 240, 300);
		g.setColor(Color.getHSBColor(hue, 0.6f, 0.6f));
		g.fillOval(70, 50, 100, 110);
		g.fillRoundRect(30, 175, 180, 160, 80, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- Messages

	private static StringBuilder messagesToParent(SchoolData d, String username) {
		List<Message> list = new ArrayList<>();
		for (Message m : d.messages) {
			if (m.parent.equals(username)) {
				list.add(m);
			}
		}
		list.sort(Comparator.comparing((Message m) -> m.date).reversed());
		StringBuilder sb = new StringBuilder("<ArrayOfMessageToParent>");
		for (Message m : list) {
			sb.append("<MessageToParent>");
			el(sb, "ID", m.id);
			el(sb, "Title", m.title);
			el(sb, "Date", m.date);
			el(sb, "Detail", m.detail);
			el(sb, "Read", m.read);
			sb.append("</MessageToParent>");
		}
		return sb.append("</ArrayOfMessageToParent>");
	}

	// ---- Requests and XML

	/** Appends an element with escaped text; no whitespace between elements, as the handlers keep it. */
	private static void el(StringBuilder sb, String tag, String text) {
		sb.append('<').append(tag).append('>');
		sb.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		sb.append("</").append(tag).append('>');
	}

	private static void parseForm(String s, Map<String, String> params) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

	/** multipart/form-data: text parts go to params, file parts put their file name in params and bytes in files. */
	private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		Matcher bm = BOUNDARY.matcher(type);
		if (!bm.find()) {
			return;
		}
		byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, blank, start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] part = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // the CRLF before the delimiter
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (name != null && fileName != null) {
				params.put(name, fileName);
				files.put(name, part);
			} else if (name != null) {
				params.put(name, new String(part, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String name) {
		Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
