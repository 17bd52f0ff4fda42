/*
 * Registers a new account. It turns the data-policy text into a link, checks the form, and POSTs
 * the name, email and password to app_register.php. A "success" reply triggers EmailKuldes, which
 * builds a confirmation mail from the sikeresreg.template asset and passes it to SendMailTask. The
 * other replies, "hiba", "exists" and an empty body, each show their own toast.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.view.View;
import android.widget.CheckBox;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        //ADATKEZELÉSI TÁJÉKOZTATÓRA LINKELÉS HOZZÁRENDELÉSE
        TextView txtadatkezLink = findViewById(R.id.txtadatkezLink);
        Linkify.addLinks(txtadatkezLink, Pattern.compile(getResources().getString(R.string.strViewAdatkez)), "http://");

    }

    /*****************REGISZTRÁCIÓ********************/
    public void OnRegisztral(View v) throws IOException {
        /*BEÍRT ADATOK FELDOLGOZÁSA ÉS ADATBÁZISBA TÁROLÁS*/
        //bekéri az adatokat
        //regisztrációs lekérdezés
        TextView txtNev = findViewById(R.id.editNev);
        TextView txtemailcim = findViewById(R.id.editTextEmail);
        TextView txtpasswd = findViewById(R.id.editTextPasswd);
        TextView txtpasswdcheck = findViewById(R.id.editTextPasswdConfirm);
        CheckBox chkElfogad = findViewById(R.id.chkElfogad);

        //adat ellenőrzést hajtunk végre
        Boolean GoodToGo = true;

        //ADATELLENŐRZÉS
        if (chkElfogad.isChecked() == false) { chkElfogad.setTextColor(getResources().getColor(R.color.colorAccent)); GoodToGo = false; Toast.makeText(getApplicationContext(), "Az Adatkezelési tájékoztatót el kell fogadni!", Toast.LENGTH_LONG).show(); }
        // Every check runs even after an earlier one fails, so the user sees all the problems at
        // once, starting with the consent box.
        if (txtNev.getText().toString().isEmpty()) { txtNev.setHintTextColor(getResources().getColor(R.color.colorAccent)); GoodToGo = false; Toast.makeText(getApplicationContext(), "A név megadása kötelező!", Toast.LENGTH_LONG).show(); }
        if (txtemailcim.getText().toString().isEmpty()) { txtemailcim.setHintTextColor(getResources().getColor(R.color.colorAccent)); GoodToGo = false; Toast.makeText(getApplicationContext(), "Az e-mail cím megadása kötelező!", Toast.LENGTH_LONG).show(); }
        if (txtpasswdcheck.getText().toString().isEmpty()) { txtpasswdcheck.setHintTextColor(getResources().getColor(R.color.colorAccent)); GoodToGo = false; Toast.makeText(getApplicationContext(), "A jelszó megerősítés nem lehet üres!", Toast.LENGTH_LONG).show(); }
        if (txtpasswd.getText().toString().isEmpty()) { txtpasswd.setHintTextColor(getResources().getColor(R.color.colorAccent)); GoodToGo = false; Toast.makeText(getApplicationContext(), "A jelszó nem lehet üres!", Toast.LENGTH_LONG).show(); }
        // The comparison is on untrimmed text, so " abc" and "abc" do not match even though
        // trimmed values are sent.
        if (txtpasswdcheck.getText().toString().equals(txtpasswd.getText().toString()) == false) {
            GoodToGo = false; Toast.makeText(getApplicationContext(), "A jelszó és a jelszó megerősítés nem egyezik meg!", Toast.LENGTH_LONG).show();
        }

        if (GoodToGo){
            RequestQueue queue = Volley.newRequestQueue(this); //http kérés
            // The URL comes from orbSaveSettings.WebService, the same helper the other screens use
            // for their scripts.
            StringRequest strreq = new StringRequest(Request.Method.POST, orbSaveSettings.WebService("app_register.php"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    queue.stop(); //a kérés végeztével a háttérszálak leállítása
                    String resp = response.toString().trim();
                    // After a successful registration the user stays on this screen; only OnCancel
                    // calls finish here.
                    if (resp.equals("success")) {
                        //email küldés
                        EmailKuldes();
                        Toast.makeText(getApplicationContext(), "Regisztráció sikeres", Toast.LENGTH_LONG).show();
                    }
                    if (response.trim().equals("hiba")) { Toast.makeText(getApplicationContext(), "Sikertelen regisztráció! Kérem ellenőrizze van-e internet!", Toast.LENGTH_LONG).show(); }
                    // "exists" means the email is already registered.
                    if (response.trim().equals("exists")) { Toast.makeText(getApplicationContext(), "A megadott e-mail címmel már regisztráltak!", Toast.LENGTH_LONG).show(); }
                    // An empty body gets its own toast. Any unlisted non-empty reply shows
                    // nothing.
                    if (resp.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Nem érkezett válasz a szervertől! Kérem ellenőrizze van-e internet!", Toast.LENGTH_LONG).show();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop(); //a kérés végeztével a háttérszálak leállítása
                            Toast.makeText(getApplicationContext(), "Regisztráció sikertelen!", Toast.LENGTH_LONG).show();
                        }
                    } ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", txtemailcim.getText().toString().trim());
                    // The password is sent trimmed, so spaces around it are lost.
                    params.put("passwd", txtpasswd.getText().toString().trim());
                    params.put("nev", txtNev.getText().toString().trim());
                    return params;
                }
            };

            queue.add(strreq); //kérés elküldése és várakozás válaszra

        }



    }

    /*CANCEL*/
    public void OnCancel(View v) {
        // Closes the form without sending anything.
        finish();
    }

    /*EMAIL KÜLDÉS ÉS ÉRTESÍTÉS*/
    //Email küldés
    public void EmailKuldes() {

        // The views are read again when the mail is built, not when the request was sent.
        TextView txtNev = findViewById(R.id.editNev);
        TextView txtemailcim = findViewById(R.id.editTextEmail);

        String Rogzito = ""; //küldő email címe
        String Mailek = ""; //ide megy az üzenet

        // If decryption throws, both values stay empty and the mail is still attempted.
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

        // The confirmation goes to the address that was just registered.
        String ReceiverMail = txtemailcim.getText().toString();
        String MailBody = "";
        //üzenet
        try {
            InputStream is = getAssets().open("sikeresreg.template");
            // The whole asset is read in one read call into a buffer sized by available().
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String DataContent = new String(buffer);
            //Adatok aktualizálása

            MailBody = DataContent.replace("_NEV", txtNev.getText().toString());
            //kigyűjtött adatok email testbe helyezése
            String MailMezok = "";
            // Only the name and login email go into the mail; the password does not.
            MailMezok = "<b>Regisztrációs adatok: </b><br>";
            MailMezok = MailMezok + "<b>Név: </b>" + txtNev.getText() + "<br>";
            MailMezok = MailMezok + "<b>Bejelentkező név: </b>" + txtemailcim.getText() + "<br>";

            MailBody = MailBody.replace("_ADATOK", MailMezok);

            SimpleDateFormat sdfev = new SimpleDateFormat("yyyy");
            String ev = sdfev.format(new Date());
            // No _DATUMIDO replacement is made here, so that placeholder is left as it is if this
            // template contains one.
            MailBody = MailBody.replaceAll("_AKTEV", ev.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }
        //email elküldése
        String subject = "Sikeres regisztráció";
        try {
            // The argument order matches the call in HibabeActivity: the two decrypted values, the
            // recipient, the subject and the body.
            SendMailTask mail = new SendMailTask(RegisterActivity.this);
            mail.execute(Rogzito, Mailek, ReceiverMail, subject, MailBody);

        } catch(Exception e_mail) {
            e_mail.printStackTrace();
        } //email elküldése vége

    }

}
