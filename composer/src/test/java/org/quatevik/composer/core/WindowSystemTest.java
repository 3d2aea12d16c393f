/*
 * Checks that windows added to the application reach the window system's MyDoggy tool window and
 * content managers, and that a content title change is followed once its event fires. A second
 * test runs this class's main in a separate JVM whose working directory is a temporary folder. It
 * then checks that clicking the exit item wrote workspace.xml there.
 */
package org.quatevik.composer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Test;
import org.quatevik.composer.ui.ContentWindow;
import org.quatevik.composer.ui.ToolWindow;
import org.quatevik.composer.util.Event;

public class WindowSystemTest {

	@Test
	public void windowsOfTheApplicationReachMyDoggy() {
		ComposerApplication app = new ComposerApplication();
		WindowSystem windowSystem = new WindowSystem(app);
		windowSystem.setUp();

		app.getToolWindowCollection().addToolWindow(new ToolWindow("tool", "Tool", null, new JLabel()));
		ContentWindow content = new ContentWindow("content", "Old", null, new JLabel());
		app.getContentWindowCollection().addContentWindow(content);
		content.setTitle("New");
		// The window system learns of the new title only through this event; setTitle alone fires
		// nothing.
		content.fireEvent(new Event("ContentWindow.WINDOW_TITLE_CHANGED", content));

		assertEquals("Tool", windowSystem.toolWindowManager.getToolWindow("tool").getTitle());
		// Menu 0, item 0 is the item that main clicks to exit.
		assertNotNull(windowSystem.mainWindow.getJMenuBar().getMenu(0).getItem(0));
		assertEquals("New", windowSystem.contentManager.getContent("content").getTitle());
		windowSystem.mainWindow.dispose();
	}

	/** File > Exit ends the process, so it is clicked in a JVM of its own, in a folder of its own. */
	public static void main(String[] args) {
		WindowSystem windowSystem = new WindowSystem(new ComposerApplication());
		windowSystem.setUp();
		windowSystem.mainWindow.getJMenuBar().getMenu(0).getItem(0).doClick();
	}

	@Test
	public void exitSavesTheToolWindowLayout() throws Exception {
		File folder = Files.createTempDirectory("workspace").toFile();
		// The child JVM runs this class's main with the same class path, in the temporary folder,
		// so the layout file lands in that folder.
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), WindowSystemTest.class.getName()).directory(folder).inheritIO().start();

		// Exit code 0 shows that the exit path ended the child normally.
		assertEquals(0, java.waitFor());
		assertTrue(new String(Files.readAllBytes(new File(folder, "workspace.xml").toPath())).contains("<mydoggy"));
	}
}
