package hu.belririx.crm.kreatvhibabejelentojava;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

//Az alkalmazás indítása Robolectric alatt (nem teszt, a README parancsa futtatja): a manifest szerinti
//indító activity képernyőképe a target/inditas.png fájlba kerül.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inditas {

    @Test
    public void inditas() throws Exception {
        // The launcher activity from the manifest, the one a normal start opens.
        View kepernyo = Segito.inditas().getWindow().getDecorView();
        // Size comes from the laid-out decor view. NATIVE graphics mode makes draw() render real
        // pixels.
        Bitmap kep = Bitmap.createBitmap(kepernyo.getWidth(), kepernyo.getHeight(), Bitmap.Config.ARGB_8888);
        kepernyo.draw(new Canvas(kep));
        // The target folder must already exist, because FileOutputStream does not create it.
        try (FileOutputStream ki = new FileOutputStream("target/inditas.png")) {
            kep.compress(Bitmap.CompressFormat.PNG, 100, ki);
        }
    }
}
