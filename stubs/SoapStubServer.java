/*
 * Stand-in for the app's outside servers: the SOAP web service (…/MHub2.0/MService.asmx), the sync
 * service (…/Mobile2.0/MService.asmx, NewGetSyncData) and the contact screen's photo upload handler
 * (…/handler.ashx). JDK only, no build: java stubs/SoapStubServer.java stubs/seed-data.xml <port>
 * Listens on 127.0.0.1 and answers on any path; port 0 picks a free port. The first stdout line is
 * "PORT <n>", then one line per handled operation.
 * POST: SOAP (dispatch on SOAPAction, else the first Body element) or the photo upload (path ending
 * handler.ashx). GET: /images/<file> (stubs/images), /uploads/<file> (uploaded photos), /state (what
 * the app has sent, as XML), /advance?seconds=N (moves the server clock, to reach the seed's later
 * changes).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Answers the app's SOAP operations from the seed data and keeps what the app sends. */
public class SoapStubServer {
	static final Pattern BODY = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<([\\w.-]+)([^>]*?)(/>|>(.*)</\\1\\s*>)", Pattern.DOTALL);
	static final Pattern PARAM = Pattern.compile("<([\\w.-]+)>(.*?)</\\1>", Pattern.DOTALL);
	static final String SYNC_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	/** Operations that no caller of the app sends: answered with an empty result. */
	static final Set<String> UNUSED = new HashSet<>(Arrays.asList("HelloWorld", "GetUpdateDetaisByID",
			"GetEventDetailsByID", "MapViewDirection", "GetAllCategories", "GetAllCoupons", "RedeemCoupon",
			"GetSyncData", "GetBulletinHTMLStringByID", "GetBusinessSummaryDetails", "GetProfileDetailsByBCode",
			"GetFavoritesProfileDetails", "GetWeblinks_CategoriesByPID", "GetOn_OffPushNotification",
			"TurnOn_OffPushNotification", "GetPushNotifyDetails_BUES"));

	static Document seed;
	static Element state;
	static File images;
	static final Map<String, byte[]> uploads = new HashMap<>();
	static final long start = System.currentTimeMillis();
	static long offset, now;

