/*
 * Robolectric shows the launcher activity, whose decor view then draws onto a canvas over a bitmap
 * of its own size, which is encoded as PNG.
 */
package co.ixnorio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start, the host's part only: starts the app and writes its window to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        View window = Robolectric.buildActivity(LauncherActivity.class).setup().get().getWindow().getDecorView();
        // A width or height of zero makes createBitmap throw, so the view must already be laid out
        // by setup() above.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality 100 is ignored; the target folder must already exist or
        // FileOutputStream throws.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
    }
}
