// Stand-in for the app's backend (api.babyapp.example): the user/, other/ and system/ endpoints.
package babyapp.server;

public class UserApi {
    static void register() {
    }
}
