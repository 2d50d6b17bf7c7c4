/*
 * The launcher class comes from the package manager's launch intent, and that same intent is
 * handed to the activity, so it starts with what a real launch would pass. printTexts walks the
 * decor view depth-first. Drawing to a bitmap relies on the native graphics mode set on the class,
 * and the root's size follows the fixed screen qualifiers.
 */
package za.torridor.quickfileziporunzip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does, prints the texts its first screen shows and writes a
 * screenshot to target/StartApp.png. Run it with: mvn test -Dtest=StartApp. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launch target is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getSimpleName() + ", showing:");
		printTexts(root);

		// setup() has taken the activity through resume, so the root has been laid out at the
		// configured screen size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory; if the target folder is
		// missing, FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/StartApp.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/StartApp.png");
	}

	private static void printTexts(View view) {
		// isShown also checks every ancestor's visibility, so texts inside hidden containers are
		// skipped.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
