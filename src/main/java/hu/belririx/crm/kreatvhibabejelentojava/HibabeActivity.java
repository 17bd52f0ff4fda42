/*
 * Sends a fault report: it takes the logged-in user's ID, email and name from the launching
 * intent, checks the form, and POSTs the form fields to the app_hibabe.php web service through
 * Volley. onCreate must run first, because OnBekuld and EmailKuldes read the fields it fills. When
 * the server answers "success", EmailKuldes reads the same form views again, fills an HTML asset
 * template and passes it to SendMailTask. Every other outcome ends in a toast, or in no message at
 * all.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HibabeActivity extends AppCompatActivity {

    /**
     * These stay empty strings when the intent has no extras. When extras exist but lack a key,
     * Bundle.getString returns null for that key instead.
     */
    public String UserID = "";
    public String Email = "";
    public String Nev = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set here, because OnBekuld and EmailKuldes look up their views by
        // ID in it.
        setContentView(R.layout.activity_hibabe);

        //getting field data
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            UserID = extras.getString("UserID");
            Email = extras.getString("Email");
            Nev = extras.getString("Nev");
        }

    }

    /**
     * Hashes the bytes of s in the platform default charset and returns the digest as lowercase
     * hex, two characters per byte, so a 16-byte MD5 digest gives 32 characters. It returns an
     * empty string if the runtime has no MD5 provider.
     */
    public String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops a negative byte from being sign-extended. For example,
                // byte 0x8F (-113) becomes 143 and prints as "8f", not as a longer negative value.
                String h = String.format("%02x", 0xFF & messageDigest[i]);
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /*HIBABEJELENTÉS*/
    public void OnBekuld(View v) throws IOException {
        //hibabejelentés küldés program

        TextView Telepules = findViewById(R.id.editTelepules);
        // Only the settlement field is required. The other fields are sent as they are, even when
        // empty.
        TextView UtcaHazszam = findViewById(R.id.editUtcaHazszam);
        TextView EmeletAjto = findViewById(R.id.editEmeletAjto);
        TextView EszleltHiba = findViewById(R.id.editEszleltHiba);
        TextView KapcsolatAHelyszinen = findViewById(R.id.editKapcsolatAHelyszinen);
        TextView Telefonszam = findViewById(R.id.editTelefonszam);
        final String Prioritas; //1 = normál , 2 = sürgős hiba
        // "2" is chosen only when the urgent radio button is checked. Any other state, including
        // no selection, gives "1".
        Prioritas = ((RadioButton)findViewById(R.id.radioSurgos)).isChecked() ? "2"  : "1";

        //adat ellenőrzést hajtunk végre
        Boolean GoodToGo = true;

        //ADATELLENŐRZÉS
        if (Telepules.getText().toString().isEmpty()) { Telepules.setHintTextColor(getResources().getColor(R.color.colorAccent)); GoodToGo = false; Toast.makeText(getApplicationContext(), "A település megadása kötelező!", Toast.LENGTH_LONG).show(); }

        //ADATOK ELEMZÉSE és HIBABEJELENTÉS elvégzése
        if (GoodToGo) {
                    // A new queue is made for each submit, and both callbacks stop it, so its
                    // background threads end after this single request.
                    RequestQueue queue = Volley.newRequestQueue(this); //http kérés

                    // The URL is whatever orbSaveSettings.WebService returns for the script name.
                    // The body is form-encoded from getParams.
                    StringRequest strreq = new StringRequest(Request.Method.POST, orbSaveSettings.WebService("app_hibabe.php"), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            queue.stop(); //a kérés végeztével a háttérszálak leállítása
                            String resp = response.toString().trim();
                            // Only an exact "success" reply after trimming sends the confirmation
                            // mail. Any other non-empty reply shows no message.
                            if (resp.equals("success")) {
                                //email küldés
                                EmailKuldes();
                                Toast.makeText(getApplicationContext(), "A hiba beküldése sikeresen megtörtént!", Toast.LENGTH_LONG).show();
                            }
                            // An empty body counts as the server not answering, which is a
                            // different case from a Volley error.
                            if (resp.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "Nem érkezett válasz a szervertől!", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    queue.stop(); //a kérés végeztével a háttérszálak leállítása
                                    // The error text is concatenated directly, so a null message
                                    // shows up as the word "null".
                                    Toast.makeText(getApplicationContext(), "A hiba beküldése sikertelen!" + error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley calls this when it builds the request body. The fields are
                            // read at that moment, not when OnBekuld ran, and each value is
                            // trimmed.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("telepules", Telepules.getText().toString().trim());
                            params.put("utcahazszam", UtcaHazszam.getText().toString().trim());
                            params.put("emeletajto", EmeletAjto.getText().toString().trim());
                            params.put("eszlelthiba", EszleltHiba.getText().toString().trim());
                            params.put("kapcsolat", KapcsolatAHelyszinen.getText().toString().trim());
                            params.put("telefon", Telefonszam.getText().toString().trim());
                            params.put("userid", UserID.toString().trim());
                            params.put("prioritas", Prioritas.toString().trim());
                            return params;
                        }
                    };

                    // Adding the request dispatches it in the background. OnBekuld returns at
                    // once, and Volley delivers the callbacks on the main thread.
                    queue.add(strreq); //kérés elküldése és várakozás válaszra

        }


    }

    /*VISSZA*/
    public void OnVissza(View v) {
        // Returns to MainActivity, which started this screen for a result but ignores what comes
        // back.
        finish();
    }

    /*EMAIL KÜLDÉS ÉS ÉRTESÍTÉS*/
    //Email küldés
    public void EmailKuldes() {

        // The views are looked up again, so the mail reflects their current text, which the user
        // could have edited after submitting.
        TextView Telepules = findViewById(R.id.editTelepules);
        TextView UtcaHazszam = findViewById(R.id.editUtcaHazszam);
        TextView EmeletAjto = findViewById(R.id.editEmeletAjto);
        TextView EszleltHiba = findViewById(R.id.editEszleltHiba);
        TextView KapcsolatAHelyszinen = findViewById(R.id.editKapcsolatAHelyszinen);
        TextView Telefonszam = findViewById(R.id.editTelefonszam);

        // Both values stay empty if orbMCrypt throws, and the mail is still handed to
        // SendMailTask.
        String Rogzito = ""; //hiba küldő email címe
        String Mailek = ""; //ide megy az üzenet

        try {
            //cím küldő és fogadó összekódolva
            orbMCrypt mcrypt = new orbMCrypt();

            /* Rögzítő */
            Rogzito = new String(mcrypt.decrypt("6ebd380c44a6caad1d3be8df2ee2964d28c11ca3afda10a66bf585228ce0a027")).trim();
            /* E-mail */
            Mailek = new String(mcrypt.decrypt("14c0975d3af18cb7cc9d7a90192e3b99")).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the login email that MainActivity passed in the extras.
        String ReceiverMail = Email.toString();
        String MailBody = "";
        //üzenet
        try {
            InputStream is = getAssets().open("hibabejelentes.template");
            // The buffer is sized by available() and filled by a single read. The bytes are then
            // decoded with the platform default charset.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String DataContent = new String(buffer);
            //Adatok aktualizálása

            MailBody = DataContent.replace("_NEV", Nev);
            //kigyűjtött adatok email testbe helyezése
            String MailMezok = "";
            // The address line joins three fields with single spaces, so "A", "B" and "C" give "A
            // B C". The field text goes into the HTML as it is.
            MailMezok = "<b>Cím: </b>" + Telepules.getText() + " " + UtcaHazszam.getText() + " " + EmeletAjto.getText() + "<br>";
            MailMezok = MailMezok + "<b>Észlelt hiba: </b>" + EszleltHiba.getText() + "<br>";
            MailMezok = MailMezok + "<b>Kapcsolat a helyszínen: </b>" + KapcsolatAHelyszinen.getText() + "<br>";
            MailMezok = MailMezok + "<b>Telefonszám: </b>" + Telefonszam.getText() + "<br>";

            // replace works literally, so any text the user typed is inserted unchanged in place
            // of _ADATOK.
            MailBody = MailBody.replace("_ADATOK", MailMezok);

            //napi rögzítési idő küldött adatokból
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd. HH:mm");
            String currentDateandTime = sdf.format(new Date());
            // replaceAll treats its arguments as a regex and a replacement pattern. This is
            // harmless here, because the formatted time contains only digits, dots, a space and a
            // colon, and no $ or backslash.
            MailBody = MailBody.replaceAll("_DATUMIDO", "Fogadtuk: " + currentDateandTime.toString() + "-kor beküldött hibabejelentését!");

            SimpleDateFormat sdfev = new SimpleDateFormat("yyyy");
            String ev = sdfev.format(new Date());
            // The placeholder becomes the current four-digit year.
            MailBody = MailBody.replaceAll("_AKTEV", ev.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }
        //email elküldése
        String subject = "Sikeres hibabejelentés";
        try {
            // The arguments go in this order: the two decrypted values, the user's address, the
            // subject and the body.
            SendMailTask mail = new SendMailTask(HibabeActivity.this);
            mail.execute(Rogzito, Mailek, ReceiverMail, subject, MailBody);

        } catch(Exception e_mail) {
            e_mail.printStackTrace();
        } //email elküldése vége



    }

}
