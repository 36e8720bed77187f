/*
 * Launches MainActivity under Robolectric and photographs each of its pages. It starts the stub
 * server rooted at stubs/www and gives every media source a fixed description. It selects channel
 * 0, then for each index clicks that tab and runs TestEnv.settle so the player can finish. It
 * draws the window's decor view into one reused bitmap and writes it out as a PNG.
 */
package app.radio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wxyz.radio.mgr.RadioSvc;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.StubServer;

/**
 * The start (not a test): launches MainActivity under Robolectric, with the stub server serving
 * the sample catalogue's pages and icons from stubs/www and Robolectric's media player for the
 * device; plays the first channel, opens each page and saves a screenshot of each under
 * target/screens. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		// Only the first start in a JVM sets the root, so an earlier TestEnv.start would leave a
		// temporary root in use; the returned root is not checked here.
		StubServer.start(new File("stubs/www"));
		// Every source gets a 1000 ms duration and no preparation delay; unlike TestEnv.start,
		// nothing is added to TestEnv.played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		RadioSvc.listControllers.channels().getList().setCurrent(0);
		File dir = new File("target/screens");
		dir.mkdirs();
		// tabs is read with the same index as pages, so it must have at least as many entries.
		for (int i = 0; i < activity.pages.length; i++) {
			activity.tabs[i].performClick();
			TestEnv.settle();
			View root = activity.getWindow().getDecorView();
			// The qualifiers give a 360×640 dp screen at xhdpi (2 px per dp), so a full-screen
			// decor view is 720×1280 pixels.
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			// The first drawing asks for the icons; the second shows those that arrived.
			root.draw(new Canvas(screen));
			// The real-time pause gives work off the main thread time to finish, and the following
			// settle runs what it posted back.
			Thread.sleep(500);
			TestEnv.settle();
			root.draw(new Canvas(screen));
			// The index prefix keeps the files in tab order and distinct even when two tabs share
			// a label, as in 0-<label>.png.
			File file = new File(dir, i + "-" + activity.tabs[i].getText() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument has no effect.
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + file.getAbsolutePath());
		}
	}
}
