// Stands in for the app's server: the store it keeps in memory (users, codes, applications, credit items,
// uploads, ad clicks), seeded from seed.json, and the answer to each UserApi / AppApi call.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Store {
    private static final int PAGE_SIZE = 10;
    private static final int PENDING = 1, DONE = 2;      // credit item status
    private static final int IN_REVIEW = 1, APPLIED = 2; // application status, as is_download reads it

    /** One request: its form fields, its decrypted "data", the user its token names, the server's own address. */
    static class Req {
        final Map<String, String> form = new HashMap<>();
        JsonObject data;
        User user;
        String base;
        byte[] file;
        String fileType;

        String get(String name) {
            if (form.containsKey(name)) return form.get(name);
            JsonElement e = data == null ? null : data.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int getInt(String name) {
            String s = get(name);
            return s == null ? 0 : Integer.parseInt(s);
        }
    }

    static class User {
        String phone, password, token;
        final Map<Integer, Integer> credits = new LinkedHashMap<>();  // credit item id -> status
        final Map<Integer, Integer> applies = new LinkedHashMap<>();  // product id -> status, oldest first
        final Set<Integer> follows = new LinkedHashSet<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
        String[] idPics, contact;
        double lat, lng;
    }

    private final JsonObject seed;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();   // by phone
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // "type:phone" -> code
    private final List<byte[]> images = new ArrayList<>();
    private final List<String> imageTypes = new ArrayList<>();
    private final Map<String, Integer> adClicks = new HashMap<>();
    private final Random random = new Random();

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
    }

    /** The answer to an api call, or null when there is no such call. */
    Object call(String path, Req r) {
        String token = r.get("token") != null ? r.get("token") : r.get("access_token");
        r.user = token == null ? null : tokens.get(token);
        switch (path) {
            case "user/getIdentifyCode":
                return sendCode(r.get("type"), r.get("phone"));
            case "user/register":
                return register(r.get("phone"), r.get("password"), r.get("code"));
            case "user/login":
                return login(r.get("phone"), r.get("password"));
            case "user/forget":
                return forget(r.get("phone"), r.get("password"), r.get("code"));
            case "user/getAllCategory":
                return ok(categories(r));
            case "user/getBranch":
                return ok(page(branch(r.getInt("category_id")), r));
            case "app/getAdvertising":
                return ok(advertising(r));
            case "app/getNewestVersion":
                return ok(map("version", seed.getAsJsonObject("version").get("version").getAsString(),
                        "url", abs(r, seed.getAsJsonObject("version").get("url").getAsString())));
            case "app/GetAppClick":
                return adClick(r, r.get("place"));
            case "user/getDetail":
                if (r.getInt("id") != 0) return detail(r, products.get(r.getInt("id")));
        }
        if (r.user == null) {
            return path.equals("user/getAmount") ? fail("请先登录", map("success", false)) : fail("请先登录");
        }
        User u = r.user;
        switch (path) {
            case "user/getDetail":
                if (u.applies.isEmpty()) return fail("暂无申请记录");
                return detail(r, products.get(new ArrayList<>(u.applies.keySet()).get(u.applies.size() - 1)));
            case "user/matchingLoan":
                List<JsonObject> reached = new ArrayList<>();
                for (JsonObject p : branch(r.getInt("category_id"))) {
                    if (p.get("min_amount").getAsInt() <= limit(u)) reached.add(p);
                }
                return ok(page(reached, r));
            case "user/getRecommend":
                List<Object> others = new ArrayList<>();
                for (JsonObject p : products.values()) {
                    int id = p.get("id").getAsInt();
                    if (id != r.getInt("id") && !u.applies.containsKey(id) && others.size() < 5) others.add(loan(r, p));
                }
                return ok(map("data", others));
            case "user/uploadClick":
                return click(u, products.get(r.getInt("id")));
            case "user/uploadApply":
                return apply(u, products.get(r.getInt("id")));
            case "user/getColloList":
                List<Object> follows = new ArrayList<>();
                for (int id : u.follows) {
                    JsonObject p = products.get(id);
                    follows.add(map("member_id", id, "name", str(p, "name"), "logo", abs(r, "/art/loan-" + id + ".png")));
                }
                return ok(map("follow_list", follows));
            case "user/getMidLoan":
                List<Object> records = new ArrayList<>();
                for (int id : u.applies.keySet()) {
                    records.add(0, map("id", id, "name", str(products.get(id), "name"),
                            "logo", abs(r, "/art/loan-" + id + ".png"), "url", abs(r, "/site/loan/" + id)));
                }
                return ok(map("apply_record", records));
            case "user/getAllItem":
                return ok(creditItems(r, u));
            case "user/uploadId":
                String[] pics = {r.get("front_pic"), r.get("back_pic"), r.get("people_pic")};
                for (String pic : pics) {
                    if (pic == null || !pic.startsWith(r.base + "/img/") || image(pic.substring(r.base.length() + 5)) == null) {
                        return fail("请上传身份证照片");
                    }
                }
                u.idPics = pics;
                u.credits.put(6, DONE);
                return ok(null);
            case "user/uploadContact":
                if (empty(r.get("name")) || empty(r.get("phone"))) return fail("请填写紧急联系人");
                u.contact = new String[]{r.get("name"), r.get("phone")};
                u.credits.put(7, DONE);
                return ok(null);
            case "user/getAmount":
                return ok(map("success", true, "data", map("fqlimit", limit(u))));
            case "user/location":
                u.lat = Double.parseDouble(r.get("lat"));
                u.lng = Double.parseDouble(r.get("lng"));
                return ok(null);
            case "user/feedBack":
                if (empty(r.get("content"))) return fail("内容不能为空");
                u.feedback.add(r.get("content"));
                return ok(null);
            case "user/getMessage":
                List<Object> messages = new ArrayList<>(u.messages);
                Collections.reverse(messages);
                return ok(map("items", map("data", messages)));
            case "user/uploadImage":
                if (r.file == null || r.file.length == 0) return fail("请选择图片");
                images.add(r.file);
                imageTypes.add(r.fileType);
                return ok(map("url", r.base + "/img/" + (images.size() - 1)));
        }
        return null;
    }

    private Object sendCode(String type, String phone) {
        if (empty(phone)) return fail("手机号不能为空");
        if ("register".equals(type) && users.containsKey(phone)) return fail("该手机号已注册");
        if ("find-password".equals(type) && !users.containsKey(phone)) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + phone, code);
        System.out.println("server: SMS to " + phone + " (" + type + "): 验证码 " + code);
        return ok(null);
    }

    private Object register(String phone, String password, String code) {
        if (users.containsKey(phone)) return fail("该手机号已注册");
        if (empty(code) || !code.equals(codes.get("register:" + phone))) return fail("验证码错误");
        if (empty(password) || password.length() < 6) return fail("密码长度过短");
        codes.remove("register:" + phone);
        User u = new User();
        u.phone = phone;
        u.password = password;
        for (JsonElement e : seed.getAsJsonArray("credits")) u.credits.put(e.getAsJsonObject().get("id").getAsInt(), PENDING);
        users.put(phone, u);
        message(u, "欢迎注册信得多！完成身份认证和紧急联系人即可获取借款额度。");
        return ok(map("mobile", phone));
    }

    private Object login(String phone, String password) {
        User u = phone == null ? null : users.get(phone);
        if (u == null || !u.password.equals(password)) return fail("手机号或密码错误");
        if (u.token == null) {
            u.token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(u.token, u);
        }
        return ok(map("access_token", u.token, "user", map("mobile", u.phone)));
    }

    private Object forget(String phone, String password, String code) {
        User u = phone == null ? null : users.get(phone);
        if (u == null) return fail("该手机号未注册");
        if (empty(code) || !code.equals(codes.get("find-password:" + phone))) return fail("验证码错误");
        if (empty(password) || password.length() < 6) return fail("密码长度过短");
        codes.remove("find-password:" + phone);
        u.password = password;
        return ok(null);
    }

    private List<Object> categories(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            list.add(map("id", c.get("id").getAsInt(), "title", str(c, "title"), "logo", abs(r, str(c, "logo"))));
        }
        return list;
    }

    /** The products of a category, every product for 0. */
    private List<JsonObject> branch(int category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products.values()) {
            for (JsonElement c : p.getAsJsonArray("cats")) {
                if (category == 0 || c.getAsInt() == category) {
                    list.add(p);
                    break;
                }
            }
        }
        return list;
    }

    private Map<String, Object> page(List<JsonObject> list, Req r) {
        int page = Math.max(1, r.getInt("page"));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) rows.add(loan(r, list.get(i)));
        return map("data", rows);
    }

    private Map<String, Object> loan(Req r, JsonObject p) {
        int id = p.get("id").getAsInt();
        Integer status = r.user == null ? null : r.user.applies.get(id);
        return map("id", id, "name", str(p, "name"), "logo", abs(r, "/art/loan-" + id + ".png"),
                "min_amount", p.get("min_amount").getAsInt(), "amount", p.get("amount").getAsInt(),
                "rate", str(p, "rate"), "cash_time", str(p, "cash_time"), "divide", str(p, "divide"),
                "is_download", status == null ? 0 : status, "is_apply", status != null);
    }

    private Object detail(Req r, JsonObject p) {
        if (p == null) return fail("该产品不存在");
        Map<String, Object> d = loan(r, p);
        int id = p.get("id").getAsInt();
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : creditItems(r, r.user)) {
            if (p.getAsJsonArray("items").contains(new JsonPrimitive((Integer) item.get("id")))) items.add(item);
        }
        d.put("items", items);
        d.put("apply", p.get("apply").getAsInt());
        d.put("focus", p.get("focus").getAsInt());
        d.put("url", abs(r, "/site/loan/" + id + "/register"));
        d.put("saas_url", abs(r, "/site/loan/" + id));
        return ok(d);
    }

    private List<Map<String, Object>> creditItems(Req r, User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("credits")) {
            JsonObject c = e.getAsJsonObject();
            int id = c.get("id").getAsInt();
            Map<String, Object> item = map("id", id, "title", str(c, "title"), "logo", abs(r, str(c, "logo")),
                    "status", u == null ? PENDING : u.credits.get(id));
            if (c.has("url")) item.put("url", abs(r, str(c, "url")));
            list.add(item);
        }
        return list;
    }

    private Object click(User u, JsonObject p) {
        if (p == null) return fail("该产品不存在");
        if (u.follows.add(p.get("id").getAsInt())) p.addProperty("focus", p.get("focus").getAsInt() + 1);
        return ok(null);
    }

    private Object apply(User u, JsonObject p) {
        if (p == null) return fail("该产品不存在");
        int id = p.get("id").getAsInt();
        if (u.applies.containsKey(id)) return fail("已申请过该产品");
        u.applies.put(id, p.getAsJsonArray("items").size() > 0 ? IN_REVIEW : APPLIED);
        p.addProperty("apply", p.get("apply").getAsInt() + 1);
        message(u, "您申请的" + str(p, "name") + "已提交，请留意审核结果。");
        return ok(null);
    }

    private int limit(User u) {
        int done = 0;
        for (int status : u.credits.values()) if (status == DONE) done++;
        JsonObject l = seed.getAsJsonObject("limit");
        return l.get("base").getAsInt() + done * l.get("per_item").getAsInt();
    }

    private Map<String, Object> advertising(Req r) {
        Map<String, Object> ads = new LinkedHashMap<>();
        for (String kind : new String[]{"app", "banner", "logo"}) {
            List<String> images = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonObject("ads").getAsJsonArray(kind)) images.add(abs(r, str(e.getAsJsonObject(), "img")));
            ads.put(kind, images);
        }
        return ads;
    }

    private Object adClick(Req r, String place) {
        JsonObject ad = ad(place);
        if (ad == null) return fail("广告不存在");
        adClicks.merge(place, 1, Integer::sum);
        return ok(map("url", r.base + "/site/ad/" + place));
    }

    /** The ad at a place such as "banner-1", or null. */
    private JsonObject ad(String place) {
        String[] parts = place == null ? new String[0] : place.split("-");
        if (parts.length != 2 || !parts[1].matches("\\d+") || !seed.getAsJsonObject("ads").has(parts[0])) return null;
        int n = Integer.parseInt(parts[1]);
        JsonArray list = seed.getAsJsonObject("ads").getAsJsonArray(parts[0]);
        return n < list.size() ? list.get(n).getAsJsonObject() : null;
    }

    /**
     * The small web pages: "page/TYPE" is the credit-data service of that credit item (posting its form marks the
     * item done for the token's user), "site/ad/PLACE" an ad's target, "site/loan/ID" a product's page.
     */
    String page(String path, boolean post, Req r) {
        String[] parts = path.split("/");
        if (parts[0].equals("page") && parts.length == 2) {
            JsonObject item = null;
            for (JsonElement e : seed.getAsJsonArray("credits")) {
                if (parts[1].equals(str(e.getAsJsonObject(), "type"))) item = e.getAsJsonObject();
            }
            String token = r.get("token") != null ? r.get("token") : r.get("access_token");
            User u = token == null ? null : tokens.get(token);
            if (item == null) return null;
            if (u == null) return "<p>请先登录</p>";
            if (post) {
                u.credits.put(item.get("id").getAsInt(), DONE);
                return "<h3>" + str(item, "title") + "</h3><p id=\"result\">授权成功</p>";
            }
            return "<h3>" + str(item, "title") + "</h3><form method=\"post\" action=\"/" + path + "\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\"><button id=\"submit\">确认授权</button></form>";
        }
        if (parts[0].equals("site") && parts.length == 3 && parts[1].equals("ad") && ad(parts[2]) != null) {
            return "<h3>" + str(ad(parts[2]), "title") + "</h3><p>已有" + adClicks.getOrDefault(parts[2], 0) + "人参与</p>";
        }
        if (parts[0].equals("site") && parts.length >= 3 && parts[1].equals("loan") && parts[2].matches("\\d+")
                && products.containsKey(Integer.parseInt(parts[2]))) {
            JsonObject p = products.get(Integer.parseInt(parts[2]));
            return "<h3>" + str(p, "name") + (parts.length > 3 ? " 注册" : "") + "</h3><p>额度 " + p.get("min_amount") + "-"
                    + p.get("amount") + "，" + str(p, "rate") + "，" + str(p, "divide") + "</p>";
        }
        if (path.equals("site/download")) {
            return "<h3>" + str(seed.getAsJsonObject("version"), "title") + "</h3>";
        }
        return null;
    }

    byte[] image(String n) {
        return n.matches("\\d+") && Integer.parseInt(n) < images.size() ? images.get(Integer.parseInt(n)) : null;
    }

    String imageType(String n) {
        return imageTypes.get(Integer.parseInt(n));
    }

    private void message(User u, String content) {
        u.messages.add(map("id", u.messages.size() + 1, "content", content, "created_at", System.currentTimeMillis() / 1000));
    }

    private static String abs(Req r, String url) {
        return url.startsWith("/") ? r.base + url : url;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = map("success", true, "msg", "成功");
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", false, "msg", msg);
    }

    private static Map<String, Object> fail(String msg, Object data) {
        Map<String, Object> m = fail(msg);
        m.put("data", data);
        return m;
    }
}
