/*
 * Keeps the login address and password in a private SharedPreferences file, and builds web-service
 * page URLs.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import android.content.Context;
import android.content.SharedPreferences;

//bejelentkezési adatok mentése és betöltése (SharedPreferences)
public class orbSaveSettings {

    public String Username = "";
    public String Password = "";

    /**
     * Missing keys load as empty strings, so a first start shows empty fields.
     */
    public void LoadSettings(Context context) {
        SharedPreferences beallitasok = context.getSharedPreferences("orbSaveSettings", Context.MODE_PRIVATE);
        Username = beallitasok.getString("Username", "");
        Password = beallitasok.getString("Password", "");
    }

    /**
     * This does not update the Username and Password fields, and apply() writes in the background,
     * so call LoadSettings to read the values back.
     */
    public void SaveSettings(Context context, String username, String password) {
        context.getSharedPreferences("orbSaveSettings", Context.MODE_PRIVATE).edit()
                .putString("Username", username).putString("Password", password).apply();
    }

    //a webszolgáltatás oldalának címe; a cím beállítása: hu.belririx.crm.webservice rendszertulajdonság
    public static String WebService(String oldal) {
        // The page name is appended as is, so a base set through the system property must end with
        // a slash.
        return System.getProperty("hu.belririx.crm.webservice", "https://crm.service-portal.example/webservice/appservice/") + oldal;
    }
}
