/*
 * Runs JLaunch in a separate JVM with this test's class path and a temp folder as its working
 * folder, then checks what it does with JLaunch.ini there.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** JLaunch run as its own process in a working folder. */
public class JLaunchTest {

	int launch(Path dir) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "JLaunch")
				.directory(dir.toFile()).inheritIO().start().waitFor();
	}

	@Test
	public void runsTheFirstLineOrWritesTheTemplate(@TempDir Path dir) throws Exception {
		// With no ini file, the run must write the template line and nothing more.
		launch(dir);
		assertEquals("javaw.exe -jar hoge.jar -Xmx512m", Files.readString(dir.resolve("JLaunch.ini")));

		Files.writeString(dir.resolve("JLaunch.ini"), "mkdir made\nmkdir second");
		launch(dir);
		File made = dir.resolve("made").toFile();
		// Polls up to 100 × 50 ms = 5 s, since the folder may appear after JLaunch's own process
		// has ended; "second" must not exist, so only the first line runs.
		for (int i = 0; i < 100 && !made.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(made.isDirectory());
		assertTrue(!dir.resolve("second").toFile().exists());
	}
}
