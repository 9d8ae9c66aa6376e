// Stand-in for the app's backend (api.babyapp.example): one API endpoint of the stand-in server.
package babyapp.server;

/** Returns a JsonObject (DetailInfo), a JsonArray (ListInfo), a Reply (both) or null (neither). */
public interface Api {
    Object call(Call c) throws ApiError;
}
