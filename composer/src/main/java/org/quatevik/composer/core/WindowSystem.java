/*
 * Builds the main Swing frame with a File/Exit menu, places a MyDoggy tool window manager in it,
 * and mirrors the application's tool window and content window collections into that manager.
 * setUp must run before run: initCoreComponents creates the frame that initToolWindowManager adds
 * to, and initContentManager reads the content manager from the tool window manager. After that,
 * windows added to the application collections are registered through event listeners. The docking
 * layout is read from workspace.xml when the frame opens and written back when it closes, and
 * closing also calls the application's shutDown.
 */
package org.quatevik.composer.core;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.noos.xing.mydoggy.ContentManager;
import org.noos.xing.mydoggy.ContentManagerUI;
import org.noos.xing.mydoggy.ContentManagerUIListener;
import org.noos.xing.mydoggy.MultiSplitContentManagerUI;
import org.noos.xing.mydoggy.TabbedContentManagerUI;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowManager;
import org.noos.xing.mydoggy.event.ContentManagerUIEvent;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.content.MyDoggyMultiSplitContentManagerUI;
import org.quatevik.composer.model.Application;
import org.quatevik.composer.ui.ContentWindow;
import org.quatevik.composer.ui.ContentWindowCollection;
import org.quatevik.composer.ui.ToolWindowCollection;
import org.quatevik.composer.util.Event;
import org.quatevik.composer.util.EventListener;

public class WindowSystem {
	protected Application app;

	protected JFrame mainWindow;
	/**
	 * Assigned once in initToolWindowManager and also used by the layout persistence listeners and
	 * by run.
	 */
	protected ToolWindowManager toolWindowManager;
	protected ContentManager contentManager;
	
	public WindowSystem(Application app) {
		this.app = app;
	}
	
	/**
	 * The order of these calls matters, because each step uses a field set by the step before it.
	 */
	public void setUp() {
		// set up GUI
		initCoreComponents();
		initToolWindowManager();
		initContentManager();
		
		bindApplication();
		
	}
	
	
	/**
	 * Runs the frame's closing listeners, which shut the application down and save the tool window
	 * layout, before disposing the frame. System.exit ends the process, so nothing after this call
	 * runs.
	 */
	public void close() {
		WindowEvent closing = new WindowEvent(mainWindow, WindowEvent.WINDOW_CLOSING);
		for (WindowListener listener : mainWindow.getWindowListeners())
			listener.windowClosing(closing);
		
		// close main window
		mainWindow.setVisible(false);
		mainWindow.dispose();
		
		System.exit(0);
	}
	
	
	
