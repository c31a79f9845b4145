/*
 * Registers its endpoints and pages on the server when built, and they share the user, token,
 * refresh-token and code maps under this object's lock. A code is stored under reason plus the
 * lowercased e-mail, so register and resetPassword fill in a default reason before checkCode looks
 * it up. A refresh_token login removes the refresh token it used. Each login issues a new access
 * and refresh token pair and puts the device at the head of the user's logins.
 */
package standin;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static standin.StandInServer.Fail;
import static standin.StandInServer.map;

/**
 * Stand-in server area: users and sessions. Tourists are made per device id, members by e-mail
 * with a code that the server prints instead of mailing it, and keeps in an outbox page, /mail?to=address
 * (one line a reason: "Register 123456"). A login gives an access token that
 * lasts TOKEN_SECONDS and a refresh token that lasts REFRESH_DAYS.
 */
public final class Accounts {
    static final long TOKEN_SECONDS = 7200;
    static final long REFRESH_DAYS = 30;

    public static final class User {
        public final long id;
        public final boolean tourist;
        public String email;
        public String password;
        public String deviceId;
        public String nickname;
        public String profileImgUrl = "";
        public String background = "";
        public String backgroundBox = "";
        public String theme = "";
        /** End of the paid VIP time in milliseconds; 0 when none was bought. */
        public long vipExpires;
        public final List<Map<String, Object>> logins = new ArrayList<>();
        public final Map<LocalDate, Integer> minutesRead = new HashMap<>();

        User(long id, boolean tourist) {
            this.id = id;
            this.tourist = tourist;
            nickname = "书友" + (10000000 + id);
        }
    }

    private record Session(User user, long expires) {}

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 1;

