/*
 * Turns a JSON string into a BeanPush; Gson fills the three public string fields from keys named
 * exactly like them, and missing keys stay null.
 */
package com.welsanex.app.main.push;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BeanPush {
    public String TargetURL;
    public String TargetType;
    public String TargetID;

    public static BeanPush parseJsonSimpleData(String dataString) {
        Gson gson = new Gson();
        BeanPush item = gson.fromJson(dataString, new TypeToken<BeanPush>() {
        }.getType());
        return item;
    }
}