	/**
	 * shows GUI
	 */
	public void run() {
		// Queued on the event dispatch thread so the tool windows and the frame are changed on
		// Swing's thread and not on the caller's.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				// Only tool windows registered before this task runs are made available and active
				// here.
				for(ToolWindow tw : toolWindowManager.getToolWindows()) {
					tw.setAvailable(true);
					tw.setActive(true);
				}
				
				mainWindow.setVisible(true);
			}
		});
	}
	
	
	protected void initCoreComponents() {
		mainWindow = new JFrame("Quatevik Composer");
		mainWindow.setSize(800, 600);
		mainWindow.setLocation(100, 100);
		// Closing from the title bar runs the same windowClosing listeners as close, so shutDown
		// and the layout save happen on both exit paths.
		mainWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		mainWindow.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				app.shutDown();
				
			}
			
		});
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenuItem exitMenuItem = new JMenuItem("Exit");
		exitMenuItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
				
			}
		});
		fileMenu.add(exitMenuItem);
		menuBar.add(fileMenu);
		mainWindow.setJMenuBar(menuBar);
		
		// A 3x3 grid whose outer rows and columns have size zero, so the FILL centre cell (column
		// 1, row 1) takes the whole content pane.
		mainWindow.getContentPane().setLayout(new TableLayout(new double[][]{{0.0, TableLayout.FILL, 0.0},{0.0, TableLayout.FILL, 0.0}}));

		// restore and save the tool window layout
		mainWindow.addWindowListener(new WindowAdapter() {

			@Override
			public void windowOpened(WindowEvent e) {
				try {
					// The relative name resolves against the working directory, and on a first run
					// the file is absent, so the default layout stays.
					File workspaceFile = new File("workspace.xml");
					if(workspaceFile.exists()) {
						// If apply throws, the error is only printed, and the frame still opens with
						// the default layout.
						try (FileInputStream inputStream = new FileInputStream("workspace.xml")) {
							toolWindowManager.getPersistenceDelegate().apply(inputStream);
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}

			@Override
			public void windowClosing(WindowEvent e) {
				try {
					// Overwrites the file that windowOpened reads back on the next start.
					FileOutputStream output = new FileOutputStream("workspace.xml");
					toolWindowManager.getPersistenceDelegate().save(output);
					output.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

		});
	}
	
	protected void initToolWindowManager() {
		MyDoggyToolWindowManager toolWindowManagerPanel = new MyDoggyToolWindowManager();
		toolWindowManager = toolWindowManagerPanel;
		// "1,1" puts the manager in the centre FILL cell of the TableLayout set in
		// initCoreComponents.
		mainWindow.getContentPane().add(toolWindowManagerPanel, "1,1,");
	}
	
	
	protected void initContentManager() {
		// The content manager belongs to the tool window manager, so initToolWindowManager must
		// have run first.
		contentManager = toolWindowManager.getContentManager();
		
		MultiSplitContentManagerUI contentManagerUI = new MyDoggyMultiSplitContentManagerUI();
		contentManager.setContentManagerUI(contentManagerUI);
		// TODO: how does the following code work?
		contentManagerUI.setShowAlwaysTab(true);
		contentManagerUI.setTabPlacement(TabbedContentManagerUI.TabPlacement.TOP);

		contentManagerUI.addContentManagerUIListener(new ContentManagerUIListener() {
			@Override
	        public boolean contentUIRemoving(ContentManagerUIEvent contentManagerUIEvent) {
				// Answers true to every removal event, so this listener refuses none.
				return true;
			}
			@Override
	        public void contentUIDetached(ContentManagerUIEvent contentManagerUIEvent) {
			}
			
		});
	}

	
	/**
	 * add listeners and such
	 */
	protected void bindApplication() {
		
		//dockable windows
		// TODO: remove windows when document is removed?
		ToolWindowCollection toolWindowCollection = app.getToolWindowCollection();
		// Argument 0 of the event is the window added, and it is cast to the application's
		// ToolWindow type.
		toolWindowCollection.addListener("ToolWindowCollection.WINDOW_ADDED", new EventListener() {
			@Override
			public void notify(Event event, Object sender) {
				addToolWindow((org.quatevik.composer.ui.ToolWindow)event.getArgument(0));
			}
		});
		toolWindowCollection.addListener("ToolWindowCollection.WINDOW_REMOVED", new EventListener() {
			@Override
			public void notify(Event event, Object sender) {
				removeToolWindow((org.quatevik.composer.ui.ToolWindow)event.getArgument(0));
			}
		});

		// document views
		ContentWindowCollection contentWindowCollection = app.getContentWindowCollection();
		// Argument 0 of the event is the ContentWindow added.
		contentWindowCollection.addListener("ContentWindowCollection.WINDOW_ADDED", new EventListener() {
			@Override
			public void notify(Event event, Object sender) {
				addContentWindow((ContentWindow)event.getArgument(0));
			}
		});
		contentWindowCollection.addListener("ContentWindowCollection.WINDOW_REMOVED", new EventListener() {
			@Override
			public void notify(Event event, Object sender) {
				removeContentWindow((ContentWindow)event.getArgument(0));
			}
		});
		
	}
	
	protected void addToolWindow(org.quatevik.composer.ui.ToolWindow toolWindow) {
		// Each tool window is docked at the bottom edge and keyed by its own id.
		toolWindowManager.registerToolWindow(toolWindow.getId(), toolWindow.getTitle(), toolWindow.getIcon(), toolWindow.getComponent(), ToolWindowAnchor.BOTTOM);
	}
	protected void removeToolWindow(org.quatevik.composer.ui.ToolWindow toolWindow) {
	}
	protected void addContentWindow(ContentWindow contentWindow) {
		// The content is keyed by the window's id, and the title listener below finds it again by
		// that id, so the id has to stay the same while the window is shown.
		contentManager.addContent(contentWindow.getId(), contentWindow.getTitle(), contentWindow.getIcon(), contentWindow.getComponent());
		contentWindow.addListener("ContentWindow.WINDOW_TITLE_CHANGED", new EventListener() {
			@Override
			public void notify(Event event, Object sender) {
				// Takes the window from the event's argument and not from the captured parameter,
				// which it shadows.
				ContentWindow contentWindow = (ContentWindow)event.getArgument(0);
				contentManager.getContent(contentWindow.getId()).setTitle(contentWindow.getTitle());
			}
		});
	}
	protected void removeContentWindow(ContentWindow contentWindow) {
	}

}
