package hu.belririx.crm.kreatvhibabejelentojava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void inditasMentettEsUresAdatokkal() {
        MainActivity ures = Segito.inditas();
        assertEquals("", Segito.szoveg(ures, R.id.editEmail));
        assertEquals("", Segito.szoveg(ures, R.id.editPasswd));

        new orbSaveSettings().SaveSettings(RuntimeEnvironment.getApplication(), "kiss.anna@posta.example", "titok12");
        MainActivity mentett = Segito.inditas();
        assertEquals("kiss.anna@posta.example", Segito.szoveg(mentett, R.id.editEmail));
        assertEquals("titok12", Segito.szoveg(mentett, R.id.editPasswd));
    }

    @Test
    public void nevjegyVerzioszammalEsVissza() {
        Activity nevjegy = Segito.katt(Segito.inditas(), "Névjegy");
        assertEquals("Verziószám: 1.0", Segito.szoveg(nevjegy, R.id.txtVer));
        Segito.katt(nevjegy, "Vissza");
        assertTrue(nevjegy.isFinishing());
    }
}
