// Stand-in for the app's backend (api.babyapp.example): loads the plain data files beside the server.
package babyapp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class Data {
    /** Directory of the data files; the property babyapp.server.data overrides it. */
    public static File dir() {
        return new File(System.getProperty("babyapp.server.data", "stubs/server/data"));
    }

    /** Parses stubs/server/data/<name>. */
    public static JsonElement json(String name) {
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dir(), name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new RuntimeException("data file " + name, e);
        }
    }
}
