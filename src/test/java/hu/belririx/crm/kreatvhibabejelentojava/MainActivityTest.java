/*
 * Robolectric tests of the login screen: an empty start, the about screen, a login that opens the
 * fault-report screen and saves the credentials, password reset by mail, and login errors. The
 * flows run against SZOLGALTATAS through Segito, and the checks rely on toasts, started intents
 * and the service's records.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import static hu.belririx.crm.kreatvhibabejelentojava.Segito.SZOLGALTATAS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    //mentett adatokkal a bejelentkezés tesztje indít újra
    @Test
    public void inditasUresAdatokkal() {
        // Expects no saved credentials, since each Robolectric test starts with cleared
        // preferences.
        MainActivity ures = Segito.inditas();
        assertEquals("", Segito.szoveg(ures, R.id.editEmail));
        assertEquals("", Segito.szoveg(ures, R.id.editPasswd));
    }

    @Test
    public void nevjegyVerzioszammalEsVissza() {
        // katt returns the activity started by the button, here the about screen.
        Activity nevjegy = Segito.katt(Segito.inditas(), "Névjegy");
        assertEquals("Verziószám: 1.0", Segito.szoveg(nevjegy, R.id.txtVer));
        Segito.katt(nevjegy, "Vissza");
        assertTrue(nevjegy.isFinishing());
    }

    @Test
    public void bejelentkezesHibabejelentobeEsMentes() throws Exception {
        Segito.regisztral("Kiss Ágnes", "kiss.anna@posta.example", "titok12");
        MainActivity fo = Segito.belep("kiss.anna@posta.example", "titok12");
        Segito.varToast("Üdvözöljük!");
        // The login must start HibabeActivity and pass the id, address and name that the service
        // holds for the user.
        Intent hibabe = shadowOf(fo).getNextStartedActivity();
        assertEquals(HibabeActivity.class.getName(), hibabe.getComponent().getClassName());
        assertEquals(SZOLGALTATAS.Felhasznalok.get("kiss.anna@posta.example")[0], hibabe.getStringExtra("UserID"));
        assertEquals("kiss.anna@posta.example", hibabe.getStringExtra("Email"));
        assertEquals("Kiss Ágnes", hibabe.getStringExtra("Nev"));

        // A fresh launch shows the credentials typed at login, which proves a successful login
        // saved them.
        MainActivity ujra = Segito.inditas();
        assertEquals("kiss.anna@posta.example", Segito.szoveg(ujra, R.id.editEmail));
        assertEquals("titok12", Segito.szoveg(ujra, R.id.editPasswd));
    }

    @Test
    public void elfelejtettJelszo() throws Exception {
        Segito.regisztral("Fehér Ida", "feher.ida@posta.example", "regi123");
        MainActivity fo = Segito.inditas();
        Segito.beir(fo, R.id.editEmail, "feher.ida@posta.example");
        Segito.katt(fo, "Elfelejtett jelszó");
        Segito.varToast("Az új jelszót elküldtük a(z) feher.ida@posta.example címre!");
        String level = Segito.level("feher.ida@posta.example", "Új jelszó")[3];
        // After the reset, the old password is refused.
        Segito.belep("feher.ida@posta.example", "regi123");
        Segito.varToast("Nem megfelelő a jelszó!");
        // Takes the text after ": ". For example, the body "Az új jelszava: k3x9" gives "k3x9",
        // and trim drops any trailing line break.
        Segito.belep("feher.ida@posta.example", level.substring(level.indexOf(": ") + 2).trim());
        Segito.varToast("Üdvözöljük!");

        // The same screen is reused, and an unknown address gets the unknown-user toast.
        Segito.beir(fo, R.id.editEmail, "senki@posta.example");
        Segito.katt(fo, "Elfelejtett jelszó");
        Segito.varToast("Ismeretlen felhasználó!");

        Segito.beir(fo, R.id.editEmail, "");
        // An empty address must be stopped on the device without a call to app_lostpasswd.php.
        Segito.nemKuld("app_lostpasswd.php", () -> Segito.katt(fo, "Elfelejtett jelszó"));
        // The empty field's hint is recoloured to colorAccent to mark it.
        assertEquals(fo.getResources().getColor(R.color.colorAccent), ((TextView) fo.findViewById(R.id.editEmail)).getCurrentHintTextColor());
        assertTrue(ShadowToast.showedToast("Az e-mail cím megadása kötelező!"));
    }

    @Test
    public void bejelentkezesHibai() throws Exception {
        Segito.regisztral("Nagy Béla", "nagy.bela@posta.example", "jelszo1");
        Segito.belep("senki@posta.example", "jelszo1");
        Segito.varToast("Ismeretlen felhasználó!");
        Segito.belep("nagy.bela@posta.example", "rossz");
        Segito.varToast("Nem megfelelő a jelszó!");

        // With both fields empty, no login request may be sent, and both missing-field toasts must
        // appear.
        Segito.nemKuld("app_login.php", () -> {
            TextView email = Segito.belep("", "").findViewById(R.id.editEmail);
            assertEquals(email.getResources().getColor(R.color.colorAccent), email.getCurrentHintTextColor());
        });
        assertTrue(ShadowToast.showedToast("Az e-mail cím megadása kötelező!"));
        assertTrue(ShadowToast.showedToast("A jelszó mező nem lehet üres!"));
    }
}
