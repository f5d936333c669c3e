/*
 * StubServer: a stand-in for the app's backend, for the tests and the start command only. It is
 * NOT the real service. It runs in-process on a free loopback port (JDK com.sun.net.httpserver)
 * and answers every path that either family of the app calls, computed from the request, the
 * fixed content in stubs/server/data.json (Data) and the in-memory state (State). The dalvotor
 * classes reach it through the JVM proxy settings (absolute request URIs, the host is ignored);
 * the elsavo classes through api.url. Tests use the static Java API below.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import backend.Data.Org;
import backend.Data.Pol;
import backend.Data.Region;
import backend.State.Account;
import backend.State.Book;
import backend.State.Comment;
import backend.State.Company;
import backend.State.Feedback;
import backend.State.Msg;

public class StubServer {

    static final int TRIAL_DAYS = 15;
    private static final String JSON = "application/json; charset=UTF-8", TEXT = "text/plain; charset=UTF-8";

    interface Handler {
        Object reply(Req q) throws Exception;
    }

    /** One request: its query parameters (decoded as UTF-8), Host header and session user. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        String host, type = JSON;
        int status = 200;
        Account user;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Paths that answer without a session; every other path answers "please login" without one. */
    private static final Set<String> OPEN = new HashSet<>();
    private static HttpServer server;
    private static Data data;
    private static State state;

    // ---------------------------------------------------------------- Java API for tests

    /** Starts the server on 127.0.0.1 and a free port (once; later calls return the same port). */
    public static synchronized int start() throws IOException {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        return port();
    }

    public static synchronized int port() {
        return server.getAddress().getPort();
    }

    /** Forgets all state (accounts, sessions, books, ...) and reloads data.json. */
    public static synchronized void reset() throws IOException {
        try {
            data = new Data();
            state = new State(data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The last SMS code "sent" to a mobile (registration or password reset), or null. */
    public static synchronized String lastCode(String mobile) {
        return state.codes.get(mobile);
    }

    /** Sets the membership role (0 unpaid, 1 member); members get an expiry date a year on. */
    public static synchronized void setRole(String mobile, int role) {
        Account a = state.account(mobile);
        a.role = role;
        a.expire = role > 0 ? LocalDate.now().plusYears(1) : null;
    }

    /** Moves an account's registration date (the trial's left_days count from it). */
    public static synchronized void setRegisterDate(String mobile, LocalDate date) {
        state.account(mobile).registered = date;
    }

    /** Registers an account as user2/mobile_registe does; returns its user id. */
    public static synchronized int addAccount(String mobile, String passwd) {
        try {
            return state.register(mobile, passwd).id;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A company named name, created by the account of mobile (as loginuser/create_company does). */
    public static synchronized void addCompany(String mobile, String name) {
        Company c = state.newCompany(state.account(mobile));
        c.name = name;
        c.street = "";
        c.industries = "";
    }

    // ---------------------------------------------------------------- plumbing

    private static void handle(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        Req q = new Req();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        q.host = ex.getRequestHeaders().getFirst("Host");
        if (q.host == null) {
            q.host = "127.0.0.1:" + port();
        }
        // Under the proxy the URI is absolute (host ignored); a relative "//path" would parse as a host.
        URI uri = ex.getRequestURI();
        String path = (uri.getScheme() != null ? uri.getRawPath() : uri.toString().replaceAll("\\?.*", ""))
                .replaceAll("/+", "/").replaceAll("^/|/$", "");
        byte[] body;
        try {
            Object out;
            synchronized (StubServer.class) {
                out = route(path, q);
            }
            body = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            q.status = 500;
            q.type = TEXT;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", q.type);
        ex.sendResponseHeaders(q.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static Object route(String path, Req q) throws Exception {
        q.user = state.tokens.get(q.s("token"));
        if (path.startsWith("data/cover/")) {
            q.type = "image/png";
            return png(path.substring(11).hashCode() & 0xffffff);
        }
        // A policy published as a document: its text under the document's name.
        Pol doc = path.startsWith("files/") ? State.first(data.policies.values(), p -> p.file.equals(decode(path.substring(6))))
                : null;
        if (doc != null) {
            return text(q, doc.title + "\n" + doc.content);
        }
        Handler h = ROUTES.get(path);
        if (h == null) {
            q.status = 404;
            return text(q, "not found");
        }
        if (q.user == null && !OPEN.contains(path)) {
            return text(q, "please login");
        }
        return h.reply(q);
    }

    private static void open(String path, Handler h) {
        OPEN.add(path);
        ROUTES.put(path, h);
    }

    private static void auth(String path, Handler h) {
        ROUTES.put(path, h);
    }

    static String text(Req q, String s) {
        q.type = TEXT;
        return s;
    }

    static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    /** One page of a list: page from 1, count per page (default 20). */
    static <T> List<T> page(Req q, List<T> all) {
        int count = q.i("count", 20) > 0 ? q.i("count", 20) : 20;
        int from = Math.min((Math.max(1, q.i("page", 1)) - 1) * count, all.size());
        return all.subList(from, Math.min(from + count, all.size()));
    }

    /** The integers of a comma list, in order; anything else is skipped. */
    static Set<Integer> ids(String list) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String s : list.split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
            }
        }
        return ids;
    }

    static String join(Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            sb.append(sb.length() > 0 ? "," : "").append(o);
        }
        return sb.toString();
    }

    static String name(Account a) {
        return a.realname.isEmpty() ? a.mobile : a.realname;
    }

    static String sex(String s) {
        return "1".equals(s) ? "女" : "2".equals(s) ? "男" : s;
    }

    /** An info/region or info/province answer is empty when the caller's time is not older than the data's. */
    static boolean changedSince(Req q, String time) {
        return !q.s("time").matches("\\d{4}-.*") || q.s("time").compareTo(time) < 0;
    }

    static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Builds the download as a zip that holds only version.txt, containing data.json's version
     * string. It is served as an Android package but cannot be installed, since an installable
     * Android package needs at least an AndroidManifest.xml and compiled code.
     */
    static byte[] apk() throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(data.json.getString("version").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- policies and books

    static List<Pol> sorted() {
        List<Pol> list = new ArrayList<>(data.policies.values());
        list.sort(Comparator.comparingInt((Pol p) -> -p.top).thenComparingInt(p -> p.day).thenComparingInt(p -> -p.id));
        return list;
    }

    static String url(Req q, Pol p) {
        return "http://" + q.host + "/policy/page?id=" + p.id + (p.file.isEmpty() ? "" : "&src=" + q.host + "/files/" + p.file);
    }

    static JSONObject policy(Req q, Pol p) throws JSONException {
        int comments = 0;
        for (Comment c : state.comments) {
            comments += c.policy == p.id ? 1 : 0;
        }
        return o("id", p.id, "title", p.title, "type", p.type, "istop", p.top, "url", url(q, p),
                "date", p.date().toString(), "week", p.date().getDayOfWeek().getValue(), "view", p.views,
                "org_name", p.org.name, "org_id", p.org.id, "comments", comments,
                "isfav", q.user != null && q.user.favs.contains(p.id), "isnew", p.day == 0,
                "level", p.org.region.level, "content", p.content);
    }

    static JSONArray policies(Req q, List<Pol> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (Pol p : list) {
            a.put(policy(q, p));
        }
        return a;
    }

    static List<Book> books(Account a, boolean keyword) {
        List<Book> list = new ArrayList<>();
        for (Book b : state.books) {
            if (b.owner == a && (b.keyword != null) == keyword) {
                list.add(b);
            }
        }
        return list;
    }

    static Book book(Account a, int id) {
        return State.first(state.books, b -> b.owner == a && b.id == id);
    }

    /** A level book matches its departments and categories ("0" = any); a keyword book its keyword in the title. */
    static boolean matches(Book b, Pol p) {
        if (b.keyword != null) {
            return p.title.contains(b.keyword);
        }
        return b.orgs.contains(p.org.id) && ("0".equals(b.types) || ids(b.types).contains(p.type));
    }

    static List<Pol> matching(Book b) {
        List<Pol> list = new ArrayList<>();
        for (Pol p : sorted()) {
            if (matches(b, p)) {
                list.add(p);
            }
        }
        return list;
    }

    static boolean listed(Req q, Pol p) throws JSONException {
        int bookType = q.i("book_type", -1), bookId = q.i("booker_id", -1);
        if (bookType == 1 || bookType == 2) {
            boolean any = false;
            for (Book b : books(q.user, bookType == 2)) {
                any |= (bookId == -1 || b.id == bookId) && matches(b, p);
            }
            if (!any) {
                return false;
            }
        }
        JSONObject topic = data.find("topics", q.i("topic_id", 0));
        int days = q.i("days", 0);
        return (q.i("type", 0) <= 0 || p.type == q.i("type", 0))
                && (q.i("level", 0) <= 0 || p.org.region.level == q.i("level", 0))
                && (q.i("category", 0) <= 0 || p.type == q.i("category", 0))
                && p.title.contains(q.s("keyword"))
                && (days <= 0 || p.day < days)
                && (q.s("org_ids").isEmpty() || ids(q.s("org_ids")).contains(p.org.id))
                && (q.s("date").isEmpty() || p.date().toString().equals(q.s("date")))
                && (topic == null || p.title.contains(topic.getString("keyword")));
    }

    static JSONObject typeCounts(int[] c) throws JSONException {
        return o("1", c[1], "2", c[2], "3", c[3], "4", c[4]);
    }

    /** PolicyCount keys: today, total, zijin (fund applications, type 2), detail [before today, today] per type. */
    static JSONObject counts(Collection<Pol> list) throws JSONException {
        int[] old = new int[5], now = new int[5];
        int zijin = 0;
        for (Pol p : list) {
            (p.day == 0 ? now : old)[p.type]++;
            zijin += p.type == 1 ? 1 : 0;
        }
        return o("today", now[1] + now[2] + now[3] + now[4], "total", list.size(), "zijin", zijin,
                "detail", new JSONArray().put(typeCounts(old)).put(typeCounts(now)));
    }

    static JSONObject countInfo(List<Pol> list) throws JSONException {
        int today = 0, half = 0, month = 0;
        for (Pol p : list) {
            today += p.day == 0 ? 1 : 0;
            half += p.day < 183 ? 1 : 0;
            month += p.day < 30 ? 1 : 0;
        }
        return o("today", today, "total", list.size(), "half_year", half, "last_month", month);
    }

    /** LevelBook / KeywordBook keys, plus the PolicyCount keys of the book's policies (matching). */
    static JSONObject bookJson(Book b, List<Pol> matching) throws JSONException {
        JSONObject j = counts(matching);
        j.put("id", b.id);
        j.put("new_count", j.getInt("today"));
        if (b.keyword != null) {
            return j.put("keyword", b.keyword).put("title", b.keyword).put("type", "0");
        }
        JSONArray national = new JSONArray();
        Map<Integer, JSONArray> byRegion = new HashMap<>();
        Region deepest = null;
        for (int id : b.orgs) {
            Org g = data.orgs.get(id);
            if (g.region.level == Data.NATIONAL) {
                national.put(o("id", g.id, "name", g.name));
            } else {
                byRegion.computeIfAbsent(g.region.id, k -> new JSONArray()).put(o("id", g.id, "name", g.name));
                deepest = deepest == null || g.region.level > deepest.level ? g.region : deepest;
            }
        }
        List<Region> path = Data.path(deepest);
        String[] keys = {"province", "city", "area"};
        StringBuilder title = new StringBuilder(national.length() > 0 ? "国家部委" : "");
        for (int i = 0; i < keys.length; i++) {
            Region r = i < path.size() ? path.get(i) : null;
            j.put(keys[i], r == null ? o("id", -1, "name", "", "department", new JSONArray())
                    : o("id", r.id, "name", r.name, "department", byRegion.getOrDefault(r.id, new JSONArray())));
            if (r != null) {
                title.append(i == 0 && title.length() > 0 ? "、" : "").append(r.name);
            }
        }
        return j.put("title", title.length() > 0 ? title.toString() : "订阅器").put("type", b.types).put("department", national);
    }

    /** subscribe_list / keyword_subscribe_list: {"booker":[...]} plus PolicyCount keys over all the books. */
    static JSONObject bookList(Req q, boolean keyword) throws JSONException {
        JSONArray arr = new JSONArray();
        Set<Pol> all = new LinkedHashSet<>();
        for (Book b : books(q.user, keyword)) {
            List<Pol> matching = matching(b);
            arr.put(bookJson(b, matching));
            all.addAll(matching);
        }
        return counts(all).put("booker", arr);
    }

    /** Saves a new or edited book: {"error":0,"count_info":{...}}; count_info is always present. */
    static JSONObject saveBook(Req q, Book b, boolean ok) throws JSONException {
        if (!ok) {
            return o("error", 1, "count_info", countInfo(Collections.emptyList()));
        }
        if (b.id == 0) {
            b.id = state.nextId++;
            b.owner = q.user;
            state.books.add(b);
        }
        return o("error", 0, "count_info", countInfo(matching(b)));
    }

    // ---------------------------------------------------------------- users, companies, topics

    static JSONObject profile(Req q, Account a) throws JSONException {
        long days = ChronoUnit.DAYS.between(a.registered, LocalDate.now());
        // An angel's reward: 20% of the membership fees its invitees paid.
        List<Account> invitees = state.invitees(a);
        int paid = 0;
        for (Account b : invitees) {
            paid += b.role == 1 ? data.json.getInt("member_fee") : 0;
        }
        return o("id", a.id, "username", a.mobile, "realname", a.realname, "sex", a.sex, "mobile", a.phone,
                "company_id", a.companyId, "job_id", a.jobId, "job_name", a.jobName, "role", a.role,
                "expire_date", a.expire == null ? "" : a.expire.toString(), "invite_code", a.inviteCode,
                "inviter", a.inviter == null ? "" : name(a.inviter), "auth", "", "angel", a.angel,
                "register_date", a.registered.toString(), "reward", String.format(Locale.ROOT, "%.2f", paid * 0.2),
                "left_days", Math.max(0, TRIAL_DAYS - days),
                "invite_url", "http://" + q.host + "/download/app.apk?code=" + a.inviteCode,
                "invite_count", invitees.size(), "accumulate_share", state.earned(a, "分享"),
                "accumulate_invite", state.earned(a, "邀请好友"),
                "accumulate_toplimit", data.json.getInt("invite_toplimit"));
    }

    static Company company(int id) {
        return State.first(state.companies, c -> c.id == id);
    }

    static Company companyNamed(String name) {
        return State.first(state.companies, c -> c.name.equals(name));
    }

    static boolean applied(Account a) {
        return State.first(state.companies, c -> c.applicants.contains(a)) != null;
    }

    /** Company keys; city_id is the company's region (an area, city or province id). */
    static JSONObject companyJson(Req q, Company c) throws JSONException {
        List<String> ids = new ArrayList<>(), industries = new ArrayList<>();
        StringBuilder region = new StringBuilder();
        for (Region r : Data.path(data.regions.get(c.cityId))) {
            ids.add(String.valueOf(r.id));
            region.append(region.length() == 0 ? "" : "-").append(r.name);
        }
        for (int id : ids(c.industries)) {
            industries.add(data.json.getJSONObject("industry").optString(String.valueOf(id), String.valueOf(id)));
        }
        JSONArray members = new JSONArray();
        for (Account m : c.members) {
            members.put(o("id", m.id, "username", m.mobile, "realname", m.realname, "sex", m.sex, "mobile", m.phone,
                    "job_name", m.jobName));
        }
        return o("id", c.id, "name", c.name, "city_id", c.cityId, "region_path", join(ids), "region", region.toString(),
                "street", c.street, "industry_id", c.industries, "industry_name", join(industries),
                "creator", c.creator.id, "editable", c.creator == q.user, "members", members);
    }

    static JSONObject saveCompany(Req q, Company c) throws JSONException {
        c.name = q.s("name");
        c.industries = join(ids(q.s("industry_id")));
        c.cityId = q.i("city_id", 0);
        c.street = q.s("street");
        return o("error", 0, "company_id", String.valueOf(c.id));
    }

    static JSONObject topicJson(Req q, JSONObject t) throws JSONException {
        int count = 0;
        for (Account a : state.accounts) {
            count += a.topics.contains(t.getInt("id")) ? 1 : 0;
        }
        return o("id", t.getInt("id"), "title", t.getString("title"), "cover", t.getString("cover"),
                "image", "http://" + q.host + "/data/cover/" + t.getString("cover"), "count", count,
                "subscribed", q.user.topics.contains(t.getInt("id")) ? 1 : 0);
    }

    static JSONObject message(Msg m) throws JSONException {
        return o("id", m.id, "title", m.title, "content", m.content, "data", "", "date", m.date,
                "viewed", m.viewed ? 1 : 0, "type", m.type, "from_uid", m.from,
                "realname", m.from == 0 ? data.json.getString("service") : name(state.account(m.from)), "to_uid", m.to);
    }

    // ---------------------------------------------------------------- the paths

    static {
        // ---- info
        open("info/version", q -> o("version", data.json.getString("version"), "url", "http://" + q.host + "/download/app.apk"));
        open("download/app.apk", q -> {
            q.type = "application/vnd.android.package-archive";
            return apk();
        });
        open("info/province", q -> {
            JSONArray pro = new JSONArray();
            for (Region r : data.regions.values()) {
                if (r.level == Data.PROVINCE && changedSince(q, data.json.getString("time"))) {
                    pro.put(o("id", r.id, "name", r.name));
                }
            }
            return o("time", data.json.getString("time"), "pro", pro);
        });
        open("info/region", q -> {
            JSONArray list = new JSONArray();
            for (int id : ids(q.s("region_id"))) {
                Region r = data.regions.get(id);
                for (Region c : r == null || !changedSince(q, data.json.getString("time")) ? new ArrayList<Region>() : r.children) {
                    list.put(o("id", c.id, "name", c.name, "parent", r.id, "parentname", r.name));
                }
            }
            return o("regions", list, "time", data.json.getString("time"));
        });
        open("info/orgs", q -> {
            JSONArray list = new JSONArray();
            Region r = data.regions.get(q.i("region_id", 0));
            for (Org g : r == null ? new ArrayList<Org>() : r.orgs) {
                list.put(o("id", g.id, "name", g.name));
            }
            return list;
        });
        open("info/industry", q -> data.json.getJSONObject("industry"));
        open("info/jobs", q -> data.json.getJSONArray("jobs"));
        open("info/faq", q -> data.json.getJSONArray("faq"));
        open("info/companys", q -> {
            List<JSONObject> list = new ArrayList<>();
            for (Company c : state.companies) {
                if (c.name.contains(q.s("keyword"))) {
                    list.add(o("id", c.id, "name", c.name));
                }
            }
            return new JSONArray(page(q, list));
        });
        open("info/get_projects", q -> {
            JSONArray list = new JSONArray(), all = data.json.getJSONArray("projects");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("org") == q.i("org_id", 0)) {
                    list.put(o("id", all.getJSONObject(i).getInt("id"), "name", all.getJSONObject(i).getString("name")));
                }
            }
            return list;
        });

        // ---- accounts
        open("user/login", q -> {
            Account a = state.account(q.s("user"));
            if (a == null) {
                return o("error", 1, "token", "");
            }
            if (!a.passwd.equals(q.s("passwd"))) {
                return o("error", 2, "token", "");
            }
            return o("error", 0, "token", state.login(a, q.s("imei")));
        });
        open("user/check_mobile", q -> {
            if (q.s("mobile").isEmpty()) {
                return o("error", 2);
            }
            if (state.account(q.s("mobile")) != null) {
                return o("error", 1);
            }
            if ("0".equals(q.s("isself"))) {
                state.sms(q.s("mobile"));
            }
            return o("error", 0);
        });
        open("user2/validate_code", q -> o("error", !q.s("code").isEmpty() && q.s("code").equals(state.codes.get(q.s("mobile"))) ? 0 : 1));
        open("user2/mobile_registe", q -> {
            if (q.s("mobile").isEmpty() || q.s("passwd").isEmpty()) {
                return o("error", 2);
            }
            if (state.account(q.s("mobile")) != null) {
                return o("error", 1);
            }
            Account a = state.register(q.s("mobile"), q.s("passwd"));
            state.codes.remove(a.mobile);
            Account inviter = state.byInviteCode(q.s("code"));
            if (inviter != null) {
                state.invite(a, inviter);
            }
            return o("error", 0);
        });
        open("user/reset_passwd", q -> {
            Account a = state.account(q.s("mobile"));
            if (a == null) {
                return o("error", 1, "token", "");
            }
            if (q.p.containsKey("code")) {
                if (!q.s("code").equals(state.codes.get(a.mobile))) {
                    return o("error", 4, "token", "");
                }
                return o("error", 0, "token", state.login(a, q.s("imei")));
            }
            String key = a.mobile + "@" + LocalDate.now();
            if (state.resets.getOrDefault(key, 0) >= 3) {
                return o("error", 3);
            }
            state.resets.merge(key, 1, Integer::sum);
            state.sms(a.mobile);
            return o("error", 0);
        });
        auth("loginuser/change_passwd", q -> {
            Account a = q.user;
            if (q.s("new_pwd").isEmpty()) {
                return o("error", 2);
            }
            if (!q.s("old_pwd").equals(a.passwd) && !q.s("old_pwd").equals(state.codes.get(a.mobile))) {
                return o("error", 1);
            }
            a.passwd = q.s("new_pwd");
            state.codes.remove(a.mobile);
            return o("error", 0);
        });
        auth("loginuser/profile", q -> profile(q, q.user));
        auth("loginuser/member_profile", q -> {
            Account a = state.account(q.i("user_id", 0));
            return a == null ? new JSONObject() : profile(q, a);
        });
        auth("loginuser/update_profile", q -> {
            Account a = q.user, inviter = null;
            if (!q.s("code").isEmpty() && a.inviter == null) {
                inviter = state.byInviteCode(q.s("code"));
                if (inviter == null || inviter == a) {
                    return o("error", 2);
                }
            }
            a.realname = q.p.containsKey("realname") ? q.s("realname") : a.realname;
            a.phone = q.s("mobile").isEmpty() ? a.phone : q.s("mobile");
            a.sex = q.s("sex").isEmpty() ? a.sex : sex(q.s("sex"));
            if (q.i("job_id", 0) > 0) {
                a.jobId = q.i("job_id", 0);
                a.jobName = data.jobName(a.jobId);
            }
            if (inviter != null) {
                state.invite(a, inviter);
            }
            return o("error", 0);
        });
        auth("loginuser/invite_code", q -> {
            Account inviter = state.byInviteCode(q.s("code"));
            if (inviter == null || inviter == q.user) {
                return o("error", 1, "realname", "");
            }
            if (q.user.inviter == null) {
                state.invite(q.user, inviter);
            }
            return o("error", 0, "realname", name(q.user.inviter));
        });
        auth("loginuser/integration", q -> o("integration", o("left", state.left(q.user), "used", -state.used(q.user),
                "today_used", state.todayUsed(q.user), "invite", state.earned(q.user, "邀请好友")),
                "unit", data.json.getJSONObject("points")));
        auth("loginuser/integration_log", q -> {
            Map<String, JSONObject> groups = new java.util.LinkedHashMap<>();
            for (int i = q.user.logs.size() - 1; i >= 0; i--) {
                State.Log l = q.user.logs.get(i);
                if (l.used == (q.i("type", 0) == 1)) {
                    JSONObject g = groups.computeIfAbsent(l.type + l.date, k -> new JSONObject());
                    g.put("type", l.type).put("count", g.optInt("count") + 1).put("jifen", g.optInt("jifen") + l.jifen)
                            .put("date", l.date.toString());
                }
            }
            return new JSONArray(page(q, new ArrayList<>(groups.values())));
        });
        auth("loginuser/invitees", q -> {
            List<JSONObject> list = new ArrayList<>();
            for (Account b : state.invitees(q.user)) {
                list.add(o("id", b.id, "username", b.mobile, "realname", b.realname, "role", b.role,
                        "total", State.sum(q.user, l -> l.friend == b), "open_date", b.registered.toString()));
            }
            return new JSONArray(page(q, list));
        });
        auth("loginuser/apply_angel", q -> {
            if (state.invitees(q.user).size() < 5) {
                return o("error", 1);
            }
            q.user.angel = 1;
            return o("error", 0);
        });
        auth("loginuser/feedback", q -> {
            if (q.s("opinion").isEmpty()) {
                return o("status", "0");
            }
            Feedback f = new Feedback();
            f.id = state.nextId++;
            f.name = name(q.user);
            f.phone = q.s("phone");
            f.email = q.s("email");
            f.version = q.s("version");
            f.content = q.s("opinion");
            state.feedback.add(f);
            return o("status", "1");
        });

        // ---- companies
        auth("loginuser/create_company", q -> {
            if (q.s("name").isEmpty()) {
                return o("error", 1);
            }
            if (companyNamed(q.s("name")) != null) {
                return o("error", 2);
            }
            if (company(q.user.companyId) != null || applied(q.user)) {
                return o("error", 3);
            }
            return saveCompany(q, state.newCompany(q.user));
        });
        auth("loginuser/update_company", q -> {
            Company c = company(q.user.companyId), other = companyNamed(q.s("name"));
            if (c == null || c.creator != q.user || q.s("name").isEmpty()) {
                return o("error", 1);
            }
            return other != null && other != c ? o("error", 2) : saveCompany(q, c);
        });
        auth("loginuser/company", q -> {
            Company c = company(q.i("company_id", 0));
            return c == null ? new JSONObject() : companyJson(q, c);
        });
        auth("loginuser/apply", q -> {
            Company c = company(q.i("company_id", 0));
            if (c == null) {
                return o("error", 3);
            }
            if (c.members.contains(q.user)) {
                return o("error", 1);
            }
            if (c.applicants.contains(q.user)) {
                return o("error", 2);
            }
            c.applicants.add(q.user);
            return o("error", 0);
        });

        // ---- messages
        auth("message/count", q -> {
            int unread = 0;
            for (Msg m : state.msgs) {
                unread += m.to == q.user.id && !m.viewed ? 1 : 0;
            }
            return o("unread", unread);
        });
        auth("message/lists", q -> {
            List<Msg> mine = new ArrayList<>();
            for (int i = state.msgs.size() - 1; i >= 0; i--) {
                Msg m = state.msgs.get(i);
                if (m.to == q.user.id || m.from == q.user.id) {
                    mine.add(m);
                }
            }
            JSONArray list = new JSONArray();
            for (Msg m : page(q, mine)) {
                list.put(message(m));
                m.viewed |= m.to == q.user.id;
            }
            return list;
        });
        auth("message/send", q -> {
            if (q.s("content").isEmpty()) {
                return o("error", 1);
            }
            state.message(q.user.id, 0, 2, q.s("title"), q.s("content"));
            return o("error", 0);
        });

        // ---- policies
        open("policy/list", q -> {
            int bookType = q.i("book_type", -1);
            if ((bookType == 1 || bookType == 2) && q.user == null) {
                return text(q, "please login");
            }
            List<Pol> list = new ArrayList<>();
            for (Pol p : sorted()) {
                if (listed(q, p)) {
                    list.add(p);
                }
            }
            JSONArray rows = policies(q, page(q, list));
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).put("total", list.size());
            }
            return rows;
        });
        open("policy/page", q -> {
            Pol p = data.policies.get(q.i("id", 0));
            if (p == null) {
                q.status = 404;
                return text(q, "not found");
            }
            q.type = "text/html; charset=UTF-8";
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.title + "</title></head><body><h1>"
                    + p.title + "</h1><p>" + p.org.name + " " + p.date() + "</p><p>" + p.content + "</p></body></html>";
        });
        auth("policy/view", q -> {
            Pol p = data.policies.get(q.i("policy_id", 0));
            if (p == null) {
                return o("error", 1);
            }
            if (!q.user.views.contains(p.id)) {
                if (p.type == 1 && q.user.role == 0 && !state.spend(q.user, "查看项目资金类政策")) {
                    return o("error", 2);
                }
                q.user.views.add(p.id);
            }
            p.views++;
            return o("error", 0);
        });
        Handler viewlog = q -> text(q, join(q.user.views));
        auth("viewlog", viewlog);
        auth("policy/viewlog", viewlog);
        auth("policy/favorites", q -> {
            List<Pol> list = new ArrayList<>();
            for (int id : q.user.favs) {
                list.add(data.policies.get(id));
            }
            return policies(q, page(q, list));
        });
        auth("policy/favorite", q -> {
            Pol p = data.policies.get(q.i("policy_id", 0));
            if (p == null) {
                return o("status", "error - no such policy");
            }
            if ("add".equals(q.s("action"))) {
                if (p.type == 1 && q.user.role == 0) {
                    return o("status", "error - member only");
                }
                if (!q.user.favs.contains(p.id)) {
                    q.user.favs.add(0, p.id);
                }
            } else if ("rm".equals(q.s("action"))) {
                q.user.favs.remove(Integer.valueOf(p.id));
            } else {
                return o("status", "error - bad action");
            }
            return o("status", "ok");
        });
        auth("policy/comment", q -> {
            if (!data.policies.containsKey(q.i("policy_id", 0)) || q.s("comment").isEmpty()) {
                return text(q, "fail");
            }
            Comment c = new Comment();
            c.policy = q.i("policy_id", 0);
            c.comment = q.s("comment");
            c.username = q.s("username").isEmpty() ? name(q.user) : q.s("username");
            c.sex = q.s("sex").isEmpty() ? q.user.sex : sex(q.s("sex"));
            c.anonymous = q.i("anonymous", 0);
            state.comments.add(c);
            return text(q, "succ");
        });
        open("policy/cmt_list", q -> {
            List<JSONObject> list = new ArrayList<>();
            for (int i = state.comments.size() - 1; i >= 0; i--) {
                Comment c = state.comments.get(i);
                if (c.policy == q.i("policy_id", 0)) {
                    list.add(o("comment", c.comment, "username", c.username, "sex", c.sex, "anonymous", c.anonymous, "date", c.date));
                }
            }
            return o("comments", new JSONArray(page(q, list)), "count", String.valueOf(list.size()));
        });
        open("choice/list", q -> {
            Set<Integer> industries = ids(q.s("industry_ids"));
            List<JSONObject> list = new ArrayList<>();
            for (Pol p : sorted()) {
                if (p.industry > 0 && (industries.isEmpty() || industries.contains(p.industry))) {
                    list.add(o("id", p.id, "title", p.title, "url", url(q, p), "date", p.date().toString(),
                            "source", p.org.name, "industry_id", p.industry));
                }
            }
            return new JSONArray(page(q, list));
        });

        // ---- subscriptions
        auth("policy/subscribe_list", q -> bookList(q, false));
        auth("policy/keyword_subscribe_list", q -> bookList(q, true));
        auth("policy/subscribe", q -> {
            Set<Integer> orgs = ids(q.s("org_id"));
            orgs.retainAll(data.orgs.keySet());
            Set<Integer> types = ids(q.s("type"));
            types.retainAll(List.of(1, 2, 3, 4));
            Book b = q.i("booker_id", 0) > 0 ? book(q.user, q.i("booker_id", 0)) : new Book();
            boolean ok = !orgs.isEmpty() && b != null && b.keyword == null;
            if (ok) {
                b.orgs = new ArrayList<>(orgs);
                b.types = types.isEmpty() ? "0" : join(types);
            }
            return saveBook(q, b, ok);
        });
        auth("policy/subscribe_keyword", q -> {
            Book b = q.i("booker_id", 0) > 0 ? book(q.user, q.i("booker_id", 0)) : new Book();
            boolean ok = !q.s("keyword").isEmpty() && b != null && (b.id == 0 || b.keyword != null);
            for (Book other : books(q.user, true)) {
                ok &= other == b || !other.keyword.equals(q.s("keyword"));
            }
            if (ok) {
                b.keyword = q.s("keyword");
            }
            return saveBook(q, b, ok);
        });
        auth("policy/delete", q -> text(q, state.books.remove(book(q.user, q.i("booker_id", 0))) ? "succ" : "fail"));
        auth("policy/subscribe_orgs", q -> {
            Set<Integer> ids = new LinkedHashSet<>();
            for (Book b : books(q.user, false)) {
                ids.addAll(b.orgs);
            }
            JSONArray list = new JSONArray();
            for (int id : ids) {
                list.put(o("id", id, "name", data.orgs.get(id).name));
            }
            return list;
        });

        // ---- topics
        auth("topic/topics", q -> {
            List<JSONObject> list = new ArrayList<>();
            JSONArray all = data.json.getJSONArray("topics");
            for (int i = 0; i < all.length(); i++) {
                list.add(topicJson(q, all.getJSONObject(i)));
            }
            return new JSONArray(page(q, list));
        });
        auth("topic/subscribed_topics", q -> {
            List<JSONObject> list = new ArrayList<>();
            for (int id : q.user.topics) {
                list.add(topicJson(q, data.find("topics", id)));
            }
            return new JSONArray(page(q, list));
        });
        auth("topic/subscribe", q -> {
            if (data.find("topics", q.i("topic_id", 0)) == null) {
                return o("error", 1);
            }
            if ("add".equals(q.s("action"))) {
                q.user.topics.add(q.i("topic_id", 0));
            } else {
                q.user.topics.remove(q.i("topic_id", 0));
            }
            return o("error", 0);
        });

        // ---- reports, experts, feedback list, service institutions
        auth("report/miss", q -> {
            if (q.s("title").isEmpty() || q.s("org").isEmpty()) {
                return o("error", 1);
            }
            state.reports.add(new String[] {name(q.user), q.s("title"), q.s("org"), q.s("memo")});
            return o("error", 0);
        });
        open("experts", q -> {
            Set<Integer> projects = ids(q.s("project_id"));
            JSONArray list = new JSONArray(), all = data.json.getJSONArray("experts");
            for (int i = 0; i < all.length(); i++) {
                JSONObject e = all.getJSONObject(i);
                JSONArray own = new JSONArray();
                boolean project = projects.isEmpty();
                for (int j = 0; j < e.getJSONArray("projects").length(); j++) {
                    JSONObject p = data.find("projects", e.getJSONArray("projects").getInt(j));
                    own.put(o("id", p.getInt("id"), "name", p.getString("name")));
                    project |= projects.contains(p.getInt("id"));
                }
                if (project && e.getString("name").contains(q.s("name"))
                        && (q.i("trade_id", 0) <= 0 || e.getInt("trade") == q.i("trade_id", 0))) {
                    list.put(o("id", e.getInt("id"), "name", e.getString("name"), "sex", e.getString("sex"),
                            "avatar", "http://" + q.host + "/data/cover/" + e.getString("avatar"), "intro", e.getString("intro"),
                            "contact", e.getString("contact"),
                            "trade", data.json.getJSONObject("industry").getString(String.valueOf(e.getInt("trade"))),
                            "projects", own));
                }
            }
            return list;
        });
        auth("feedback", q -> {
            List<JSONObject> list = new ArrayList<>();
            for (int i = state.feedback.size() - 1; i >= 0; i--) {
                Feedback f = state.feedback.get(i);
                list.add(o("id", f.id, "name", f.name, "phone", f.phone, "content", f.content, "time", f.time,
                        "reply", f.reply, "replyer", f.replyer, "reply_time", f.replyTime));
            }
            return new JSONArray(page(q, list));
        });
        auth("feedback/reply", q -> {
            for (Feedback f : state.feedback) {
                if (f.id == q.i("id", 0)) {
                    if (q.s("reply").isEmpty()) {
                        return o("error", 2);
                    }
                    f.reply = q.s("reply");
                    f.replyer = name(q.user);
                    f.replyTime = java.time.LocalDateTime.now().format(State.TIME);
                    return o("error", 0);
                }
            }
            return o("error", 1);
        });
        open("services/types", q -> data.json.getJSONArray("service_types"));
        open("services", q -> {
            List<JSONObject> list = new ArrayList<>();
            JSONArray all = data.json.getJSONArray("services");
            for (int i = 0; i < all.length(); i++) {
                JSONObject s = all.getJSONObject(i);
                if (q.s("type").isEmpty() || s.getInt("type") == q.i("type", 0)) {
                    list.add(o("id", s.getInt("id"), "name", s.getString("name"),
                            "type", data.find("service_types", s.getInt("type")).getString("type"),
                            "contact", s.getString("contact"), "intro", s.getString("intro"),
                            "website", s.getString("website"), "region", s.getString("region")));
                }
            }
            return new JSONArray(page(q, list));
        });
    }
}
