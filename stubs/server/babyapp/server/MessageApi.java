// Stand-in for the app's backend (api.babyapp.example): the message feeds album/getNewMessageList2 and
// bbs/getNewMessageList2, computed from the likes and replies other users left on one's albums and topics.
package babyapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each like or reply on someone's album or topic is recorded here with {@link #add} (by HotApi for albums and
 * BbsApi for topics) as a message for that someone. A feed hands a user the messages of one board newer than
 * the MessageID the app sends (all of them for ""), newest first.
 */
public class MessageApi {
    public static final String ALBUM = "album", BBS = "bbs";
    /** the BeanMotherMessage fields; add() fills those its caller leaves out with "" */
    private static final String[] FIELDS = {"MessageID", "UserID", "Avatar", "UserNickName", "ReplyContent",
            "ReplyTime", "ReplyType", "TopicID", "CategoryID", "TopicType", "TopicTitle", "TopicDescription",
            "MediaUri", "TargetUserID", "TargetUserNickName", "QuoteReplyContent", "BabyBirthDate", "AlbumID",
            "AlbumName", "AlbumDescription", "AlbumCover"};

    private static final class Entry {
        final int id, targetUserId;
        final String board;
        final JsonObject message;

        Entry(int id, int targetUserId, String board, JsonObject message) {
            this.id = id;
            this.targetUserId = targetUserId;
            this.board = board;
            this.message = message;
        }
    }

    /** every message, oldest first */
    static final List<Entry> messages = new ArrayList<>();

    static void register() {
        ApiServer.route("album/getNewMessageList2", c -> feed(c, ALBUM));
        ApiServer.route("bbs/getNewMessageList2", c -> feed(c, BBS));
    }

    /**
     * Records what user from did (message: ReplyType "1" like / "2" comment / "3" reply to a reply, plus the
     * topic or album fields) as a message of board ALBUM or BBS for targetUserId. The sender fields (UserID,
     * Avatar, UserNickName, BabyBirthDate) and ReplyTime are filled from from; one's own doings make none.
     */
    public static void add(int targetUserId, String board, User from, JsonObject message) {
        if (from.id == targetUserId) {
            return;
        }
        int id = Store.seq("message");
        message.addProperty("MessageID", String.valueOf(id));
        message.addProperty("UserID", String.valueOf(from.id));
        message.addProperty("Avatar", HotApi.avatar(from));
        message.addProperty("UserNickName", HotApi.nickName(from));
        message.addProperty("BabyBirthDate",
                from.profile.has("BabyBirthDate") ? from.profile.get("BabyBirthDate").getAsString() : "");
        message.addProperty("ReplyTime", HotApi.now());
        for (String f : FIELDS) {
            if (!message.has(f) || message.get(f).isJsonNull()) {
                message.addProperty(f, "");
            }
        }
        messages.add(new Entry(id, targetUserId, board, message));
    }

    private static JsonArray feed(Call c, String board) {
        User u = c.user();
        String cursor = c.str("MessageID").trim();
        int after = cursor.matches("\\d+") ? Integer.parseInt(cursor) : 0;
        JsonArray list = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Entry e = messages.get(i);
            if (e.targetUserId == u.id && e.board.equals(board) && e.id > after) {
                list.add(e.message);
            }
        }
        return list;
    }
}
