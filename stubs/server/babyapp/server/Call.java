// Stand-in for the app's backend (api.babyapp.example): one request, its "ht" JSON and its uploaded files.
package babyapp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Call {
    public final String path;
    public final JsonObject ht;
    private final Map<String, byte[]> files;

    Call(String path, JsonObject ht, Map<String, byte[]> files) {
        this.path = path;
        this.ht = ht;
        this.files = files;
    }

    /** The value of key as text, "" when missing or null. */
    public String str(String key) {
        JsonElement e = ht.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The value of key as a number (sent as a number or as text); ApiError 400 when it is none. */
    public int num(String key) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数错误: " + key);
        }
    }

    /** The uploaded file of the multipart part named key, null when none. */
    public byte[] file(String key) {
        return files.get(key);
    }

    /** The user named by UserID whose LoginToken is right; ApiError 401 otherwise. */
    public User user() {
        String id = str("UserID");
        User u = id.matches("\\d+") ? Store.user(Integer.parseInt(id)) : null;
        if (u == null || u.token.isEmpty() || !u.token.equals(str("LoginToken"))) {
            throw new ApiError(401, "请重新登录");
        }
        return u;
    }

    /** null for an anonymous caller (UserID -1 or missing), else user(). */
    public User userOrNull() {
        String id = str("UserID");
        return id.isEmpty() || id.equals("-1") ? null : user();
    }
}
