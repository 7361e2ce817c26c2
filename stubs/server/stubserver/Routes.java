// Stand-in for the app's own backend: the table of API paths the app calls and the handler that
// computes each answer from State and the request, in the JSON shape the app's response classes read.
package stubserver;

import stubserver.BackendServer.Handler;
import stubserver.BackendServer.Req;
import stubserver.State.Gift;
import stubserver.State.Room;
import stubserver.State.Task;
import stubserver.State.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Routes {
    /** Paths answered without a login token. */
    static final Set<String> OPEN = Set.of("/passport/phone_code", "/passport/new_phone_reg", "/passport/phone_login",
            "/passport/guest_login", "/passport/login_wechat", "/passport/login_huawei", "/passport/find_password",
            "/cfg/initCfg", "/check/update_version", "/checkpackage/new", "/live/room/msg", "/upload", "/");
    static final int PAGE_SIZE = 10;
    static final int NO_MONEY = -5;

    private final State st;

    Routes(State st) {
        this.st = st;
    }

    // ---- envelopes and shared views -------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return m("result", 1, "msg", "", "data", data);
    }

    static Map<String, Object> okMsg(String msg, Object data) {
        return m("result", 1, "msg", msg, "data", data);
    }

    static Map<String, Object> err(int code, String msg) {
        return m("result", code, "msg", msg);
    }

    static <T> List<T> page(List<T> all, Req r) {
        int from = (Math.max(r.i("page", 1), 1) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static String yuan(int beans, int rate) {
        return String.format(Locale.ROOT, "%.2f", beans / (double) rate);
    }

    static long dayStart() {
        return State.dayStart();
    }

    String face(User u, Req r) {
        return u.avatar != null ? r.base + "/img/up/" + u.avatar : r.base + "/img/face/" + u.uid + ".png";
    }

    Room liveRoom(User u) {
        Room room = st.rooms.get(u.uid);
        return room != null && room.live ? room : null;
    }

    double distance(User a, User b) {
        if (a == null || (a.lat == 0 && a.lng == 0) || (b.lat == 0 && b.lng == 0)) {
            return 0;
        }
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h)));
    }

    /** The user fields many list items share. */
    Map<String, Object> brief(User u, Req r) {
        long before = (System.currentTimeMillis() - u.lastActive) / 1000;
        return m("uid", u.uid, "numid", u.numid, "nickname", u.nickname, "appface", face(u, r), "sex", u.sex, "age", u.age(),
                "level", u.level, "charmLevel", u.charmLevel, "wealthLevel", u.wealthLevel, "isVerfy", u.isVerfy,
                "isLive", liveRoom(u) != null ? 1 : 0, "intro", u.intro, "location", u.location, "distance", distance(r.me, u),
                "beforeSecond", before, "beforesecond", before, "mystery", 0, "invisible", u.settings.getOrDefault("15", 1) == 0 ? 1 : 0,
                "birthday", u.birthdayText(), "starname", u.starname());
    }

    /** A name verified through zhima (RealnameActivity's route) is the zhima verification the app shows. */
    static String zhima(User u) {
        return u != null && u.realnameState == 1 ? "已认证" : "未认证";
    }

    Map<String, Object> space(User u, Req r) {
        User me = r.me;
        Map<String, Object> v = brief(u, r);
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Map<String, Object> a : u.answers) {
            int qid = ((Number) a.get("query_id")).intValue();
            String q = st.config.questions.stream().filter(x -> ((Number) x.get("id")).intValue() == qid)
                    .map(x -> (String) x.get("query")).findFirst().orElse("");
            answers.add(m("query_id", qid, "query", q, "answer", a.get("answer")));
        }
        Room room = st.rooms.get(u.uid);
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> group : st.config.tags) {
            String mine = "," + u.tagIds.getOrDefault(String.valueOf(group.get("id")), "") + ",";
            tags.add(m("id", group.get("id"), "name", group.get("name"), "tags", ((List<?>) group.get("tags")).stream()
                    .filter(t -> mine.contains("," + ((Map<?, ?>) t).get("id") + ",")).collect(Collectors.toList())));
        }
        v.putAll(m("nickname_only", 0, "trade", u.tradeId == 0 ? null : m("trade_id", u.tradeId, "name", tradeName(u.tradeId)),
                "answer", answers, "tag", tags,
                "verfy_video", u.approve == 1 && !u.approveVideo.isEmpty() ? r.base + "/img/up/" + u.approveVideo : "",
                "isFollow", me != null && me.follows.contains(u.uid) ? 1 : 0,
                "pullStream", room != null ? pull(room, r) : "", "chatRoomid", room != null ? chatRoomId(room) : "",
                "myVerfy", me != null ? me.isVerfy : 0, "myZhima", zhima(me), "zhima", zhima(u),
                "photo", u.photos.stream().map(k -> m("img_url", r.base + "/img/up/" + k, "type", 1)).collect(Collectors.toList()),
                "facescore", "", "paylevel", "", "trait", u.trait, "skill", u.skill, "qq", u.qq, "wechat", u.wechat,
                "shareUrl", r.base + "/h5/share/" + u.uid,
                "bindphone", u.phone == null ? "" : u.phone.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"),
                "isMaster", room != null ? 1 : 0, "friendCount", friends(u).size(), "followCount", u.follows.size(),
                "fansCount", st.fans(u.uid).size(), "coin", u.coin, "gold", u.gold, "bean", u.bean,
                "original_name", u.nickname, "remark_name", me != null ? me.remarks.getOrDefault(u.uid, "") : ""));
        return v;
    }

    String tradeName(int id) {
        return st.config.trades.stream().filter(t -> ((Number) t.get("id")).intValue() == id).map(t -> (String) t.get("query")).findFirst().orElse("");
    }

    List<User> friends(User u) {
        return u.follows.stream().map(st.users::get).filter(f -> f != null && f.follows.contains(u.uid)).collect(Collectors.toList());
    }

    static String chatRoomId(Room room) {
        return String.valueOf(900000 + room.roomid);
    }

    static String pull(Room room, Req r) {
        return "rtmp://" + r.base.substring(7) + "/live/" + room.roomid;
    }

    Map<String, Object> hall(Room room, Req r) {
        User a = st.users.get(room.roomid);
        return m("numid", a.numid, "roomid", room.roomid, "appface", face(a, r), "nickname", a.nickname,
                "roombg", room.roombg != null ? r.base + "/img/up/" + room.roombg : r.base + "/img/room/" + room.roomid + ".png",
                "chatRoomid", chatRoomId(room), "pull_stream", pull(room, r), "roomname", room.roomname, "region", room.region,
                "view_num", room.online.size(), "charmLevel", a.charmLevel, "isonline", room.live ? 1 : 0, "rocketRoomid", "", "is_common", 0);
    }

    List<Room> liveRooms() {
        return st.rooms.values().stream().filter(x -> x.live && st.users.containsKey(x.roomid))
                .sorted(Comparator.comparingInt((Room x) -> -x.online.size())).collect(Collectors.toList());
    }

    /** Another user the request names by the key; null when there is none. */
    User other(Req r, String key) {
        return st.users.get(r.i(key, -1));
    }

    Map<String, Object> wallet(User u) {
        return m("coin", u.coin, "bean", u.bean, "gold", u.gold, "_mycoin", u.coin, "_mybean", u.bean, "_mygold", u.gold);
    }

    Map<String, Object> roomUser(User u, Req r) {
        return m("nickname", u.nickname, "appface", face(u, r), "level", u.level, "costlevel", u.wealthLevel,
                "rcostlevel", u.charmLevel, "sex", u.sex, "mystery", 0, "coin", u.coin, "gold", u.gold, "super_dan", 0);
    }

    void post(Room room, int custom, User from, String attach, Map<String, Object> ext) {
        ext.putIfAbsent("uid", String.valueOf(from.uid));
        ext.putIfAbsent("nickname", from.nickname);
        ext.putIfAbsent("sex", from.sex);
        ext.putIfAbsent("level", from.level);
        ext.putIfAbsent("roomid", String.valueOf(room.roomid));
        room.msgs.add(m("msgid", (long) st.newId(), "custom", custom, "fuid", String.valueOf(from.uid), "attach", attach, "ext", ext));
        if (room.msgs.size() > 50) {
            room.msgs.remove(0);
        }
    }

    Map<String, Object> settings(User u) {
        Map<String, Integer> s = u.settings;
        return m("preview", s.getOrDefault("1", 0), "strange", s.getOrDefault("2", 0), "sweet", s.getOrDefault("3", 0),
                "tips", s.getOrDefault("4", 0), "popularize", s.getOrDefault("5", 0), "live", s.getOrDefault("6", 0),
                "imdnd", s.getOrDefault("7", 1), "fast_chat_voice", s.getOrDefault("8", 1), "fast_chat_video", s.getOrDefault("9", 1),
                "hidden_location", s.getOrDefault("10", 1), "shield_contact", s.getOrDefault("11", 1),
                "strange_realtime", s.getOrDefault("12", 0), "invisible", s.getOrDefault("15", 1), "mystery", s.getOrDefault("16", 1),
                "hidden_wtop1", s.getOrDefault("18", 1), "hiddenlive", st.config.hiddenlive);
    }

    /** Users of the other sex the caller may meet, without the caller, the blocked and the blocking. */
    List<User> candidates(User me, Predicate<User> keep) {
        return st.users.values().stream().filter(u -> u.uid != me.uid && u.uid != st.config.xiaona && u.sex != 0
                && (me.sex == 0 || u.sex != me.sex) && !me.blacks.contains(u.uid) && !u.blacks.contains(me.uid) && keep.test(u))
                .collect(Collectors.toList());
    }

    Map<String, Object> newLike(User u, Req r) {
        Map<String, Object> v = brief(u, r);
        Room room = liveRoom(u);
        v.putAll(m("pullStream", room != null ? pull(room, r) : "", "price_video", u.priceVideo, "price_voice", u.priceVoice,
                "fast_chat_voice", u.settings.getOrDefault("8", 1), "fast_chat_video", u.settings.getOrDefault("9", 1),
                "verfy_video", "", "facescore", "", "appface_webp", face(u, r), "trade", m("trade_id", u.tradeId, "name", tradeName(u.tradeId)),
                "paylevel", "", "skill", u.skill, "trait", u.trait, "intro_rank", ""));
        return v;
    }

    Map<String, Object> matchList(Req r, List<User> list) {
        User me = r.me;
        long weekAgo = System.currentTimeMillis() - 7 * State.DAY;
        List<User> near = candidates(me, u -> distance(me, u) > 0 && distance(me, u) < 50_000);
        List<User> fresh = candidates(me, u -> u.regTime > weekAgo);
        List<User> fast = candidates(me, u -> u.settings.getOrDefault("8", 1) == 0);
        int price = fast.stream().mapToInt(u -> u.priceVoice).max().orElse(0);
        return ok(m("near", near.size(), "newreg", fresh.size(), "tab", "recommend",
                "near_face", faces(near, 9, r), "new_face", faces(fresh, 4, r),
                "suliao_count", fast.size(), "suliao_face", faces(fast, 4, r),
                "suliao_price", yuan(price, st.config.cash_rate), "videopa_tips", fast.size() + "人正在等待视频",
                "guide_fast_chat", me.sex == 2 && me.settings.getOrDefault("8", 1) != 0 ? 1 : 0,
                "list", page(list, r).stream().map(u -> newLike(u, r)).collect(Collectors.toList())));
    }

    /** The faces the home screen rolls: it reads a fixed number of slots, so the users repeat to fill them (none: empty). */
    Object[] faces(List<User> users, int slots, Req r) {
        return java.util.stream.IntStream.range(0, users.isEmpty() ? 0 : slots).mapToObj(i -> face(users.get(i % users.size()), r)).toArray();
    }

    Map<String, Object> friend(User u, User me, Req r) {
        int score = st.intimacyOf(u.uid, me.uid);
        int level = State.levelOf(score);
        Map<String, Object> v = brief(u, r);
        v.putAll(m("sweetLevel", level, "nextSweetLevel", level + 1, "differ", (100 << level) - score, "consume", score, "viewType", 0));
        return v;
    }

    Map<String, Object> imGift(Gift g, Req r) {
        return m("giftid", String.valueOf(g.giftid), "name", g.name, "coin", g.coin, "unit_name", g.unit_name, "effect", g.effect,
                "bg", g.bg, "group_name", g.group_name, "reper", g.coin, "boyreper", g.coin, "giftUrl", r.base + "/img/gift/" + g.giftid + ".png");
    }

    Map<String, Object> imCheck(User me, User to, int type) {
        int price = to == null ? 0 : type == 4 ? to.priceVideo : type == 3 ? to.priceVoice : to.priceText;
        boolean free = me.sex == 2 || price == 0;
        return m("income", me.sex == 2 && to != null ? (type == 4 ? me.priceVideo : type == 3 ? me.priceVoice : me.priceText) : 0,
                "free", free ? "1" : "0", "_mycoin", me.coin, "price", free ? 0 : price);
    }

    Map<String, Object> truth(User me, Req r, int price, User to) {
        if (to != null && me.sex != 2 && !st.spend(me, to, price, "真心话")) {
            return m("result", NO_MONEY, "msg", "余额不足，请充值", "data", m("_mycoin", me.coin));
        }
        return ok(m("_mycoin", me.coin, "_price", m("coin", me.sex == 2 ? 0 : price, "bean", me.sex == 2 ? price : 0)));
    }

    Map<String, Object> taskCat(User u, int cat) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Task t : st.tasks) {
            if (t.cat == cat) {
                list.add(m("taskid", t.taskid, "content", t.content, "award", t.award, "tips", t.tips, "uri", t.uri, "status", st.taskStatus(u, t)));
            }
        }
        return m("count", list.stream().filter(x -> (int) x.get("status") == 1).count(), "list", list);
    }

    Map<String, Object> signGirl(User u) {
        List<Map<String, Object>> targets = new ArrayList<>();
        for (Map<String, Object> target : st.config.sign_targets) {
            List<Map<String, Object>> detail = new ArrayList<>();
            for (Object d : (List<?>) target.get("detail_v2")) {
                Map<?, ?> dm = (Map<?, ?>) d;
                List<Map<String, Object>> tasks = new ArrayList<>();
                for (Object t : (List<?>) dm.get("tasks")) {
                    Map<?, ?> tm = (Map<?, ?>) t;
                    String id = String.valueOf(tm.get("id"));
                    tasks.add(m("id", id, "content", tm.get("content"), "tips", tm.get("tips"),
                            "get", u.signAwarded.contains(Integer.valueOf(id)) ? 2 : signTaskDone(u, (String) tm.get("kind")) ? 1 : 0));
                }
                detail.add(m("title", dm.get("title"), "tips", dm.get("tips"), "tasks", tasks));
            }
            targets.add(m("title", target.get("title"), "detail_v2", detail));
        }
        // each step as the app reads it: 0 to do, 1 under review, 2 done
        int photo = u.photos.size() >= 3 ? 2 : 0, realname = u.realnameState == 1 ? 2 : u.realnameState == 2 ? 1 : 0, approve = u.approve == 1 ? 2 : u.approve == 0 ? 1 : 0;
        return m("state", realname == 2 && approve == 2 ? 1 : 0, "photo", photo, "realname", realname, "approve", approve,
                "qq", u.qq.isEmpty() ? 0 : 2, "status", u.signStatus, "award", String.valueOf(u.bean),
                "signinfo", m("tips_title", "签约主播", "ps", new String[]{"上传3张以上照片", "完成实名认证", "完成视频认证"}, "target", targets));
    }

    boolean signTaskDone(User u, String kind) {
        long today = dayStart();
        return switch (kind == null ? "" : kind) {
            case "online" -> true;
            case "gift" -> st.received(u.uid, today) > 0;
            case "fans" -> !st.fans(u.uid).isEmpty();
            default -> false;
        };
    }

    Map<String, Object> roomTopList(Room room, Req r) {
        List<Map<String, Object>> tops = new ArrayList<>();
        room.online.stream().map(st.users::get).filter(u -> u != null)
                .sorted(Comparator.comparingInt((User u) -> -room.scores.getOrDefault(u.uid, 0)))
                .forEach(u -> tops.add(m("uid", String.valueOf(u.uid), "score", room.scores.getOrDefault(u.uid, 0), "nickname", u.nickname,
                        "appface", face(u, r), "mystery", 0, "sort", tops.size() + 1)));
        return m("tops", tops, "online", room.online.size());
    }

    List<Map<String, Object>> records(User u, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = st.records.size() - 1; i >= 0; i--) {
            State.Record rec = st.records.get(i);
            if (rec.uid == u.uid && ("all".equals(type) || type.isEmpty() || type.equals(rec.kind))) {
                list.add(m("msg", rec.msg, "timeline", time(rec.time, "yyyy-MM-dd HH:mm"), "ymd", time(rec.time, "yyyy-MM-dd"),
                        "coin", String.valueOf(rec.coin), "coin_type", rec.coin_type, "gold", rec.gold, "bean", rec.bean));
            }
        }
        return list;
    }

    Map<String, Object> sysMsg(User u, Req r, String title, String content, long time, int cat) {
        return m("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", face(u, r), "age", u.age(), "sex", u.sex,
                "level", u.level, "timeline", time, "content", content, "title", title, "url", "", "cat", cat, "image", "", "tips", "");
    }

    // ---- the routes -----------------------------------------------------------------------------

    void register(Map<String, Handler> on) {
        State.Config cfg = st.config;

        // passport: SMS codes, registration, login, password, profile
        on.put("/passport/phone_code", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) {
                return err(-1, "请输入正确的手机号");
            }
            boolean known = st.byPhone(phone) != null;
            if ("2".equals(r.s("code_type")) != known) {
                return err(-2, known ? "该手机号已注册" : "该手机号未注册");
            }
            return okMsg("验证码已发送：" + st.newCode(phone), null);
        });
        on.put("/passport/new_phone_reg", r -> {
            String phone = r.s("phone"), pw = r.s("password");
            if (!r.s("msg_code").equals(st.codes.get(phone))) {
                return err(-3, "验证码错误");
            }
            if (!pw.matches("[A-Za-z0-9]{4,16}")) {
                return err(-4, "密码为4-16位数字、字母");
            }
            if (st.byPhone(phone) != null) {
                return err(-2, "该手机号已注册");
            }
            st.codes.remove(phone);
            User u = st.newUser(phone, pw);
            u.settings.put("channel", r.i("channel", 0));
            return login(u, "reg", r);
        });
        on.put("/passport/phone_login", r -> {
            User u = st.byPhone(r.s("phone"));
            if (r.s("phone").isEmpty() || r.s("password").isEmpty()) {
                return err(-1, "请输入手机号和密码");
            }
            if (u == null) {
                return err(-6, "该手机号未注册");
            }
            if (!u.password.equals(r.s("password"))) {
                return err(-7, "密码错误");
            }
            return login(u, "login", r);
        });
        Handler refused = r -> err(-8, "暂不支持该登录方式，请使用手机号登录");
        on.put("/passport/guest_login", refused);
        on.put("/passport/login_wechat", refused);
        on.put("/passport/login_huawei", refused);
        on.put("/passport/find_password", r -> {
            String phone = r.s("phone"), pw = r.s("password1");
            User u = st.byPhone(phone);
            if (pw.isEmpty() || r.s("msg_code").isEmpty()) {
                return err(-1, "请填写验证码和新密码");
            }
            if (!pw.equals(r.s("password2"))) {
                return err(-9, "两次输入的密码不一致");
            }
            if (u == null || !r.s("msg_code").equals(st.codes.get(phone))) {
                return err(-3, "验证码错误");
            }
            if (!pw.matches("[A-Za-z0-9]{4,16}")) {
                return err(-4, "密码为4-16位数字、字母");
            }
            st.codes.remove(phone);
            u.password = pw;
            return okMsg("密码已重置，请重新登录", null);
        });
        on.put("/passport/bind_phone", r -> {
            String phone = r.s("phone");
            if (!r.s("code").equals(st.codes.get(phone))) {
                return err(-3, "验证码错误");
            }
            if (!r.s("password").matches("[A-Za-z0-9]{4,16}")) {
                return err(-4, "密码为4-16位数字、字母");
            }
            st.codes.remove(phone);
            r.me.phone = phone;
            r.me.password = r.s("password");
            return okMsg("绑定成功", null);
        });
        on.put("/passport/location", r -> {
            double lat = Double.parseDouble(r.p.getOrDefault("lat", "0")), lng = Double.parseDouble(r.p.getOrDefault("lng", "0"));
            // 0,0 is what the app sends when it has no fix: the last known place stays
            if (lat != 0 || lng != 0) {
                r.me.lat = lat;
                r.me.lng = lng;
            }
            return okMsg("", null);
        });
        on.put("/passport/update", r -> {
            if (r.s("nickname").isEmpty()) {
                return err(-1, "请输入昵称");
            }
            int sex = r.i("sex", 0);
            if (sex != 1 && sex != 2) {
                return err(-1, "请选择性别");
            }
            if (State.date(r.s("birthday")) == null) {
                return err(-1, "请选择生日");
            }
            r.me.nickname = r.s("nickname");
            r.me.sex = sex;
            r.me.birthday = State.date(r.s("birthday")).toString();
            User from = other(r, "fromuid");
            if (from != null) {
                from.invited.add(r.me.phone);
                from.bean += cfg.invite_bean;
                st.record(from, "cash", "邀请" + r.me.nickname + "注册", 0, cfg.invite_bean, 0);
            }
            return okMsg("资料已保存", null);
        });

        // account
        on.put("/account/edit_password", r -> {
            String old = r.s("old_password"), pw = r.s("new_password1");
            if (old.isEmpty() || pw.isEmpty()) {
                return err(-1, "密码不能为空");
            }
            if (!old.equals(r.me.password)) {
                return err(-7, "原密码错误");
            }
            if (!pw.equals(r.s("new_password2"))) {
                return err(-9, "两次输入的密码不一致");
            }
            if (!pw.matches("[A-Za-z0-9]{4,16}")) {
                return err(-4, "密码为4-16位数字、字母");
            }
            r.me.password = pw;
            return okMsg("密码修改成功", null);
        });
        on.put("/account/update_nickname", r -> {
            if (r.s("nickname").isEmpty()) {
                return err(-1, "昵称不能为空");
            }
            r.me.nickname = r.s("nickname");
            return okMsg("修改成功", null);
        });
        on.put("/account/update_birthday", r -> {
            if (State.date(r.s("birthday")) == null) {
                return err(-1, "生日格式不正确");
            }
            r.me.birthday = State.date(r.s("birthday")).toString();
            return okMsg("修改成功", null);
        });
        on.put("/account/update_intro", r -> {
            if (r.s("intro").isEmpty()) {
                return err(-1, "请输入个人介绍");
            }
            r.me.intro = r.s("intro");
            return okMsg("保存成功", null);
        });
        on.put("/account/userinfo", r -> ok(space(r.me, r)));
        on.put("/account/skill_cfg", r -> ok(m("trait", cfg.traits, "skill", cfg.skills)));
        on.put("/account/set_skill", r -> {
            if (r.s("trait").isEmpty() && r.s("skill").isEmpty()) {
                return err(-1, "请至少选择一个标签");
            }
            r.me.trait = r.s("trait");
            r.me.skill = r.s("skill");
            return okMsg("保存成功", null);
        });
        on.put("/account/get_all_answer", r -> ok(cfg.questions));
        on.put("/account/set_answer", r -> {
            int qid = r.i("query_id", 0);
            if (cfg.questions.stream().noneMatch(q -> ((Number) q.get("id")).intValue() == qid)) {
                return err(-1, "问题不存在");
            }
            if (r.s("answer").isEmpty()) {
                return err(-1, "请输入回答");
            }
            r.me.answers.removeIf(a -> ((Number) a.get("query_id")).intValue() == qid);
            r.me.answers.add(m("query_id", qid, "answer", r.s("answer")));
            return okMsg("保存成功", null);
        });
        on.put("/account/set_contact", r -> {
            if (r.s("wechat").isEmpty() && r.s("qq").isEmpty()) {
                return err(-1, "请填写微信号或QQ号");
            }
            r.me.wechat = r.s("wechat");
            r.me.qq = r.s("qq");
            return okMsg("保存成功", null);
        });
        on.put("/account/tag_list", r -> ok(cfg.tags.stream().filter(g -> String.valueOf(g.get("id")).equals(r.s("tagid")))
                .flatMap(g -> ((List<?>) g.get("tags")).stream()).map(t -> m("id", String.valueOf(((Map<?, ?>) t).get("id")),
                        "name", ((Map<?, ?>) t).get("name"), "click", false)).collect(Collectors.toList())));
        on.put("/account/set_tag", r -> {
            if (cfg.tags.stream().noneMatch(g -> String.valueOf(g.get("id")).equals(r.s("tagid")))) {
                return err(-1, "标签分组不存在");
            }
            r.me.tagIds.put(r.s("tagid"), r.s("tag_ids"));
            return okMsg("保存成功", null);
        });
        on.put("/account/trade_cfg", r -> ok(cfg.trades));
        on.put("/account/set_trade", r -> {
            if (tradeName(r.i("tradeid", -1)).isEmpty()) {
                return err(-1, "请选择行业");
            }
            r.me.tradeId = r.i("tradeid", -1);
            return okMsg("保存成功", null);
        });
        on.put("/account/delete_answer", r -> {
            int id = r.i("id", -1);
            boolean removed = r.me.answers.removeIf(a -> ((Number) a.get("query_id")).intValue() == id);
            return removed ? okMsg("删除成功", new ArrayList<>()) : err(-1, "没有这个回答");
        });
        Handler aliRefused = r -> err(-10, "支付宝授权服务不可用");
        on.put("/account/aliLogin", aliRefused);
        on.put("/account/zhimaVerify", aliRefused);
        Handler realname = r -> {
            if (r.s("realname").isEmpty() || r.s("cardnum").isEmpty() || r.s("phone").isEmpty()) {
                return err(-1, "请填写完整的实名信息");
            }
            if (!r.s("cardnum").matches("\\d{17}[\\dXx]")) {
                return err(-11, "身份证号码格式不正确");
            }
            r.me.realname = r.s("realname");
            r.me.cardnum = r.s("cardnum");
            r.me.realnameState = r.path.contains("zhima") ? 1 : 2;
            return okMsg(r.me.realnameState == 1 ? "认证成功" : "已提交，等待审核", null);
        };
        on.put("/account/realname_artificial_verify", realname);
        on.put("/account/realname_zhima_verify", realname);
        on.put("/account/uploadIDcard", r -> upload(r, "photo"));
        on.put("/account/verifyInfo_v2", r -> ok(r.me.realname.isEmpty() ? null : m("realname", r.me.realname, "card_num", r.me.cardnum, "phone", r.me.phone,
                "bankName", r.me.bankName, "bankNum", r.me.bankNum)));
        on.put("/account/bankCfg", r -> ok(m("list", cfg.banks)));
        on.put("/account/bindBank", r -> {
            String code = r.s("bankCode"), num = r.s("bankNum");
            Map<String, Object> bank = cfg.banks.stream().filter(b -> code.equals(b.get("bankCode"))).findFirst().orElse(null);
            if (bank == null) {
                return err(-1, "请选择开户银行");
            }
            if (!num.matches("\\d{12,19}")) {
                return err(-12, "银行卡号不正确");
            }
            r.me.bankCode = code;
            r.me.bankName = (String) bank.get("bankName");
            r.me.bankNum = num;
            return okMsg("银行卡绑定成功", null);
        });
        on.put("/account/bindAccount", r -> {
            if (r.s("account1").isEmpty()) {
                return err(-1, "请输入支付宝账号");
            }
            if (!r.s("account1").equals(r.s("account2"))) {
                return err(-9, "两次输入的账号不一致");
            }
            r.me.alipay = r.s("account1");
            return okMsg("支付宝账号绑定成功", null);
        });
        on.put("/account/charge_gift", r -> {
            boolean got = r.i("type", 1) == 1;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = st.giftLogs.size() - 1; i >= 0; i--) {
                State.GiftLog g = st.giftLogs.get(i);
                if ((got ? g.to : g.from) == r.me.uid) {
                    User o = st.users.get(got ? g.from : g.to);
                    list.add(m("uid", o.uid, "nickname", o.nickname, "appface", face(o, r), "giftid", g.giftid, "name", g.name,
                            "num", g.num, "coin", g.value, "giftUrl", r.base + "/img/gift/" + g.giftid + ".png",
                            "timeline", time(g.time, "yyyy-MM-dd HH:mm")));
                }
            }
            return ok(page(list, r));
        });
        on.put("/account/convert_list", r -> ok(m("list", page(records(r.me, "convert"), r))));
        on.put("/account/paydata_list", r -> ok(m("list", page(records(r.me, "recharge"), r))));
        on.put("/account/del_userinfo_tips", r -> {
            r.me.tipsDeleted = true;
            return okMsg("", null);
        });

        // start, checks, daily pop-ups
        on.put("/cfg/initCfg", r -> ok(payCfg(r)));
        on.put("/pay/pay_cfg", r -> ok(payCfg(r)));
        on.put("/check/update_version", r -> ok(m("updateUrl", r.base + "/h5/download", "islive", 1, "layer", 0,
                "updateType", cfg.updateType, "newestVersion", cfg.newestVersion, "updateMessage", cfg.updateType > 1 ? cfg.updateMessage : "已是最新版本")));
        on.put("/check/finsih_userinfo", r -> ok(m("unfinish", r.me.nickname.isEmpty() || r.me.sex == 0 ? 1
                        : r.me.sex == 2 && r.me.skill.isEmpty() && r.me.trait.isEmpty() ? 2 : 0,
                "masterLevelURL", r.base + "/h5/help/level_charm", "levelVersion", 1, "skillFlag", r.me.skill.isEmpty() ? 0 : 1)));
        on.put("/dialog", r -> {
            List<Integer> flags = new ArrayList<>();
            long since = r.me.lastGuideDay * State.DAY;
            boolean newFans = st.fans(r.me.uid).stream().anyMatch(f -> st.followAt.getOrDefault(f.uid + ">" + r.me.uid, 0L) > since);
            if (newFans) {
                flags.add(r.me.sex == 2 ? 2 : 1);
            }
            // once a day: sign-in (3), the daily guide (4), and a woman's income of yesterday (5); the update check (7) each time
            long today = dayStart() / State.DAY;
            if (r.me.lastBonusDay != today) {
                flags.add(3);
                if (r.me.sex == 2) {
                    flags.add(5);
                }
            }
            if (r.me.lastGuideDay != today) {
                flags.add(4);
            }
            flags.add(7);
            return ok(flags);
        });
        on.put("/dialog/set_fast_chat", r -> {
            r.me.settings.put("8", 0);
            r.me.settings.put("9", 0);
            return ok(settings(r.me));
        });
        on.put("/event/daily_guide_layer", r -> {
            long today = dayStart() / State.DAY;
            int layer = r.me.lastGuideDay == today ? 0 : 1;
            r.me.lastGuideDay = today;
            return ok(m("layer", layer, "updateType", 1, "islive", 1, "newestVersion", cfg.newestVersion));
        });
        on.put("/event/daily_income", r -> {
            long today = dayStart(), yesterday = today - State.DAY;
            int mine = st.giftLogs.stream().filter(g -> g.to == r.me.uid && g.time >= yesterday && g.time < today).mapToInt(g -> g.value).sum();
            List<Map<String, Object>> rank = new ArrayList<>();
            for (int[] e : st.rank(true, yesterday)) {
                User u = st.users.get(e[0]);
                if (rank.size() < 3 && u != null) {
                    rank.add(m("appface", face(u, r), "nickname", u.nickname, "age", u.age(), "level", u.level, "cash", yuan(e[1], cfg.cash_rate)));
                }
            }
            return ok(m("yesterday_cash", mine / cfg.cash_rate, "jump_title", "去直播赚更多", "jump", m("uri_type", "live"), "rank", rank));
        });
        on.put("/event/daily_login_bonus", r -> {
            long today = dayStart() / State.DAY;
            if (r.me.phone == null) {
                return err(24, "请先绑定手机号");
            }
            if (r.me.lastBonusDay == today) {
                return ok(m("rewardCfg", m("coin", 0, "coin_type", r.me.sex == 2 ? 2 : 1)));
            }
            r.me.signedDays = r.me.lastBonusDay == today - 1 ? r.me.signedDays + 1 : 1;
            r.me.lastBonusDay = today;
            boolean man = r.me.sex != 2;
            if (man) {
                r.me.coin += cfg.daily_bonus;
            } else {
                r.me.bean += cfg.daily_bonus;
            }
            st.record(r.me, "pay", "每日登录奖励", man ? cfg.daily_bonus : 0, man ? 0 : cfg.daily_bonus, 0);
            String tips = "今日登录奖励 +" + cfg.daily_bonus + (man ? " 能量" : " 恋爱豆");
            Map<String, Object> reward = m("coin", cfg.daily_bonus, "coin_type", man ? 1 : 2);
            return ok(m("tips", tips, "rewardCfg", reward, "regCfg", m("coin", 0, "coin_type", 1, "tips", ""), "inviteUrl", r.base + "/h5/invite"));
        });
        on.put("/task/get_signed_cfg", r -> ok(m("my_signed", r.me.lastBonusDay == dayStart() / State.DAY ? r.me.signedDays : 0)));
        on.put("/task/light_my_v2", r -> ok(st.tasks.stream().anyMatch(t -> st.taskStatus(r.me, t) == 1) ? 1 : 0));
        on.put("/task/light_v2", r -> {
            long waiting = st.tasks.stream().filter(t -> st.taskStatus(r.me, t) == 1).count();
            int invited = r.me.invited.size();
            return ok(m("task", m("type", waiting > 0 ? 1 : 0, "msg", waiting > 0 ? waiting + "个奖励待领取" : ""),
                    "invite", m("type", 0, "msg", invited > 0 ? "已邀请" + invited + "人" : "邀请有奖"),
                    "make", m("type", 0, "msg", ""), "wallet", m("type", 0, "msg", r.me.sex == 2 ? r.me.bean + "恋爱豆" : r.me.coin + "能量"),
                    "autosayhi", m("type", r.me.autoreplies.isEmpty() ? 1 : 0, "msg", r.me.autoreplies.isEmpty() ? "未设置" : ""),
                    "week_top1", m("type", 0, "msg", "")));
        });
        on.put("/task/get/v2", r -> ok(m("cat1", taskCat(r.me, 1), "cat2", taskCat(r.me, 2), "cat3", taskCat(r.me, 3))));
        on.put("/task/award", r -> {
            Task t = st.tasks.stream().filter(x -> x.taskid == r.i("taskid", -1)).findFirst().orElse(null);
            if (t == null) {
                return err(-1, "任务不存在");
            }
            int status = st.taskStatus(r.me, t);
            if (status != 1) {
                return err(-13, status == 2 ? "奖励已领取" : "任务未完成");
            }
            r.me.awarded.add(t.taskid);
            boolean man = r.me.sex != 2;
            if (man) {
                r.me.coin += t.award;
            } else {
                r.me.bean += t.award;
            }
            st.record(r.me, "pay", "任务奖励：" + t.content, man ? t.award : 0, man ? 0 : t.award, 0);
            return okMsg("领取成功 +" + t.award, null);
        });

        // live rooms
        on.put("/live/home/livelist", r -> ok(m("list", page(liveRooms(), r).stream().map(x -> hall(x, r)).collect(Collectors.toList()))));
        on.put("/live/home/follow_rooms", r -> {
            List<Map<String, Object>> follow = new ArrayList<>(), other = new ArrayList<>();
            for (Room x : liveRooms()) {
                (r.me.follows.contains(x.roomid) ? follow : other).add(hall(x, r));
            }
            return ok(m("follow_rooms", follow, "recomm_rooms", other));
        });
        on.put("/live/home/nearest", r -> {
            List<Room> list = liveRooms();
            list.sort(Comparator.comparingDouble(x -> distance(r.me, st.users.get(x.roomid))));
            return ok(m("new_room", list.stream().map(x -> hall(x, r)).collect(Collectors.toList())));
        });
        on.put("/live/home/banner", r -> {
            List<Map<String, Object>> home = new ArrayList<>(), live = new ArrayList<>();
            for (Map<String, Object> b : cfg.banners) {
                Map<String, Object> v = m("ctype", b.get("ctype"), "title", b.get("title"), "type", b.get("type"),
                        "imgUrl", r.base + "/img/banner/" + b.get("id") + ".png",
                        "roominfo", m("url", r.base + b.get("url"), "tuid", String.valueOf(b.getOrDefault("tuid", ""))));
                ("live".equals(b.get("place")) ? live : home).add(v);
            }
            int finish = r.me.tipsDeleted || (r.me.avatar != null && !r.me.intro.isEmpty()) ? 0 : cfg.daily_bonus;
            return ok(m("finish", finish, "home", home, "live", live));
        });
        on.put("/live/anchor/check", r -> ok(signGirl(r.me)));
        on.put("/live/anchor/before_live", r -> {
            Room room = st.rooms.computeIfAbsent(r.me.uid, k -> newRoom(r.me));
            return ok(m("state", signGirl(r.me).get("state"), "is_online", room.live ? 1 : 0, "region", room.region,
                    "roombg", hall(room, r).get("roombg")));
        });
        on.put("/live/anchor/start_live", r -> {
            if ((int) signGirl(r.me).get("state") != 1) {
                return err(-14, "请先完成实名认证和视频认证");
            }
            Room room = st.rooms.computeIfAbsent(r.me.uid, k -> newRoom(r.me));
            room.live = true;
            room.liveStart = System.currentTimeMillis();
            room.online.clear();
            room.viewers = 0;
            room.fansAtStart = st.fans(r.me.uid).size();
            room.historyBeanNum = 0;
            return ok(m("appface", face(r.me, r), "nickname", r.me.nickname, "roomid", String.valueOf(room.roomid),
                    "rtmp", pull(room, r), "chatRoom", m("chatRoomid", chatRoomId(room))));
        });
        on.put("/live/anchor/change_roomname", r -> {
            if (r.s("roomname").isEmpty()) {
                return err(-1, "请输入房间名");
            }
            st.rooms.computeIfAbsent(r.me.uid, k -> newRoom(r.me)).roomname = r.s("roomname");
            return okMsg("修改成功", null);
        });
        on.put("/live/anchor/change_roombg", r -> {
            Map<String, Object> answer = upload(r, "roombg");
            if ((int) answer.get("result") == 1) {
                st.rooms.computeIfAbsent(r.me.uid, k -> newRoom(r.me)).roombg = (String) ((Map<?, ?>) answer.get("data")).get("key");
            }
            return answer;
        });
        on.put("/live/room/on_wheat", r -> {
            Room room = st.rooms.get(r.me.uid);
            if (room == null || !room.live) {
                return err(-1, "当前没有在直播");
            }
            room.live = false;
            long secs = (System.currentTimeMillis() - room.liveStart) / 1000;
            int beans = room.historyBeanNum;
            room.sessions.add(m("title", room.roomname, "livetime", time(room.liveStart, "yyyy-MM-dd HH:mm"),
                    "hour", String.format(Locale.ROOT, "%.1f", secs / 3600.0), "cash_num", beans / cfg.cash_rate, "gold_num", beans, "view_num", room.viewers));
            return ok(m("live_time", String.valueOf(secs), "cash_num", beans / cfg.cash_rate,
                    "gold_num", beans, "fans_num", Math.max(0, st.fans(r.me.uid).size() - room.fansAtStart), "view_num", room.viewers));
        });
        on.put("/live/room/master_replay", r -> {
            Room room = st.rooms.get(r.me.uid);
            if (room == null || !room.live) {
                return err(-1, "直播已结束");
            }
            return ok(m("rtmp", pull(room, r)));
        });
        on.put("/live/room/user_chatroom_info", r -> {
            Room room = st.rooms.get(r.i("roomid", -1));
            if (room == null) {
                return err(-15, "房间不存在");
            }
            User a = st.users.get(room.roomid), me = r.me;
            if (room.live && room.online.add(me.uid)) {
                room.viewers++;
                post(room, 1, me, me.nickname + " 进入了房间", m("type", 1));
            }
            return ok(m("likeFlag", room.liked.contains(me.uid) ? 1 : 0, "broadcast_err", 0, "sex", me.sex, "level", me.level,
                    "appface", face(me, r), "nickname", me.nickname, "score", room.scores.getOrDefault(me.uid, 0), "levelBgColor", "",
                    "car", 0, "effect", 0, "royal_msg", "", "sort", 0, "room_numid", String.valueOf(a.numid),
                    "historyBeanNum", room.historyBeanNum, "follow", me.follows.contains(a.uid) ? 1 : 0, "event", new ArrayList<>(),
                    "streamInfo", m("status", room.live ? 1 : 0, "content", room.live ? "" : "主播不在直播"),
                    "admins", room.admins.stream().map(String::valueOf).collect(Collectors.toList()),
                    "treasure", new ArrayList<>(room.boxes.values()), "dayGirlGod", "", "firstPay", 0, "rocketExpire", 0,
                    "uid", String.valueOf(me.uid), "roomid", room.roomid, "numid", a.numid, "masterIcon", face(a, r), "masterName", a.nickname,
                    "roomname", room.roomname, "chatRoomid", chatRoomId(room), "pushStream", pull(room, r),
                    "roombg", hall(room, r).get("roombg"), "pushMsg", a.nickname + (room.live ? "正在直播：" : "的直播间：") + room.roomname));
        });
        on.put("/live/room/onlinelist", r -> {
            Room room = st.rooms.get(r.i("roomid", -1));
            return room == null ? err(-15, "房间不存在") : ok(roomTopList(room, r));
        });
        on.put("/live/room/user_tips/v2", r -> {
            User t = other(r, "tuid");
            if (t == null) {
                return err(-1, "用户不存在");
            }
            Room room = st.rooms.get(r.i("roomid", -1));
            boolean meAdmin = room != null && (room.roomid == r.me.uid || room.admins.contains(r.me.uid));
            Map<String, Object> info = brief(t, r);
            info.putAll(m("is_admin", room != null && room.admins.contains(t.uid) ? 1 : 0, "is_block", room != null && room.banned.contains(t.uid) ? 1 : 0,
                    "follow", r.me.follows.contains(t.uid) ? 1 : 0));
            return ok(m("is_admin", meAdmin ? 1 : 0, "userinfo", info));
        });
        on.put("/live/room/msg", r -> {
            Room room = st.rooms.get(r.i("roomid", -1));
            return room == null ? err(-15, "房间不存在") : ok(room.msgs);
        });
        on.put("/live/chat/sendMsg", r -> roomText(r, false));
        on.put("/live/gift/sendBarrage", r -> roomText(r, true));
        on.put("/live/gift/sendLike", r -> {
            Room room = st.rooms.get(r.i("roomid", -1));
            if (room == null) {
                return err(-15, "房间不存在");
            }
            room.likes++;
            boolean first = room.liked.add(r.me.uid);
            post(room, 1, r.me, "", m("type", 3, "realLike", first ? 1 : 0));
            Map<String, Object> data = roomUser(r.me, r);
            data.put("realLike", first ? 1 : 0);
            return ok(data);
        });
        on.put("/live/gift/gift_list", r -> ok(m("real_gift", st.gifts.values().stream().map(g -> m("giftid", g.giftid, "name", g.name,
                "coin", g.coin, "unit_name", g.unit_name, "effect", g.effect, "bg", g.bg, "giftUrl", r.base + "/img/gift/" + g.giftid + ".png"))
                .collect(Collectors.toList()))));
        on.put("/live/gift/sendGift", r -> {
            Gift g = st.gifts.get(r.i("giftId", -1));
            User to = other(r, "tuid");
            int num = r.i("giftNum", 1);
            Room room = st.rooms.values().stream().filter(x -> chatRoomId(x).equals(r.s("chatRoomid"))).findFirst()
                    .orElse(to != null ? st.rooms.get(to.uid) : null);
            if (g == null || to == null || num <= 0) {
                return err(-1, "礼物或收礼人不存在");
            }
            if (to.uid == r.me.uid) {
                return err(-1, "不能给自己送礼物");
            }
            if (!st.giveGift(r.me, to, g.giftid, g.name, g.coin, num, room == null ? 0 : room.roomid)) {
                return err(NO_MONEY, "余额不足，请充值");
            }
            Map<String, Object> data = roomUser(r.me, r);
            if (room != null) {
                room.historyBeanNum += g.coin * num;
                room.scores.merge(r.me.uid, g.coin * num, Integer::sum);
                if (g.coin * num >= cfg.box_gift_value) {
                    String sign = Long.toHexString(System.nanoTime());
                    Map<String, Object> box = m("boxTime", System.currentTimeMillis() / 1000, "hashSign", sign, "countDown", 10);
                    room.boxes.put(sign, box);
                    data.put("treasure", box);
                }
                Map<String, Object> ext = roomUser(r.me, r);
                ext.putAll(m("type", 2, "uid", String.valueOf(to.uid), "appface", face(r.me, r), "giftId", g.giftid, "giftNum", num,
                        "repeatNum", 1, "historyBeanNum", room.historyBeanNum, "multiple", 0, "winCoin", 0, "giftName", g.name, "show", 1,
                        "score", room.scores.get(r.me.uid), "sort", 0, "rocketExpire", 0));
                ext.remove("coin");
                post(room, 1, r.me, "", ext);
            }
            data.putAll(m("score", room == null ? 0 : room.scores.get(r.me.uid), "historyBeanNum", room == null ? 0 : room.historyBeanNum,
                    "giftName", g.name, "repeatNum", 1, "show", 1, "sort", 0, "winCoin", 0, "rocketExpire", 0));
            return ok(data);
        });
        on.put("/live/gift/danTips", r -> ok(m("dan_tips", "发送弹幕 " + cfg.barrage_price + " 能量/条，当前余额 " + r.me.coin,
                "coin", r.me.coin, "bean", r.me.bean, "gold", r.me.gold)));
        on.put("/live/gift/treasurePrize", r -> {
            Room room = st.rooms.get(r.i("roomid", -1));
            String sign = r.s("hashSign");
            if (room == null || !room.boxes.containsKey(sign)) {
                return err(-1, "宝箱已失效");
            }
            if (!room.opened.add(sign + ":" + r.me.uid)) {
                return err(-1, "你已经开过这个宝箱了");
            }
            int coin = 1 + Math.floorMod((sign + r.me.uid).hashCode(), 10);
            r.me.coin += coin;
            st.record(r.me, "pay", "开宝箱获得", coin, 0, 0);
            Map<String, Object> data = roomUser(r.me, r);
            data.putAll(m("coin", coin, "msg", r.me.nickname + " 打开宝箱获得 " + coin + " 能量"));
            return ok(data);
        });
        on.put("/live/fans/follow", r -> {
            User t = other(r, "follow_uid");
            if (t == null) {
                return err(-1, "用户不存在");
            }
            if (t.uid == r.me.uid) {
                return err(-1, "不能关注自己");
            }
            if (!r.me.follows.add(t.uid)) {
                return err(-16, "已经关注过了");
            }
            st.followAt.put(r.me.uid + ">" + t.uid, System.currentTimeMillis());
            return okMsg("关注成功", null);
        });
        on.put("/live/fans/fans_list", r -> ok(m("list", page(st.fans(r.me.uid), r).stream().map(u -> friend(u, r.me, r)).collect(Collectors.toList()))));
        on.put("/live/fans/follow_list", r -> ok(m("list", page(new ArrayList<>(r.me.follows), r).stream().map(st.users::get)
                .filter(u -> u != null).map(u -> friend(u, r.me, r)).collect(Collectors.toList()))));
        on.put("/live/record/list", r -> {
            Room room = st.rooms.get(r.me.uid);
            List<Map<String, Object>> list = new ArrayList<>(room == null ? List.of() : room.sessions);
            java.util.Collections.reverse(list);
            return ok(list);
        });
        on.put("/live/record/collect", r -> {
            Room room = st.rooms.get(r.me.uid);
            Map<String, List<Map<String, Object>>> months = new LinkedHashMap<>();
            for (Map<String, Object> x : room == null ? List.<Map<String, Object>>of() : room.sessions) {
                months.computeIfAbsent(((String) x.get("livetime")).substring(0, 7), k -> new ArrayList<>()).add(x);
            }
            List<Map<String, Object>> data = new ArrayList<>();
            months.forEach((month, xs) -> data.add(m("period", month, "openTag", false,
                    "hour", String.format(Locale.ROOT, "%.1f", xs.stream().mapToDouble(x -> Double.parseDouble((String) x.get("hour"))).sum()),
                    "cash_num", String.valueOf(xs.stream().mapToInt(x -> (int) x.get("cash_num")).sum()),
                    "list", xs.stream().map(x -> m("livetime", x.get("livetime"), "hour", x.get("hour"), "cash_num", String.valueOf(x.get("cash_num"))))
                            .collect(Collectors.toList()))));
            return ok(data);
        });
        on.put("/live/fans/cancel_follow", r -> r.me.follows.remove(r.i("follow_uid", -1)) ? okMsg("已取消关注", null) : err(-1, "还没有关注"));
        on.put("/live/admin/get", r -> {
            Room room = st.rooms.computeIfAbsent(r.me.uid, k -> newRoom(r.me));
            List<Map<String, Object>> list = room.admins.stream().map(st.users::get).filter(u -> u != null).map(u -> manageBean(u, r)).collect(Collectors.toList());
            return ok(m("list", list, "used", list.size(), "max", cfg.admin_max));
        });
        on.put("/live/admin/remove", r -> {
            Room room = st.rooms.get(r.me.uid);
            return room != null && room.admins.remove(r.i("target_uid", -1)) ? okMsg("已取消管理员", null) : err(-1, "该用户不是管理员");
        });
        on.put("/live/chat/getList", r -> {
            Room room = st.rooms.computeIfAbsent(r.me.uid, k -> newRoom(r.me));
            return ok(m("list", page(room.banned.stream().map(st.users::get).filter(u -> u != null).map(u -> manageBean(u, r))
                    .collect(Collectors.toList()), r)));
        });
        on.put("/live/chat/unbanChat", r -> {
            Room room = st.rooms.get(r.i("roomid", -1));
            boolean can = room != null && (room.roomid == r.me.uid || room.admins.contains(r.me.uid));
            return can && room.banned.remove(r.i("tuid", -1)) ? okMsg("已解除禁言", null) : err(-1, "无法解除禁言");
        });
        on.put("/live/share/get", r -> {
            Room room = st.rooms.get(r.i("roomid", -1));
            if (room == null) {
                return err(-15, "房间不存在");
            }
            User a = st.users.get(room.roomid);
            return ok(m("shareUrl", r.base + "/h5/share/" + room.roomid, "details", "分享直播间，已分享 <b>" + room.shares + "</b> 次",
                    "shareCfg", m("title", a.nickname + "正在直播", "icon", face(a, r), "content", room.roomname)));
        });
        on.put("/live/share/shareNotify", r -> {
            Room room = st.rooms.get(r.i("roomid", -1));
            if (room == null) {
                return err(-15, "房间不存在");
            }
            room.shares++;
            return ok(roomTopList(room, r));
        });
        on.put("/live/approve/get", r -> ok(m("state", r.me.approve, "demo_img_url", r.base + "/img/demo/approve.png",
                "demo_video_url", r.base + "/img/demo/approve.mp4", "deny_reason", r.me.approve == 2 ? "视频不清晰" : "",
                "img_url", r.me.approveImg.isEmpty() ? "" : r.base + "/img/up/" + r.me.approveImg,
                "video_url", r.me.approveVideo.isEmpty() ? "" : r.base + "/img/up/" + r.me.approveVideo)));
        on.put("/live/approve/upload", r -> {
            if (r.s("img_url").isEmpty() || r.s("video_url").isEmpty()) {
                return err(-1, "请上传照片和视频");
            }
            r.me.approveImg = r.s("img_url");
            r.me.approveVideo = r.s("video_url");
            r.me.approve = 0;
            return okMsg("已提交，等待审核", null);
        });
        on.put("/live/Shortvideo/uptoken", r -> {
            String policy = "{\"scope\":\"video\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            return ok(m("uptoken", "stub-" + r.me.uid + ":" + st.issueToken(r.me) + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8))));
        });
        // Qiniu's form upload (fields token, key, file), answered as Qiniu does: 200 with hash and key, else an error status
        on.put("/upload", r -> {
            byte[] file = r.files.get("file");
            String[] token = r.s("token").split(":");
            if (token.length != 3 || !st.tokens.containsKey(token[1])) {
                return BackendServer.Raw.json(401, m("error", "bad token"));
            }
            if (file == null) {
                return BackendServer.Raw.json(400, m("error", "file is empty"));
            }
            String hash = Integer.toHexString(Arrays.hashCode(file));
            String key = r.s("key").isEmpty() ? hash : r.s("key");
            st.uploads.put(key, file);
            return m("hash", hash, "key", key);
        });

        // messages
        on.put("/message/sys", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            User staff = st.users.get(cfg.xiaona);
            for (Map<String, Object> msg : st.sysMessages) {
                list.add(sysMsg(staff != null ? staff : r.me, r, (String) msg.get("title"), (String) msg.get("content"), r.me.regTime, 1));
            }
            for (State.Record rec : st.records) {
                if (rec.uid == r.me.uid && ("convert".equals(rec.kind) || "recharge".equals(rec.kind))) {
                    list.add(0, sysMsg(staff != null ? staff : r.me, r, "钱包通知", rec.msg, rec.time, 2));
                }
            }
            return ok(m("list", page(list, r)));
        });
        on.put("/message/follow", r -> {
            List<User> fans = st.fans(r.me.uid);
            fans.sort(Comparator.comparingLong(u -> -st.followAt.getOrDefault(u.uid + ">" + r.me.uid, 0L)));
            return ok(m("list", page(fans, r).stream().map(u -> sysMsg(u, r, "新的关注", u.nickname + " 关注了你",
                    st.followAt.getOrDefault(u.uid + ">" + r.me.uid, u.regTime), 3)).collect(Collectors.toList())));
        });

        // the IM's side, for the IM stand-in logged in with the same account and token: the names and avatars
        // the server registers for each account, and the IM messages the server sent (fetched once)
        on.put("/nim/uinfos", r -> {
            List<String> ids = Arrays.asList(r.s("accids").split(","));
            return ok(st.users.values().stream().filter(u -> ids.contains(String.valueOf(u.uid)))
                    .map(u -> m("accid", String.valueOf(u.uid), "name", u.nickname, "icon", face(u, r))).collect(Collectors.toList()));
        });
        on.put("/nim/sync", r -> {
            List<Map<String, Object>> msgs = st.imInbox.remove(r.me.uid);
            return ok(msgs == null ? new ArrayList<>() : msgs);
        });

        // payments: orders are made but stay unpaid
        on.put("/pay/alipay_trade", r -> order(r, "alipay"));
        on.put("/pay/newWxPay", r -> order(r, "wechat"));
        on.put("/pay/huaweipay_trade", r -> order(r, "huawei"));
        on.put("/pay/isverify", r -> {
            Map<String, Object> o = st.orders.get(r.s("sign"));
            return o == null ? err(-1, "订单不存在") : err(-17, "订单未支付");
        });

        // photos
        on.put("/photo/upload_photo", r -> upload(r, "album"));
        on.put("/photo/server_photo", r -> {
            List<String> keys = new ArrayList<>();
            for (String k : r.s("keys").split(",")) {
                if (!k.isBlank() && st.uploads.containsKey(k.trim())) {
                    keys.add(k.trim());
                }
            }
            if (keys.isEmpty()) {
                return err(-1, "请先上传照片");
            }
            r.me.avatar = keys.get(0);
            r.me.photos = keys;
            return okMsg("保存成功", photos(r.me, r));
        });
        on.put("/photo/get_photo", r -> ok(photos(r.me, r)));

        // settings
        on.put("/pushsetting/get", r -> ok(settings(r.me)));
        on.put("/pushsetting/set", r -> {
            int type = r.i("type", -1), status = r.i("status", -1);
            if (type < 0 || (status != 0 && status != 1)) {
                return err(-1, "参数错误");
            }
            if ((type == 15 || type == 16) && r.me.noble == 0) {
                return err(23, (type == 15 ? "隐身" : "神秘人") + "是贵族特权，开通贵族后即可使用");
            }
            r.me.settings.put(String.valueOf(type), status);
            return okMsg("设置成功", null);
        });
        on.put("/pushsetting/livePushList", r -> ok(m("list", r.me.follows.stream().map(st.users::get).filter(u -> u != null && st.rooms.containsKey(u.uid))
                .map(u -> {
                    Map<String, Object> v = brief(u, r);
                    v.put("status", r.me.nopush.contains(u.uid) ? 1 : 0);
                    return v;
                }).collect(Collectors.toList()))));

        // rankings from the gifts given
        on.put("/rank/getrank", r -> {
            boolean received = r.s("type").startsWith("r");
            String day = r.s("daytype");
            long since = switch (day) {
                case "day" -> dayStart();
                case "week" -> dayStart() - 6 * State.DAY;
                case "month" -> dayStart() - 29 * State.DAY;
                default -> 0;
            };
            long weekAgo = System.currentTimeMillis() - 7 * State.DAY;
            List<Map<String, Object>> rank = new ArrayList<>();
            int myRank = 0, myValue = 0;
            for (int[] e : st.rank(received, since)) {
                User u = st.users.get(e[0]);
                if (u == null || ("rookie".equals(day) && u.regTime < weekAgo)) {
                    continue;
                }
                Map<String, Object> v = brief(u, r);
                v.putAll(m("value", e[1], "socre", e[1], "ismystery", 0));
                rank.add(v);
                if (u.uid == r.me.uid) {
                    myRank = rank.size();
                    myValue = e[1];
                }
            }
            return ok(m("my_value", myValue, "my_rank", myRank, "my_appface", face(r.me, r), "show_score", 1, "rank", rank.subList(0, Math.min(50, rank.size()))));
        });
        on.put("/rank/user_top1_rank", r -> {
            User t = other(r, "tuid");
            if (t == null) {
                return err(-1, "用户不存在");
            }
            long weekAgo = dayStart() - 6 * State.DAY;
            Map<Integer, Integer> sums = new LinkedHashMap<>();
            st.giftLogs.stream().filter(g -> g.to == t.uid && g.time >= weekAgo).forEach(g -> sums.merge(g.from, g.value, Integer::sum));
            return ok(m("weekList", sums.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(3)
                    .map(e -> m("appface", face(st.users.get(e.getKey()), r))).collect(Collectors.toList())));
        });

        // signed anchors
        on.put("/signgirl/get", r -> ok(signGirl(r.me)));
        on.put("/signgirl/apply", r -> {
            Map<String, Object> s = signGirl(r.me);
            if ((int) s.get("photo") == 0) {
                return err(-21001, "请先上传至少3张照片");
            }
            if ((int) s.get("state") == 0) {
                return err(-21002, "请先完成实名认证和视频认证");
            }
            r.me.signStatus = 1;
            return okMsg("签约申请已提交", null);
        });
        on.put("/signgirl/award", r -> {
            int id = r.i("id", -1);
            for (Map<String, Object> target : cfg.sign_targets) {
                for (Object d : (List<?>) target.get("detail_v2")) {
                    for (Object t : (List<?>) ((Map<?, ?>) d).get("tasks")) {
                        Map<?, ?> tm = (Map<?, ?>) t;
                        if (Integer.parseInt(String.valueOf(tm.get("id"))) == id) {
                            if (!signTaskDone(r.me, (String) tm.get("kind")) || r.me.signAwarded.contains(id)) {
                                return err(-13, r.me.signAwarded.contains(id) ? "奖励已领取" : "任务未完成");
                            }
                            int award = ((Number) tm.get("award")).intValue();
                            r.me.signAwarded.add(id);
                            r.me.bean += award;
                            st.record(r.me, "cash", "签约任务奖励", 0, award, 0);
                            return okMsg("领取成功", signGirl(r.me));
                        }
                    }
                }
            }
            return err(-1, "任务不存在");
        });

        // greetings
        on.put("/social/autoreply/get", r -> ok(r.me.autoreplies));
        on.put("/social/autoreply/add", r -> {
            int type = r.i("type", 1);
            Map<String, Object> reply = m("id", st.newId(), "type", type, "state", 1, "duration", r.i("duration", 0));
            if (type == 2) {
                byte[] voice = r.files.values().stream().findFirst().orElse(null);
                if (voice == null || voice.length == 0) {
                    return err(-1, "请先录音");
                }
                String key = "v" + st.newId() + ".wav";
                st.uploads.put(key, voice);
                reply.put("msg", r.base + "/img/up/" + key);
            } else {
                if (r.s("msg").isEmpty()) {
                    return err(-1, "招呼内容不能为空");
                }
                reply.put("msg", r.s("msg"));
            }
            if (r.me.autoreplies.size() >= 3) {
                return err(-1, "最多添加3条招呼");
            }
            r.me.autoreplies.add(reply);
            return okMsg("添加成功", null);
        });
        on.put("/social/autoreply/del", r -> r.me.autoreplies.removeIf(a -> String.valueOf(a.get("id")).equals(r.s("id")))
                ? okMsg("删除成功", null) : err(-1, "招呼不存在"));

        // speed chat, friends, intimacy
        on.put("/social/fast_chat/history", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = st.fastChats.size() - 1; i >= 0; i--) {
                Map<String, Object> f = st.fastChats.get(i);
                if ((int) f.get("from") == r.me.uid) {
                    list.add(brief(st.users.get((int) f.get("to")), r));
                }
            }
            return ok(m("tips", "", "list", page(list, r)));
        });
        on.put("/social/fast_chat/setting", r -> ok(m("tips", "语音 " + r.me.priceVoice + " 能量/分钟，视频 " + r.me.priceVideo + " 能量/分钟",
                "list", new ArrayList<>())));
        on.put("/social/friend/friendlist/v2", r -> {
            int[] ids = friends(r.me).stream().mapToInt(u -> u.uid).toArray();
            return ok(m("list", ids, "md5", Integer.toHexString(Arrays.hashCode(ids))));
        });
        on.put("/social/friend/level", r -> {
            User t = other(r, "tuid");
            if (t == null) {
                return err(-1, "用户不存在");
            }
            int score = st.intimacyOf(r.me.uid, t.uid), level = State.levelOf(score);
            return ok(m("score", score, "level", level, "nextlevel", level + 1, "nextscore", 100 << level,
                    "bean", m("text", t.priceText, "live", 0, "voice", t.priceVoice)));
        });
        on.put("/social/friend/remark", r -> {
            User t = other(r, "tuid");
            if (t == null) {
                return err(-1, "用户不存在");
            }
            if (r.s("remarkname").isEmpty()) {
                r.me.remarks.remove(t.uid);
                return okMsg("已清除备注", null);
            }
            r.me.remarks.put(t.uid, r.s("remarkname"));
            return okMsg("备注已保存", null);
        });
        on.put("/social/friend/up", r -> {
            int t = r.i("tuid", -1);
            if ("1".equals(r.s("type"))) {
                r.me.ups.add(t);
            } else {
                r.me.ups.remove(t);
            }
            return okMsg("", null);
        });
        on.put("/social/gift/giftlist", r -> ok(m("im_giftlist", st.imgifts.values().stream().map(g -> imGift(g, r)).collect(Collectors.toList()),
                "off_giftlist", new ArrayList<>())));
        on.put("/social/gift/send", r -> {
            Gift g = st.imgifts.get(r.i("giftId", -1));
            if (g == null) {
                g = st.gifts.get(r.i("giftId", -1));
            }
            User to = other(r, "touid");
            int num = r.i("giftNum", 1);
            if (g == null || to == null || num <= 0 || to.uid == r.me.uid) {
                return err(-1, "礼物或收礼人不存在");
            }
            if (to.blacks.contains(r.me.uid)) {
                return err(-1, "对方已将你拉黑");
            }
            if (!st.giveGift(r.me, to, g.giftid, g.name, g.coin, num, 0)) {
                return err(NO_MONEY, "余额不足，请充值");
            }
            int value = g.coin * num;
            st.imSend(r.me, to, m("customType", 1, "giftId", String.valueOf(g.giftid), "giftName", g.name, "giftCount", num, "coin", value), "[礼物消息]");
            return ok(m("_mycoin", r.me.coin, "_price", m("coin", value, "bean", value), "beanNum", value, "charmLevel", to.charmLevel,
                    "wealthLevel", r.me.wealthLevel, "multiple", 0, "winCoin", 0, "reduceCoin", value,
                    "sweetLevel", State.levelOf(st.intimacyOf(r.me.uid, to.uid))));
        });
        on.put("/social/im/chat_room", r -> {
            User t = other(r, "tuid");
            if (t == null) {
                return err(-1, "用户不存在");
            }
            return ok(m("coin", r.me.coin, "bean", r.me.bean, "gold", r.me.gold, "sweetLevel", State.levelOf(st.intimacyOf(r.me.uid, t.uid)),
                    "privateMsg", r.me.sex == 2 ? 0 : t.priceText, "charmLevel", t.charmLevel, "sexLabel", t.sex));
        });
        on.put("/social/im/event", r -> {
            User t = other(r, "tuid");
            if (t == null) {
                return err(-1, "用户不存在");
            }
            List<int[]> week = st.rank(true, dayStart() - 6 * State.DAY);
            String star = week.isEmpty() ? "" : st.users.get(week.get(0)[0]).nickname;
            return ok(m("event", new ArrayList<>(), "weekstar", m("tuid", String.valueOf(t.uid), "url", r.base + "/h5/weekstar",
                    "giftUrl", r.base + "/img/gift/1.png", "msg", star.isEmpty() ? "本周还没有周星" : "本周周星：" + star)));
        });
        on.put("/social/im/dirty_word", r -> ok(cfg.dirty_words));
        on.put("/social/im/setting", r -> {
            int t = r.i("tuid", -1);
            return ok(m("isblack", r.me.blacks.contains(t) ? 1 : 0, "isup", r.me.ups.contains(t) ? 1 : 0, "isnopush", r.me.nopush.contains(t) ? 1 : 0));
        });
        Handler check = r -> {
            User to = other(r, r.p.containsKey("touid") ? "touid" : "tuid");
            if (to == null) {
                return err(-1, "用户不存在");
            }
            if (to.blacks.contains(r.me.uid)) {
                return err(-1, "对方已将你拉黑");
            }
            Map<String, Object> c = imCheck(r.me, to, r.i("type", 1));
            if (r.me.coin < (int) c.get("price")) {
                return m("result", NO_MONEY, "msg", "余额不足，请充值", "data", c);
            }
            return ok(c);
        };
        on.put("/v1-1/im/check", check);
        on.put("/social/im/askforrealtime", check);
        on.put("/social/im/accept_realtime", check);
        on.put("/social/im/deny_realtime", r -> ok(imCheck(r.me, other(r, r.p.containsKey("touid") ? "touid" : "tuid"), r.i("type", 1))));
        on.put("/social/im/getsessioncost", r -> {
            User to = other(r, r.p.containsKey("touid") ? "touid" : "tuid");
            Integer cost = to == null ? null : st.callCost.remove(r.me.uid + "-" + to.uid);
            return okMsg("会话结束,共消费" + (cost == null ? 0 : cost) + "能量", imCheck(r.me, to, r.i("type", 1)));
        });
        on.put("/v1-1/im/chat_spend", r -> {
            User to = other(r, "touid");
            if (to == null) {
                return err(-1, "用户不存在");
            }
            String cat = r.s("cat");
            int type = "liveMin".equals(cat) ? 4 : "voiceMin".equals(cat) ? 3 : 1;
            int price = (int) imCheck(r.me, to, type).get("price");
            if (price > 0 && !st.spend(r.me, to, price, type == 1 ? "私信" : type == 3 ? "语音通话" : "视频通话")) {
                return m("result", NO_MONEY, "msg", "余额不足，请充值", "data", wallet(r.me));
            }
            st.callCost.merge(r.me.uid + "-" + to.uid, type == 1 ? 0 : price, Integer::sum);
            return ok(wallet(r.me));
        });
        on.put("/social/knock/getlist", r -> {
            List<Map<String, Object>> list = st.knocks.stream().filter(k -> (int) k.get("uid") == r.me.uid).collect(Collectors.toList());
            List<Map<String, Object>> part = page(list, r);
            return ok(m("next_page", r.i("page", 1) * PAGE_SIZE < list.size() ? 1 : 0, "list", part));
        });
        on.put("/social/knock/answer", r -> {
            if (r.s("question_id").isEmpty() || r.s("answer_id").isEmpty()) {
                return err(-1, "请选择答案");
            }
            st.knocks.add(m("uid", r.me.uid, "question_id", r.s("question_id"), "answer_id", r.s("answer_id"),
                    "timeline", time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")));
            return okMsg("", null);
        });
        on.put("/social/match/unmatch", r -> {
            int t = r.i("touid", -1);
            User o = st.users.get(t);
            boolean had = r.me.follows.remove(t);
            if (o != null) {
                had |= o.follows.remove(r.me.uid);
            }
            return had ? okMsg("已解除配对", null) : err(-1, "你们还没有配对");
        });
        on.put("/social/phonebook", r -> {
            r.me.phones = r.s("phones");
            return okMsg("", null);
        });
        on.put("/social/trueordare/apply", r -> truth(r.me, r, cfg.truth_price, other(r, "tuid")));
        on.put("/social/trueordare/agree", r -> truth(r.me, r, 0, null));
        on.put("/social/trueordare/answer", r -> truth(r.me, r, 0, null));
        on.put("/social/videopa/get", r -> {
            boolean closed = r.me.sex == 2 && r.me.approve != 1;
            Room room = st.rooms.computeIfAbsent(r.me.uid, k -> newRoom(r.me));
            return ok(m("isClose", closed ? 1 : 0, "close_reason", closed ? "完成视频认证后才能开启视频约会" : "", "layer_tips", "",
                    "layer_img", r.base + "/img/videopa/layer.png", "roomid", String.valueOf(room.roomid), "rtmp", pull(room, r),
                    "free_event", 0, "free_event_url", r.base + "/h5/videopa/free"));
        });
        on.put("/social/videopa/recommend", r -> ok(candidates(r.me, u -> u.sex == 2 && u.settings.getOrDefault("9", 1) == 0).stream()
                .map(u -> m("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", face(u, r), "age", u.age(), "location", u.location,
                        "price", u.priceVideo, "free", 0, "playurl", st.rooms.containsKey(u.uid) ? pull(st.rooms.get(u.uid), r) : ""))
                .collect(Collectors.toList())));

        // users: black list, no-push, reports, search, profiles, wallet
        on.put("/user/add_black", r -> {
            User t = other(r, "touid");
            if (t == null || t.uid == r.me.uid) {
                return err(-1, "用户不存在");
            }
            r.me.blacks.add(t.uid);
            r.me.follows.remove(t.uid);
            return okMsg("已加入黑名单", null);
        });
        on.put("/user/remove_black", r -> r.me.blacks.remove(r.i("touid", -1)) ? okMsg("已移出黑名单", null) : err(-1, "该用户不在黑名单中"));
        on.put("/user/list_black", r -> ok(m("blacklist", r.me.blacks.stream().map(st.users::get).filter(u -> u != null)
                .map(u -> friend(u, r.me, r)).collect(Collectors.toList()))));
        on.put("/user/add_nopush", r -> {
            r.me.nopush.add(r.i("touid", -1));
            return okMsg("已开启消息免打扰", m("list", r.me.nopush.stream().mapToInt(Integer::intValue).toArray()));
        });
        on.put("/user/remove_nopush", r -> {
            r.me.nopush.remove(r.i("touid", -1));
            return okMsg("已关闭消息免打扰", m("list", r.me.nopush.stream().mapToInt(Integer::intValue).toArray()));
        });
        on.put("/user/reportCfg", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String name : cfg.reports) {
                list.add(m("rid", list.size() + 1, "name", name, "click", false));
            }
            return ok(m("list", list));
        });
        on.put("/user/add_report", r -> {
            User t = other(r, "touid");
            int rid = r.i("rid", 0);
            if (rid <= 0 || rid > cfg.reports.size()) {
                return err(-1, "请选择举报原因");
            }
            if (t == null) {
                return err(-1, "用户不存在");
            }
            st.reports.add(m("from", r.me.uid, "to", t.uid, "reason", cfg.reports.get(rid - 1)));
            if ("1".equals(r.s("is_black"))) {
                r.me.blacks.add(t.uid);
            }
            return okMsg("举报成功，我们会尽快处理", null);
        });
        on.put("/user/search", r -> {
            String q = r.s("numid");
            if (q.isEmpty()) {
                return err(-1, "请输入用户ID");
            }
            User u = st.users.values().stream().filter(x -> q.equals(String.valueOf(x.numid)) || q.equals(String.valueOf(x.uid))).findFirst().orElse(null);
            return u == null ? err(-18, "没有找到该用户") : ok(brief(u, r));
        });
        Handler space = r -> {
            User t = other(r, "touid");
            return t == null ? err(-1, "用户不存在") : ok(space(t, r));
        };
        on.put("/user/space", space);
        on.put("/v1-1/user/space", space);
        on.put("/user/mycash", r -> {
            long today = dayStart();
            int t = st.received(r.me.uid, today), y = st.received(r.me.uid, today - State.DAY) - t;
            int month = st.received(r.me.uid, today - 29 * State.DAY);
            return ok(m("today", yuan(t, cfg.cash_rate), "yesterday", yuan(y, cfg.cash_rate), "month", yuan(month, cfg.cash_rate)));
        });
        on.put("/user/wallet", r -> ok(wallet(r.me)));
        on.put("/user/wallet_record", r -> ok(page(records(r.me, r.s("type")), r)));

        // matching lists
        on.put("/v1-1/match/recommend", r -> matchList(r, sorted(candidates(r.me, u -> true), u -> -(u.charmLevel * 1000L + u.uid % 97))));
        on.put("/v1-1/match/hot", r -> matchList(r, sorted(candidates(r.me, u -> true), u -> -(long) st.received(u.uid, 0))));
        on.put("/v1-1/match/nearby", r -> matchList(r, sorted(candidates(r.me, u -> distance(r.me, u) > 0), u -> (long) distance(r.me, u))));
        on.put("/v1-1/match/new_entrants", r -> matchList(r, sorted(candidates(r.me, u -> true), u -> -u.regTime)));
        on.put("/v1-1/match/fast", r -> {
            List<User> list = candidates(r.me, u -> u.settings.getOrDefault("8", 1) == 0 || u.settings.getOrDefault("9", 1) == 0);
            for (User u : page(list, r)) {
                st.fastChats.add(m("from", r.me.uid, "to", u.uid));
            }
            return matchList(r, sorted(list, u -> -u.lastActive));
        });
        on.put("/v1-1/match/sweet_friend", r -> {
            List<User> list = st.users.values().stream().filter(u -> u.uid != r.me.uid && st.intimacyOf(u.uid, r.me.uid) > 0).collect(Collectors.toList());
            list.sort(Comparator.comparingInt(u -> -st.intimacyOf(u.uid, r.me.uid)));
            return ok(m("list", page(list, r).stream().map(u -> friend(u, r.me, r)).collect(Collectors.toList())));
        });
        on.put("/v1-1/im/contacts", r -> ok(m("contacts", page(friends(r.me), r).stream().map(u -> {
            Map<String, Object> v = brief(u, r);
            v.put("sign", u.intro);
            return v;
        }).collect(Collectors.toList()))));

        // wallet, exchange and withdrawals
        // cash_rate as the app uses it: yuan per bean (the config keeps beans per yuan)
        on.put("/wallet/exchange_rate", r -> ok(m("rate", cfg.rate, "_mycoin", r.me.coin, "_mybean", r.me.bean,
                "cash_rate", 1.0 / cfg.cash_rate, "gold_rate", cfg.gold_rate)));
        on.put("/wallet/exchange", r -> {
            int bean = r.i("bean", 0);
            if (bean <= 0) {
                return err(-1, "请输入兑换数量");
            }
            if (bean > r.me.bean) {
                return err(NO_MONEY, "恋爱豆不足");
            }
            r.me.bean -= bean;
            r.me.coin += bean;
            st.record(r.me, "convert", "恋爱豆兑换能量 " + bean, bean, -bean, 0);
            return okMsg("兑换成功", m("rate", cfg.rate, "_mycoin", r.me.coin, "_mybean", r.me.bean, "cash_rate", 1.0 / cfg.cash_rate, "gold_rate", cfg.gold_rate));
        });
        on.put("/withdraw/gold", r -> {
            int todayOut = st.records.stream().filter(x -> x.uid == r.me.uid && "convert".equals(x.kind) && x.bean < 0 && x.coin == 0 && x.time >= dayStart())
                    .mapToInt(x -> -x.bean).sum();
            int max = 100 * cfg.cash_rate;
            return ok(m("dailyBeanMax", yuan(Math.max(0, max - todayOut), cfg.cash_rate), "beanDetails", r.me.bean + "恋爱豆可提现" + yuan(r.me.bean, cfg.cash_rate) + "元",
                    "goldDetails", r.me.gold + "金币可提现" + yuan(r.me.gold, cfg.gold_rate) + "元", "dailyCanGold", yuan(r.me.gold, cfg.gold_rate),
                    "histroyBeanToMoney", String.valueOf(r.me.cashOut), "histroyGoldToMoney", String.valueOf(r.me.goldOut),
                    "histroyGlodCanMoney", yuan(r.me.gold, cfg.gold_rate),
                    "withdrawDetails", "可提现 " + yuan(r.me.bean, cfg.cash_rate) + " 元，累计提现 " + (r.me.cashOut + r.me.goldOut) + " 元"));
        });
        on.put("/withdraw/check", r -> r.me.realnameState == 1 && (!r.me.bankNum.isEmpty() || !r.me.alipay.isEmpty())
                ? okMsg("", null) : err(20, "请先完成实名认证并绑定收款账户"));
        on.put("/withdraw/convert", r -> withdraw(r, true));
        on.put("/withdraw/goldCash", r -> withdraw(r, false));

        // invitations
        on.put("/invite/get", r -> {
            Map<String, Object> share = m("title", r.me.nickname + "邀请你一起来聊天", "icon", face(r.me, r), "content", "注册即送能量", "showicon", face(r.me, r));
            int invited = r.me.invited.size();
            return ok(m("shareUrl", r.base + "/h5/invite?fromuid=" + r.me.uid, "qrcode", r.base + "/img/qrcode/" + r.me.uid + ".png",
                    "status", invited > 0 ? 1 : 0, "bean", invited * cfg.invite_bean, "money", invited * cfg.invite_bean / cfg.cash_rate,
                    "shareCfg", m("qq", share, "pengyou", share, "weibo", share, "wechat", share, "qzone", share)));
        });
        on.put("/invite/regByInvitePhone", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) {
                return err(-1, "请输入正确的手机号");
            }
            if (st.byPhone(phone) != null) {
                return err(-2, "该手机号已注册");
            }
            if (!r.me.invited.add(phone)) {
                return err(-2, "已经邀请过该手机号");
            }
            return okMsg("邀请已发送", null);
        });

        // pages asked for by POST, and the emoji package check
        on.put("/event/royal", r -> okMsg("", null));
        on.put("/event/make", r -> okMsg("", null));
        on.put("/checkpackage/new", r -> m("result", 1, "msg", ""));
    }

    static <T> List<T> sorted(List<T> list, java.util.function.ToLongFunction<T> key) {
        list.sort(Comparator.comparingLong(key));
        return list;
    }

    Map<String, Object> login(User u, String type, Req r) {
        String token = st.issueToken(u);
        u.lastActive = System.currentTimeMillis();
        return okMsg("reg".equals(type) ? "注册成功" : "登录成功", m("uid", u.uid, "numid", u.numid, "token", token, "netease_token", token,
                "sex", u.sex, "appface", face(u, r), "nickname", u.nickname, "type", type));
    }

    Map<String, Object> payCfg(Req r) {
        boolean paid = r.me != null && st.records.stream().anyMatch(x -> x.uid == r.me.uid && "recharge".equals(x.kind));
        return m("invite_url", r.base + "/h5/invite", "make_url", r.base + "/event/make", "week_top1_url", r.base + "/h5/week_top1",
                "rate", st.config.rate, "first_pay", paid ? 0 : st.config.first_pay, "xiaona", st.config.xiaona,
                "price_list", st.config.price_list, "pay", m("andorid", new int[]{1, 2}));
    }

    Room newRoom(User u) {
        Room room = new Room();
        room.roomid = u.uid;
        room.roomname = u.nickname + "的直播间";
        room.region = u.location;
        return room;
    }

    Map<String, Object> manageBean(User u, Req r) {
        return m("uid", u.uid, "nickname", u.nickname, "appface", face(u, r), "sex", u.sex, "age", u.age(), "mystery", 0,
                "videoverify", u.approve == 1 ? 1 : 0, "wealthLevel", u.wealthLevel, "charmLevel", u.charmLevel);
    }

    List<Map<String, Object>> photos(User u, Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String k : u.photos) {
            list.add(m("pid", list.size() + 1, "key", k, "img_url", r.base + "/img/up/" + k));
        }
        return list;
    }

    /** Keeps the uploaded file of the field and answers its key. */
    Map<String, Object> upload(Req r, String field) {
        byte[] file = r.files.containsKey(field) ? r.files.get(field) : r.files.values().stream().findFirst().orElse(null);
        if (file == null || file.length == 0) {
            return err(-1, "没有收到文件");
        }
        String key = r.me.uid + "_" + st.newId() + ".jpg";
        st.uploads.put(key, file);
        return okMsg("上传成功", m("key", key, "url", r.base + "/img/up/" + key));
    }

    Map<String, Object> roomText(Req r, boolean barrage) {
        Room room = st.rooms.get(r.i("roomid", -1));
        String msg = r.s("msg");
        if (room == null) {
            return err(-15, "房间不存在");
        }
        if (msg.isEmpty()) {
            return err(-1, "消息不能为空");
        }
        if (room.banned.contains(r.me.uid)) {
            return err(-19, "你已被禁言");
        }
        if (st.config.dirty_words.stream().anyMatch(msg::contains)) {
            return err(-20, "消息含有敏感词");
        }
        if (barrage) {
            if (r.me.coin < st.config.barrage_price) {
                return err(NO_MONEY, "余额不足，请充值");
            }
            r.me.coin -= st.config.barrage_price;
            st.record(r.me, "pay", "发送弹幕", -st.config.barrage_price, 0, 0);
        }
        post(room, 0, r.me, msg, m("type", barrage ? 11 : 9, "appface", face(r.me, r)));
        return ok(roomUser(r.me, r));
    }

    Map<String, Object> order(Req r, String channel) {
        int fee = r.i("total_fee", 0);
        if (fee <= 0) {
            return err(-1, "请选择充值金额");
        }
        String id = channel + "-" + r.me.uid + "-" + st.newId();
        st.orders.put(id, m("uid", r.me.uid, "fee", fee, "coin", r.i("coin", 0), "paid", false));
        return switch (channel) {
            case "alipay" -> ok(m("sign_data", "out_trade_no=" + id + "&total_fee=" + fee, "sign", id));
            case "wechat" -> ok(m("return_msg", "OK", "appid", "stub-app", "mch_id", "stub-mch", "prepay_id", id,
                    "nonce_str", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", id));
            default -> ok(m("productName", "能量", "productDesc", fee + "元充值", "merchantId", "stub-merchant", "amount", fee + ".00",
                    "requestId", id, "country", "CN", "currency", "CNY", "sdkChannel", 1, "urlVer", "2", "url", r.base + "/pay/notify",
                    "merchantName", "stub", "serviceCatalog", "X6", "extReserved", "", "sign", id));
        };
    }

    Map<String, Object> withdraw(Req r, boolean beans) {
        int cash;
        try {
            cash = Integer.parseInt(r.s("cash"));
        } catch (NumberFormatException e) {
            return err(-1, "请输入提现金额");
        }
        if (cash <= 0) {
            return err(-1, "请输入提现金额");
        }
        if (r.me.realnameState != 1 || (r.me.bankNum.isEmpty() && r.me.alipay.isEmpty())) {
            return err(20, "请先完成实名认证并绑定收款账户");
        }
        int rate = beans ? st.config.cash_rate : st.config.gold_rate, need = cash * rate;
        if ((beans ? r.me.bean : r.me.gold) < need) {
            return err(NO_MONEY, "余额不足");
        }
        if (beans) {
            r.me.bean -= need;
            r.me.cashOut += cash;
        } else {
            r.me.gold -= need;
            r.me.goldOut += cash;
        }
        st.record(r.me, "convert", "提现 " + cash + " 元", 0, beans ? -need : 0, beans ? 0 : -need);
        return okMsg("提现申请已提交，" + cash + "元将在1-3个工作日到账", null);
    }
}