    Accounts(StandInServer server) {
        server.api("login", this::login);
        server.api("sendEmailSms", call -> {
            String email = required(call, "mobile"), reason = call.string("reason");
            String code = String.format("%06d", random.nextInt(1_000_000));
            synchronized (this) {
                codes.put(reason + ":" + email.toLowerCase(), code);
            }
            StandInServer.log("e-mail to " + email + ": code " + code + " (" + reason + "), also at "
                    + call.base() + "/mail?to=" + URLEncoder.encode(email, StandardCharsets.UTF_8));
            return null;
        });
        server.page("/mail", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            String to = query == null ? "" : URLDecoder.decode(query.replaceFirst("^to=", ""), StandardCharsets.UTF_8).toLowerCase();
            StringBuilder mail = new StringBuilder();
            synchronized (this) {
                codes.forEach((key, code) -> {
                    if (key.endsWith(":" + to)) mail.append(key, 0, key.indexOf(':')).append(' ').append(code).append('\n');
                });
            }
            StandInServer.send(ex, 200, "text/plain; charset=utf-8", mail.toString());
        });
        server.api("verifyEmailCode", call -> {
            checkCode(call, call.string("code"));
            return null;
        });
        server.api("register", call -> {
            String email = required(call, "mobile");
            synchronized (this) {
                call.params.putIfAbsent("reason", "Register");
                checkCode(call, call.string("nextCode"));
                User user = newUser(false);
                user.email = email;
                user.password = required(call, "password");
                user.deviceId = call.string("deviceId");
                return null;
            }
        });
        server.api("resetPassword", call -> {
            synchronized (this) {
                call.params.putIfAbsent("reason", "ResetPassword");
                checkCode(call, call.string("nextCode"));
                byEmail(call.string("mobile")).password = required(call, "password");
                return null;
            }
        });
        server.api("updatePassword", call -> {
            User user = call.member();
            synchronized (this) {
                if (!user.password.equals(call.string("oldPassword"))) throw new Fail(400, "原密码错误");
                user.password = required(call, "newPassword");
            }
            return null;
        });
        server.api("deleteUser", call -> {
            User user = call.member();
            synchronized (this) {
                users.remove(user.id);
                tokens.values().removeIf(s -> s.user == user);
                refreshTokens.values().removeIf(s -> s.user == user);
            }
            return null;
        });
        server.api("getUserProfile", call -> profile(call.user()));
        server.api("updateUserProfile", call -> {
            User user = call.user();
            synchronized (this) {
                if (call.string("nickname") != null) user.nickname = call.string("nickname");
                if (call.string("profileImgUrl") != null) user.profileImgUrl = call.string("profileImgUrl");
                if (call.string("background") != null) user.background = call.string("background");
                if (call.string("backgroundBox") != null) user.backgroundBox = call.string("backgroundBox");
                if (call.string("theme") != null) user.theme = call.string("theme");
            }
            return null;
        });
        server.api("listLoginRecord", call -> call.user().logins);
        server.api("todayReadingTime", call -> call.user().minutesRead.getOrDefault(LocalDate.now(), 0));
        server.api("addReadingTime", call -> {
            User user = call.user();
            synchronized (this) {
                user.minutesRead.merge(LocalDate.now(), 1, Integer::sum);
            }
            return null;
        });
        server.api("getUserAccountTotalData", call -> {
            User user = call.user();
            int minutes = user.minutesRead.values().stream().mapToInt(Integer::intValue).sum();
            return map("saveAmount", server.vip.paidAmount(user),
                    "consumerAmount", server.reading.chapterCoins(user.id) + server.store.giftCoins(user.id),
                    "readingBookCount", server.reading.booksRead(user.id), "readingTime", minutes);
        });
    }

    /** The user whose user number (shown on the profile) is number, else null. */
    public synchronized User byNumber(String number) {
        for (User u : users.values()) if (String.valueOf(10000000 + u.id).equals(number)) return u;
        return null;
    }

    /** The user of an unexpired access token given as "Bearer token" (or bare), else null. */
    public synchronized User byToken(String authorization) {
        if (authorization == null) return null;
        Session session = tokens.get(authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization);
        return session == null || session.expires < System.currentTimeMillis() ? null : session.user;
    }

    private synchronized Object login(StandInServer.Call call) {
        String type = String.valueOf(call.string("loginType"));
        User user;
        switch (type) {
            case "tourist_mode" -> {
                String device = call.string("deviceId");
                user = device == null || device.isBlank() ? null : users.values().stream()
                        .filter(u -> u.tourist && device.equals(u.deviceId)).findFirst().orElse(null);
                if (user == null) {
                    user = newUser(true);
                    user.deviceId = device;
                }
            }
            case "email_password" -> {
                user = users.values().stream().filter(u -> !u.tourist && u.email.equalsIgnoreCase(String.valueOf(call.string("email"))))
                        .findFirst().orElse(null);
                if (user == null || !user.password.equals(call.string("password"))) throw new Fail(400, "邮箱或密码错误");
            }
            case "refresh_token" -> {
                Session session = refreshTokens.remove(String.valueOf(call.string("refreshToken")));
                if (session == null || session.expires < System.currentTimeMillis() || !users.containsKey(session.user.id))
                    throw new Fail(311, "登录已过期，请重新登录");
                user = session.user;
            }
            default -> throw new Fail(400, "不支持的登录方式: " + type);
        }
        String token = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        tokens.put(token, new Session(user, now + TOKEN_SECONDS * 1000));
        refreshTokens.put(refresh, new Session(user, now + REFRESH_DAYS * 86_400_000));
        user.logins.add(0, map("deviceName", call.string("deviceName"),
                "ip", call.exchange.getRemoteAddress().getAddress().getHostAddress(),
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now))));
        return map("token", token, "tokenHead", "Bearer ", "refreshToken", refresh, "expiresIn", TOKEN_SECONDS);
    }

    public Map<String, Object> profile(User user) {
        boolean vip = user.vipExpires > System.currentTimeMillis();
        return map("nickname", user.nickname,
                "mobile", user.tourist ? "tourist" + (10000000 + user.id) : user.email,
                "userNumber", String.valueOf(10000000 + user.id),
                "principalId", String.valueOf(user.id),
                "profileImgUrl", user.profileImgUrl, "background", user.background,
                "backgroundBox", user.backgroundBox, "theme", user.theme,
                "vipInfo", map("isVip", vip, "expiredTime", user.vipExpires),
                "monthSubscribeInfo", map("isVip", vip, "expiredTime", user.vipExpires));
    }

    private User newUser(boolean tourist) {
        User user = new User(nextId++, tourist);
        users.put(user.id, user);
        return user;
    }

    private User byEmail(String email) {
        return users.values().stream().filter(u -> !u.tourist && u.email.equalsIgnoreCase(String.valueOf(email)))
                .findFirst().orElse(null);
    }

    /** Checks the mailed code, and that the account exists (ResetPassword) or does not (Register). */
    private synchronized void checkCode(StandInServer.Call call, String code) {
        String email = required(call, "mobile"), reason = call.string("reason");
        String sent = codes.get(reason + ":" + email.toLowerCase());
        if (sent == null || !sent.equals(code)) throw new Fail(400, "验证码错误");
        boolean exists = byEmail(email) != null;
        if ("Register".equals(reason) && exists) throw new Fail(328, "账号已存在");
        if ("ResetPassword".equals(reason) && !exists) throw new Fail(333, "账号不存在");
    }

    private static String required(StandInServer.Call call, String name) {
        String v = call.string(name);
        if (v == null || v.isBlank()) throw new Fail(400, "缺少参数 " + name);
        return v;
    }
}
