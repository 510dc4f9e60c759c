/*
 * StubServer: a stand-in for the Jiesi app's server, which is not available here. It answers every endpoint the
 * app's okhttp.HttpClient calls (GET with the params in the query and the login token as the query param "token";
 * passwords only from a POST form body; the avatar upload as a multipart POST), plus /Home/Index and the
 * forgotten-password pair, with {"Code","Data","Msg"} replies (2000 = ok, 4002 = login needed). It also serves the web pages under /Pages/, the
 * images, the media behind video_url and the update download, all at its own address. Its store (Seed) is read
 * from stubs/server/seed.json and kept in memory while it runs. SMS codes are printed, and tests read them with
 * smsCode(mobile). Run: java -cp <classes>:<gson> com.dravelor.jiesi.server.StubServer [port [seed.json]]
 */
package com.dravelor.jiesi.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public static final String SEED = "stubs/server/seed.json";
    private static final String[] PAGE = {"Article.aspx", "Article.aspx", "Product.aspx", "Video.aspx"};

    private final Seed db;
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, byte[]> files = new HashMap<>();        // path -> bytes: images, media, uploads, download
    private final Map<String, Seed.User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCode = new HashMap<>();
    private final Random rnd = new Random();
    private int seq = 100;                 // ids of drawn rewards and uploaded files
    private Map<String, String> q, form;   // request being handled: all its params (query and form body); the form body's alone
    private String base;                   // http://host:port that request was sent to
    private boolean chunked;               // files go without a Content-Length

    private StubServer(int port, String seed) throws IOException {
        db = Seed.load(seed);
        for (Map.Entry<String, String> e : db.images.entrySet()) files.put("/img/" + e.getKey() + ".png", Seed.png(e.getValue()));
        files.put("/media/clip.wav", Seed.wav());
        files.put(db.version.link, "StubServer: this file is not an APK of the app.\n".getBytes(UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException { return new StubServer(port, SEED); }

    public static StubServer start(int port, String seedPath) throws IOException { return new StubServer(port, seedPath); }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** The last SMS code issued to this mobile (register, forgotten password or mobile change), or null. */
    public synchronized String smsCode(String mobile) { return lastCode.get(mobile); }

    /** Sets the version number /Home/NewVersion answers (the seed's is 1, the app's versionCode). */
    public synchronized void setVersion(int version) { db.version.version = version; }

    /** Sends files chunked, without a Content-Length, as many servers do. */
    public synchronized void setChunked(boolean chunked) { this.chunked = chunked; }

    public static void main(String[] a) throws IOException {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, a.length > 1 ? a[1] : SEED);
        System.out.println("StubServer on http://127.0.0.1:" + s.port());
    }

    // ---------------------------------------------------------------- transport

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private static void need(boolean ok, String msg) { if (!ok) throw new Fail(4000, msg); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        q = decode(ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        form = decode(ct != null && ct.startsWith("application/x-www-form-urlencoded") ? new String(ex.getRequestBody().readAllBytes(), UTF_8) : null);
        form.forEach(q::putIfAbsent);
        base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        byte[] body = files.get(path);
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (body != null) {
            String ext = path.substring(path.lastIndexOf('.') + 1);
            type = ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("wav") ? "audio/wav"
                    : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        } else if (path.startsWith("/Pages/")) {
            String html = page(path.substring(7));
            status = html == null ? 404 : 200;
            type = "text/html; charset=utf-8";
            body = (html == null ? "Not found" : html).getBytes(UTF_8);
        } else {
            Map<String, Object> r = new LinkedHashMap<>();
            try {
                Object data = api(path, ex);
                r.put("Code", 2000);
                r.put("Data", data);
                r.put("Msg", "操作成功");
            } catch (Fail f) {
                r.put("Code", f.code);
                r.put("Data", null);
                r.put("Msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                r.put("Code", 5000);
                r.put("Data", null);
                r.put("Msg", "服务器错误");
            }
            body = gson.toJson(r).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, chunked && files.containsKey(path) ? 0 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> decode(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            m.putIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** A password param: read from the form body alone, as one sent in the URL would be logged on the way. */
    private String pw(String key) { String v = form.get(key); return v == null ? "" : v; }

    private String p(String key) { String v = q.get(key); return v == null ? "" : v.trim(); }

    private int n(String key, int dflt) {
        try { return Integer.parseInt(p(key)); } catch (NumberFormatException e) { return dflt; }
    }

    private String abs(String path) { return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : base + path; }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page of a list, as {flag: 1 if more rows follow, "list": [...]}; page|page_index (1-based), pageSize|page_size. */
    private <T> Map<String, Object> paged(List<T> all, String flag, Function<T, Object> dto) {
        int page = Math.max(1, n("page", n("page_index", 1))), size = Math.max(1, n("pageSize", n("page_size", 10)));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return map(flag, to < all.size() ? 1 : 0, "list", all.subList(from, to).stream().map(dto).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- DTOs (the app's BannerImgDto keys)

    private Map<String, Object> dto(int id, String title, String img, String link, String summary, String time) {
        return map("id", id, "title", title == null ? "" : title, "img_url", abs(img), "link_url", abs(link),
                "summary", summary == null ? "" : summary, "time", time == null ? "" : time, "add_time", time == null ? "" : time,
                "click", 0, "detail", "", "detail_type", 0, "type", 0, "video_url", "", "is_fav", 0,
                "relate_article", new ArrayList<>(), "list", new ArrayList<>(), "share_content", abs(link));
    }

    private Map<String, Object> item(Seed.Item it, Seed.User u) {
        Map<String, Object> m = dto(it.id, it.title, it.img, "/Pages/" + PAGE[it.type] + "?id=" + it.id, it.summary, it.time);
        m.put("click", it.click);
        m.put("type", it.type);
        m.put("video_url", abs(it.video));
        m.put("is_fav", u != null && u.favs.contains(it.id) ? 1 : 0);
        return m;
    }

    private List<Object> items(Predicate<Seed.Item> f, int max, Seed.User u) {
        return db.items.stream().filter(f).limit(max).map(it -> item(it, u)).collect(Collectors.toList());
    }

    private List<Object> banners(int cate) {
        return db.banners.stream().filter(b -> b.cate_id == cate).map(b -> {
            Map<String, Object> m = dto(0, b.title, b.img, "", "", "");
            m.put("detail_type", b.detail_type);
            m.put("link_url", b.detail_type == 0 ? abs(b.link) : b.link);
            return m;
        }).collect(Collectors.toList());
    }

    private Map<String, Object> msg(Seed.Msg m) { return dto(m.id, m.title, m.img, "/Pages/Message.aspx?id=" + m.id, m.summary, m.time); }

    private Map<String, Object> reward(Seed.Reward r) {
        Map<String, Object> m = dto(r.id, r.title, r.img, "", r.summary + "（有效期至" + r.expires + "）", r.time);
        m.put("detail", r.detail);
        return m;
    }

    private Seed.Item find(int id) {
        return db.items.stream().filter(i -> i.id == id).findFirst().orElseThrow(() -> new Fail(4004, "内容不存在"));
    }

    private Seed.User byMobile(String area, String mobile) {
        return db.users.stream().filter(u -> u.mobile.equals(mobile) && u.areacode.equals(area)).findFirst().orElse(null);
    }

    private List<Seed.Msg> unread(Seed.User u) {
        return db.messages.stream().filter(m -> u != null && !u.read.contains(m.id)).collect(Collectors.toList());
    }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

    private void points(Seed.User u, String remark, int delta) {
        u.point += delta;
        Seed.Rec r = new Seed.Rec();
        r.remark = remark;
        r.point = (delta > 0 ? "+" : "") + delta;
        r.time = now();
        u.points.add(0, r);
    }

    // ---------------------------------------------------------------- SMS codes

    private void sendSms(String purpose, String area, String mobile) {
        need(!mobile.isEmpty(), "请输入手机号");
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(purpose + "|" + area + "|" + mobile, code);
        lastCode.put(mobile, code);
        System.out.println("[StubServer] SMS to +" + area + " " + mobile + " (" + purpose + "): " + code);
    }

    private void checkSms(String purpose, String area, String mobile, String code) {
        String key = purpose + "|" + area + "|" + mobile;
        need(!code.isEmpty() && code.equals(codes.get(key)), "验证码错误");
        codes.remove(key);
    }

    // ---------------------------------------------------------------- endpoints

    private Object api(String path, HttpExchange ex) throws IOException {
        Seed.User u = tokens.get(p("token"));
        String area = p("areacode").isEmpty() ? "86" : p("areacode"), mobile = p("mobile");
        switch (path) {
            case "/Home/NewVersion":
                return map("version", db.version.version, "summary", db.version.summary, "link_url", abs(db.version.link));
            case "/Home/MobileCodes": {
                List<Object> out = new ArrayList<>();
                String letter = null;
                for (Seed.Region r : db.regions.stream().sorted(Comparator.comparing((Seed.Region x) -> x.letter)).collect(Collectors.toList())) {
                    if (!r.letter.equals(letter)) out.add(map("type", 1, "title", letter = r.letter, "code", ""));
                    out.add(map("type", 0, "title", r.title, "code", r.code));
                }
                return out;
            }
            case "/Home/Index": {
                Map<String, Object> m = map("banner", banners(0),
                        "news_list", items(i -> i.type == 1 && i.channel == 1, 4, u),
                        "colledge", items(i -> i.type == 3, 4, u),
                        "hot_product", db.items.stream().filter(i -> i.type == 2).sorted(Comparator.comparingInt((Seed.Item i) -> -i.click))
                                .limit(4).map(i -> item(i, u)).collect(Collectors.toList()),
                        "new_message", String.valueOf(unread(u).size()),
                        "list", unread(u).stream().map(x -> x.title).collect(Collectors.toList()),
                        "is_used", u == null ? 0 : u.is_used);
                if (u != null) u.is_used = 1;
                return m;
            }
            case "/Account/Login": {
                Seed.User x = byMobile(area, mobile);
                need(x != null, "该手机号未注册");
                need(x.password.equals(pw("password")), "密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, x);
                return token;
            }
            case "/Account/RegistSendSms":
                need(byMobile(area, mobile) == null, "该手机号已注册");
                sendSms("register", area, mobile);
                return null;
            case "/Account/Register": {
                need(byMobile(area, mobile) == null, "该手机号已注册");
                need(!pw("password").trim().isEmpty(), "请输入密码");
                checkSms("register", area, mobile, p("sms_code"));
                Seed.User x = new Seed.User();
                x.id = db.users.stream().mapToInt(v -> v.id).max().orElse(0) + 1;
                x.areacode = area;
                x.mobile = mobile;
                x.password = pw("password");
                x.nick_name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
                x.avatar = db.default_avatar;
                db.users.add(x);
                return null;
            }
            case "/Account/ForgetSendSms":
                need(byMobile(area, mobile) != null, "该手机号未注册");
                sendSms("forget", area, mobile);
                return null;
            case "/Account/ForgetPassword": {
                Seed.User x = byMobile(area, mobile);
                need(x != null, "该手机号未注册");
                need(!pw("password").trim().isEmpty(), "请输入新密码");
                checkSms("forget", area, mobile, p("sms_code"));
                x.password = pw("password");
                tokens.values().removeIf(v -> v == x);
                return null;
            }
            case "/Account/FriendLink":
                return abs(db.friend_link);
            case "/Article/DiscoverCates":
                return db.discover_cates.stream().map(c -> dto(c.id, c.title, c.img, "", c.summary, "")).collect(Collectors.toList());
            case "/Product/CateList":
                return db.product_cates.stream().map(c -> dto(c.id, c.title, c.img, "/Pages/Series.aspx?id=" + c.id, c.summary, ""))
                        .collect(Collectors.toList());
            case "/Product/CateDetail": {
                int id = n("id", 0);
                Seed.Cat c = db.product_cates.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(4004, "系列不存在"));
                List<Seed.Item> l = db.items.stream().filter(i -> i.type == 2 && i.cate_id == id).collect(Collectors.toList());
                return map("img_url", abs(c.img), "video_url", abs(c.video), "link_url", abs("/Pages/Series.aspx?id=" + id),
                        "summary", c.summary, "have_next", c.show_summary, "list", paged(l, "next", i -> item(i, u)));
            }
            case "/Article/Article": {
                int ch = n("channel", 0), cate = n("cate_id", 0), type = n("type", 0);
                String kw = p("key_words").toLowerCase();
                List<Seed.Item> l = db.items.stream().filter(i -> (ch == 0 || i.channel == ch) && (cate == 0 || i.cate_id == cate)
                        && (type == 0 || i.type == type) && i.title.toLowerCase().contains(kw)).collect(Collectors.toList());
                return paged(l, "have_next", i -> item(i, u));
            }
            case "/Article/ArticleDetail":
            case "/Article/ProductDetail": {
                Seed.Item it = find(n("id", 0));
                it.click++;
                Map<String, Object> m = item(it, u);
                m.put("relate_article", items(i -> i.id != it.id && i.type == it.type && i.cate_id == it.cate_id, 4, u));
                if (it.type == 2) m.put("list", items(i -> i.type == 2 && i.cate_id != it.cate_id, 4, u));
                return m;
            }
            case "/Article/ColledgeIndex": {
                int cate = n("cate_id", 0);
                return map("banner", banners(cate), "list", items(i -> i.type == 3 && i.channel == 2 && i.cate_id == cate, 6, u),
                        "news_list", items(i -> i.type == 1 && i.channel == 2 && i.cate_id == cate, 4, u));
            }
        }
        // endpoints below need the login token
        if (u == null) throw path.matches("/(Account|Message|Reward|Article)/\\w+") ? new Fail(4002, "请先登录") : new Fail(4004, "接口不存在: " + path);
        switch (path) {
            case "/Account/Logout":
                tokens.remove(p("token"));
                return null;
            case "/Account/UserInfo":
                return map("number", String.format("JS%06d", u.id), "user_name", u.user_name, "mobile", u.mobile, "ID_card", u.ID_card,
                        "email", u.email, "birthday", u.birthday, "avatar", abs(u.avatar), "nick_name", u.nick_name, "sex", u.sex,
                        "point", u.point, "is_used", u.is_used, "is_signed", LocalDate.now().toString().equals(u.last_sign));
            case "/Account/Sign": {
                LocalDate today = LocalDate.now();
                need(!today.toString().equals(u.last_sign), "今天已经签到过了");
                u.continue_cnt = today.minusDays(1).toString().equals(u.last_sign) ? u.continue_cnt + 1 : 1;
                u.last_sign = today.toString();
                points(u, "签到", db.sign_point);
                return map("msg", "签到成功", "continue_cnt", u.continue_cnt, "add_point", db.sign_point, "point", u.point);
            }
            case "/Account/PointDetail":
                return paged(u.points, "next", r -> r);
            case "/Account/ChangeNickName":
                need(!p("nickName").isEmpty(), "请输入昵称");
                return u.nick_name = p("nickName");
            case "/Account/ChangeName":
                need(!p("name").isEmpty(), "请输入姓名");
                return u.user_name = p("name");
            case "/Account/ChangeEmail":
                need(p("email").contains("@"), "邮箱格式不正确");
                return u.email = p("email");
            case "/Account/ChangeIDCard":
                need(!p("idcard").isEmpty(), "请输入身份证号");
                return u.ID_card = p("idcard");
            case "/Account/ChangeSex":
                need(p("sex").equals("男") || p("sex").equals("女"), "性别不正确");
                return u.sex = p("sex");
            case "/Account/ChangeBirthday":
                return u.birthday = p("birthday");
            case "/Account/ChangeAvatar": {
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] file = ct == null || !ct.contains("boundary=") ? null
                        : part(ex.getRequestBody().readAllBytes(), ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), "file");
                need(file != null && file.length > 0, "请选择图片");
                String path2 = "/upload/avatar_" + u.id + "_" + (++seq) + (file[0] == (byte) 0x89 ? ".png" : ".jpg");
                files.put(path2, file);
                u.avatar = path2;
                return abs(path2);
            }
            case "/Account/ChangePassword":
                need(u.password.equals(pw("oldPswd")), "原密码错误");
                need(!pw("newPswd").trim().isEmpty(), "请输入新密码");
                u.password = pw("newPswd");
                tokens.values().removeIf(v -> v == u);
                return null;
            case "/Account/ChangeMobileSendOld":
                sendSms("old", u.areacode, u.mobile);
                return null;
            case "/Account/ChangeMobileCheckOld":
                checkSms("old", u.areacode, u.mobile, p("code"));
                u.oldChecked = true;
                return null;
            case "/Account/ChangeMobileSendNew":
                need(byMobile(area, mobile) == null, "该手机号已被使用");
                sendSms("new", area, mobile);
                return null;
            case "/Account/ChangeMobile":
                need(u.oldChecked, "请先验证原手机号");
                need(byMobile(area, mobile) == null, "该手机号已被使用");
                checkSms("new", area, mobile, p("code"));
                u.areacode = area;
                u.mobile = mobile;
                u.oldChecked = false;
                return null;
            case "/Message/HaveNew":
                return String.valueOf(unread(u).size());
            case "/Message/Message":
                return paged(db.messages, "next", m -> {
                    if (!u.read.contains(m.id)) u.read.add(m.id);
                    return msg(m);
                });
            case "/Reward/List": {
                boolean expired = n("type", 0) == 1;
                String today = LocalDate.now().toString();
                return paged(u.rewards.stream().filter(r -> r.expires.compareTo(today) < 0 == expired).collect(Collectors.toList()),
                        "next", this::reward);
            }
            case "/Article/AddFavorite": {
                Seed.Item it = find(n("id", 0));
                if (!u.favs.contains(it.id)) u.favs.add(it.id);
                return null;
            }
            case "/Article/CancleFavorite":
                for (String id : p("ids").split(",")) if (id.trim().matches("\\d+")) u.favs.remove((Object) Integer.parseInt(id.trim()));
                return null;
            case "/Article/FavoriteArticle": {
                int type = n("type", 0);
                List<Seed.Item> l = new ArrayList<>();
                for (int i = u.favs.size() - 1; i >= 0; i--) {
                    Seed.Item it = find(u.favs.get(i));
                    if (type == 0 || it.type == type) l.add(it);
                }
                return paged(l, "have_next", i -> item(i, u));
            }
        }
        throw new Fail(4004, "接口不存在: " + path);
    }

    /** The bytes of the multipart part named field, or null. */
    private static byte[] part(byte[] body, String boundary, String field) {
        String s = new String(body, ISO_8859_1), sep = "--" + boundary;   // ISO-8859-1 keeps one char per byte
        for (int i = s.indexOf(sep); i >= 0; ) {
            int head = s.indexOf("\r\n\r\n", i), next = head < 0 ? -1 : s.indexOf(sep, head);
            if (next < 0) return null;
            if (s.substring(i, head).contains("name=\"" + field + "\"")) return Arrays.copyOfRange(body, head + 4, next - 2);
            i = next;
        }
        return null;
    }

    // ---------------------------------------------------------------- web pages

    private static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;padding:8px\">" + body + "</body></html>";
    }

    private String page(String name) {
        int id = n("id", 0);
        switch (name) {
            case "Article.aspx":
            case "Product.aspx":
            case "Video.aspx": {
                Seed.Item it = db.items.stream().filter(i -> i.id == id).findFirst().orElse(null);
                return it == null ? null : html(it.title, "<h3>" + esc(it.title) + "</h3><p style=\"color:#888\">" + it.time + "</p><img src=\""
                        + abs(it.img) + "\" style=\"width:100%\">" + (it.content != null ? it.content : "<p>" + esc(it.summary) + "</p>"));
            }
            case "Series.aspx": {
                Seed.Cat c = db.product_cates.stream().filter(x -> x.id == id).findFirst().orElse(null);
                return c == null ? null : html(c.title, "<h3>" + esc(c.title) + "</h3><img src=\"" + abs(c.img) + "\" style=\"width:100%\"><p>"
                        + esc(c.summary) + "</p>");
            }
            case "Message.aspx": {
                Seed.Msg m = db.messages.stream().filter(x -> x.id == id).findFirst().orElse(null);
                return m == null ? null : html(m.title, "<h3>" + esc(m.title) + "</h3><p style=\"color:#888\">" + m.time + "</p>"
                        + (m.content != null ? m.content : "<p>" + esc(m.summary) + "</p>"));
            }
            case "Draw.aspx":
                return draw();
        }
        String body = db.pages.get(name);
        return body == null ? null : html(name, body);
    }

    /** The lucky draw: each draw costs draw_cost points and adds a reward (valid for the prize's days) to /Reward/List. */
    private String draw() {
        Seed.User u = tokens.get(p("token"));
        if (u == null) return html("抽奖大厅", "<p>请先登录</p>");
        String result = "";
        if (p("draw").equals("1")) {
            if (u.point < db.draw_cost) result = "积分不足";
            else {
                Seed.Prize pz = db.prizes.get(rnd.nextInt(db.prizes.size()));
                Seed.Reward r = new Seed.Reward();
                r.id = ++seq;
                r.title = pz.title;
                r.summary = pz.summary;
                r.img = pz.img;
                r.detail = pz.detail;
                r.time = LocalDate.now().toString();
                r.expires = LocalDate.now().plusDays(pz.days).toString();
                u.rewards.add(0, r);
                points(u, "抽奖", -db.draw_cost);
                result = "恭喜您获得：" + pz.title;
            }
        }
        return html("抽奖大厅", "<h3>抽奖大厅</h3><p>" + esc(u.nick_name) + "，您当前有 " + u.point + " 积分</p><p><b>" + esc(result)
                + "</b></p><p><a href=\"Draw.aspx?token=" + p("token") + "&amp;draw=1\">抽一次（消耗 " + db.draw_cost + " 积分）</a></p>");
    }
}
