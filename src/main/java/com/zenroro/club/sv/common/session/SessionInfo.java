package com.zenroro.club.sv.common.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session, kept in the "session_info" preferences so it survives a restart:
 * the application calls init at start, which reads the slots back; every change is written.
 *
 * LoginManager fills the slots under other names: level holds the uid, coins the sex, city the
 * server token and token the avatar (appface). The uid, sex and avatar getters read those slots.
 */
public class SessionInfo {
    private static final String PREFS_NAME = "session_info";
    private static SessionInfo instance;

    private static Context appContext;

    /** The application context the slots were last read from. */
    private Context source;

    private boolean loggedIn;
    private int level;
    private int gender;
    private int coins;
    private int age;
    private int status;
    private String city;
    private String token;
    private String nickname;
    private String phone;
    private String email;
    private String avatarUrl;

    private SessionInfo() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        if (appContext != null && appContext != instance.source) {
            instance.restore(appContext);
        }
        return instance;
    }

    private void restore(Context context) {
        source = context;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loggedIn = prefs.getBoolean("loggedIn", false);
        level = prefs.getInt("level", 0);
        gender = prefs.getInt("gender", 0);
        coins = prefs.getInt("coins", 0);
        age = prefs.getInt("age", 0);
        status = prefs.getInt("status", 0);
        city = prefs.getString("city", null);
        token = prefs.getString("token", null);
        nickname = prefs.getString("nickname", null);
        phone = prefs.getString("phone", null);
        email = prefs.getString("email", null);
        avatarUrl = prefs.getString("avatarUrl", null);
    }

    private void save() {
        if (source == null) {
            return;
        }
        source.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("loggedIn", loggedIn)
                .putInt("level", level)
                .putInt("gender", gender)
                .putInt("coins", coins)
                .putInt("age", age)
                .putInt("status", status)
                .putString("city", city)
                .putString("token", token)
                .putString("nickname", nickname)
                .putString("phone", phone)
                .putString("email", email)
                .putString("avatarUrl", avatarUrl)
                .commit();
    }

    /**
     * Forgets the user: every slot goes back to empty, in memory and on disk.
     */
    public void reset() {
        loggedIn = false;
        level = 0;
        gender = 0;
        coins = 0;
        age = 0;
        status = 0;
        city = null;
        token = null;
        nickname = null;
        phone = null;
        email = null;
        avatarUrl = null;
        save();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        save();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        save();
    }

    public void setGender(int gender) {
        this.gender = gender;
        save();
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
        save();
    }

    public void setAge(int age) {
        this.age = age;
        save();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        save();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        save();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        save();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        save();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        save();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        save();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        save();
    }

    /** The uid, kept in the level slot. */
    public int getUid() {
        return level;
    }

    public int getUserId() {
        return level;
    }

    /** A user's own room is numbered by the uid. */
    public int getRoomId() {
        return level;
    }

    /** The sex (1 man, 2 woman), kept in the coins slot. */
    public int getSex() {
        return coins;
    }

    public void setSex(int sex) {
        setCoins(sex);
    }

    public int getUserType() {
        return coins;
    }

    /** The avatar, kept in the token slot. */
    public String getAvatar() {
        return token;
    }

    public String getAppface() {
        return token;
    }
}
