/*
 * Launches MainActivity under Robolectric and prints the lives text, the drawable names on the
 * level, picture and meter views, and whether fast-forward is visible. It then draws the window
 * into a bitmap and saves it as a PNG. MainActivityTest imports shown to read which drawable a
 * view displays.
 */
package fentavik.com.nuton;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the game in Robolectric, its host here, prints what the screen shows and
 * writes a screenshot to target/screen.png. Run with: mvn -B -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("lives:        " + game.livesLeft.getText());
        System.out.println("level:        " + shown(game.levelGraph));
        System.out.println("picture 1:    " + shown(game.picture1));
        System.out.println("picture 2:    " + shown(game.picture2));
        System.out.println("meter:        " + shown(game.meter));
        System.out.println("fast-forward: " + (game.fastForward.getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        View window = game.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode lets the decor view paint real pixels into the ARGB bitmap, which
        // is sized to the laid-out window.
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The target directory must already exist, or the stream cannot open.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot:   target/screen.png");
    }

    static String shown(View view) {
        // Works only for a background inflated from a resource id: the shadow records that id,
        // which is mapped back to its entry name, such as meter_zero.
        return view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
