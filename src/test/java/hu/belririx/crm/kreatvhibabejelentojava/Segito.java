/*
 * Test helpers that start activities as a user would, type into fields, press buttons by caption
 * and wait for asynchronous results. Activities are built with Robolectric from intents, so a
 * button press returns the next screen already created. Waiting runs the main looper in short
 * sleeps, because network replies and AsyncTask results are delivered there. All helpers share one
 * SZOLGALTATAS object, and the tests read its records directly.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import szolgaltatas.Webszolgaltatas;

//Tesztsegéd: a stand-in-ek, az alkalmazás indítása úgy, ahogy a manifest összeköti, és a képernyők kezelése
class Segito {

    /**
     * Built once when the class loads. Its users, reports and mails persist across tests, so each
     * test uses its own addresses.
     */
    static final Webszolgaltatas SZOLGALTATAS;

    static {
        try {
            SZOLGALTATAS = new Webszolgaltatas();
        } catch (Exception e) {
            // A failed start makes the class unusable and fails every test that touches Segito.
            throw new ExceptionInInitializerError(e);
        }
    }

    //a manifest szerinti indító activity
    static MainActivity inditas() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the launcher intent from the manifest, so a change of launcher activity breaks the
        // cast to MainActivity.
        return (MainActivity) inditas(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    //az intent által megnevezett activity
    static Activity inditas(Intent intent) {
        try {
            // Loads the class named in the intent's component; a class that is not an Activity
            // throws ClassCastException.
            Class<? extends Activity> osztaly = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, so it is visible and
            // clickable.
            return Robolectric.buildActivity(osztaly, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    //gomb megnyomása a felirata szerint; az általa indított activity-t adja, ha van ilyen
    static Activity katt(Activity activity, String felirat) {
        ArrayList<View> gombok = new ArrayList<>();
        // Finds every view whose text contains the caption, ignoring case. The first match is
        // clicked, and a missing caption throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(gombok, felirat, View.FIND_VIEWS_WITH_TEXT);
        gombok.get(0).performClick();
        // getNextStartedActivity consumes the intent, so a later call will not see it again.
        Intent kovetkezo = shadowOf(activity).getNextStartedActivity();
        return kovetkezo == null ? null : inditas(kovetkezo);
    }

    static String szoveg(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void beir(Activity activity, int id, String szoveg) {
        ((TextView) activity.findViewById(id)).setText(szoveg);
    }

    //a fő looper futtatása, amíg a feltétel teljesül (a Volley és az AsyncTask oda adja a választ)
    static void var(BooleanSupplier feltetel) throws InterruptedException {
        // The condition is checked first, so a true one returns at once. Otherwise the loop runs
        // up to 1000 rounds of 10 ms, over 10 s, before it fails.
        for (int i = 0; !feltetel.getAsBoolean(); i++) {
            assertTrue("lejárt a várakozás", i < 1000);
            // Sleeping lets background threads finish, and idle then runs what they posted to the
            // main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void varToast(String szoveg) throws InterruptedException {
        // showedToast covers every toast shown in the test so far, so an earlier identical toast
        // ends the wait at once.
        var(() -> ShadowToast.showedToast(szoveg));
    }

    //a művelet után egy kis ideig sem kéri senki az oldalt
    static void nemKuld(String oldal, Runnable muvelet) throws InterruptedException {
        // Counts the earlier requests to the page so that only new ones matter. For example, 2
        // before and 3 after fails with the page name as the message.
        int elotte = Collections.frequency(SZOLGALTATAS.Oldalak, oldal);
        muvelet.run();
        // Gives a request started by the action 300 ms to reach the service.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(oldal, elotte, Collections.frequency(SZOLGALTATAS.Oldalak, oldal));
    }

    //a címzettnek érkezett, adott tárgyú levél: {feladó, címzett, tárgy, törzs}
    static String[] level(String cimzett, String targy) throws InterruptedException {
        // A one-element array is used because the lambda cannot assign a local variable; it keeps
        // the first matching mail.
        String[][] talalat = new String[1][];
        var(() -> (talalat[0] = SZOLGALTATAS.Levelek.stream()
                .filter(l -> l[1].equals(cimzett) && l[2].equals(targy)).findFirst().orElse(null)) != null);
        return talalat[0];
    }

    //kitöltött regisztrációs képernyő
    static Activity regisztracio(String nev, String email, String jelszo, String megerosites, boolean elfogad) {
        // Opens the registration screen from a fresh main screen and fills every field, leaving
        // submission to the caller.
        Activity regisztracio = katt(inditas(), "Regisztráció");
        beir(regisztracio, R.id.editNev, nev);
        beir(regisztracio, R.id.editTextEmail, email);
        beir(regisztracio, R.id.editTextPasswd, jelszo);
        beir(regisztracio, R.id.editTextPasswdConfirm, megerosites);
        ((CheckBox) regisztracio.findViewById(R.id.chkElfogad)).setChecked(elfogad);
        return regisztracio;
    }

    static void regisztral(String nev, String email, String jelszo) throws InterruptedException {
        katt(regisztracio(nev, email, jelszo, jelszo, true), "Regisztrálok");
        // Waits for the success toast, so the user exists in the service when this returns.
        varToast("Regisztráció sikeres");
    }

    //bejelentkezés a belépő képernyőn
    static MainActivity belep(String email, String jelszo) {
        // Each call builds a new main screen and does not wait for the reply.
        MainActivity fo = inditas();
        beir(fo, R.id.editEmail, email);
        beir(fo, R.id.editPasswd, jelszo);
        katt(fo, "Bejelentkezés");
        return fo;
    }

    //regisztráció és bejelentkezés után a hibabejelentő képernyő
    static Activity hibabejelento(String nev, String email) throws InterruptedException {
        regisztral(nev, email, "jelszo1");
        MainActivity fo = belep(email, "jelszo1");
        // peek leaves the intent in place, so the next line can take it and launch it.
        var(() -> shadowOf(fo).peekNextStartedActivity() != null);
        return inditas(shadowOf(fo).getNextStartedActivity());
    }
}
