/*
 * Stand-in for the Oracle E-Business Suite self-service time-entry pages (11i and R12), which cannot be had here.
 * Bare HTML holding just the elements that AllInOne, TimeSheet and Untitled look up; it signs in the one account
 * given at start and records, and prints, each timecard submitted.
 * Run: java stubs/TimeEntrySite.java PORT USER PASSWORD TEMPLATE...
 */
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves every path from one handler on the loopback address, finding the session by its cookie;
 * each session's Timecard holds the timecard in progress, with a null period and template right
 * after sign-in. Pages have to be visited in order. On 11i the order is home, responsibility,
 * menu, timecard, go, save, continue, submit; on R12 it is RF.jsp, apply, review, submit, and
 * RF.jsp itself shows the sign-in form while no session exists. The go and apply steps store the
 * posted period, template and overwrite flag. Submit answers 409 unless a non-null period was
 * stored; otherwise it records and prints the card and resets the session to a blank one.
 */
public class TimeEntrySite {
	public record Timecard(String user, String period, String template, boolean overwrite) {}

	public final List<Timecard> submitted = new CopyOnWriteArrayList<>();
	private final Map<String, Timecard> sessions = new HashMap<>();
	private final String user, password;
	private final List<String> templates;
	private final HttpServer server;

	public TimeEntrySite(int port, String user, String password, String... templates) throws IOException {
		this.user = user;
		this.password = password;
		this.templates = Arrays.asList(templates);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		TimeEntrySite site = new TimeEntrySite(Integer.parseInt(args[0]), args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
		System.out.println("Time-entry stand-in on http://127.0.0.1:" + site.port() + "/");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The ten Monday to Sunday weeks up to and including the current one, newest first. */
	public static List<String> periods() {
		SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		List<String> periods = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			String monday = day.format(cal.getTime());
			cal.add(Calendar.DATE, 6);
			periods.add(monday + " - " + day.format(cal.getTime()));
			cal.add(Calendar.DATE, -13);
		}
		return periods;
	}

	private void handle(HttpExchange ex) throws IOException {
		// TimeSheet asks for //OA_HTML/RF.jsp, which java.net.URI would read as a host
		String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
		Map<String, String> form = params(ex.getRequestURI().getRawQuery());
		form.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String id = cookie == null ? null : cookie.replaceAll(".*session=(\\w+).*", "$1");
		Timecard card = sessions.get(id);
		boolean post = ex.getRequestMethod().equals("POST");
		boolean r12 = path.equals("/OA_HTML/RF.jsp");
		String body;
		if (path.equals("/OA_HTML/AppsLocalLogin.jsp") || r12 && card == null) {
			if (post && user.equals(form.get("username")) && password.equals(form.get("password"))) {
				id = UUID.randomUUID().toString().replace("-", "");
				sessions.put(id, new Timecard(user, null, null, false));
				ex.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/");
				ex.getResponseHeaders().add("Location", r12 ? "/OA_HTML/RF.jsp" : "/home");
				ex.sendResponseHeaders(303, -1);
				ex.close();
				return;
			}
			body = (post ? "<p>Invalid user name or password.</p>" : "") + (r12
					? "<form method=post><input id=unamebean name=username><input type=password id=pwdbean name=password><button id=SubmitButton>Login</button></form>"
					: "<form method=post><input type=password id=M__Ida name=password><img alt=Login onclick='document.forms[0].submit()'></form>");
		} else if (card == null) {
			send(ex, 403, "<p>Not signed in.</p>");
			return;
		} else switch (path) {
		case "/OA_HTML/RF.jsp" -> body = "<form method=post action=/apply>" + fields("N62") + "<button type=submit>Apply Template</button></form>";
		case "/home" -> body = "<a href=/responsibility>NUAN India TimeCards</a>";
		case "/responsibility" -> body = "<a id=N73 href=/menu>Time</a>";
		case "/menu" -> body = "<a id=HXC_TIMECARD_DIRECT href=/timecard>Create Timecard</a>";
		// the Go image stands where AllInOne's XPath walks to it
		case "/timecard" -> body = "<form id=DefaultFormName method=post action=/go>" + fields("N32")
				+ table(1, 1, 1, table(2, 5, 1, table(1, 3, 2, table(1, 1, 1, table(1, 3, 2, table(1, 1, 7,
						"<a><img title=Go onclick='document.forms[0].submit()'></a>")))))) + "</form>";
		case "/go", "/apply" -> {
			card = new Timecard(user, form.get("period"), form.get("template"), form.containsKey("overwrite"));
			sessions.put(id, card);
			body = "<p>Timecard " + card.period() + ", template " + card.template() + "</p>" + (path.equals("/go")
					? "<a href=/save><img title=Save></a>"
					: "<form method=post action=/review><button id=review_uixr>Review</button></form>");
		}
		case "/save" -> body = "<a href=/continue><img title=Continue></a>";
		case "/continue" -> body = "<a href='/submit?back=/timecard'><img title=Submit></a>";
		case "/review" -> body = "<form method=post action='/submit?back=/OA_HTML/RF.jsp'><button id=HxcSubmit_uixr>Submit</button></form>";
		case "/submit" -> {
			if (card.period() == null) {
				send(ex, 409, "<p>No timecard in progress.</p>");
				return;
			}
			submitted.add(card);
			System.out.println("Submitted " + card);
			sessions.put(id, new Timecard(user, null, null, false));
			body = "<p>Your timecard has been submitted.</p><a id=HXC_TIMECARD_DIRECT href='" + form.get("back") + "'>Create Timecard</a>";
		}
		default -> {
			send(ex, 404, "<p>Not found.</p>");
			return;
		}
		}
		send(ex, 200, body);
	}

	private String fields(String periodId) {
		return "<select id=" + periodId + " name=period>" + options(periods()) + "</select><select id=TemplateList name=template>"
				+ options(templates.stream().map(t -> "- " + t).toList()) + "</select><input type=checkbox name=overwrite>";
	}

	private static String options(List<String> texts) {
		return String.join("", texts.stream().map(t -> "<option>" + t + "</option>").toList());
	}

	/** The n-th table, holding at row r, cell d, the inner HTML. */
	private static String table(int n, int r, int d, String inner) {
		return "<table></table>".repeat(n - 1) + "<table>" + "<tr></tr>".repeat(r - 1) + "<tr>" + "<td></td>".repeat(d - 1)
				+ "<td>" + inner + "</td></tr></table>";
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<>();
		for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		return params;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] page = ("<html><head><style>img{display:inline-block;width:60px;height:20px;border:1px solid}</style></head><body>"
				+ body + "</body></html>").getBytes(UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, page.length);
		ex.getResponseBody().write(page);
		ex.close();
	}
}
