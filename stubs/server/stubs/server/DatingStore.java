/*
 * Stand-in for the app's server, which cannot be had here: the in-memory state and one method
 * per ApiService method (same name), called by DatingServer under this object's lock. What a
 * call answers is what earlier calls stored; nothing outlives the process.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.WebSocket;

import org.sqlite.JDBC;

final class DatingStore {

    /** Error codes in the body of HTTP 400 answers (BaseBean.code). */
    static final String BAD_REFRESH = "30000002";
    static final String NOT_SIGNED_IN = "30000003";
    static final String NO_USER = "30001001";
    static final String USERNAME_TAKEN = "30001002";
    static final String EMAIL_TAKEN = "30001003";
    static final String LOGIN_FAILED = "30001004";
    static final String WRONG_PASSWORD = "30001005";
    static final String BAD_EMAIL = "30001006";
    static final String BAD_CODE = "30001007";
    static final String BAD_PARAM = "30001008";
    /** Checked by UserProfileActivity and ConversationActivity: the profile is not shown. */
    static final String PROFILE_HIDDEN = "30001034";
    static final String NO_PHOTO = "30002001";
    static final String UNPAID = "30003001";
    static final String NO_MOMENT = "30004001";
    static final String NOT_OWNER = "30004002";
    static final String NO_COMMENT = "30004003";
    static final String NO_NOTIFICATION = "30004004";
    static final String CHAT_REFUSED = "30005001";

    /** Access tokens last a week; refresh tokens until used. */
    static final int TOKEN_SECONDS = 7 * 24 * 3600;
    /** Digits of the code that sendResetLink e-mails. */
    static final int RESET_CODE_LENGTH = 6;

    private static final Pattern PROFILE_KEY = Pattern.compile("profile\\[(\\w+)\\]");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** Single-choice profile fields, answered as ItemBean {id, label}; labels from <field>.json. */
    private static final String[] ITEM_FIELDS = {"gender", "ethnicity", "marital", "children",
        "education", "drink", "smoke", "religion", "occupation"};
    /** Partner fields answered as plain numbers. */
    private static final String[] MATCH_NUMBERS = {"matchChildren", "matchDrink", "matchEducation",
        "matchEthnicity", "matchMarital", "matchOccupation", "matchRelation", "matchReligion",
        "matchSmoke", "matchCouId", "matchSttId", "matchCitId"};

    /** One request: who sends it, and its query, form and multipart values. */
    static final class Req {
        User me;
        String token;
        final Map<String, String> params = new HashMap<>();
        final List<Upload> files = new ArrayList<>();

        /** The value, or "" when absent. */
        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The value as a number, or -1 when absent or not a number. */
        long id(String name) {
            try {
                return Long.parseLong(p(name).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        int num(String name, int fallback) {
            long value = id(name);
            return value < 0 ? fallback : (int) value;
        }
    }

    /** Answered as HTTP 400 with {"code": code, "message": message}. */
    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Token {
        String access;
        String refresh;
        /** Null until someone signs in (login or register) with this token. */
        Long userId;
        long expires;
    }

    static final class Upload {
        long id;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    static final class User {
        long id;
        String username;
        String email;
        String password;
        /** Values of profile[...] fields as sent, keyed by the name inside the brackets. */
        final Map<String, String> profile = new HashMap<>();
        int hidden;
        int member;
        long expiredDate;
        int noticeLike = 1;
        int noticeMatch = 1;
        int noticeMessage = 1;
        /** The main photo first. */
        final List<Photo> photos = new ArrayList<>();
        final Set<Long> blockedMoments = new HashSet<>();
        /** Partner id to the last message id that deleteConversation hid. */
        final Map<Long, Long> clearedChats = new HashMap<>();
    }

    static final class Photo {
        long id;
        Upload upload;
    }

    /** kind "like", "pass" or "block", from one user to another. */
    static final class Relation {
        long id;
        long from;
        long to;
        String kind;
        /** For likes: not yet seen by the liked user (deleteNewPoint "likedme"). */
        boolean isNew;
    }

    static final class Match {
        long id;
        /** Users who have not opened this match yet (deleteNewPoint "mutualliked"). */
        final Set<Long> unseen = new HashSet<>();
    }

    static final class Moment {
        long id;
        long userId;
        String content;
        long created;
        final List<Upload> attachments = new ArrayList<>();
        final List<MomentLike> likes = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class MomentLike {
        long id;
        long userId;
    }

    static final class Comment {
        long id;
        long userId;
        String content;
        long created;
    }

    /** A like or comment on someone's moment, shown in the author's notifications. */
    static final class Notice {
        long id;
        long toId;
        long fromId;
        long momentId;
        String kind;
        String descr;
        long created;
        boolean isNew = true;
    }

    static final class Message {
        long id;
        long from;
        long to;
        int type;
        String text;
        String url;
        long duration;
        long time;
        String localId;
        /** Handed to the receiver, over the socket or through REST. */
        boolean delivered;
    }

    static final class Reset {
        long userId;
        String code;
    }

    private final DatingServer server;
    private final SecureRandom random = new SecureRandom();
    private long seq;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final List<Relation> relations = new ArrayList<>();
    private final Map<String, Match> matches = new HashMap<>();
    private final Map<Long, Upload> uploads = new HashMap<>();
    private final Map<Long, Moment> moments = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Reset> resets = new HashMap<>();
    private final Map<String, String> lastResetCodes = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<Long, List<WebSocket>> sockets = new HashMap<>();
    private final Map<String, Map<Long, String>> labelTables = new HashMap<>();
    /** Names of countries, states and cities by id; read on first use. */
    private Map<String, Map<Long, String>> places;

    DatingStore(DatingServer server) {
        this.server = server;
    }

    // ---------------------------------------------------------------- test access

    synchronized String lastResetCode(String email) {
        return lastResetCodes.get(email == null ? null : email.toLowerCase());
    }

    synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    synchronized void expireTokens() {
        for (Token token : tokens.values()) {
            token.expires = 0;
        }
    }

    // ---------------------------------------------------------------- tokens

    /** The token if it exists and has not expired, else null. */
    Token token(String access) {
        Token token = access == null ? null : tokens.get(access);
        return token == null || token.expires <= now() ? null : token;
    }

    /** The user signed in with this token, or null. */
    User signedIn(Token token) {
        return token.userId == null ? null : users.get(token.userId);
    }

    /** POST v1/oauth/token: a new client token, or grant_type=refresh_token. */
    Map<String, Object> getAuth(Req r) {
        Long userId = null;
        if ("refresh_token".equals(r.p("grant_type"))) {
            Token old = refreshTokens.remove(r.p("refresh_token"));
            if (old == null || (old.userId != null && !users.containsKey(old.userId))) {
                throw new ApiError(BAD_REFRESH, "invalid refresh token");
            }
            tokens.remove(old.access);
            userId = old.userId;
        }
        Token token = new Token();
        token.access = randomHex();
        token.refresh = randomHex();
        token.userId = userId;
        token.expires = now() + TOKEN_SECONDS;
        tokens.put(token.access, token);
        refreshTokens.put(token.refresh, token);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", token.access);
        body.put("refresh_token", token.refresh);
        body.put("expried_in", TOKEN_SECONDS);
        return body;
    }

    Map<String, Object> refreshAuth(Req r) {
        return getAuth(r);
    }

    // ---------------------------------------------------------------- accounts

    Map<String, Object> checkEmail(Req r) {
        checkNewEmail(r.p("email").trim(), null);
        return ok();
    }

    Map<String, Object> checkUsername(Req r) {
        checkNewUsername(r.p("username").trim(), null);
        return ok();
    }

    Map<String, Object> createAccount(Req r) {
        String username = r.p("username").trim();
        String email = r.p("email").trim();
        checkNewUsername(username, null);
        checkNewEmail(email, null);
        if (r.p("password").isEmpty()) {
            throw new ApiError(BAD_PARAM, "Please enter a password");
        }
        User user = new User();
        user.id = ++seq;
        user.username = username;
        user.email = email;
        user.password = r.p("password");
        String[][] location = {{"country", "countryId"}, {"state", "stateId"}, {"city", "cityId"}};
        for (String[] pair : location) {
            if (r.id(pair[0]) > 0) {
                user.profile.put(pair[1], String.valueOf(r.id(pair[0])));
            }
        }
        users.put(user.id, user);
        tokens.get(r.token).userId = user.id;
        return data(userInfo(user));
    }

    /** The "username" field takes the username or the e-mail address. */
    Map<String, Object> login(Req r) {
        String account = r.p("username").trim();
        for (User user : users.values()) {
            if ((account.equalsIgnoreCase(user.username) || account.equalsIgnoreCase(user.email))
                && user.password.equals(r.p("password"))) {
                tokens.get(r.token).userId = user.id;
                return data(userInfo(user));
            }
        }
        throw new ApiError(LOGIN_FAILED, "Incorrect username or password");
    }

    Map<String, Object> logOut(Req r) {
        Token token = tokens.remove(r.token);
        refreshTokens.remove(token.refresh);
        return ok();
    }

    /** "E-mails" a code (read back with lastResetCode) and answers the key that goes with it. */
    Map<String, Object> sendResetLink(Req r) {
        String email = r.p("email").trim();
        User user = byEmail(email);
        if (user == null) {
            throw new ApiError(NO_USER, "No account uses this email");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < RESET_CODE_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        Reset reset = new Reset();
        reset.userId = user.id;
        reset.code = code.toString();
        String key = randomHex();
        resets.put(key, reset);
        lastResetCodes.put(email.toLowerCase(), reset.code);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("key", key);
        return data(payload);
    }

    Map<String, Object> resetPassword(Req r) {
        Reset reset = resets.get(r.p("key"));
        if (reset == null || !reset.code.equals(r.p("code").trim())
            || !users.containsKey(reset.userId)) {
            throw new ApiError(BAD_CODE, "The code is not valid");
        }
        if (r.p("password").isEmpty()) {
            throw new ApiError(BAD_PARAM, "Please enter a password");
        }
        users.get(reset.userId).password = r.p("password");
        resets.remove(r.p("key"));
        return ok();
    }

    Map<String, Object> changeEmail(Req r) {
        checkPassword(r.me, r.p("passwd"));
        String email = r.p("email").trim();
        checkNewEmail(email, r.me);
        r.me.email = email;
        return ok();
    }

    Map<String, Object> changeUsername(Req r) {
        String username = r.p("username").trim();
        checkNewUsername(username, r.me);
        r.me.username = username;
        return ok();
    }

    Map<String, Object> changePassword(Req r) {
        checkPassword(r.me, r.p("oldPasswd"));
        if (r.p("newPasswd").isEmpty()) {
            throw new ApiError(BAD_PARAM, "Please enter a new password");
        }
        r.me.password = r.p("newPasswd");
        return ok();
    }

    /** Removes the user; everything that points at them is skipped from then on. */
    Map<String, Object> deleteAccount(Req r) {
        checkPassword(r.me, r.p("passwd"));
        users.remove(r.me.id);
        tokens.values().removeIf(token -> r.me.id == (token.userId == null ? -1 : token.userId));
        refreshTokens.values().removeIf(token -> r.me.id == (token.userId == null ? -1 : token.userId));
        return ok();
    }

    // ---------------------------------------------------------------- profile

    Map<String, Object> getProfileInfo(Req r) {
        User user = user(r.id("userId"));
        // A profile hidden by its owner, or whose owner blocked the viewer, is not shown.
        if (user != r.me && (user.hidden == 1 || relation(user.id, r.me.id, "block") != null)) {
            throw new ApiError(PROFILE_HIDDEN, "This profile is hidden");
        }
        return data(profile(user, r.me));
    }

    /** Stores every profile[name] field. */
    Map<String, Object> updateProfile(Req r) {
        int count = 0;
        for (Map.Entry<String, String> entry : r.params.entrySet()) {
            Matcher key = PROFILE_KEY.matcher(entry.getKey());
            if (key.matches()) {
                r.me.profile.put(key.group(1), entry.getValue());
                count++;
            }
        }
        if (count == 0) {
            throw new ApiError(BAD_PARAM, "Nothing to update");
        }
        return ok();
    }

    Map<String, Object> updateProfileHidden(Req r) {
        r.me.hidden = "1".equals(r.p("hidden").trim()) ? 1 : 0;
        return ok();
    }

    /**
     * profile[countryId], profile[stateId], profile[cityId]: the whole place, a part left out
     * becomes none (0); answers the profile.
     */
    Map<String, Object> updateLocation(Req r) {
        for (String part : new String[] {"countryId", "stateId", "cityId"}) {
            r.me.profile.put(part, "0");
        }
        updateProfile(r);
        return data(profile(r.me, r.me));
    }

    /** noticeId "message", "match" or "like"; status "0" or "1". */
    Map<String, Object> updateNoticeStatus(Req r) {
        int status = "1".equals(r.p("status").trim()) ? 1 : 0;
        switch (r.p("noticeId")) {
            case "message":
                r.me.noticeMessage = status;
                break;
            case "match":
                r.me.noticeMatch = status;
                break;
            case "like":
                r.me.noticeLike = status;
                break;
            default:
                throw new ApiError(BAD_PARAM, "Unknown notification: " + r.p("noticeId"));
        }
        return ok();
    }

    Map<String, Object> sendFeedback(Req r) {
        if (r.p("content").trim().isEmpty()) {
            throw new ApiError(BAD_PARAM, "Please write your feedback");
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("userId", String.valueOf(r.me.id));
        entry.put("content", r.p("content"));
        entry.put("created", String.valueOf(now()));
        feedback.add(entry);
        return ok();
    }

    // ---------------------------------------------------------------- photos and files

    /** Answers a list holding the new photo; the first photo of a user becomes the main one. */
    Map<String, Object> uploadPhoto(Req r) {
        Photo photo = new Photo();
        photo.id = ++seq;
        photo.upload = store(r);
        r.me.photos.add(photo);
        List<Object> list = new ArrayList<>();
        list.add(photo(photo, r.me.photos.indexOf(photo) == 0));
        return data(list);
    }

    Map<String, Object> deletePhoto(Req r) {
        r.me.photos.remove(photo(r.me, r.id("photoId")));
        return ok();
    }

    Map<String, Object> setMainPhoto(Req r) {
        Photo photo = photo(r.me, r.id("photoId"));
        r.me.photos.remove(photo);
        r.me.photos.add(0, photo);
        return ok();
    }

    /** Chat picture or voice clip: answers its attachId and url. */
    Map<String, Object> uploadAttachment(Req r) {
        Upload upload = store(r);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("attachId", String.valueOf(upload.id));
        payload.put("url", url(upload));
        return data(payload);
    }

    Upload upload(String id) {
        try {
            return uploads.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- mingles and connections

    /**
     * Users not yet liked or passed, visible, not blocked either way, with a photo when
     * find[photo]=1, and matching find[minAge|maxAge|gender|countryId|stateId|cityId]; by id,
     * after lastId (the resultId of the last card).
     */
    Map<String, Object> getMingleList(Req r) {
        long after = Math.max(0, r.id("lastId"));
        int limit = r.num("limit", 20);
        boolean ages = r.params.containsKey("find[minAge]") || r.params.containsKey("find[maxAge]");
        int minAge = r.num("find[minAge]", 0);
        int maxAge = r.num("find[maxAge]", 0);
        List<Object> list = new ArrayList<>();
        for (User user : users.values()) {
            if (list.size() >= limit) {
                break;
            }
            if (user == r.me || user.id <= after || user.hidden == 1 || blocked(r.me, user)
                || relation(r.me.id, user.id, "like") != null
                || relation(r.me.id, user.id, "pass") != null
                || ("1".equals(r.p("find[photo]")) && user.photos.isEmpty())) {
                continue;
            }
            int age = age(user);
            if (ages && (age < minAge || (maxAge > 0 && age > maxAge))) {
                continue;
            }
            if (!same(r, "find[gender]", user, "gender") || !same(r, "find[countryId]", user, "countryId")
                || !same(r, "find[stateId]", user, "stateId") || !same(r, "find[cityId]", user, "cityId")) {
                continue;
            }
            list.add(mingle(user, r.me));
        }
        return data(list);
    }

    /** A like makes a match when the other user already likes back; it undoes a pass. */
    Map<String, Object> likeUser(Req r) {
        User user = other(r);
        relations.remove(relation(r.me.id, user.id, "pass"));
        if (relation(r.me.id, user.id, "like") == null) {
            relate(r.me.id, user.id, "like").isNew = true;
            if (relation(user.id, r.me.id, "like") != null && !matches.containsKey(room(r.me.id, user.id))) {
                Match match = new Match();
                match.id = ++seq;
                match.unseen.add(r.me.id);
                match.unseen.add(user.id);
                matches.put(room(r.me.id, user.id), match);
            }
        }
        return ok();
    }

    Map<String, Object> deleteLikeUser(Req r) {
        User user = other(r);
        relations.remove(relation(r.me.id, user.id, "like"));
        matches.remove(room(r.me.id, user.id));
        return ok();
    }

    /** Pass: drops a like of the same user. */
    Map<String, Object> unlikeUser(Req r) {
        User user = other(r);
        relations.remove(relation(r.me.id, user.id, "like"));
        matches.remove(room(r.me.id, user.id));
        if (relation(r.me.id, user.id, "pass") == null) {
            relate(r.me.id, user.id, "pass");
        }
        return ok();
    }

    /** Reverts a pass. */
    Map<String, Object> deleteUnlikeUser(Req r) {
        relations.remove(relation(r.me.id, other(r).id, "pass"));
        return ok();
    }

    Map<String, Object> blockUser(Req r) {
        User user = other(r);
        if (relation(r.me.id, user.id, "block") == null) {
            relate(r.me.id, user.id, "block");
        }
        return ok();
    }

    Map<String, Object> unblockUser(Req r) {
        relations.remove(relation(r.me.id, other(r).id, "block"));
        return ok();
    }

    Map<String, Object> reportUser(Req r) {
        user(r.id("userId"));
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("reporterId", String.valueOf(r.me.id));
        entry.put("userId", r.p("userId"));
        entry.put("typeId", r.p("typeId"));
        entry.put("typeName", r.p("typeName"));
        entry.put("content", r.p("content"));
        reports.add(entry);
        return ok();
    }

    Map<String, Object> getILikeList(Req r) {
        List<Object[]> rows = new ArrayList<>();
        for (Relation relation : relations) {
            if (relation.from == r.me.id && "like".equals(relation.kind)) {
                rows.add(new Object[]{relation.id, relation.to, false});
            }
        }
        return connections(r, rows, true);
    }

    /** Users who like me and whom I have neither liked back (a match) nor passed. */
    Map<String, Object> getLikeMeList(Req r) {
        return connections(r, likesOfMe(r.me), true);
    }

    Map<String, Object> getMatchList(Req r) {
        return connections(r, matchesOf(r.me), true);
    }

    Map<String, Object> getPassedList(Req r) {
        List<Object[]> rows = new ArrayList<>();
        for (Relation relation : relations) {
            if (relation.from == r.me.id && "pass".equals(relation.kind)) {
                rows.add(new Object[]{relation.id, relation.to, false});
            }
        }
        return connections(r, rows, true);
    }

    Map<String, Object> getBlockList(Req r) {
        List<Object[]> rows = new ArrayList<>();
        for (Relation relation : relations) {
            if (relation.from == r.me.id && "block".equals(relation.kind)) {
                rows.add(new Object[]{relation.id, relation.to, false});
            }
        }
        return connections(r, rows, false);
    }

    /** Red points: new likes of me, new matches, unread moment notifications. */
    Map<String, Object> getNewPoint(Req r) {
        List<Object[]> likes = likesOfMe(r.me);
        Map<String, Object> points = new LinkedHashMap<>();
        points.put("newNotification", noticesOf(r.me).stream().filter(n -> n.isNew).count());
        points.put("likedMe", likes.size());
        points.put("newLikedme", likes.stream().filter(row -> (Boolean) row[2]).count());
        points.put("newMutualLiked", matchesOf(r.me).stream().filter(row -> (Boolean) row[2]).count());
        return data(points);
    }

    /** typeId "likedme" or "mutualliked"; id: the other user. */
    Map<String, Object> deleteNewPoint(Req r) {
        long other = r.id("id");
        if ("likedme".equals(r.p("typeId"))) {
            Relation like = relation(other, r.me.id, "like");
            if (like != null) {
                like.isNew = false;
            }
        } else if ("mutualliked".equals(r.p("typeId"))) {
            Match match = matches.get(room(other, r.me.id));
            if (match != null) {
                match.unseen.remove(r.me.id);
            }
        } else {
            throw new ApiError(BAD_PARAM, "Unknown type: " + r.p("typeId"));
        }
        return ok();
    }

    /** Marks one moment notification as read. */
    Map<String, Object> deleteNotification(Req r) {
        for (Notice notice : notices) {
            if (notice.id == r.id("id") && notice.toId == r.me.id) {
                notice.isNew = false;
                return ok();
            }
        }
        throw new ApiError(NO_NOTIFICATION, "This notification does not exist");
    }

    /** Unpaid unless the billing host confirms the purchase; then the buyer becomes a member. */
    Map<String, Object> verifyPurchase(Req r) {
        String product = r.p("productId");
        if (!server.billingHostConfirms(product, r.p("purchaseToken"))) {
            throw new ApiError(UNPAID, "The purchase could not be verified");
        }
        int months = product.contains("year") ? 12 : product.contains("six") ? 6
            : product.contains("three") ? 3 : 1;
        r.me.member = 1;
        r.me.expiredDate = Math.max(now(), r.me.expiredDate) + months * 30L * 24 * 3600;
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("productId", product);
        payload.put("purchaseToken", r.p("purchaseToken"));
        payload.put("packageName", r.p("packageName"));
        payload.put("member", r.me.member);
        payload.put("expiredDate", r.me.expiredDate);
        return data(payload);
    }

    // ---------------------------------------------------------------- moments

    /** Newest first, 'limit' a page; page "0" and "1" are both the first; optional userId. */
    Map<String, Object> getMomentList(Req r) {
        int limit = Math.max(1, r.num("limit", 20));
        int skip = (Math.max(1, r.num("page", 1)) - 1) * limit;
        long userId = r.id("userId");
        List<Moment> list = new ArrayList<>();
        for (Moment moment : moments.values()) {
            if (visible(moment, r.me) && (userId < 0 || moment.userId == userId)) {
                list.add(moment);
            }
        }
        Collections.reverse(list);
        List<Object> page = new ArrayList<>();
        for (int i = skip; i < list.size() && i < skip + limit; i++) {
            page.add(moment(list.get(i), r.me));
        }
        return data(page);
    }

    Map<String, Object> getMomentDetail(Req r) {
        return data(moment(moment(r), r.me));
    }

    Map<String, Object> likeMoment(Req r) {
        Moment moment = moment(r);
        if (like(moment, r.me.id) == null) {
            MomentLike like = new MomentLike();
            like.id = ++seq;
            like.userId = r.me.id;
            moment.likes.add(like);
            notice(moment, r.me, "like", "liked your moment");
        }
        return ok();
    }

    Map<String, Object> unlikeMoment(Req r) {
        Moment moment = moment(r);
        moment.likes.remove(like(moment, r.me.id));
        notices.removeIf(n -> n.momentId == moment.id && n.fromId == r.me.id && "like".equals(n.kind));
        return ok();
    }

    Map<String, Object> blockMoment(Req r) {
        r.me.blockedMoments.add(moment(r).id);
        return ok();
    }

    Map<String, Object> deleteMoment(Req r) {
        Moment moment = ownMoment(r);
        moments.remove(moment.id);
        notices.removeIf(n -> n.momentId == moment.id);
        return ok();
    }

    /** id: the moment; content: the comment. Answers the new commentId. */
    Map<String, Object> commentMoment(Req r) {
        Moment moment = moment(r);
        if (r.p("content").trim().isEmpty()) {
            throw new ApiError(BAD_PARAM, "Please write a comment");
        }
        Comment comment = new Comment();
        comment.id = ++seq;
        comment.userId = r.me.id;
        comment.content = r.p("content");
        comment.created = now();
        moment.comments.add(comment);
        notice(moment, r.me, "comment", "commented on your moment: " + comment.content);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("commentId", String.valueOf(comment.id));
        return data(payload);
    }

    /** id: the comment; only its writer may delete it. */
    Map<String, Object> deleteMomentComment(Req r) {
        for (Moment moment : moments.values()) {
            for (Comment comment : moment.comments) {
                if (comment.id == r.id("id")) {
                    if (comment.userId != r.me.id) {
                        throw new ApiError(NOT_OWNER, "This is not your comment");
                    }
                    moment.comments.remove(comment);
                    return ok();
                }
            }
        }
        throw new ApiError(NO_COMMENT, "This comment does not exist");
    }

    /** Comments of moment "id", newest first, after lastId. */
    Map<String, Object> getMomentCommentList(Req r) {
        Moment moment = moment(r);
        long lastId = r.id("lastId");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> comment : comments(moment, r.me)) {
            long id = Long.parseLong((String) comment.get("commentId"));
            if ((lastId <= 0 || id < lastId) && list.size() < r.num("limit", 20)) {
                list.add(comment);
            }
        }
        return data(list);
    }

    Map<String, Object> getMomentNotification(Req r) {
        long lastId = r.id("lastId");
        List<Notice> mine = noticesOf(r.me);
        mine.sort(Comparator.comparingLong((Notice n) -> n.id).reversed());
        List<Object> list = new ArrayList<>();
        for (Notice notice : mine) {
            if ((lastId <= 0 || notice.id < lastId) && list.size() < r.num("limit", 20)) {
                User from = users.get(notice.fromId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(notice.id));
                item.put("userId", String.valueOf(from.id));
                item.put("username", from.username);
                item.put("avatar", avatar(from));
                item.put("momentId", String.valueOf(notice.momentId));
                item.put("descr", notice.descr);
                item.put("created", notice.created);
                item.put("isNew", notice.isNew ? 1 : 0);
                list.add(item);
            }
        }
        return data(list);
    }

    /** Likers of moment "id" as connection rows (likedId = the like). */
    Map<String, Object> getMomentLiker(Req r) {
        List<Object[]> rows = new ArrayList<>();
        for (MomentLike like : moment(r).likes) {
            rows.add(new Object[]{like.id, like.userId, false});
        }
        return connections(r, rows, true);
    }

    /** Parts "content" and "file"s; at least one of them. */
    Map<String, Object> postMoment(Req r) {
        if (r.p("content").trim().isEmpty() && r.files.isEmpty()) {
            throw new ApiError(BAD_PARAM, "Please write something or add a photo");
        }
        Moment moment = new Moment();
        moment.id = ++seq;
        moment.userId = r.me.id;
        moment.content = r.p("content");
        moment.created = now();
        for (Upload file : r.files) {
            moment.attachments.add(store(file));
        }
        moments.put(moment.id, moment);
        return ok();
    }

    /** Keeps the attachments listed in attachIdStr, adds the new "file"s, sets the content. */
    Map<String, Object> editMoment(Req r) {
        Moment moment = ownMoment(r);
        List<Upload> kept = new ArrayList<>();
        for (String id : r.p("attachIdStr").split(",")) {
            for (Upload upload : moment.attachments) {
                if (id.trim().equals(String.valueOf(upload.id))) {
                    kept.add(upload);
                }
            }
        }
        moment.attachments.clear();
        moment.attachments.addAll(kept);
        for (Upload file : r.files) {
            moment.attachments.add(store(file));
        }
        moment.content = r.p("content");
        return ok();
    }

    // ---------------------------------------------------------------- chat

    /**
     * Messages with profId (or the other user of chatRoomId), newest first: with new=0 the
     * 'limit' before messageId ("0" = the latest), with new=1 the next 'limit' after it.
     */
    Map<String, Object> getChatHistoryList(Req r) {
        long partnerId = r.id("profId");
        if (partnerId < 0) {
            for (String part : r.p("chatRoomId").split("_")) {
                if (!part.equals(String.valueOf(r.me.id))) {
                    partnerId = parse(part);
                }
            }
        }
        User partner = user(partnerId);
        long messageId = r.id("messageId");
        int limit = r.num("limit", 20);
        List<Message> all = conversation(r.me, partner);
        List<Message> page = new ArrayList<>();
        if ("1".equals(r.p("new").trim())) {
            for (Message message : all) {
                if (message.id > messageId && page.size() < limit) {
                    page.add(message);
                }
            }
        } else {
            for (Message message : all) {
                if (messageId <= 0 || message.id < messageId) {
                    page.add(message);
                }
            }
            page = page.subList(Math.max(0, page.size() - limit), page.size());
        }
        List<Object> list = new ArrayList<>();
        for (Message message : page) {
            list.add(0, chatMessage(message, r.me));
        }
        return data(list);
    }

    /** One row per partner, latest conversation first; page and limit. */
    Map<String, Object> getChatList(Req r) {
        Map<Long, Message> latest = new LinkedHashMap<>();
        for (Message message : messages) {
            long partner = message.from == r.me.id ? message.to : message.from;
            if ((message.from == r.me.id || message.to == r.me.id) && users.containsKey(partner)
                && !blocked(r.me, users.get(partner))
                && message.id > r.me.clearedChats.getOrDefault(partner, 0L)) {
                latest.remove(partner);
                latest.put(partner, message);
            }
        }
        List<Message> rows = new ArrayList<>(latest.values());
        Collections.reverse(rows);
        int limit = Math.max(1, r.num("limit", 20));
        int skip = (Math.max(1, r.num("page", 1)) - 1) * limit;
        List<Object> list = new ArrayList<>();
        for (int i = skip; i < rows.size() && i < skip + limit; i++) {
            Message message = rows.get(i);
            User partner = users.get(message.from == r.me.id ? message.to : message.from);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userId", String.valueOf(partner.id));
            item.put("username", partner.username);
            item.put("avatar", avatar(partner));
            item.put("gender", item(partner, "gender"));
            item.put("roomId", room(r.me.id, partner.id));
            item.put("lastMsg", message.type == 2 ? "[Photo]" : message.type == 3 ? "[Audio]" : message.text);
            item.put("created", message.time);
            list.add(item);
        }
        return data(list);
    }

    /** Messages to me not yet handed over, newest first; they count as handed over now. */
    Map<String, Object> getNewMessages(Req r) {
        List<Object> list = new ArrayList<>();
        for (Message message : messages) {
            User from = users.get(message.from);
            if (message.to == r.me.id && !message.delivered && from != null && !blocked(r.me, from)
                && message.id > r.me.clearedChats.getOrDefault(from.id, 0L)) {
                list.add(0, chatMessage(message, r.me));
            }
        }
        return data(list);
    }

    /** Hides the conversation with userId up to now; new messages show it again. */
    Map<String, Object> deleteConversation(Req r) {
        r.me.clearedChats.put(user(r.id("userId")).id, seq);
        return ok();
    }

    void socketOpened(long userId, WebSocket socket) {
        sockets.computeIfAbsent(userId, id -> new ArrayList<>()).add(socket);
    }

    void socketClosed(long userId, WebSocket socket) {
        List<WebSocket> open = sockets.get(userId);
        if (open != null) {
            open.remove(socket);
            if (open.isEmpty()) {
                sockets.remove(userId);
            }
        }
    }

    void dropSockets(long userId) {
        for (WebSocket socket : sockets.getOrDefault(userId, Collections.emptyList())) {
            socket.close(1001, "going away");
        }
        sockets.remove(userId);
    }

    /** A MessageSendBean frame: store it, echo it to the sender, deliver it to the receiver. */
    void chatFrame(long userId, WebSocket socket, String text) {
        JsonObject frame;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!"send".equals(string(frame, "type"))) {
            return;
        }
        String localId = string(frame, "localId");
        User from = users.get(userId);
        User to = users.get(parse(string(frame, "toUid")));
        String refusal = null;
        if (from == null || to == null || from == to) {
            refusal = "This user does not exist";
        } else if (blocked(from, to)) {
            refusal = "You cannot send messages to this user";
        } else if (string(frame, "message") == null && string(frame, "url") == null) {
            refusal = "The message is empty";
        }
        if (refusal != null) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("type", "error");
            error.put("code", from == null || to == null || from == to ? NO_USER : CHAT_REFUSED);
            error.put("message", refusal);
            error.put("localId", localId);
            server.send(socket, error);
            return;
        }
        Message message = new Message();
        message.id = ++seq;
        message.from = from.id;
        message.to = to.id;
        message.type = (int) Math.max(1, parse(string(frame, "messageType")));
        message.text = string(frame, "message");
        Upload attachment = upload(String.valueOf(string(frame, "attachId")));
        message.url = attachment != null ? url(attachment) : string(frame, "url");
        message.duration = Math.max(0, parse(string(frame, "duration")));
        message.time = now();
        message.localId = localId;
        message.delivered = sockets.containsKey(to.id);
        messages.add(message);

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", "send");
        out.put("messageId", String.valueOf(message.id));
        out.put("roomId", room(from.id, to.id));
        out.put("fromUid", String.valueOf(from.id));
        out.put("fromName", from.username);
        out.put("avatar", avatar(from));
        out.put("toUid", String.valueOf(to.id));
        out.put("message", message.text);
        out.put("messageType", message.type);
        out.put("url", message.url);
        out.put("duration", message.duration);
        out.put("time", message.time);
        out.put("localId", message.localId);
        for (long id : new long[]{from.id, to.id}) {
            for (WebSocket open : sockets.getOrDefault(id, Collections.emptyList())) {
                server.send(open, out);
            }
        }
    }

    // ---------------------------------------------------------------- JSON shapes

    /** UserInfoBean.data. */
    private Map<String, Object> userInfo(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", String.valueOf(user.id));
        info.put("userName", user.username);
        info.put("member", user.member);
        info.put("location", profileLocation(user));
        return info;
    }

    /** UserProfileDetailBean of 'user' as 'viewer' sees it. */
    private Map<String, Object> profile(User user, User viewer) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("userId", String.valueOf(user.id));
        detail.put("username", user.username);
        if (user == viewer) {
            detail.put("email", user.email);
            detail.put("expiredDate", user.expiredDate);
        }
        detail.put("avatar", avatar(user));
        detail.put("birthday", user.profile.get("birthday"));
        detail.put("age", age(user));
        detail.put("height", number(user, "height"));
        detail.put("about", user.profile.get("about"));
        for (String field : ITEM_FIELDS) {
            detail.put(field, item(user, field));
        }
        detail.put("interest", items("interest.json", number(user, "interest")));
        detail.put("relation", items("relation.json", number(user, "relation")));
        detail.put("location", profileLocation(user));
        detail.put("photos", photos(user));
        detail.put("hidden", user.hidden);
        detail.put("member", user.member);
        detail.put("noticeLike", user.noticeLike);
        detail.put("noticeMatch", user.noticeMatch);
        detail.put("noticeMessage", user.noticeMessage);
        detail.put("online", online(user));
        detail.put("liked", relation(viewer.id, user.id, "like") != null ? 1 : 0);
        detail.put("likedMe", relation(user.id, viewer.id, "like") != null ? 1 : 0);
        detail.put("blocked", relation(viewer.id, user.id, "block") != null ? 1 : 0);
        detail.put("chatRoomId", room(viewer.id, user.id));
        detail.put("matchAbout", user.profile.get("matchAbout"));
        detail.put("matchGender", items("gender.json", number(user, "matchGender")));
        detail.put("matchAge", range(user, "matchAgeMin", "matchAgeMax"));
        detail.put("matchHeight", range(user, "matchHeightMin", "matchHeightMax"));
        for (String field : MATCH_NUMBERS) {
            detail.put(field, number(user, field));
        }
        return detail;
    }

    /** MingleListBean. */
    private Map<String, Object> mingle(User user, User viewer) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("resultId", String.valueOf(user.id));
        card.put("userId", String.valueOf(user.id));
        card.put("username", user.username);
        card.put("avatar", avatar(user));
        card.put("about", user.profile.get("about"));
        card.put("age", age(user));
        card.put("height", number(user, "height"));
        for (String field : ITEM_FIELDS) {
            card.put(field, item(user, field));
        }
        card.put("interest", items("interest.json", number(user, "interest")));
        card.put("relation", items("relation.json", number(user, "relation")));
        card.put("location", cardLocation(user, false));
        card.put("photos", photos(user));
        card.put("liked", relation(viewer.id, user.id, "like") != null ? 1 : 0);
        card.put("likedMe", relation(user.id, viewer.id, "like") != null ? 1 : 0);
        card.put("online", online(user));
        card.put("member", user.member);
        card.put("roomId", room(viewer.id, user.id));
        return card;
    }

    /**
     * Rows {recordId, userId, isNew} as ConnectionBeans (likedId = recordId), newest first,
     * after lastId, 'limit' of them; users gone or (when asked) blocked either way are skipped.
     */
    private Map<String, Object> connections(Req r, List<Object[]> rows, boolean skipBlocked) {
        rows.sort(Comparator.comparingLong((Object[] row) -> (Long) row[0]).reversed());
        long lastId = r.id("lastId");
        int limit = r.num("limit", 20);
        List<Object> list = new ArrayList<>();
        for (Object[] row : rows) {
            User user = users.get((Long) row[1]);
            if (user == null || (skipBlocked && blocked(r.me, user))
                || (lastId > 0 && (Long) row[0] >= lastId) || list.size() >= limit) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("likedId", String.valueOf(row[0]));
            item.put("userId", String.valueOf(user.id));
            item.put("username", user.username);
            item.put("avatar", avatar(user));
            item.put("gender", item(user, "gender"));
            item.put("age", age(user));
            item.put("location", cardLocation(user, true));
            item.put("isNew", (Boolean) row[2] ? 1 : 0);
            item.put("online", online(user));
            item.put("member", user.member);
            item.put("roomId", room(r.me.id, user.id));
            list.add(item);
        }
        return data(list);
    }

    /** MomentBean. */
    private Map<String, Object> moment(Moment moment, User viewer) {
        User author = users.get(moment.userId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(moment.id));
        item.put("userId", String.valueOf(author.id));
        item.put("username", author.username);
        item.put("avatar", avatar(author));
        item.put("age", age(author));
        item.put("gender", item(author, "gender"));
        item.put("content", moment.content);
        List<Object> attachments = new ArrayList<>();
        for (Upload upload : moment.attachments) {
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("attachId", String.valueOf(upload.id));
            photo.put("url", url(upload));
            photo.put("approved", 1);
            attachments.add(photo);
        }
        item.put("attachments", attachments);
        item.put("created", moment.created);
        List<Object> likers = new ArrayList<>();
        for (MomentLike like : moment.likes) {
            User liker = users.get(like.userId);
            if (liker != null && !blocked(viewer, liker)) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("user_id", String.valueOf(liker.id));
                entry.put("avatar", avatar(liker));
                likers.add(0, entry);
            }
        }
        List<Map<String, Object>> comments = comments(moment, viewer);
        item.put("liked", like(moment, viewer.id) != null ? 1 : 0);
        item.put("likedCnt", likers.size());
        item.put("likedNum", likers.size());
        item.put("commentCnt", comments.size());
        item.put("commentNum", comments.size());
        item.put("likers", likers);
        // The first page only, as getMomentCommentList pages them (the app asks for 20).
        item.put("comments", comments.subList(0, Math.min(20, comments.size())));
        return item;
    }

    /** MomentCommentBeans, newest first. */
    private List<Map<String, Object>> comments(Moment moment, User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment comment : moment.comments) {
            User writer = users.get(comment.userId);
            if (writer != null && !blocked(viewer, writer)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("commentId", String.valueOf(comment.id));
                item.put("userId", String.valueOf(writer.id));
                item.put("username", writer.username);
                item.put("avatar", avatar(writer));
                item.put("commentDesc", comment.content);
                item.put("commentDate", comment.created);
                list.add(0, item);
            }
        }
        return list;
    }

    /** ChatMessageBean. */
    private Map<String, Object> chatMessage(Message message, User me) {
        if (message.to == me.id) {
            message.delivered = true;
        }
        User from = users.get(message.from);
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("userId", String.valueOf(from.id));
        sender.put("name", from.username);
        sender.put("avatar", avatar(from));
        sender.put("gender", number(from, "gender"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("historyId", String.valueOf(message.id));
        item.put("chatroomId", room(message.from, message.to));
        item.put("created", message.time);
        item.put("message", message.text);
        item.put("type", message.type);
        item.put("sender", sender);
        item.put("url", message.url);
        item.put("duration", message.duration);
        item.put("local_id", message.localId);
        return item;
    }

    /** PhotoItemBean. */
    private Map<String, Object> photo(Photo photo, boolean main) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("photoId", String.valueOf(photo.id));
        item.put("attachId", String.valueOf(photo.upload.id));
        item.put("url", url(photo.upload));
        item.put("avatar", main);
        item.put("approved", 1);
        return item;
    }

    private List<Object> photos(User user) {
        List<Object> list = new ArrayList<>();
        for (Photo photo : user.photos) {
            list.add(photo(photo, list.isEmpty()));
        }
        return list;
    }

    /** ProfileLocationBean: country, state, city as ItemBeans, each only when set. */
    private Map<String, Object> profileLocation(User user) {
        Map<String, Object> location = new LinkedHashMap<>();
        String[][] parts = {{"country", "countryId"}, {"state", "stateId"}, {"city", "cityId"}};
        for (String[] part : parts) {
            if (number(user, part[1]) > 0) {
                location.put(part[0], itemBean(number(user, part[1]), place(part[0], number(user, part[1]))));
            }
        }
        return location;
    }

    /**
     * Location of a card (bean.LocationBean: country, countryId, ...) or, with names, of a
     * connection row (datinglibrary LocationBean: countryId, countryName, ...).
     */
    private Map<String, Object> cardLocation(User user, boolean withNames) {
        Map<String, Object> location = new LinkedHashMap<>();
        for (String part : new String[]{"country", "state", "city"}) {
            long id = number(user, part + "Id");
            location.put(part + "Id", id);
            location.put(withNames ? part + "Name" : part, place(part, id));
        }
        return location;
    }

    /**
     * Name of a country, state or city, from the app's location database
     * (src/main/res/raw/location.db, or the file in -Dblackdating.locations), read through the
     * SQLite JDBC driver of this class's own loader (DriverManager refuses the driver that another
     * Robolectric sandbox registered); "" when the id, the file or the driver is not there.
     */
    private String place(String part, long id) {
        if (places == null) {
            places = new HashMap<>();
            String[][] tables = {{"country", "countries", "cou_id", "cou_name"},
                {"state", "states", "stt_id", "stt_name"}, {"city", "cities", "cit_id", "cit_name"}};
            Path file = Paths.get(System.getProperty("blackdating.locations", "src/main/res/raw/location.db"));
            if (Files.exists(file)) {
                try (Connection connection = new JDBC().connect("jdbc:sqlite:" + file + "?open_mode=1", new Properties())) {
                    for (String[] table : tables) {
                        Map<Long, String> names = new HashMap<>();
                        try (Statement statement = connection.createStatement();
                             ResultSet rows = statement.executeQuery(
                                 "SELECT " + table[2] + ", " + table[3] + " FROM " + table[1])) {
                            while (rows.next()) {
                                names.put(rows.getLong(1), rows.getString(2));
                            }
                        }
                        places.put(table[0], names);
                    }
                } catch (SQLException e) {
                    System.err.println("location names unavailable: " + e.getMessage());
                }
            }
        }
        return places.getOrDefault(part, Collections.emptyMap()).getOrDefault(id, "");
    }

    private Map<String, Object> item(User user, String field) {
        long id = number(user, field);
        return itemBean(id, labels(field + ".json").getOrDefault(id, ""));
    }

    /** The entries of a label table whose key shares a bit with the mask, as the app reads them. */
    private List<Object> items(String table, long mask) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, String> entry : labels(table).entrySet()) {
            if ((mask & entry.getKey()) > 0) {
                list.add(itemBean(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    private static Map<String, Object> itemBean(long id, String label) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("label", label);
        return item;
    }

    private Map<String, Object> range(User user, String min, String max) {
        Map<String, Object> range = new LinkedHashMap<>();
        range.put("min", number(user, min));
        range.put("max", number(user, max));
        return range;
    }

    /**
     * Key-to-value table of one of the app's asset lists (src/main/assets, or the folder in
     * -Dblackdating.assets); empty when the file is not there.
     */
    private Map<Long, String> labels(String file) {
        return labelTables.computeIfAbsent(file, name -> {
            Map<Long, String> table = new LinkedHashMap<>();
            Path path = Paths.get(System.getProperty("blackdating.assets", "src/main/assets"), name);
            try {
                if (Files.exists(path)) {
                    for (JsonElement element : JsonParser.parseString(
                            new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonArray()) {
                        JsonObject entry = element.getAsJsonObject();
                        table.put(entry.get("key").getAsLong(), entry.get("value").getAsString());
                    }
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            return table;
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> ok() {
        return new LinkedHashMap<>();
    }

    private static Map<String, Object> data(Object payload) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", payload);
        return body;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static long parse(String text) {
        try {
            return text == null ? -1 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** A profile value as a number; 0 when unset. */
    private static long number(User user, String key) {
        return Math.max(0, parse(user.profile.get(key)));
    }

    /** Whether the filter value r[param] (sent only when set) equals the user's profile value. */
    private static boolean same(Req r, String param, User user, String key) {
        long wanted = r.id(param);
        return wanted <= 0 || wanted == number(user, key);
    }

    /** Years since profile[birthday] ("y-m-d"), 0 when unset. */
    private static int age(User user) {
        String[] parts = String.valueOf(user.profile.get("birthday")).split("-");
        if (parts.length != 3) {
            return 0;
        }
        try {
            LocalDate birthday = LocalDate.of(Integer.parseInt(parts[0].trim()),
                Math.max(1, Integer.parseInt(parts[1].trim())), Math.max(1, Integer.parseInt(parts[2].trim())));
            return Math.max(0, Period.between(birthday, LocalDate.now()).getYears());
        } catch (NumberFormatException | DateTimeException e) {
            return 0;
        }
    }

    /** Chat room of two users: "<smaller id>_<larger id>"; also the key of their match. */
    private static String room(long a, long b) {
        return Math.min(a, b) + "_" + Math.max(a, b);
    }

    private String avatar(User user) {
        return user.photos.isEmpty() ? "" : url(user.photos.get(0).upload);
    }

    private String url(Upload upload) {
        return server.url() + DatingServer.FILE_PATH + upload.id;
    }

    private int online(User user) {
        return sockets.containsKey(user.id) ? 1 : 0;
    }

    private User user(long id) {
        User user = users.get(id);
        if (user == null) {
            throw new ApiError(NO_USER, "This user does not exist");
        }
        return user;
    }

    /** The user named by the "id" field, who must not be the sender. */
    private User other(Req r) {
        User user = user(r.id("id"));
        if (user == r.me) {
            throw new ApiError(BAD_PARAM, "This cannot be done to yourself");
        }
        return user;
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private void checkNewEmail(String email, User owner) {
        if (!EMAIL.matcher(email).matches()) {
            throw new ApiError(BAD_EMAIL, "Please enter a valid email");
        }
        User user = byEmail(email);
        if (user != null && user != owner) {
            throw new ApiError(EMAIL_TAKEN, "This email is already registered");
        }
    }

    private void checkNewUsername(String username, User owner) {
        if (username.isEmpty()) {
            throw new ApiError(BAD_PARAM, "Please enter a username");
        }
        for (User user : users.values()) {
            if (user.username.equalsIgnoreCase(username) && user != owner) {
                throw new ApiError(USERNAME_TAKEN, "This username is already taken");
            }
        }
    }

    private static void checkPassword(User user, String password) {
        if (!user.password.equals(password)) {
            throw new ApiError(WRONG_PASSWORD, "The password is not correct");
        }
    }

    private Relation relation(long from, long to, String kind) {
        for (Relation relation : relations) {
            if (relation.from == from && relation.to == to && relation.kind.equals(kind)) {
                return relation;
            }
        }
        return null;
    }

    private Relation relate(long from, long to, String kind) {
        Relation relation = new Relation();
        relation.id = ++seq;
        relation.from = from;
        relation.to = to;
        relation.kind = kind;
        relations.add(relation);
        return relation;
    }

    /** Whether either user blocked the other. */
    private boolean blocked(User a, User b) {
        return relation(a.id, b.id, "block") != null || relation(b.id, a.id, "block") != null;
    }

    /** Rows {likeId, likerId, isNew} of users who like 'me' and whom 'me' neither liked nor passed. */
    private List<Object[]> likesOfMe(User me) {
        List<Object[]> rows = new ArrayList<>();
        for (Relation relation : relations) {
            User from = users.get(relation.from);
            if (relation.to == me.id && "like".equals(relation.kind) && from != null
                && !blocked(me, from) && relation(me.id, from.id, "like") == null
                && relation(me.id, from.id, "pass") == null) {
                rows.add(new Object[]{relation.id, relation.from, relation.isNew});
            }
        }
        return rows;
    }

    /** Rows {matchId, partnerId, unseen by me} of the matches of 'me' with users still here. */
    private List<Object[]> matchesOf(User me) {
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<String, Match> entry : matches.entrySet()) {
            String[] pair = entry.getKey().split("_");
            long partner = parse(pair[0]) == me.id ? parse(pair[1]) : parse(pair[1]) == me.id ? parse(pair[0]) : -1;
            User user = users.get(partner);
            if (user != null && !blocked(me, user)) {
                rows.add(new Object[]{entry.getValue().id, partner, entry.getValue().unseen.contains(me.id)});
            }
        }
        return rows;
    }

    private List<Notice> noticesOf(User me) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : notices) {
            User from = users.get(notice.fromId);
            if (notice.toId == me.id && from != null && !blocked(me, from)
                && moments.containsKey(notice.momentId)) {
                list.add(notice);
            }
        }
        return list;
    }

    private void notice(Moment moment, User from, String kind, String descr) {
        if (moment.userId == from.id) {
            return;
        }
        Notice notice = new Notice();
        notice.id = ++seq;
        notice.toId = moment.userId;
        notice.fromId = from.id;
        notice.momentId = moment.id;
        notice.kind = kind;
        notice.descr = descr;
        notice.created = now();
        notices.add(notice);
    }

    /** Moments of users still here and not hidden (but one's own), not blocked by 'viewer'. */
    private boolean visible(Moment moment, User viewer) {
        User author = users.get(moment.userId);
        return author != null && !viewer.blockedMoments.contains(moment.id) && !blocked(viewer, author)
            && (author.hidden == 0 || author == viewer);
    }

    /** The moment named by the "id" field, if the sender may see it. */
    private Moment moment(Req r) {
        Moment moment = moments.get(r.id("id"));
        if (moment == null || !visible(moment, r.me)) {
            throw new ApiError(NO_MOMENT, "This moment does not exist");
        }
        return moment;
    }

    private Moment ownMoment(Req r) {
        Moment moment = moment(r);
        if (moment.userId != r.me.id) {
            throw new ApiError(NOT_OWNER, "This is not your moment");
        }
        return moment;
    }

    private static MomentLike like(Moment moment, long userId) {
        for (MomentLike like : moment.likes) {
            if (like.userId == userId) {
                return like;
            }
        }
        return null;
    }

    private Photo photo(User user, long photoId) {
        for (Photo photo : user.photos) {
            if (photo.id == photoId) {
                return photo;
            }
        }
        throw new ApiError(NO_PHOTO, "This photo does not exist");
    }

    /** The request's one "file" part, stored. */
    private Upload store(Req r) {
        if (r.files.isEmpty()) {
            throw new ApiError(BAD_PARAM, "No file was sent");
        }
        return store(r.files.get(0));
    }

    private Upload store(Upload upload) {
        upload.id = ++seq;
        uploads.put(upload.id, upload);
        return upload;
    }

    /** Messages between two users that 'me' has not hidden, oldest first. */
    private List<Message> conversation(User me, User partner) {
        List<Message> list = new ArrayList<>();
        long cleared = me.clearedChats.getOrDefault(partner.id, 0L);
        for (Message message : messages) {
            if (message.id > cleared && ((message.from == me.id && message.to == partner.id)
                || (message.from == partner.id && message.to == me.id))) {
                list.add(message);
            }
        }
        return list;
    }
}
