// Stand-in for the app's own backend: the data it keeps (users, tokens, SMS codes, follows, black
// lists, rooms, gifts, wallets and their records, tasks, settings, uploads), held in memory and
// seeded at start from stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class State {
    static final long DAY = 86_400_000L;

    public static class User {
        int uid, numid, sex, level = 1, charmLevel, wealthLevel, coin, bean, gold, isVerfy, realnameState;
        int approve = -2, signStatus, priceText = 10, priceVoice = 30, priceVideo = 60, cashOut, goldOut;
        String phone, password, nickname, birthday, intro = "", avatar, location = "", trait = "", skill = "";
        String qq = "", wechat = "", realname = "", cardnum = "", bankCode = "", bankName = "", bankNum = "", alipay = "";
        String approveImg = "", approveVideo = "", phones = "";
        double lat, lng;
        long regTime, lastActive, lastBonusDay = -1, lastGuideDay = -1;
        int signedDays, tradeId, noble;
        Map<String, String> tagIds = new HashMap<>();
        boolean tipsDeleted;
        List<String> photos = new ArrayList<>();
        List<Map<String, Object>> answers = new ArrayList<>();
        List<Map<String, Object>> autoreplies = new ArrayList<>();
        Map<String, Integer> settings = new HashMap<>();
        Map<Integer, String> remarks = new HashMap<>();
        Set<Integer> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>(), nopush = new LinkedHashSet<>();
        Set<Integer> ups = new LinkedHashSet<>(), awarded = new LinkedHashSet<>(), signAwarded = new LinkedHashSet<>();
        Set<String> invited = new LinkedHashSet<>();
        int regDaysAgo, activeMinutesAgo;

        int age() {
            try {
                return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
            } catch (Exception e) {
                return 0;
            }
        }

        /** The birthday as the app reads it, year/month/day without leading zeros; "" when unknown. */
        String birthdayText() {
            LocalDate d = date(birthday);
            return d == null ? "" : d.getYear() + "/" + d.getMonthValue() + "/" + d.getDayOfMonth();
        }

        /** The sign of the zodiac the birthday falls in; "" when unknown. */
        String starname() {
            LocalDate d = date(birthday);
            if (d == null) {
                return "";
            }
            int[] first = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
            int m = d.getMonthValue();
            return names[d.getDayOfMonth() < first[m - 1] ? m - 1 : m];
        }
    }

    /** A date sent as year-month-day, with or without leading zeros; null when it is none. */
    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text == null ? "" : text, java.time.format.DateTimeFormatter.ofPattern("u-M-d"));
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    public static class Room {
        int roomid, likes, historyBeanNum, viewers, shares, fansAtStart;
        String roomname = "", region = "", roombg;
        boolean live;
        long liveStart;
        Set<Integer> online = new LinkedHashSet<>(), admins = new LinkedHashSet<>(), banned = new LinkedHashSet<>();
        Set<Integer> liked = new LinkedHashSet<>();
        Set<String> opened = new LinkedHashSet<>();
        Map<Integer, Integer> scores = new HashMap<>();
        List<Map<String, Object>> msgs = new ArrayList<>();
        Map<String, Map<String, Object>> boxes = new LinkedHashMap<>();
        List<Map<String, Object>> sessions = new ArrayList<>();
    }

    public static class Gift {
        int giftid, coin, effect, bg;
        String name, unit_name, group_name = "";
    }

    public static class Task {
        int taskid, cat, award;
        String content, tips = "", uri = "", kind;
    }

    /** One gift given: who to whom, which gift, how many, its worth in coins, when, where (0 = chat). */
    public static class GiftLog {
        int from, to, giftid, num, value, room;
        String name;
        long time;
    }

    /** One wallet change of one user, as the record lists show it. */
    public static class Record {
        int uid, coin, bean, gold, coin_type;
        String msg, kind;
        long time;
    }

    public static class Config {
        int rate = 100, first_pay, xiaona, cash_rate = 100, gold_rate = 100, barrage_price = 10, daily_bonus = 20;
        int invite_bean = 50, truth_price = 20, admin_max = 5, box_gift_value = 100;
        String newestVersion = "1.0.0", updateMessage = "";
        int updateType = 1;
        List<Map<String, Object>> price_list = new ArrayList<>(), banks = new ArrayList<>(), questions = new ArrayList<>();
        List<Map<String, Object>> banners = new ArrayList<>(), sign_targets = new ArrayList<>();
        List<Map<String, Object>> tags = new ArrayList<>(), trades = new ArrayList<>();
        List<String> reports = new ArrayList<>(), traits = new ArrayList<>(), skills = new ArrayList<>(), dirty_words = new ArrayList<>();
        List<Integer> hiddenlive = new ArrayList<>();
    }

    static class Seed {
        Config config;
        List<User> users;
        List<Room> rooms;
        List<Gift> gifts, imgifts;
        List<Task> tasks;
        List<Map<String, Object>> messages;
    }

    final Config config;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Gift> gifts = new LinkedHashMap<>(), imgifts = new LinkedHashMap<>();
    final List<Task> tasks;
    final List<Map<String, Object>> sysMessages;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new java.util.concurrent.ConcurrentHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final List<GiftLog> giftLogs = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>(), knocks = new ArrayList<>(), fastChats = new ArrayList<>();
    final Map<String, Integer> intimacy = new HashMap<>();
    /** What a caller ("uid-touid") has paid for the call in progress; getsessioncost reports and ends it. */
    final Map<String, Integer> callCost = new HashMap<>();
    final Map<String, Long> followAt = new HashMap<>();
    /** IM messages the server sent, waiting per account for its IM client to fetch them. */
    final Map<Integer, List<Map<String, Object>>> imInbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid, nextId = 1;

    State(Seed seed) {
        config = seed.config;
        List.of(config.price_list, config.banks, config.questions, config.banners, config.sign_targets, config.tags, config.trades).forEach(State::ints);
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            ints(u.answers);
            u.regTime = now - u.regDaysAgo * DAY;
            u.lastActive = now - u.activeMinutesAgo * 60_000L;
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, u.uid + 1);
        }
        for (User u : seed.users) {
            for (int f : u.follows) {
                followAt.put(u.uid + ">" + f, u.regTime);
            }
        }
        for (Room r : seed.rooms) {
            if (r.live) {
                r.liveStart = now - 600_000L;
            }
            rooms.put(r.roomid, r);
        }
        seed.gifts.forEach(g -> gifts.put(g.giftid, g));
        seed.imgifts.forEach(g -> imgifts.put(g.giftid, g));
        tasks = seed.tasks;
        sysMessages = seed.messages;
    }

    /** Turns the whole numbers Gson read as doubles inside maps and lists into ints, so they print as 1, not 1.0. */
    @SuppressWarnings("unchecked")
    static Object ints(Object o) {
        if (o instanceof Double d && d == Math.rint(d)) {
            return d.intValue();
        }
        if (o instanceof Map) {
            ((Map<String, Object>) o).replaceAll((k, v) -> ints(v));
        } else if (o instanceof List) {
            ((List<Object>) o).replaceAll(State::ints);
        }
        return o;
    }

    /** Reads the seed from the system property stubserver.seed, else stubs/server/seed.json under the working folder or a parent. */
    static State load() throws IOException {
        String given = System.getProperty("stubserver.seed");
        Path path = given != null ? Paths.get(given) : null;
        for (Path dir = Paths.get("").toAbsolutePath(); path == null && dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/server/seed.json");
            if (Files.exists(p)) {
                path = p;
            }
        }
        if (path == null) {
            throw new IOException("stubs/server/seed.json not found");
        }
        try (InputStream in = Files.newInputStream(path)) {
            return new State(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
        }
    }

    // ---- accounts -------------------------------------------------------------------------------

    User byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    User newUser(String phone, String password) {
        User u = new User();
        u.uid = nextUid++;
        u.numid = 600000 + u.uid % 100000;
        u.phone = phone;
        u.password = password;
        u.nickname = "";
        u.regTime = u.lastActive = System.currentTimeMillis();
        users.put(u.uid, u);
        return u;
    }

    String issueToken(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.uid);
        return token;
    }

    String newCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        return code;
    }

    /** The last SMS code sent to the phone and not yet used (for tests). */
    public String getLastCode(String phone) {
        return codes.get(phone);
    }

    int newId() {
        return nextId++;
    }

    /** Sends an IM custom message from one user to another, as the server does through the IM: both users' clients get it. */
    void imSend(User from, User to, Map<String, Object> attach, String content) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("from", String.valueOf(from.uid));
        msg.put("to", String.valueOf(to.uid));
        msg.put("content", content);
        msg.put("attach", attach);
        imInbox.computeIfAbsent(from.uid, k -> new ArrayList<>()).add(msg);
        imInbox.computeIfAbsent(to.uid, k -> new ArrayList<>()).add(msg);
    }

    // ---- wallets --------------------------------------------------------------------------------

    void record(User u, String kind, String msg, int coin, int bean, int gold) {
        Record r = new Record();
        r.uid = u.uid;
        r.kind = kind;
        r.msg = msg;
        r.coin = coin;
        r.bean = bean;
        r.gold = gold;
        r.coin_type = coin != 0 ? 1 : bean != 0 ? 2 : 3;
        r.time = System.currentTimeMillis();
        records.add(r);
    }

    /** Takes the gifts' price from the sender's coins and credits the receiver's beans; false when the coins are too few. */
    boolean giveGift(User from, User to, int giftid, String name, int price, int num, int room) {
        int value = price * num;
        if (value <= 0 || from.coin < value) {
            return false;
        }
        from.coin -= value;
        to.bean += value;
        GiftLog g = new GiftLog();
        g.from = from.uid;
        g.to = to.uid;
        g.giftid = giftid;
        g.name = name;
        g.num = num;
        g.value = value;
        g.room = room;
        g.time = System.currentTimeMillis();
        giftLogs.add(g);
        record(from, "pay", "送出" + name + "x" + num + "给" + to.nickname, -value, 0, 0);
        record(to, "cash", "收到" + from.nickname + "的" + name + "x" + num, 0, value, 0);
        addIntimacy(from.uid, to.uid, value);
        from.wealthLevel = Math.max(from.wealthLevel, levelOf(sent(from.uid, 0)));
        to.charmLevel = Math.max(to.charmLevel, levelOf(received(to.uid, 0)));
        return true;
    }

    /** Moves a chat or call price from the payer's coins to the payee's beans; false when too few. */
    boolean spend(User from, User to, int price, String what) {
        if (from.coin < price) {
            return false;
        }
        from.coin -= price;
        to.bean += price;
        record(from, "pay", what + " " + to.nickname, -price, 0, 0);
        record(to, "cash", what + " " + from.nickname, 0, price, 0);
        addIntimacy(from.uid, to.uid, price);
        return true;
    }

    static int levelOf(int value) {
        int level = 0;
        for (int step = 100; value >= step; step *= 2) {
            level++;
        }
        return level;
    }

    int sent(int uid, long since) {
        return giftLogs.stream().filter(g -> g.from == uid && g.time >= since).mapToInt(g -> g.value).sum();
    }

    int received(int uid, long since) {
        return giftLogs.stream().filter(g -> g.to == uid && g.time >= since).mapToInt(g -> g.value).sum();
    }

    static String pair(int a, int b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    void addIntimacy(int a, int b, int score) {
        intimacy.merge(pair(a, b), score, Integer::sum);
    }

    int intimacyOf(int a, int b) {
        return intimacy.getOrDefault(pair(a, b), 0);
    }

    /** Ranks users by gift value received (charm) or sent (wealth) since the given time, highest first. */
    List<int[]> rank(boolean received, long since) {
        Map<Integer, Integer> sums = new HashMap<>();
        for (GiftLog g : giftLogs) {
            if (g.time >= since) {
                sums.merge(received ? g.to : g.from, g.value, Integer::sum);
            }
        }
        List<int[]> list = new ArrayList<>();
        sums.forEach((k, v) -> list.add(new int[]{k, v}));
        list.sort(Comparator.comparingInt((int[] a) -> -a[1]));
        return list;
    }

    // ---- tasks ----------------------------------------------------------------------------------

    /** 0 not done, 1 done and award waiting, 2 award taken. */
    int taskStatus(User u, Task t) {
        if (u.awarded.contains(t.taskid)) {
            return 2;
        }
        long today = dayStart();
        boolean done = switch (t.kind) {
            case "login" -> true;
            case "avatar" -> u.avatar != null;
            case "photo" -> u.photos.size() >= 3;
            case "intro" -> !u.intro.isEmpty();
            case "follow" -> !u.follows.isEmpty();
            case "gift" -> giftLogs.stream().anyMatch(g -> g.from == u.uid && g.time >= today);
            case "realname" -> u.realnameState == 1;
            case "approve" -> u.approve == 1;
            default -> false;
        };
        return done ? 1 : 0;
    }

    /** Midnight of today in this machine's time zone. */
    static long dayStart() {
        return LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    List<User> fans(int uid) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.follows.contains(uid)) {
                list.add(u);
            }
        }
        return list;
    }
}
