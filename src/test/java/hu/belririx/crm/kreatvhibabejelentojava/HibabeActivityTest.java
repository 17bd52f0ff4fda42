/*
 * Robolectric tests of the fault-report screen. Each test registers and logs in a fresh user
 * through Segito, fills in and submits the form, then checks the toast, the report fields that
 * SZOLGALTATAS recorded and the confirmation mail. Waits go through Segito's looper loops because
 * replies arrive asynchronously.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import static hu.belririx.crm.kreatvhibabejelentojava.Segito.SZOLGALTATAS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HibabeActivityTest {

    @Test
    public void surgosEsNormalHibabejelentes() throws Exception {
        Activity hibabe = Segito.hibabejelento("Ca$h Ádám", "szabo.adam@posta.example");
        // Index 0 of the user record is the id the service assigned at registration, and reports
        // are matched to the user by it.
        String userid = SZOLGALTATAS.Felhasznalok.get("szabo.adam@posta.example")[0];
        Segito.beir(hibabe, R.id.editTelepules, "Szeged");
        Segito.beir(hibabe, R.id.editUtcaHazszam, "Kossuth u. 5.");
        Segito.beir(hibabe, R.id.editEmeletAjto, "2/7");
        Segito.beir(hibabe, R.id.editEszleltHiba, "Nincs kép");
        Segito.beir(hibabe, R.id.editKapcsolatAHelyszinen, "Ca$h Ádám");
        Segito.beir(hibabe, R.id.editTelefonszam, "+36301234567");
        // Urgent priority is sent as "2"; the normal button later gives "1".
        Segito.katt(hibabe, "Sürgős");
        Segito.katt(hibabe, "Beküldés");
        Segito.varToast("A hiba beküldése sikeresen megtörtént!");
        // Map equality means the request must carry exactly these nine fields and no others.
        assertEquals(Map.of("telepules", "Szeged", "utcahazszam", "Kossuth u. 5.", "emeletajto", "2/7",
                "eszlelthiba", "Nincs kép", "kapcsolat", "Ca$h Ádám", "telefon", "+36301234567",
                "userid", userid, "prioritas", "2"), bejelentes(userid, 1));
        // Waits until the confirmation mail arrives and takes its body, element 3.
        String level = Segito.level("szabo.adam@posta.example", "Sikeres hibabejelentés")[3];
        for (String resz : new String[] {"Kedves Ca$h Ádám!", "Szeged Kossuth u. 5. 2/7", "Nincs kép", "Kapcsolat a helyszínen: </b>Ca$h Ádám",
                "Telefonszám: </b>+36301234567", "Fogadtuk: " + new SimpleDateFormat("yyyy.MM.dd. ").format(new Date()),
                "&copy; " + new SimpleDateFormat("yyyy").format(new Date())}) {
            assertTrue(resz + " - " + level, level.contains(resz));
        }

        Segito.katt(hibabe, "Normál");
        Segito.katt(hibabe, "Beküldés");
        // Waiting on the toast would not work here, because showedToast is already true from the
        // first submission, so this waits for the second stored report instead.
        Segito.var(() -> bejelentes(userid, 2) != null);
        assertEquals("1", bejelentes(userid, 2).get("prioritas"));
    }

    @Test
    public void uresTelepulesNemMegyElEsVissza() throws Exception {
        Activity hibabe = Segito.hibabejelento("Varga Ede", "varga.ede@posta.example");
        // The empty town must be caught on the device, so no app_hibabe.php request may arrive
        // within the grace period.
        Segito.nemKuld("app_hibabe.php", () -> Segito.katt(hibabe, "Beküldés"));
        assertTrue(ShadowToast.showedToast("A település megadása kötelező!"));
        Segito.katt(hibabe, "Vissza");
        assertTrue(hibabe.isFinishing());
    }

    @Test
    public void rosszLevelezoJelszoEsetenNincsLevel() throws Exception {
        Activity hibabe = Segito.hibabejelento("Fekete Zoé", "fekete.zoe@posta.example");
        // Waiting for the registration mail first keeps it from being sent under the wrong
        // password set below.
        Segito.level("fekete.zoe@posta.example", "Sikeres regisztráció");
        // The settings page now returns this password, while the SMTP login still expects the one
        // captured when the service was built.
        SZOLGALTATAS.LevelezoJelszo = "rossz";
        try {
            Segito.beir(hibabe, R.id.editTelepules, "Pécs");
            Segito.katt(hibabe, "Beküldés");
            Segito.varToast("Az e-mail küldése sikertelen!");
        } finally {
            // SZOLGALTATAS is shared by every test, so the password is put back even if the wait
            // fails.
            SZOLGALTATAS.LevelezoJelszo = "Level-2026";
        }
        // No report-confirmation mail may have reached this user.
        assertTrue(SZOLGALTATAS.Levelek.stream().noneMatch(l -> l[1].equals("fekete.zoe@posta.example") && l[2].equals("Sikeres hibabejelentés")));
    }

    //a felhasználó n-edik bejelentése a stand-in-ben
    private static Map<String, String> bejelentes(String userid, int n) {
        // Takes the user's reports in arrival order. For example, n = 2 skips the first and
        // returns the second, and null means fewer than n exist yet.
        return SZOLGALTATAS.Hibabejelentesek.stream().filter(h -> h.get("userid").equals(userid)).skip(n - 1).findFirst().orElse(null);
    }
}
