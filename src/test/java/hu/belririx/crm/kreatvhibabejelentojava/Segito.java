package hu.belririx.crm.kreatvhibabejelentojava;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

//Tesztsegéd: az alkalmazás indítása úgy, ahogy a manifest összeköti, és a képernyők kezelése
class Segito {

    //a manifest szerinti indító activity
    static MainActivity inditas() {
        Context context = RuntimeEnvironment.getApplication();
        return (MainActivity) inditas(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    //az intent által megnevezett activity
    static Activity inditas(Intent intent) {
        try {
            Class<? extends Activity> osztaly = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(osztaly, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    //gomb megnyomása a felirata szerint; az általa indított activity-t adja, ha van ilyen
    static Activity katt(Activity activity, String felirat) {
        ArrayList<View> gombok = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(gombok, felirat, View.FIND_VIEWS_WITH_TEXT);
        gombok.get(0).performClick();
        Intent kovetkezo = shadowOf(activity).getNextStartedActivity();
        return kovetkezo == null ? null : inditas(kovetkezo);
    }

    static String szoveg(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
