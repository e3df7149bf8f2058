package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the workbench (under Xvfb) with a startup hook that opens each view, editor and preference
 * page the parts declare, and fails on an exception or log entry that a file the code loads by name
 * (message bundle, image) or an undeclared command causes. Other faults the screens meet are printed.
 * Then it sets the real-time refresh interval and shows the IO Registers view's context menu.
 */
class ScreensStartTest {

	@TempDir
	static Path dir;

	/** What the program printed. */
	static String printed;

	@BeforeAll
	static void start() throws Exception {
		printed = new TestBundle("launch.screens").require("org.eclipse.core.resources", "org.eclipse.ui.ide", "org.eclipse.e4.ui.model.workbench", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"com.velrator.cdt.core").startup(OpenScreens.class).classes(TestToolchains.class).start(dir, null, 240); //$NON-NLS-1$
		System.out.println(printed);
	}

	@Test
	void eachScreenOpensWithItsResources() {
		// the hook went through the parts' views, editors and preference pages
		assertTrue(Pattern.compile("SCREENS views=[1-9]\\d* editors=[1-9]\\d* pages=[1-9]").matcher(printed).find(), printed); //$NON-NLS-1$
		assertTrue(!printed.contains("RESOURCE "), printed); //$NON-NLS-1$
	}

	@Test
	void realtimePreferencePageHasAFieldPerTaskAndSetRefreshIntervalStoresTheInterval() {
		assertTrue(printed.contains("REALTIME fields [Chart refresh interval (ms):, Client views refresh interval (ms):, Expressions refresh interval (ms):, " //$NON-NLS-1$
				+ "File recording interval (ms):, Image rendering refresh interval (ms):, Waveform rendering refresh interval (ms):]"), printed); //$NON-NLS-1$
		// the Expressions view's toolbar button opened the dialog on the expressions' interval (100 ms), 250 was entered
		assertTrue(printed.contains("REALTIME dialog 100 stored 250"), printed); //$NON-NLS-1$
	}

	@Test
	void closingTheCurrentConsumptionViewRemovesItsWorkbenchListener() {
		assertTrue(printed.contains("CONSUMPTION listeners left 0"), printed); //$NON-NLS-1$
	}

	@Test
	void ioRegistersContextMenuOffersTheEventBreak() {
		assertTrue(Pattern.compile("IO REGISTERS menu \\[.*Add Event Break on IO Register").matcher(printed).find(), printed); //$NON-NLS-1$
	}

	/**
	 * The test bundle's startup hook: opens the parts' screens one by one on the UI thread, prints
	 * what each logged or threw (RESOURCE for a missing bundle, image or command; OTHER for the
	 * rest), then closes the workbench.
	 */
	public static class OpenScreens implements IStartup {

		/** What a message bundle, image or command that the code loads by name and does not find leaves behind. */
		private static final Pattern MISSING = Pattern.compile("NLS missing message|MissingResourceException|Can't find bundle" //$NON-NLS-1$
				+ "|command \\(.*\\) is undefined|ImageDescriptor|Image\\.<init>|getPluginImage|getImageDescriptor|imageDescriptorFromPlugin|createImage"); //$NON-NLS-1$

		private final List<String> faults = Collections.synchronizedList(new ArrayList<>());
		private volatile String screen = "start"; //$NON-NLS-1$

		/** Standard error, where a message class prints the keys its bundle lacks when it loads. */
		public class Err extends PrintStream {
			Err() {
				super(System.err, true);
			}

			@Override
			public void println(String line) {
				super.println(line);
				if (line != null && line.contains("NLS missing message")) { //$NON-NLS-1$
					fault(line, null);
				}
			}
		}

