/*
 * Robolectric tests of registration: a successful sign-up stored by SZOLGALTATAS together with its
 * welcome mail, a repeated address, form errors caught before any request, and the privacy link
 * and cancel button.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import static hu.belririx.crm.kreatvhibabejelentojava.Segito.SZOLGALTATAS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void regisztracioEsMarLetezoCim() throws Exception {
        Segito.regisztral("Ca$h Éva", "toth.eva@posta.example", "jelszo1");
        String[] felhasznalo = SZOLGALTATAS.Felhasznalok.get("toth.eva@posta.example");
        // The stored record is {id, password, name}, and the "$" and the accented letters must
        // survive form encoding unchanged.
        assertArrayEquals(new String[] {"jelszo1", "Ca$h Éva"}, new String[] {felhasznalo[1], felhasznalo[2]});
        String[] level = Segito.level("toth.eva@posta.example", "Sikeres regisztráció");
        // The welcome mail must come from the mail account that the service hands out.
        assertEquals(SZOLGALTATAS.LevelezoCim, level[0]);
        assertTrue(level[3], level[3].contains("Kedves Ca$h Éva!") && level[3].contains("<b>Bejelentkező név: </b>toth.eva@posta.example"));
        // The (?s) flag lets the dot match line breaks, so no _NEV, _ADATOK, _DATUMIDO or _AKTEV
        // token may remain anywhere in the body.
        assertFalse(level[3], level[3].matches("(?s).*_(NEV|ADATOK|DATUMIDO|AKTEV).*"));

        // A second sign-up with the same address must be refused by the service.
        Segito.katt(Segito.regisztracio("Ca$h Éva", "toth.eva@posta.example", "jelszo2", "jelszo2", true), "Regisztrálok");
        Segito.varToast("A megadott e-mail címmel már regisztráltak!");
    }

    @Test
    public void hibasAdatokNemMennekElEsMegse() throws Exception {
        // Mismatched passwords and an unticked consent box must both be rejected without an
        // app_register.php request.
        Segito.nemKuld("app_register.php", () -> {
            Segito.katt(Segito.regisztracio("Kovács Pál", "kovacs.pal@posta.example", "jelszo1", "jelszo2", true), "Regisztrálok");
            Segito.katt(Segito.regisztracio("Kovács Pál", "kovacs.pal@posta.example", "jelszo1", "jelszo1", false), "Regisztrálok");
        });
        assertTrue(ShadowToast.showedToast("A jelszó és a jelszó megerősítés nem egyezik meg!"));
        assertTrue(ShadowToast.showedToast("Az Adatkezelési tájékoztatót el kell fogadni!"));

        Activity regisztracio = Segito.katt(Segito.inditas(), "Regisztráció");
        TextView link = regisztracio.findViewById(R.id.txtadatkezLink);
        assertEquals("http://crm.service-portal.example/adatkezeles", link.getUrls()[0].getURL());
        Segito.katt(regisztracio, "Mégse");
        assertTrue(regisztracio.isFinishing());
    }
}