	public static void main(String[] args) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setCoalescing(true);
		f.setIgnoringComments(true);
		File data = new File(args[0]);
		seed = f.newDocumentBuilder().parse(data);
		state = seed.createElement("State");
		images = new File(data.getAbsoluteFile().getParentFile(), "images");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.createContext("/", SoapStubServer::handle);
		server.start();
		System.out.println("PORT " + server.getAddress().getPort());
	}

	static void handle(HttpExchange ex) {
		// The stub's clock is the machine time plus the shift made through /advance, so timestamps
		// in answers, the Changed cut-off in select and children, and survey completion dates all
		// follow this shifted clock, not real time.
		now = System.currentTimeMillis() + offset;
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (ex.getRequestMethod().equals("GET")) {
				get(ex, path);
			} else if (path.endsWith("handler.ashx")) {
				upload(ex, body);
			} else {
				soap(ex, new String(body, StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			log("ERROR", Map.of("error", String.valueOf(t)));
			try {
				send(ex, 500, "text/xml; charset=utf-8", fault(String.valueOf(t)));
			} catch (Exception ignored) {
			}
		}
		ex.close();
	}

	static void get(HttpExchange ex, String path) throws Exception {
		String name = new File(path).getName();
		File file = new File(images, name);
		if (path.startsWith("/images/") && file.isFile()) {
			send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
		} else if (path.startsWith("/uploads/") && uploads.containsKey(name)) {
			send(ex, 200, "image/jpeg", uploads.get(name));
		} else if (path.equals("/state")) {
			send(ex, 200, "text/xml; charset=utf-8", xml(new StringBuilder(), state).toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/advance")) {
			offset += 1000L * Long.parseLong(query(ex).getOrDefault("seconds", "0"));
			log("advance", Map.of("clock", time(SYNC_FORMAT, System.currentTimeMillis() + offset)));
			send(ex, 200, "text/plain", time(SYNC_FORMAT, System.currentTimeMillis() + offset).getBytes());
		} else {
			send(ex, 404, "text/plain", ("not found: " + path).getBytes());
		}
	}

	/** Multipart photo upload: 200 (text with a charset) once it has the photo, else 400. */
	static void upload(HttpExchange ex, byte[] body) throws Exception {
		Map<String, String> q = query(ex);
		log("PhotoUpload", q);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		int part = text.indexOf("name=\"uploaded\"");
		int from = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
		int to = m.find() && from >= 0 ? text.indexOf("\r\n--" + m.group(1), from) : -1;
		if (to < 0 || q.getOrDefault("PhotoCaption", "").isEmpty()) {
			send(ex, 400, "text/plain; charset=utf-8", "no photo in part 'uploaded'".getBytes());
			return;
		}
		byte[] photo = Arrays.copyOfRange(body, from + 4, to);
		uploads.put(q.get("PhotoCaption"), photo);
		put("Upload", "Name", q.get("PhotoCaption"), "PID", q.getOrDefault("PID", ""), "Size", "" + photo.length);
		send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes());
	}

	static void soap(HttpExchange ex, String text) throws Exception {
		String action = ex.getRequestHeaders().getFirst("SOAPAction");
		action = action == null ? "" : action.replace("\"", "").substring(action.replace("\"", "").lastIndexOf('/') + 1).trim();
		Matcher m = BODY.matcher(text);
		boolean found = m.find();
		if (!found && action.isEmpty()) {
			log("MALFORMED", Map.of("body", text));
			send(ex, 500, "text/xml; charset=utf-8", fault("No SOAP Body method in the request"));
			return;
		}
		String op = action.isEmpty() ? m.group(1) : action;
		Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		Matcher pm = PARAM.matcher(found && m.group(4) != null ? m.group(4) : "");
		while (pm.find()) {
			String v = unescape(pm.group(2));
			q.put(pm.group(1), v.equals("null") ? "" : v);
		}
		log(op, q);
		String result = answer(op, q);
		if (result == null) {
			send(ex, 500, "text/xml; charset=utf-8", fault("Unknown operation " + op));
			return;
		}
		String out = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
				+ "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + result + "</" + op + "Result></" + op
				+ "Response></soap:Body></soap:Envelope>";
		String host = ex.getRequestHeaders().getFirst("Host");
		out = out.replace("{base}", "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()))
				.replace("{MM}", time("MM", now)).replace("{yyyy}", time("yyyy", now));
		send(ex, 200, "text/xml; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
	}

	/** The inner XML or text of {op}Result, or null for an unknown operation. */
	static String answer(String op, Map<String, String> q) {
		String pid = q.getOrDefault("pProfileID", "").trim();
		String dev = q.getOrDefault("pUniqueID", "").isEmpty() ? q.getOrDefault("pDeviceID", "") : q.get("pUniqueID");
		Long since = "true".equalsIgnoreCase(q.get("IsFirstSync")) ? null : parse(q.getOrDefault("pLastSyncDateTime", ""));
		switch (op) {
		case "GetAppDefultImages":
			return xml(new StringBuilder(), pick("AppImages", q)).toString();
		case "GetHelpContent":
			return xml(new StringBuilder(), pick("HelpContent", q)).toString();
		case "GetBrandedAppFavorites":
			List<String> venue = Arrays.asList(pick("BrandedApp", q).getAttribute("PIDs").split("\\s*,\\s*"));
			return profiles(select("Profile", null, null, e -> venue.contains(val(e, "PID"))));
		case "GetSearchResult":
			String term = q.getOrDefault("pSearchText", "").trim().toLowerCase();
			return profiles(select("Profile", null, null, e -> (val(e, "PName") + "\n" + val(e, "PBName") + "\n" + val(e, "Address") + "\n"
					+ val(e, "City") + "\n" + val(e, "State") + "\n" + val(e, "Zipcode") + "\n" + val(e, "Country")).toLowerCase().contains(term)
					&& (q.getOrDefault("pCity", "").isEmpty() || val(e, "City").equalsIgnoreCase(q.get("pCity").trim()))
					&& (q.getOrDefault("pZipcode", "").isEmpty() || val(e, "Zipcode").equals(q.get("pZipcode").trim()))));
		case "GetSubAppsByParentPID":
			return profiles(select("Profile", null, null, e -> val(e, "ParentProfileID").equals(q.getOrDefault("pParentPID", "").trim())
					&& !val(e, "IsParent").equalsIgnoreCase("true")));
		case "InsertIntroUserDetails":
			remove(find("Intro", "Key", dev));
			record("Intro", dev, q);
			return "success";
		case "InsertAppDeviceDetails":
			if (profile(pid) == null) {
				return "Profile " + pid + " is not available";
			}
			remove(find("Device", "Key", dev));
			record("Device", dev, q);
			if (find("Favorite", "Key", dev, "ProfileID", pid).isEmpty()) {
				put("Favorite", "Key", dev, "ProfileID", pid, "PName", q.getOrDefault("pPName", ""));
			}
			return "success";
		case "DeleteAppDeviceDetails":
			for (String id : q.getOrDefault("pProfileIDs", "").split(",")) {
				remove(find("Favorite", "Key", dev, "ProfileID", id.trim()));
			}
			return "success";
		case "DeleteAllFavoritesByDeviceID":
			remove(find("Favorite", "Key", dev));
			return "success";
		case "GetSelectedTools":
			return children("SubTools", "SubTools ProfileID=\"" + esc(pid) + "\"", e -> ((Element) e.getParentNode()).getAttribute("ProfileID").equals(pid));
		case "GetAboutUsDetails":
		case "HomeTabDetails":
			Element p = profile(pid);
			if (p == null) {
				throw new IllegalArgumentException("Profile " + pid + " not found");
			}
			return val(p, op.equals("HomeTabDetails") ? "HomeHTML" : "AboutUsHTML").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		case "GetAllUpdates":
			return list("BUpdates", Set.of(pid), since, null, "Update");
		case "GetAllEvents":
			return list("BEvents", Set.of(pid), since, null, "Event");
		case "GetActiveBulletinsByProfileID":
			return list("Bulletins", Set.of(pid), since, null, "Bulletin");
		case "BulletinCustomModuleDataByID":
			return list("CustomModuleBulletinData", Set.of(pid), since, e -> val(e, "UserModuleID").equals(q.getOrDefault("pUserModuleID", "").trim()), "CustomBulletin");
		case "GetAllPhotosByProfileID":
			return list("Album", Set.of(pid), since, null, "Photo");
		case "GetWebLinks":
			return list("WeblinksCats", Set.of(pid), since, null, "Category", "Link");
		case "GetSocilMedialinks":
			return list("SMedia", Set.of(pid), since, null, "Links");
		case "GetAllSurveys":
			StringBuilder s = new StringBuilder("<Surveys>");
			for (Element e : select("SurveyDetails", Set.of(pid), null, null)) {
				Element copy = (Element) e.cloneNode(false);
				List<Element> st = find("SurveyStatus", "Key", dev, "SurveyID", e.getAttribute("SurveyID"));
				copy.setAttribute("SurveyStatus", st.isEmpty() ? "1" : st.get(0).getAttribute("Status"));
				copy.setAttribute("SurveyCompletedDate", st.isEmpty() ? "" : st.get(0).getAttribute("CompletedDate"));
				xml(s, copy);
			}
			return s.append("</Surveys>").toString();
		case "GetQuestion_Options":
			StringBuilder b = new StringBuilder("<SurveyQuestions>");
			for (Element e : select("Question", null, null, e -> ((Element) e.getParentNode()).getAttribute("SurveyID").equals(q.getOrDefault("pSID", "").trim()))) {
				Element copy = (Element) e.cloneNode(true);
				List<Element> a = find("Answer", "Key", dev, "SurveyID", q.get("pSID").trim(), "QID", e.getAttribute("QID"));
				copy.setAttribute("SelectedAnswer", a.isEmpty() ? "" : a.get(0).getAttribute("AnswerTexts"));
				xml(b, copy);
			}
			return b.append("</SurveyQuestions>").toString();
		case "InsertSurveyAnswers":
			String sid = q.getOrDefault("pSurveyID", "").trim(), qid = q.getOrDefault("pQID", "").trim();
			if (select("Question", null, null, e -> e.getAttribute("QID").equals(qid) && ((Element) e.getParentNode()).getAttribute("SurveyID").equals(sid)).isEmpty()) {
				return "Question " + qid + " of survey " + sid + " was not found";
			}
			remove(find("Answer", "Key", dev, "SurveyID", sid, "QID", qid));
			if (!q.getOrDefault("pAnswerTexts", "").isEmpty()) {
				put("Answer", "Key", dev, "SurveyID", sid, "QID", qid, "AnswerTexts", q.get("pAnswerTexts"), "OptionIDs", q.getOrDefault("pOptionIDs", ""));
			}
			// The status only moves forward: 1 new (no row), 2 in progress, 3 completed (with its date).
			List<Element> status = find("SurveyStatus", "Key", dev, "SurveyID", sid);
			boolean was = !status.isEmpty() && status.get(0).getAttribute("Status").equals("3"), done = "true".equalsIgnoreCase(q.get("pIsCompleted"));
			String date = was ? status.get(0).getAttribute("CompletedDate") : done ? time("MM/dd/yyyy", now) : "";
			remove(status);
			put("SurveyStatus", "Key", dev, "SurveyID", sid, "Status", was || done ? "3" : "2", "CompletedDate", date);
			return "SUCCESS";
		case "GetPushNotifications":
			return children("Notifications", "Notifications", e -> val(e, "ProfileID").equals(pid));
		case "SendEmail":
			if (profile(pid) == null) {
				return "The message could not be sent: profile " + pid + " is not available.";
			}
			String[] source = q.getOrDefault("pSourceType", "").split(",");
			Element mail = record("Mail", dev, q);
			mail.setAttribute("Received", time(SYNC_FORMAT, now));
			mail.setAttribute("Photo", source.length > 1 ? source[1] + (uploads.containsKey(source[1]) ? "" : " (not uploaded)") : "");
			return "SUCCESS";
		case "NewGetSyncData":
			Set<String> pids = new HashSet<>(Arrays.asList(q.getOrDefault("pProfileIDs", "").replace(" ", "").split(",")));
			StringBuilder sync = new StringBuilder("<SyncData ServerSyncDateTime=\"" + time(SYNC_FORMAT, now) + "\">");
			sync.append(profiles(select("Profile", pids, since, null)));
			for (String id : pids) {
				sync.append(children("SubTools", "SubTools ProfileID=\"" + esc(id) + "\"", e -> ((Element) e.getParentNode()).getAttribute("ProfileID").equals(id)));
			}
			sync.append(list("BUpdates", pids, since, null, "Update")).append(list("BEvents", pids, since, null, "Event"))
					.append(list("Bulletins", pids, since, null, "Bulletin")).append(list("CustomModuleBulletinData", pids, since, null, "CustomBulletin"))
					.append(list("Album", pids, since, null, "Photo")).append(list("WeblinksCats", pids, since, null, "Category", "Link"))
					.append(list("SMedia", pids, since, null, "Links"));
			if (since == null) {
				xml(sync, pick("AppImages", q));
			}
			return sync.append("</SyncData>").toString();
		default:
			return UNUSED.contains(op) ? "" : null;
		}
	}

	/** Latest version in effect of each item, of these profiles (null: all); since null: all but deletions, else what changed after it. */
	static List<Element> select(String tag, Set<String> pids, Long since, Predicate<Element> test) {
		Map<String, Element> latest = new LinkedHashMap<>();
		NodeList all = seed.getElementsByTagName(tag);
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			String pid = tag.equals("Profile") ? val(e, "PID") : val(e, "ProfileID");
			String key = pid + "|" + val(e, "ID") + val(e, "BulletinID") + val(e, "CustomBulletinID") + val(e, "LinkID") + val(e, "WeblinksCatID") + val(e, "SurveyID") + val(e, "QID");
			Element old = latest.get(key);
			if (changed(e) <= now && (pids == null || pids.contains(pid)) && (old == null || changed(old) <= changed(e))) {
				latest.put(key, e);
			}
		}
		List<Element> out = new ArrayList<>();
		for (Element e : latest.values()) {
			if ((since == null ? !val(e, "ItemStatus").equalsIgnoreCase("delete") : changed(e) > since) && (test == null || test.test(e))) {
				out.add(e);
			}
		}
		return out;
	}

	static String list(String root, Set<String> pids, Long since, Predicate<Element> test, String... tags) {
		StringBuilder b = new StringBuilder("<" + root + " ServerSyncDateTime=\"" + time(SYNC_FORMAT, now) + "\">");
		for (String tag : tags) {
			for (Element e : select(tag, pids, since, test)) {
				xml(b, e);
			}
		}
		return b.append("</" + root + ">").toString();
	}

	/** Profile list: the profiles, then every bulletin category. */
	static String profiles(List<Element> list) {
		StringBuilder b = new StringBuilder("<Profiles>");
		for (Element e : list) {
			xml(b, e);
		}
		NodeList cats = seed.getElementsByTagName("BulletinCategories");
		for (int i = 0; i < cats.getLength(); i++) {
			xml(b, cats.item(i));
		}
		return b.append("</Profiles>").toString();
	}

	static Element profile(String pid) {
		List<Element> l = select("Profile", Set.of(pid), null, null);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The children in effect of the seed elements container that pass the test, inside the element whose start tag holds open. */
	static String children(String container, String open, Predicate<Element> test) {
		StringBuilder b = new StringBuilder("<" + open + ">");
		NodeList all = seed.getElementsByTagName(container);
		for (int i = 0; i < all.getLength(); i++) {
			for (Node n = all.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && changed((Element) n) <= now && test.test((Element) n)) {
					xml(b, n);
				}
			}
		}
		return b.append("</" + open.split(" ")[0] + ">").toString();
	}

	/** The first seed element tag whose attributes (empty = any) agree with the request's p<Attribute> parameters. */
	static Element pick(String tag, Map<String, String> q) {
		NodeList all = seed.getElementsByTagName(tag);
		next:
		for (int i = 0; i < all.getLength(); i++) {
			NamedNodeMap a = all.item(i).getAttributes();
			for (int j = 0; j < a.getLength(); j++) {
				String want = a.item(j).getNodeValue(), got = q.get("p" + a.item(j).getNodeName());
				if (!want.isEmpty() && got != null && !got.trim().equalsIgnoreCase(want)) {
					continue next;
				}
			}
			return (Element) all.item(i);
		}
		log(tag, Map.of("note", "no match for the request, answering the first"));
		return (Element) all.item(0);
	}

	/** Attribute, or text of a direct child element, or "". */
	static String val(Element e, String name) {
		if (e.hasAttribute(name)) {
			return e.getAttribute(name);
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return n.getTextContent().trim();
			}
		}
		return "";
	}

	static long changed(Element e) {
		String c = e.getAttribute("Changed").trim();
		// A Changed value of "+30" means 30 seconds after the stub started, so that version stays
		// hidden until 30 seconds have passed or /advance?seconds=30 is called; an empty value
		// counts as always in effect.
		return c.isEmpty() ? 0 : c.startsWith("+") ? start + 1000 * Long.parseLong(c.substring(1)) : parse(c + ".000");
	}

	static Long parse(String s) {
		try {
			return new SimpleDateFormat(SYNC_FORMAT).parse(s.trim()).getTime();
		} catch (Exception e) {
			return null;
		}
	}

	static String time(String format, long t) {
		return new SimpleDateFormat(format).format(t);
	}

	static List<Element> find(String tag, String... kv) {
		List<Element> out = new ArrayList<>();
		next:
		for (Node n = state.getFirstChild(); n != null; n = n.getNextSibling()) {
			for (int i = 0; i < kv.length; i += 2) {
				if (!((Element) n).getAttribute(kv[i]).equals(kv[i + 1])) {
					continue next;
				}
			}
			if (n.getNodeName().equals(tag)) {
				out.add((Element) n);
			}
		}
		return out;
	}

	static Element put(String tag, String... kv) {
		Element e = seed.createElement(tag);
		for (int i = 0; i < kv.length; i += 2) {
			e.setAttribute(kv[i], kv[i + 1]);
		}
		return (Element) state.appendChild(e);
	}

	/** Keeps the request's parameters (without their p prefix) as attributes of a new state element. */
	static Element record(String tag, String key, Map<String, String> q) {
		Element e = put(tag, "Key", key);
		q.forEach((k, v) -> e.setAttribute(k.startsWith("p") ? k.substring(1) : k, v));
		return e;
	}

	static void remove(List<Element> list) {
		list.forEach(state::removeChild);
	}

	/** Compact XML of a seed or state element: no blank text, no Changed attribute, text escaped so the app's &lt;/&gt; un-escape keeps it. */
	static StringBuilder xml(StringBuilder b, Node n) {
		if (!(n instanceof Element)) {
			return n.getNodeValue().isBlank() ? b : b.append(esc(n.getNodeValue()));
		}
		b.append('<').append(n.getNodeName());
		NamedNodeMap a = n.getAttributes();
		for (int i = 0; i < a.getLength(); i++) {
			Attr at = (Attr) a.item(i);
			if (!at.getName().equals("Changed")) {
				b.append(' ').append(at.getName()).append("=\"").append(esc(at.getValue())).append('"');
			}
		}
		int mark = b.length();
		b.append('>');
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			xml(b, c);
		}
		if (b.length() == mark + 1) {
			return b.replace(mark, mark + 1, "/>");
		}
		return b.append("</").append(n.getNodeName()).append('>');
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&#60;").replace(">", "&#62;").replace("\"", "&#34;").replace("\n", "&#10;").replace("\r", "&#13;");
	}

	static String unescape(String s) {
		Matcher m = Pattern.compile("&(lt|gt|quot|apos|amp|#\\d+);").matcher(s);
		StringBuilder b = new StringBuilder();
		while (m.find()) {
			String g = m.group(1);
			m.appendReplacement(b, Matcher.quoteReplacement(g.startsWith("#") ? String.valueOf((char) Integer.parseInt(g.substring(1)))
					: g.equals("lt") ? "<" : g.equals("gt") ? ">" : g.equals("quot") ? "\"" : g.equals("apos") ? "'" : "&"));
		}
		return m.appendTail(b).toString();
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new TreeMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			String[] p = kv.split("=", 2);
			q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	static byte[] fault(String message) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	static void log(String op, Map<String, String> q) {
		StringBuilder b = new StringBuilder(time("HH:mm:ss.SSS", System.currentTimeMillis()) + " " + op);
		q.forEach((k, v) -> b.append(' ').append(k).append('=').append(v.length() > 60 ? v.substring(0, 60) + "…" : v));
		System.out.println(b.toString().replace("\r", "").replace("\n", "\\n"));
	}
}
