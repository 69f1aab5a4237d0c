/*
 * Renders the started app to an image. The fixed 360x640 dp xhdpi configuration and native
 * graphics give the decor view a real size and real drawing, and the layout is drawn into an ARGB
 * bitmap that is saved as PNG.
 */
package com.alnorix.school.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alnorix.school.app.ui.TabManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as the host runs it (not a test: surefire's default includes leave it out).
 * README: mvn test -Dtest=AppStart. Starts the school server replacement and the launcher activity,
 * lets the splash animation end, follows into TabManagerActivity and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		TabManagerActivity tabs = AppRun.start();
		// A 1.5 s real-time pump for startup answers, then 2 s of looper clock for animations,
		// before the snapshot is taken.
		AppRun.waitFor(() -> false, 1500);
		AppRun.settle();
		View root = tabs.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a zero width or height, so this relies on layout having
		// run at the configured size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
