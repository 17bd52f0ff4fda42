/*
 * Shows the installed versionName on the about screen, and OnVissza closes the screen.
 */
package hu.belririx.crm.kreatvhibabejelentojava;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class aboutActivity extends AppCompatActivity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        context = this;

        //verziókijelzés
        TextView txtVer = findViewById(R.id.txtVer);
        try {
            // Looks up the app's own package. If it throws NameNotFoundException, the text keeps
            // the value from the layout.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txtVer.setText("Verziószám: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void OnVissza(View v) {
        finish();
    }
}
