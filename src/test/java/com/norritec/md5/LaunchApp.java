/*
 * Starts the launcher activity under Robolectric, prints the text of every visible view on its
 * window and saves a rendering of the window as a PNG. Storage is marked mounted before the
 * activity is built, and pending main-looper work is run before the views are read. Native
 * graphics mode makes the drawn bitmap hold real pixels.
 */
package com.norritec.md5;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does the host's part (storage mounted, launcher activity created), prints the main
 * screen's visible texts and writes target/main-screen.png. Run with mvn -q test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Runs tasks that creation left queued on the main thread, so the printed texts and the
		// picture show the screen after that work.
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getTitle());
		printTexts(root);

		// Sized from the decor view's laid-out width and height, so this depends on setup() having
		// measured and laid out the window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth first and stops at any view that is not visible, so hidden
	 * children are skipped even if they are visible themselves.
	 */
	static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped, and subclasses of TextView such as buttons are printed too.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
