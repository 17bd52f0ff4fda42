/*
 * Fetches two strings from the app_getemailsettings.php service into the public fields
 * EmailAddress and Passwd. The constructor only enqueues the request, so both fields are still
 * empty when it returns. They get their values later on the main thread, when a reply or an error
 * arrives. A reply starting with "[" is parsed as a JSON array, with index 0 as the address and
 * index 1 as the password. Parse errors, empty replies and network errors all clear both fields.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class orbGetEmailSettings {

    /**
     * These are empty until the callback runs, and they are reset to empty on any failure.
     */
    public String EmailAddress = "";
    public String Passwd = "";

    public orbGetEmailSettings(final Context context) {

        RequestQueue queue = Volley.newRequestQueue(context); //http kérés

        StringRequest strreq = new StringRequest(Request.Method.POST, orbSaveSettings.WebService("app_getemailsettings.php"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop(); //a kérés végeztével a háttérszálak leállítása

                String msg = response.toString().trim();
                // Only a body starting with "[" is parsed. Any other non-empty text leaves the
                // fields as they were.
                if (msg.startsWith("[")) {
                    //email beállítások bevitele
                    //parse JSON array response

                    String[] txtMsgStr;

                    try {
                        JSONArray json = new JSONArray(msg);
                        txtMsgStr = new String[json.length()];
                        for (int i=0;i<json.length();i++){
                            txtMsgStr[i] = json.getString(i);
                        }

                        EmailAddress = txtMsgStr[0];
                        Passwd = txtMsgStr[1];

                    } catch (JSONException e) {
                        // Malformed JSON clears both fields, so a half-filled pair is never kept.
                        EmailAddress = "";
                        Passwd = "";
                    }

                }
                if (msg.isEmpty()) {
                    EmailAddress = "";
                    Passwd = "";
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop(); //a kérés végeztével a háttérszálak leállítása
                        //hiba esetén adatmezők kiürítése
                        EmailAddress = "";
                        Passwd = "";
                    }
                } ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The request carries just this single marker parameter.
                params.put("email_req", "email_req");
                return params;
            }
        };

        queue.add(strreq); //kérés elküldése és várakozás válaszra

    }

}
