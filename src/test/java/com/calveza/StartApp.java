/*
 * Finds the app's launcher activity through the package manager, starts it under Robolectric with
 * native graphics, and draws its window, plus any open dialog centred on top, into one PNG file.
 * The test passes when a non-empty image was written.
 */
package com.calveza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would (README: mvn test -Dtest=StartApp) and writes its first
 * screen, with any dialog on it, to target/start-screen.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is looked up from the launch intent's component, so the test follows whichever
		// activity the manifest marks as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the activity through create, start, resume and becomes visible, so the window
		// is laid out before drawing.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs tasks posted to the main thread during start, such as a dialog shown from a
		// handler.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, which covers the whole screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			// The dialog is centred: a 480 by 800 screen with a 400 by 300 dialog moves the canvas
			// by 40 and 250.
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Prints the launcher name and the absolute output path.
		System.out.println("Started " + launcher.getName() + "; first screen written to " + png.getAbsolutePath());
		// Only checks that a file with content was written.
		assertTrue(png.length() > 0);
	}
}
