// Stand-in for the app's backend (api.babyapp.example): a reply that carries both DetailInfo and ListInfo.
package babyapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Reply {
    public final JsonObject detail;
    public final JsonArray list;

    private Reply(JsonObject detail, JsonArray list) {
        this.detail = detail;
        this.list = list;
    }

    public static Reply of(JsonObject detail, JsonArray list) {
        return new Reply(detail, list);
    }
}
