// Stand-in for the app's backend (api.babyapp.example): a user account kept in memory.
package babyapp.server;

import com.google.gson.JsonObject;

public class User {
    public final int id;
    public String phone;
    /** md5 of the password, as the app sends it */
    public String password;
    /** the token of the latest login ("" before the first one) */
    public String token = "";
    /** SQIDs of the two security questions and md5 of their answers ("" when not set) */
    public String question1 = "", question2 = "", answer1 = "", answer2 = "";
    /** LoginInfo fields: NickName, Avatar, BabyBirthed, BirthWay, BabyGender, BabyBirthDate, DueDate, ... */
    public final JsonObject profile = new JsonObject();

    public User(int id, String phone, String password) {
        this.id = id;
        this.phone = phone;
        this.password = password;
    }
}