		@Override
		public void earlyStartup() {
			System.setErr(new Err());
			Platform.addLogListener((status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR || status.getException() != null
						|| status.getMessage().startsWith("NLS missing message")) { //$NON-NLS-1$
					fault(status.getMessage(), status.getException());
				}
			});
			int[] count = new int[3];
			Display display = Display.getDefault();
			display.asyncExec(this::closeDialogs);
			try {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("screens"); //$NON-NLS-1$
				project.create(null);
				project.open(null);
				for (IConfigurationElement view : ours("org.eclipse.ui.views", "view")) { //$NON-NLS-1$ //$NON-NLS-2$
					screen = "view " + view.getAttribute("id"); //$NON-NLS-1$ //$NON-NLS-2$
					display.syncExec(() -> {
						try {
							IViewPart part = page().showView(view.getAttribute("id")); //$NON-NLS-1$
							if (part.getClass().getName().endsWith("ErrorViewPart")) { //$NON-NLS-1$
								fault("the view shows an error", null); //$NON-NLS-1$
							}
						} catch (Throwable e) {
							fault("opening failed", e); //$NON-NLS-1$
						}
					});
					count[0]++;
					settle();
				}
				// each editor on a small file of a type it declares
				Map<String, String> inputs = Map.of("sbd", "<bundle/>", //$NON-NLS-1$ //$NON-NLS-2$
						"com.velrator.cdt.ddsc.settingseditor.configuration", "<raConfiguration/>", //$NON-NLS-1$ //$NON-NLS-2$
						"com.velrator.cdt.ddsc.settingseditor.solutionConfiguration", "<raConfiguration/>", //$NON-NLS-1$ //$NON-NLS-2$
						"com.velrator.cdt.linkerscript.linkerScript", "MEMORY\n{\n  RAM (rwx) : ORIGIN = 0x0, LENGTH = 4K\n}\n", //$NON-NLS-1$ //$NON-NLS-2$
						"com.velrator.cdt.synergy.settingseditor.configuration", "<synergyConfiguration/>"); //$NON-NLS-1$ //$NON-NLS-2$
				int n = 0;
				for (IConfigurationElement editor : ours("org.eclipse.ui.editors", "editor")) { //$NON-NLS-1$ //$NON-NLS-2$
					String type = editor.getAttribute("extensions"); //$NON-NLS-1$
					String name = "input" + n + "." + type; //$NON-NLS-1$ //$NON-NLS-2$
					if (type == null) {
						type = editor.getChildren("contentTypeBinding")[0].getAttribute("contentTypeId"); //$NON-NLS-1$ //$NON-NLS-2$
						name = type.endsWith("linkerScript") ? "memory" + n + ".ld" : "configuration.xml"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}
					IProject folder = ResourcesPlugin.getWorkspace().getRoot().getProject("editor" + n++); //$NON-NLS-1$
					folder.create(null);
					folder.open(null);
					IFile file = folder.getFile(name);
					file.create(new ByteArrayInputStream(inputs.get(type).getBytes(StandardCharsets.UTF_8)), true, null);
					screen = "editor " + editor.getAttribute("id"); //$NON-NLS-1$ //$NON-NLS-2$
					display.syncExec(() -> {
						try {
							IDE.openEditor(page(), file, editor.getAttribute("id"), true); //$NON-NLS-1$
						} catch (Throwable e) {
							fault("opening failed", e); //$NON-NLS-1$
						}
					});
					settle();
					display.syncExec(() -> page().closeAllEditors(false));
					count[1]++;
				}
				for (IConfigurationElement pref : ours("org.eclipse.ui.preferencePages", "page")) { //$NON-NLS-1$ //$NON-NLS-2$
					String id = pref.getAttribute("id"); //$NON-NLS-1$
					screen = "preference page " + id; //$NON-NLS-1$
					display.syncExec(() -> {
						try {
							PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, id, new String[] { id }, null);
							dialog.setBlockOnOpen(false);
							dialog.open();
							dialog.close();
						} catch (Throwable e) {
							fault("opening failed", e); //$NON-NLS-1$
						}
					});
					count[2]++;
					settle();
				}
				screen = "real-time"; //$NON-NLS-1$
				realtime(display);
				screen = "consumption view closed"; //$NON-NLS-1$
				display.syncExec(ScreensStartTest.OpenScreens::closeConsumptionView);
				screen = "IO registers"; //$NON-NLS-1$
				display.syncExec(ScreensStartTest.OpenScreens::ioRegistersMenu);
			} catch (Throwable e) {
				fault("the hook failed", e); //$NON-NLS-1$
			}
			synchronized (faults) {
				faults.forEach(System.out::println);
			}
			System.out.println("SCREENS views=" + count[0] + " editors=" + count[1] + " pages=" + count[2]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			display.asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		/**
		 * Closes the current consumption view and prints how many of its part's workbench listeners
		 * the workbench still holds.
		 */
		private static void closeConsumptionView() {
			page().hideView(page().findView("com.velrator.cdt.debug.consumptioncurrent.views.ConsumptionView")); //$NON-NLS-1$
			try {
				Field field = PlatformUI.getWorkbench().getClass().getDeclaredField("workbenchListeners"); //$NON-NLS-1$
				field.setAccessible(true);
				Object list = field.get(PlatformUI.getWorkbench());
				long left = Arrays.stream((Object[]) list.getClass().getMethod("getListeners").invoke(list)) //$NON-NLS-1$
						.filter(l -> l.getClass().getName().startsWith("com.velrator.cdt.debug.consumptioncurrent.")).count(); //$NON-NLS-1$
				System.out.println("CONSUMPTION listeners left " + left); //$NON-NLS-1$
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Opens Run/Debug > Real-time Manager in the preferences and prints its fields' labels; then
		 * presses Set Refresh Interval on the Expressions view's toolbar, enters 250 in the dialog and
		 * presses OK; prints the interval the dialog showed and the one stored in the preferences.
		 */
		private void realtime(Display display) {
			String id = "com.velrator.cdt.debug.realtimemanager.RealtimeManagerPreferencePage"; //$NON-NLS-1$
			display.syncExec(() -> {
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, id, new String[] { id }, null);
				dialog.setBlockOnOpen(false);
				dialog.open();
				List<String> fields = new ArrayList<>();
				for (Label label : TestToolchains.all((Composite) ((PreferencePage) dialog.getSelectedPage()).getControl(), Label.class)) {
					fields.add(label.getText());
				}
				dialog.close();
				System.out.println("REALTIME fields " + fields); //$NON-NLS-1$
			});
			int[] shown = { -1 };
			display.syncExec(() -> {
				try {
					page().showView("org.eclipse.debug.ui.ExpressionView"); //$NON-NLS-1$
				} catch (Exception e) {
					fault("opening failed", e); //$NON-NLS-1$
				}
			});
			settle();
			display.syncExec(() -> {
				// the dialog blocks: it is filled in from the event loop it runs
				display.asyncExec(() -> {
					for (Shell shell : display.getShells()) {
						List<Spinner> spinners = TestToolchains.all(shell, Spinner.class);
						if (shell.isVisible() && "Refresh Interval".equals(shell.getText()) && !spinners.isEmpty()) { //$NON-NLS-1$
							shown[0] = spinners.get(0).getSelection();
							spinners.get(0).setSelection(250);
							TestToolchains.press(TestToolchains.find(shell, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
						}
					}
				});
				for (ToolBar bar : TestToolchains.all(page().getWorkbenchWindow().getShell(), ToolBar.class)) {
					for (ToolItem item : bar.getItems()) {
						if ("Set Refresh Interval".equals(item.getText()) || "Set Refresh Interval".equals(item.getToolTipText())) { //$NON-NLS-1$ //$NON-NLS-2$
							item.notifyListeners(SWT.Selection, new Event());
						}
					}
				}
			});
			System.out.println("REALTIME dialog " + shown[0] + " stored " + InstanceScope.INSTANCE.getNode("com.velrator.cdt.debug.realtimemanager") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.get("com.velrator.cdt.debug.realtimemanager.internal.ExpressionUpdateTask", null)); //$NON-NLS-1$
		}

		/** Shows the IO Registers view and its registers' context menu; prints the menu's items. */
		private static void ioRegistersMenu() {
			try {
				IViewPart view = page().showView("com.velrator.cdt.debug.ioview.dsf"); //$NON-NLS-1$
				Menu menu = TestToolchains.all((Composite) view.getSite().getService(MPart.class).getWidget(), Tree.class).get(0).getMenu();
				menu.notifyListeners(SWT.Show, new Event());
				List<String> items = new ArrayList<>();
				for (MenuItem item : menu.getItems()) {
					items.add(item.getText());
				}
				menu.notifyListeners(SWT.Hide, new Event());
				System.out.println("IO REGISTERS menu " + items); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}

		/**
		 * Closes the message dialogs a screen opens (prompts about data that is not here), noting
		 * their texts, so that the next screen can open; runs on the UI thread
		 * every half second, inside a dialog's own event loop too.
		 */
		private void closeDialogs() {
			Display display = Display.getDefault();
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && shell.getData() instanceof MessageDialog dialog) {
					StringBuilder text = new StringBuilder(shell.getText());
					texts(shell, text);
					fault("a dialog opened: " + text, null); //$NON-NLS-1$
					dialog.close();
				}
			}
			display.timerExec(500, this::closeDialogs);
		}

		private static void texts(Composite parent, StringBuilder text) {
			for (Control child : parent.getChildren()) {
				if (child instanceof Label label) {
					text.append(" | ").append(label.getText()); //$NON-NLS-1$
				} else if (child instanceof Composite composite) {
					texts(composite, text);
				}
			}
		}

		/** The extensions of the parts (not the platform's or the stand-ins') to the point. */
		private static List<IConfigurationElement> ours(String point, String element) {
			List<IConfigurationElement> found = new ArrayList<>();
			for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point)) {
				if (e.getName().equals(element) && e.getContributor().getName().startsWith("com.velrator.")) { //$NON-NLS-1$
					found.add(e);
				}
			}
			return found;
		}

		private static IWorkbenchPage page() {
			return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
		}

		/** Lets the screen's deferred work (jobs, asynchronous UI updates) run. */
		private static void settle() {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		void fault(String message, Throwable e) {
			StringWriter trace = new StringWriter();
			if (e != null) {
				e.printStackTrace(new PrintWriter(trace));
			}
			String text = message + " " + trace; //$NON-NLS-1$
			String first = (message + " " + (e == null ? "" : e)).replace('\n', ' '); //$NON-NLS-1$ //$NON-NLS-2$
			faults.add((MISSING.matcher(text).find() ? "RESOURCE " : "OTHER ") + screen + ": " + first //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (e == null ? "" : "\n" + trace.toString().lines().limit(12).reduce("", (a, b) -> a + "    " + b.trim() + "\n"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
	}
}
