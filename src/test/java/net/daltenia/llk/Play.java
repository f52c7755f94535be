package net.daltenia.llk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import net.daltenia.llk.stub.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: boots the real MainActivity and plays the script named by -Dplay=FILE (none: runs
 * five seconds). Lines: wait SECONDS, tap X Y, drag X1 Y1 X2 Y2, key back, dialog yes|no,
 * text WORDS, type WORDS, screen.
 * Activities the app starts are printed after the line that started them.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		String file = System.getProperty("play", "");
		List<String> script = file.isBlank() ? Collections.singletonList("wait 5")
				: Files.readAllLines(Paths.get(file));
		Device device = new Device();
		for (String line : script) {
			if (line.isBlank() || line.trim().startsWith("#"))
				continue;
			String[] w = line.trim().split("\\s+", 2);
			System.out.println("> " + line.trim());
			switch (w[0]) {
			case "wait":
				device.waitFor(Float.parseFloat(w[1]));
				break;
			case "tap":
				String[] xy = w[1].split("\\s+");
				device.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				break;
			case "drag":
				String[] d = w[1].split("\\s+");
				device.drag(Float.parseFloat(d[0]), Float.parseFloat(d[1]), Float.parseFloat(d[2]), Float.parseFloat(d[3]));
				break;
			case "key":
				device.back();
				break;
			case "dialog":
				device.dialog(w[1].equals("yes"));
				break;
			case "text":
				device.text(w[1]);
				break;
			case "type":
				device.type(w[1]);
				break;
			case "screen":
				device.print();
				break;
			}
			for (Intent i; (i = shadowOf(device.activity).getNextStartedActivity()) != null;)
				System.out.println("activity: " + i.getAction() + " " + i.getData() + " " + i.getType());
		}
		device.print();
	}
}
