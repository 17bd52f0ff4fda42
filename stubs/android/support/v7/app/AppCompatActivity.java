// Stand-in: az android.support.v7.app.AppCompatActivity helyett, mert a support könyvtárat
// a registry-k itt nem adják. Egy sima android.app.Activity, az alkalmazással együtt fordul.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
