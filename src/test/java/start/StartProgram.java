/*
 * Runs the program end to end on Robolectric's simulated Android. A local GameServer serves the
 * data, ServerApi is pointed at it, and ActivityMenu opens first. The loop then builds each
 * started service and activity in turn until a pass finds both queues empty. The screen opened
 * last is drawn to a PNG, and the server is stopped once the file is written.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import app.data.ServerApi;
import menus.ActivityMenu;
import server.GameServer;

/**
 * The program's start (README), not a test: Robolectric is the host. Starts the game-server
 * stand-in on loopback and points the program at it, starts the launcher activity, then each
 * service and activity the program starts in turn, as a device would, and writes what the last
 * screen shows to target/screen.png. Run: mvn -B -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		GameServer server = new GameServer(GameServer.DATA).start();
		// Both base URLs are set before the first activity opens, so requests made while screens
		// are created reach the local server.
		ServerApi.httpsBaseUrl = ServerApi.httpBaseUrl = server.getBaseUrl();
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), ActivityMenu.class));
		Intent next;
		// The || tries the service queue first, so every pending service runs before the next
		// activity opens.
		while ((next = application.getNextStartedService()) != null || (next = application.getNextStartedActivity()) != null) {
			Class<?> started = Class.forName(next.getComponent().getClassName());
			// One start command with flags 0 and start id 1; services are neither bound nor
			// destroyed.
			if (Service.class.isAssignableFrom(started))
				Robolectric.buildService((Class<Service>) started, next).create().startCommand(0, 1);
			else
				screen = open(next);
			// Pending main-looper work may start further services or activities, which the next
			// pass picks up.
			shadowOf(Looper.getMainLooper()).idle();
		}
		View view = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + screen.getClass().getName() + ", screenshot " + file.getAbsolutePath());
		server.stop();
	}

	/** Creates the activity and, as Android does, goes on to show it only when it did not finish in onCreate. */
	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws ClassNotFoundException {
		ActivityController<Activity> controller = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).create();
		if (!controller.get().isFinishing())
			controller.start().postCreate(null).resume().visible();
		return controller.get();
	}
}
