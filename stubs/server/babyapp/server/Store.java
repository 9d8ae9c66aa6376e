// Stand-in for the app's backend (api.babyapp.example, img.babyapp.example): the server's in-memory state.
package babyapp.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** All state of the server. Requests run one at a time under the lock of Store.class. */
public class Store {
    public static final Map<Integer, User> users = new LinkedHashMap<>();
    public static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, Integer> seqs = new HashMap<>();
    /** "https://127.0.0.1:<port>/", set when the server starts */
    static String base = "https://127.0.0.1/";

    /** Next number of a sequence (1, 2, 3, ...), e.g. seq("user"). */
    public static synchronized int seq(String kind) {
        Integer n = seqs.get(kind);
        n = n == null ? 1 : n + 1;
        seqs.put(kind, n);
        return n;
    }

    public static synchronized User user(int id) {
        return users.get(id);
    }

    public static synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public static synchronized User addUser(String phone, String md5Password) {
        User u = new User(seq("user"), phone, md5Password);
        users.put(u.id, u);
        return u;
    }

    /** Gives the user a new login token; the one before stops working. */
    public static synchronized String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    /** Keeps a file and returns its relative path "files/<n>.<ext>", which GET serves back. ext null: guessed. */
    public static synchronized String saveFile(byte[] data, String ext) {
        if (ext == null) {
            ext = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "png"
                    : data.length > 3 && data[0] == 'G' && data[1] == 'I' ? "gif" : "jpg";
        }
        String rel = "files/" + seq("file") + "." + ext;
        files.put(rel, data);
        return rel;
    }

    /** Absolute URL of a relative path from saveFile. */
    public static String fileUrl(String rel) {
        return base + rel;
    }
}
