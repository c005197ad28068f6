/*
 * Boots the app under Robolectric as a device launch would and records what its first screen
 * shows. The launcher activity is looked up through the package manager rather than named. It is
 * driven through its lifecycle and the main looper is drained. print then walks the view tree for
 * visible texts, and the decor view is drawn into a PNG. The AppSession is opened first and closed
 * last, so the school server answers every request the first screen makes.
 */
package com.android.wellchat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric, the way the system would: the manifest's Application,
 * then the launcher activity through its intent. Prints the screen's texts and saves a PNG of it
 * to target/start-screen.png, with the school server's stand-in running. A runner, not a test:
 * `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UIApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		AppSession session = AppSession.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Only activities of this package with the MAIN/LAUNCHER filter match; found.get(0) throws
		// IndexOutOfBoundsException if the manifest declares none.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		// Makes the intent explicit, so the activity is built with the same intent a launcher tap
		// would deliver.
		launcher.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		// setup() takes the activity through create, start, post-create, resume and visible, in
		// that order.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launcher).setup();
		// Runs tasks the screen posted during resume, so views filled in by them appear in the
		// printout and the image.
		ShadowLooper.idleMainLooper();
		View root = controller.get().getWindow().getDecorView();
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("Screen: " + cls.getName());
		print(root);
		// A view that was never laid out has zero width or height, and createBitmap rejects a zero
		// size, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
		session.close();
	}

	/**
	 * Depth-first walk that prunes a whole subtree at any view that is not VISIBLE. Any TextView
	 * subclass is printed, including EditText and Button. An empty text falls back to the hint,
	 * and a view with neither is skipped.
	 */
	private static void print(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
			{
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
			}
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
