// The stand-in server's accounts and sign-in, as the app's login, register, forgot-password and
// account screens call them (login.api.LoginApi, api.service.LoginApi, api.service.UserApi).
// Accounts are Store records of entity "account" under user 0, id "userId", holding the
// LoginResult fields (the password as the lower-case hex MD5 the app sends). A check code "sent"
// to an e-mail or phone is printed in the server's log (and kept as entity "checkCode" under
// user 0); only that code passes.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SignIn {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StandInServer server;
    private final Store store;

    private SignIn(StandInServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(StandInServer server) {
        SignIn signIn = new SignIn(server);
        server.on("AppInit", (session, q) -> signIn.appInit(q));
        server.on("ucloud/country/user", (session, q) -> signIn.country(session));
        server.on("session/wsubmit/checkaccount", (session, q) -> signIn.checkAccount(q));
        server.on("session/wsubmit/sendcheckcode", (session, q) -> signIn.sendCode(account(q), true));
        server.on("session/wsubmit/sendvcode", (session, q) -> signIn.sendCode(account(q), true));
        server.on("SendEmailCheckCode", (session, q) -> signIn.sendCode(text(q, "email"), false));
        server.on("SendMobileCheckCode", (session, q) -> signIn.sendCode(text(q, "mobile"), false));
        server.on("session/wsubmit/checkvcode", (session, q) -> signIn.checkCode(account(q), text(q, "checkCode"), true));
        server.on("CheckCheckCode", (session, q) -> signIn.checkCode(account(q), text(q, "checkCode"), false));
        server.on("CheckUserData", (session, q) -> signIn.checkUserData(q));
        server.on("AddUserCheck", (session, q) -> signIn.addUser(q));
        server.on("ResetPassWordCheck", (session, q) -> signIn.resetPassword(q));
        server.on("session/wsubmit/login", (session, q) -> signIn.login(q));
        server.on("session/wsubmit/thirdlogin", (session, q) -> signIn.thirdLogin(q));
        server.on("RefreshToken", (session, q) -> signIn.refreshToken(signIn.user(session)));
        server.on("UpdateUserInfo", (session, q) -> signIn.updateUserInfo(signIn.user(session), q));
        server.on("UpdateUserInfoCheck", (session, q) -> signIn.updateUserInfoCheck(signIn.user(session), q));
        server.on("ResetPassWordByPassWord", (session, q) -> signIn.changePassword(signIn.user(session), q));
        server.on("DeleteUser", (session, q) -> signIn.deleteUser(signIn.user(session)));
        server.on("GetUserInfo", (session, q) -> signIn.userInfo(q));
    }

    /** The account record of a user, or null (for families that show another user). */
    public static JsonObject account(StandInServer server, long userId) {
        return server.store().find(0, "account", userId);
    }

    private Object appInit(JsonObject q) {
        // "en_US" -> "US": the area the app keeps for its sign-in requests.
        String language = text(q, "language");
        JsonObject content = new JsonObject();
        content.addProperty("area", language.contains("_") ? language.substring(language.indexOf('_') + 1) : "");
        return content;
    }

    private Object country(Session session) {
        JsonObject account = session.signedIn() ? account(server, session.userId) : null;
        JsonObject content = new JsonObject();
        content.addProperty("country", account == null ? "" : text(account, "country"));
        return content;
    }

    /** Type 0 (register): the account must be free; type 1 (forgot password): it must exist. */
    private Object checkAccount(JsonObject q) throws Refusal {
        boolean exists = find(account(q)) != null;
        if (number(q, "type") == 0 && exists) {
            // -6: the register screen offers to sign in with it instead (BindAccountFragment)
            throw new Refusal(-6, "This account is already registered");
        }
        if (number(q, "type") != 0 && !exists) {
            throw new Refusal("This account is not registered");
        }
        return errNo();
    }

    private Object sendCode(String account, boolean errNo) throws Refusal {
        if (account.isEmpty()) {
            throw new Refusal("Please enter an e-mail address or phone number");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        JsonObject record = new JsonObject();
        record.addProperty("account", account);
        record.addProperty("code", code);
        store.add(0, "checkCode", "id", record);
        StandInServer.log("check code for " + account + ": " + code);
        return errNo ? errNo() : null;
    }

    private Object checkCode(String account, String code, boolean errNo) throws Refusal {
        requireCode(account, code);
        return errNo ? errNo() : null;
    }

    /** Answers success when an account already holds the value, refuses (code 0) when it is free. */
    private Object checkUserData(JsonObject q) throws Refusal {
        String name = text(q, "keyName");
        String value = text(q, "keyValue");
        for (JsonObject account : store.list(0, "account")) {
            if (!value.isEmpty() && value.equalsIgnoreCase(text(account, name))) {
                return null;
            }
        }
        throw new Refusal("This " + name + " is not in use");
    }

    private Object addUser(JsonObject q) throws Refusal {
        String account = account(q);
        requireCode(account, text(q, "checkCode"));
        if (find(account) != null) {
            throw new Refusal("This account is already registered");
        }
        JsonObject record = new JsonObject();
        record.addProperty("userName", account);
        String nickName = text(q, "nickName");
        record.addProperty("nickName", nickName.isEmpty() ? account.replaceAll("@.*", "") : nickName);
        record.addProperty("email", text(q, "email"));
        record.addProperty("mobile", text(q, "mobile"));
        record.addProperty("countryNumber", number(q, "countryNumber"));
        record.addProperty("userPassWord", text(q, "userPassWord"));
        record.addProperty("protocolIds", text(q, "protocolIds"));
        record.addProperty("level", 1);
        long userId = store.add(0, "account", "userId", record);
        StandInServer.log("registered user " + userId + ": " + account);
        return null;
    }

    private Object resetPassword(JsonObject q) throws Refusal {
        String account = account(q);
        requireCode(account, text(q, "checkCode"));
        JsonObject user = find(account);
        if (user == null) {
            throw new Refusal("This account is not registered");
        }
        JsonObject change = new JsonObject();
        change.addProperty("userPassWord", text(q, "userPassWord"));
        store.update(0, "account", user.get("userId").getAsLong(), change);
        return null;
    }

    /**
     * The password is the MD5 the app sends. The reply's userPassWord is what the app keeps and
     * later signs in with again after hashing it once more (LoginManager2.autoLogin), so that form
     * passes too.
     */
    private Object login(JsonObject q) throws Refusal {
        JsonObject user = find(text(q, "userName"));
        String sent = text(q, "userPassWord");
        if (user == null || sent.isEmpty()
                || !(sent.equals(text(user, "userPassWord")) || sent.equals(md5(text(user, "userPassWord"))))) {
            // -2: the sign-in screen clears the password (LoginActivity.refresh)
            throw new Refusal(-2, "Wrong account or password");
        }
        return loginResult(user);
    }

    /** An open id seen for the first time gets a new account with the platform's name and photo. */
    private Object thirdLogin(JsonObject q) throws Refusal {
        String openId = text(q, "openId");
        if (openId.isEmpty()) {
            throw new Refusal("Sign-in was not authorised");
        }
        for (JsonObject account : store.list(0, "account")) {
            if (openId.equals(text(account, "openId")) && number(q, "openType") == number(account, "openType")) {
                return loginResult(account);
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("openId", openId);
        record.addProperty("openType", number(q, "openType"));
        record.addProperty("userName", "");
        record.addProperty("nickName", text(q, "nickName"));
        record.addProperty("pic", text(q, "photoUrl"));
        record.addProperty("email", "");
        record.addProperty("mobile", text(q, "mobile"));
        record.addProperty("level", 1);
        long userId = store.add(0, "account", "userId", record);
        StandInServer.log("registered user " + userId + " by open id " + openId);
        return loginResult(account(server, userId));
    }

    /** The IM token, new each time (LoginResult.token). */
    private Object refreshToken(JsonObject user) {
        String token = Session.random(32);
        JsonObject change = new JsonObject();
        change.addProperty("token", token);
        store.update(0, "account", user.get("userId").getAsLong(), change);
        return token;
    }

    /** Merges the given user fields; one with a check code is checked against the code sent to it. */
    private Object updateUserInfo(JsonObject user, JsonObject q) throws Refusal {
        JsonObject change = new JsonObject();
        for (Map.Entry<String, JsonElement> field : q.entrySet()) {
            String name = field.getKey();
            if (name.equals("userId") || name.equals("checkCode") || name.equals("path")) {
                continue;
            }
            // "email,userPassWord" carries the password of the account named by the first part.
            name = name.substring(name.lastIndexOf(',') + 1);
            change.add(name.equals("cityId") ? "cityID" : name, field.getValue());
        }
        if (q.has("checkCode")) {
            String account = change.has("email") ? text(change, "email") : change.has("mobile")
                    ? text(change, "mobile") : !text(user, "email").isEmpty() ? text(user, "email") : text(user, "mobile");
            requireCode(account, text(q, "checkCode"));
        }
        for (String name : new String[]{"email", "mobile", "userName"}) {
            JsonObject holder = change.has(name) ? find(text(change, name)) : null;
            if (holder != null && holder.get("userId").getAsLong() != user.get("userId").getAsLong()) {
                // -2: the user name screen says the name is taken (ModifyInfoActivity)
                throw new Refusal(-2, "This account has been bound by another user");
            }
        }
        store.update(0, "account", user.get("userId").getAsLong(), change);
        return null;
    }

    private Object updateUserInfoCheck(JsonObject user, JsonObject q) throws Refusal {
        JsonObject change = new JsonObject();
        change.add(text(q, "pName"), q.get("pValue"));
        change.addProperty("checkCode", text(q, "checkCode"));
        return updateUserInfo(user, change);
    }

    private Object changePassword(JsonObject user, JsonObject q) throws Refusal {
        if (!text(q, "oldePassWord").equals(text(user, "userPassWord"))) {
            throw new Refusal("The old password is wrong");
        }
        JsonObject change = new JsonObject();
        change.addProperty("userPassWord", text(q, "newPassWord"));
        store.update(0, "account", user.get("userId").getAsLong(), change);
        return null;
    }

    private Object deleteUser(JsonObject user) {
        long userId = user.get("userId").getAsLong();
        store.delete(0, "account", userId);
        store.deleteUser(userId);
        server.closeSessions(userId);
        StandInServer.log("deleted user " + userId);
        return null;
    }

    /** Another user's public fields (FriendsDetailInfo). */
    private Object userInfo(JsonObject q) throws Refusal {
        JsonObject user = account(server, number(q, "userId"));
        if (user == null) {
            throw new Refusal("No such user");
        }
        user.remove("userPassWord");
        user.remove("token");
        return user;
    }

    /** The session's account; a signed-out or deleted one is asked to sign in (code 98). */
    JsonObject user(Session session) throws Refusal {
        JsonObject user = session.signedIn() ? account(server, session.userId) : null;
        if (user == null) {
            throw new Refusal(98, "Please sign in");
        }
        return user;
    }

    /** The full LoginResult: the account's fields and a new session's key and token. */
    private JsonObject loginResult(JsonObject user) {
        long userId = user.get("userId").getAsLong();
        Session session = server.openSession(userId);
        JsonObject result = user.deepCopy();
        result.addProperty("aesKey", session.aesKey);
        result.addProperty("signToken", session.signToken);
        result.addProperty("mbuss", Session.random(16));
        if (text(user, "token").isEmpty()) {
            result.addProperty("token", (String) refreshToken(user));
        }
        StandInServer.log("user " + userId + " signed in");
        return result;
    }

    private JsonObject find(String account) {
        if (account.isEmpty()) {
            return null;
        }
        for (JsonObject user : store.list(0, "account")) {
            if (account.equalsIgnoreCase(text(user, "email")) || account.equals(text(user, "mobile"))
                    || account.equals(text(user, "userName"))) {
                return user;
            }
        }
        return null;
    }

    private void requireCode(String account, String code) throws Refusal {
        List<JsonObject> codes = store.list(0, "checkCode");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (account.equalsIgnoreCase(text(codes.get(i), "account"))) {
                if (text(codes.get(i), "code").equals(code)) {
                    return;
                }
                break;
            }
        }
        throw new Refusal("The check code is wrong");
    }

    private static JsonObject errNo() {
        JsonObject content = new JsonObject();
        content.addProperty("errNo", 0);
        content.addProperty("errMsg", "");
        content.addProperty("errstr", "");
        return content;
    }

    /** The account a sign-in request names: its e-mail, else its phone number. */
    private static String account(JsonObject q) {
        String email = text(q, "email");
        return email.isEmpty() ? text(q, "mobile") : email;
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long number(JsonObject object, String name) {
        try {
            return Long.parseLong(text(object, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
