/*
 * Sends one HTML mail off the main thread. doInBackground waits for the mail account settings
 * created in the constructor, builds a MIME message from five arguments and sends it with the
 * account login. onPostExecute shows a toast only when the send fails.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

//HTML e-mail küldése háttérben: execute(küldő, cég címe, felhasználó címe, tárgy, törzs)
//a levelező fiókkal, amelyet a webszolgáltatás ad (orbGetEmailSettings)
public class SendMailTask extends AsyncTask<String, Void, Boolean> {

    private Activity activity;
    private orbGetEmailSettings EmailSettings;

    public SendMailTask(Activity activity) {
        this.activity = activity;
        EmailSettings = new orbGetEmailSettings(activity);
    }

    @Override
    protected Boolean doInBackground(String... adatok) {
        // Any failure returns false, including fewer than five arguments or a refused login. The
        // poll below stops after 100 waits of 100 ms, about 10 s, even if no address has arrived.
        try {
            //várakozás a fiók adataira, a válasz a fő szálon érkezik
            for (int i = 0; i < 100 && EmailSettings.EmailAddress.isEmpty(); i++) Thread.sleep(100);
            //SMTP szerver: mail.smtp.host, mail.smtp.port
            MimeMessage uzenet = new MimeMessage(Session.getInstance(System.getProperties()));
            // An empty first argument makes the account address the sender.
            uzenet.setFrom(new InternetAddress(adatok[0].isEmpty() ? EmailSettings.EmailAddress : adatok[0]));
            for (int i = 1; i <= 2; i++) {
                // An empty recipient is skipped. If both are empty, the send fails and gives
                // false.
                if (!adatok[i].isEmpty()) uzenet.addRecipient(Message.RecipientType.TO, new InternetAddress(adatok[i]));
            }
            uzenet.setSubject(adatok[3], "UTF-8");
            uzenet.setContent(adatok[4], "text/html; charset=UTF-8");
            Transport.send(uzenet, EmailSettings.EmailAddress, EmailSettings.Passwd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sikeres) {
        if (!sikeres) Toast.makeText(activity.getApplicationContext(), "Az e-mail küldése sikertelen!", Toast.LENGTH_LONG).show();
    }
}
