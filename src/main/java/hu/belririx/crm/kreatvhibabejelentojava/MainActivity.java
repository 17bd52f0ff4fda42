/*
 * Runs the login screen and starts the other screens. It fills the email and password fields from
 * saved settings, then POSTs the login to app_login.php. A reply shaped as a JSON array of status,
 * user ID and name either saves the credentials and opens HibabeActivity with those values, or
 * shows an error toast. It can also open the registration and about screens and request a new
 * password from app_lostpasswd.php. Each screen is started with a request code, but
 * onActivityResult is empty, so whatever those screens return is ignored.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate so the Volley callbacks can reach the activity, because inside the anonymous
     * listeners `this` refers to the listener.
     */
    Context context;

    //CALLBACK Visszahívás
    final static int GET_REGISTER_REQUEST = 1; //regisztráció kód
    /**
     * Used as the request code when HibabeActivity is started after a successful login.
     */
    final static int GET_HIBABEJELENTES_SUCCESS = 2;//bejelentkezés kód
    final static int GET_ABOUT = 3; //about menü kód

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        //Emailcím&Jelszó adatainak beolvasása
        TextView txtEmail = findViewById(R.id.editEmail);
        TextView txtPasswd = findViewById(R.id.editPasswd);

        // LoadSettings fills Username and Password, which prefill the form so a returning user can
        // log in with one tap.
        orbSaveSettings LoadSettings = new orbSaveSettings();
        LoadSettings.LoadSettings(this);
        txtEmail.setText(LoadSettings.Username);
        txtPasswd.setText(LoadSettings.Password);
    }

    /*****************REGISZTRÁCIÓ*******************/
    public void OnRegister(View v) {

        Intent intent;
        // RegisterActivity runs its own request and mail flow and returns here only through its
        // own finish calls.
        intent = new Intent(this, RegisterActivity.class);
        //Regisztráció kód visszahívása
        startActivityForResult(intent, GET_REGISTER_REQUEST);

    }

    public void OnAbout(View v) {

        Intent intent;
        intent = new Intent(this, aboutActivity.class);
        startActivityForResult(intent, GET_ABOUT);

    }

    /*****************BEJELENTKEZÉS****************/
    public void OnLogin(View v) {

        //bejelentkezési folyamat
        TextView EmailAddress = findViewById(R.id.editEmail);
        TextView Passwd = findViewById(R.id.editPasswd);

        // Both checks always run, so two empty fields produce two toasts.
        Boolean GoodToGo = true;
        //ADATELLENŐRZÉS
        if (EmailAddress.getText().toString().isEmpty()) {
            EmailAddress.setHintTextColor(getResources().getColor(R.color.colorAccent)); GoodToGo = false;
            Toast.makeText(getApplicationContext(), "Az e-mail cím megadása kötelező!", Toast.LENGTH_LONG).show();
        }
        if (Passwd.getText().toString().isEmpty()) {
            Passwd.setHintTextColor(getResources().getColor(R.color.colorAccent)); GoodToGo = false;
            Toast.makeText(getApplicationContext(), "A jelszó mező nem lehet üres!", Toast.LENGTH_LONG).show();
        }

        //ADATOK ELEMZÉSE és BEJELENTKEZÉS elvégzése
        if (GoodToGo) {
            // Each login gets its own queue, and both callbacks stop that queue.
            RequestQueue queue = Volley.newRequestQueue(this); //http kérés végeztetése háttérben
            StringRequest strreq = new StringRequest(Request.Method.POST, orbSaveSettings.WebService("app_login.php"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    queue.stop(); //a kérés végeztével a háttérszálak leállítása
                    TextView txtEmail = findViewById(R.id.editEmail);
                    TextView txtPasswd = findViewById(R.id.editPasswd);

                    // Plain-text replies such as "nouser" are compared against this whole trimmed
                    // string, not against a parsed element.
                    String Result = response.toString().trim();

                    //parse JSON array response
                    String[] resultStr;
                    // These defaults remain when the body is not a JSON array. Message then stays
                    // empty and the success branch is skipped.
                    String Message = "";
                    String UserID = "";
                    String Nev = "";

                    try {
                        JSONArray json = new JSONArray(Result);
                        resultStr = new String[json.length()];
                        for (int i=0;i<json.length();i++){
                            resultStr[i] = json.getString(i);
                        }

                        //kimenet feltöltése a kapott értékekkel
                        Message = resultStr[0];
                        // A reply such as ["success","42","Name"] gives Message "success", UserID
                        // "42" and Nev "Name".
                        UserID = resultStr[1];
                        Nev = resultStr[2];

                    } catch (JSONException e) {
                    }

                    if (Message.equals("success")) {
                        Toast.makeText(getApplicationContext(), "Üdvözöljük!", Toast.LENGTH_LONG).show();
                        //bejelentkezési adatok mentése majd továbbküldése
                        orbSaveSettings SaveSettings = new orbSaveSettings();
                        // The credentials are saved untrimmed, exactly as the fields show them,
                        // even though the request sent trimmed values.
                        SaveSettings.SaveSettings(context, txtEmail.getText().toString(), txtPasswd.getText().toString());


                        //Hibabejelentés képernyő hívása majd adatok továbbküldése
                        Intent intent1 = new Intent(context, HibabeActivity.class);
                        // The keys must match the ones HibabeActivity.onCreate reads, and case
                        // matters.
                        Bundle b = new Bundle();

                        //key adatok hozzáfűzése
                        b.putString("UserID",UserID); //minden lekérdezéshez
                        b.putString("Email",txtEmail.getText().toString());
                        b.putString("Nev",Nev);
                        intent1.putExtras(b);
                        //képernyő kiemelése
                        startActivityForResult(intent1, GET_HIBABEJELENTES_SUCCESS);
                    }
                    //hibaüzenetek kezelése
                    if (Result.equals("nouser")) {
                        // Error replies are bare strings. They fail JSON parsing, so Message stays
                        // empty and only these checks react to them.
                        Toast.makeText(getApplicationContext(), "Ismeretlen felhasználó!", Toast.LENGTH_LONG).show();
                    }
                    if (Result.equals("wrongpasswd")) {
                        Toast.makeText(getApplicationContext(), "Nem megfelelő a jelszó!", Toast.LENGTH_LONG).show();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop(); //a kérés végeztével a háttérszálak leállítása
                            // Any Volley failure, such as a timeout, a non-2xx status or no
                            // network, ends up here.
                            Toast.makeText(getApplicationContext(), "Hiba a bejelentkezés közben! Kérem ellenőrizze, hogy van-e internet!", Toast.LENGTH_LONG).show();
                        }
                    } ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Both values are trimmed before sending, so spaces around the email or
                    // password never reach the server.
                    params.put("username", EmailAddress.getText().toString().trim());
                    params.put("passwd", Passwd.getText().toString().trim());
                    return params;
                }
            };

            queue.add(strreq); //kérés elküldése és várakozás válaszra

        }
        //bejelentkezési folyamat vége

    }

    /*****************ELFELEJTETT JELSZÓ*******************/
    public void OnLostPasswd(View v) {

        //új jelszó kérése a megadott e-mail címre
        TextView EmailAddress = findViewById(R.id.editEmail);
        // The address is captured trimmed and final so the callback can put it in the success
        // toast.
        final String Email = EmailAddress.getText().toString().trim();

        //ADATELLENŐRZÉS
        if (EmailAddress.getText().toString().isEmpty()) {
            EmailAddress.setHintTextColor(getResources().getColor(R.color.colorAccent));
            Toast.makeText(getApplicationContext(), "Az e-mail cím megadása kötelező!", Toast.LENGTH_LONG).show();
            // Returns early, so no queue is made when the field is empty.
            return;
        }

        RequestQueue queue = Volley.newRequestQueue(this); //http kérés végeztetése háttérben
        // The server answers with plain strings, and only "success" and "nouser" get a message.
        StringRequest strreq = new StringRequest(Request.Method.POST, orbSaveSettings.WebService("app_lostpasswd.php"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop(); //a kérés végeztével a háttérszálak leállítása
                String Result = response.toString().trim();
                if (Result.equals("success")) {
                    Toast.makeText(getApplicationContext(), "Az új jelszót elküldtük a(z) " + Email + " címre!", Toast.LENGTH_LONG).show();
                }
                if (Result.equals("nouser")) {
                    Toast.makeText(getApplicationContext(), "Ismeretlen felhasználó!", Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop(); //a kérés végeztével a háttérszálak leállítása
                        Toast.makeText(getApplicationContext(), "Hiba az új jelszó kérése közben! Kérem ellenőrizze, hogy van-e internet!", Toast.LENGTH_LONG).show();
                    }
                } ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the username is sent, and the server is expected to mail the new password
                // to it.
                params.put("username", Email);
                return params;
            }
        };

        queue.add(strreq); //kérés elküldése és várakozás válaszra
    }

    /*****************VISSZATÉRÉS REGISZTRÁCIÓBÓL*******************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    }

}
