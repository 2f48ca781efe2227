/*
 * Runs Main through its launch lifecycle on a 360 by 640 dp screen, with native graphics so
 * drawing makes real pixels. It then walks the decor view depth first, printing each visible
 * non-empty text, and renders the same view into a bitmap that it compresses to PNG.
 */
package brain.analyzer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does: Main created, started, resumed, focused and laid out. Prints
 * the texts on the screen and writes it to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        // setup() runs create, start, postCreate, resume and visible; window focus is then
        // granted, as a launcher would.
        Main main = Robolectric.buildActivity(Main.class).setup().windowFocusChanged(true).get();
        View screen = main.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size, so the view must already be laid out. A
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/main.png");
    }

    private static void printTexts(View view) {
        // Buttons are TextViews, so their labels print too. A TextView is never searched further.
        // Hidden or empty TextViews and leaf views of other kinds print nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
