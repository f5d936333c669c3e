/*
 * Part of the backend stand-in (see StubServer): the in-memory state (accounts, sessions, SMS codes,
 * subscriptions, favourites, comments, messages, companies, points, invitees, feedback, reports).
 * It is not the real service.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONException;

/** The in-memory state of the backend stand-in: everything users create or change. */
class State {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Account {
        int id, jobId, companyId, role, angel;
        String mobile, passwd, phone, inviteCode, token, imei = "", realname = "", sex = "", jobName = "";
        LocalDate registered = LocalDate.now(), expire;
        Account inviter;
        List<Integer> favs = new ArrayList<>(), views = new ArrayList<>();
        Set<Integer> topics = new LinkedHashSet<>();
        List<Log> logs = new ArrayList<>();
    }

    /** One points entry; type is the unit name (注册, 邀请好友, ...); friend, the invitee an invite entry is for. */
    static class Log {
        boolean used;
        String type;
        Account friend;
        int jifen;
        LocalDate date = LocalDate.now();
    }

    /** A subscription: a level book (orgs + categories) or, when keyword is set, a keyword book. */
    static class Book {
        int id;
        Account owner;
        String keyword, types = "0";
        List<Integer> orgs = new ArrayList<>();
    }

    static class Msg {
        int id, from, to, type;
        String title, content, date = LocalDateTime.now().format(TIME);
        boolean viewed;
    }

    static class Comment {
        int policy, anonymous;
        String comment, username, sex, date = LocalDateTime.now().format(TIME);
    }

    static class Company {
        int id, cityId;
        String name, street, industries;
        Account creator;
        List<Account> members = new ArrayList<>(), applicants = new ArrayList<>();
    }

    static class Feedback {
        int id;
        String name, phone, email, content, version, time = LocalDateTime.now().format(TIME);
        String reply = "", replyer = "", replyTime = "";
    }

    final Data data;
    final List<Account> accounts = new ArrayList<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Integer> resets = new HashMap<>();
    final List<Book> books = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Company> companies = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>();
    final Random random = new Random();
    int nextId = 1;

    State(Data data) {
        this.data = data;
    }

    /** The first of items that passes test, or null. */
    static <T> T first(Iterable<T> items, Predicate<T> test) {
        for (T t : items) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    Account account(String mobile) {
        return first(accounts, a -> a.mobile.equals(mobile));
    }

    Account account(int id) {
        return first(accounts, a -> a.id == id);
    }

    Account byInviteCode(String code) {
        return first(accounts, a -> a.inviteCode.equals(code));
    }

    /** A new account: registration points and the service's welcome message. */
    Account register(String mobile, String passwd) throws JSONException {
        Account a = new Account();
        a.id = nextId++;
        a.mobile = mobile;
        a.phone = mobile;
        a.passwd = passwd;
        a.inviteCode = String.valueOf(100000 + a.id);
        accounts.add(a);
        earn(a, "注册");
        message(0, a.id, 1, "欢迎", data.json.getString("welcome"));
        return a;
    }

    /** The session token; a login from another imei replaces (and so ends) the older session. */
    String login(Account a, String imei) {
        if (a.token == null || !a.imei.equals(imei)) {
            tokens.remove(a.token);
            a.token = UUID.randomUUID().toString().replace("-", "");
            a.imei = imei;
            tokens.put(a.token, a);
        }
        return a.token;
    }

    /** Sends an SMS code: the stand-in only keeps it (StubServer.lastCode). */
    void sms(String mobile) {
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
    }

    void message(int from, int to, int type, String title, String content) {
        Msg m = new Msg();
        m.id = nextId++;
        m.from = from;
        m.to = to;
        m.type = type;
        m.title = title;
        m.content = content;
        msgs.add(m);
    }

    /** Binds an inviter once; the inviter earns invite points up to the top limit. */
    void invite(Account a, Account inviter) throws JSONException {
        a.inviter = inviter;
        int unit = data.points("邀请好友");
        if (earned(inviter, "邀请好友") + unit <= data.json.getInt("invite_toplimit")) {
            earn(inviter, "邀请好友").friend = a;
        }
    }

    /** A new company of creator, with the creator as its first member. */
    Company newCompany(Account creator) {
        Company c = new Company();
        c.id = nextId++;
        c.creator = creator;
        c.members.add(creator);
        creator.companyId = c.id;
        companies.add(c);
        return c;
    }

    /** Adds a points entry to a's log. */
    static Log log(Account a, boolean used, String unit, int jifen) {
        Log l = new Log();
        l.used = used;
        l.type = unit;
        l.jifen = jifen;
        a.logs.add(l);
        return l;
    }

    Log earn(Account a, String unit) throws JSONException {
        return log(a, false, unit, data.points(unit));
    }

    /** Spends points on a paid view; false when the points left or today's allowance are too few. */
    boolean spend(Account a, String unit) throws JSONException {
        int cost = data.points(unit);
        if (left(a) < cost || todayUsed(a) + cost > data.points("今日可用")) {
            return false;
        }
        log(a, true, unit, cost);
        return true;
    }

    /** The points of a's log entries that pass test. */
    static int sum(Account a, Predicate<Log> test) {
        int sum = 0;
        for (Log l : a.logs) {
            sum += test.test(l) ? l.jifen : 0;
        }
        return sum;
    }

    int earned(Account a, String unit) {
        return sum(a, l -> !l.used && (unit == null || unit.equals(l.type)));
    }

    int used(Account a) {
        return sum(a, l -> l.used);
    }

    int todayUsed(Account a) {
        return sum(a, l -> l.used && l.date.equals(LocalDate.now()));
    }

    int left(Account a) {
        return earned(a, null) - used(a);
    }

    List<Account> invitees(Account a) {
        List<Account> list = new ArrayList<>();
        for (Account b : accounts) {
            if (b.inviter == a) {
                list.add(b);
            }
        }
        return list;
    }
}
