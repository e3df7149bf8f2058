package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the workbench (under Xvfb) once with a small bundle whose startup hook opens the
 * configurator's project wizards from the New wizard registry and goes through their pages as a
 * user does: it types into their fields and presses their buttons. Each step prints a line that the
 * tests read.
 */
class ConfiguratorWizardStartTest {

	private static final String RA_WIZARD = "com.velrator.cdt.ra.projectwizardra.wizard.UnifiedProjectWizardRA"; //$NON-NLS-1$

	@TempDir
	static Path dir;

	/** What the program printed. */
	static String printed;

	@BeforeAll
	static void start() throws Exception {
		Path bundle = dir.resolve("launch.wizardtest.jar"); //$NON-NLS-1$
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
		main.putValue("Bundle-ManifestVersion", "2"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Bundle-SymbolicName", "launch.wizardtest;singleton:=true"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Bundle-Version", "1.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Require-Bundle", "org.eclipse.core.runtime,org.eclipse.core.resources,org.eclipse.ui,org.eclipse.ui.ide"); //$NON-NLS-1$ //$NON-NLS-2$
		String hook = Wizards.class.getName();
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(bundle), manifest)) {
			jar.putNextEntry(new JarEntry("plugin.xml")); //$NON-NLS-1$
			jar.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plugin><extension point=\"org.eclipse.ui.startup\">" //$NON-NLS-1$
					+ "<startup class=\"" + hook + "\"/></extension></plugin>\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
			String path = hook.replace('.', '/') + ".class"; //$NON-NLS-1$
			jar.putNextEntry(new JarEntry(path));
			jar.write(Wizards.class.getClassLoader().getResourceAsStream(path).readAllBytes());
		}
		Path out = dir.resolve("out.txt"); //$NON-NLS-1$
		Process ide = new ProcessBuilder("python3", "start.py", "--extra-bundle", bundle.toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-data", dir.resolve("ws").toString(), "-consoleLog") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.redirectErrorStream(true).redirectOutput(out.toFile()).start();
		try {
			ide.waitFor(300, TimeUnit.SECONDS);
		} finally {
			ide.descendants().forEach(ProcessHandle::destroyForcibly);
			ide.destroyForcibly();
			ide.waitFor(30, TimeUnit.SECONDS);
		}
		printed = Files.readString(out, StandardCharsets.UTF_8);
	}

	@Test
	void closingTheRaWizardWithItsDeviceMenuLeavesTheProgramRunning() {
		// the project details page takes the name at the default location and asks for what it lacks next
		assertTrue(printed.contains("RA details: No FSP version is installed"), printed); //$NON-NLS-1$
		// the dialog, with the device menu of its device page, is gone and the workbench still answers
		assertTrue(printed.contains("RA cancelled: workbench windows 1"), printed); //$NON-NLS-1$
	}

	/** The test bundle's startup hook: runs the wizards one after another, then closes the workbench. */
	public static class Wizards implements IStartup {

		private WizardDialog dialog;

		@Override
		public void earlyStartup() {
			try {
				open(RA_WIZARD);
				type(0, "blinky"); //$NON-NLS-1$
				System.out.println("RA details: " + ui(() -> dialog.getCurrentPage().getErrorMessage())); //$NON-NLS-1$
				press(IDialogConstants.CANCEL_ID);
				System.out.println("RA cancelled: workbench windows " + ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount())); //$NON-NLS-1$
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		private static <T> T ui(Supplier<T> s) {
			AtomicReference<T> r = new AtomicReference<>();
			Display.getDefault().syncExec(() -> r.set(s.get()));
			return r.get();
		}

		/** Opens the New wizard of the id, as File > New does, without waiting for it to close. */
		private void open(String id) throws Exception {
			ui(() -> {
				try {
					IWizard wizard = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id).createWizard();
					if (wizard instanceof INewWizard newWizard) {
						newWizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
					}
					dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
					dialog.setBlockOnOpen(false);
					return dialog.open();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			Thread.sleep(2000);
		}

		/** Types into the current page's n-th text field. */
		private void type(int n, String value) throws Exception {
			ui(() -> {
				List<Text> texts = new ArrayList<>();
				collect((Control) dialog.getCurrentPage().getControl(), Text.class, x -> true, texts);
				texts.get(n).setText(value);
				return null;
			});
			Thread.sleep(500);
		}

		/** Presses the dialog's button (Next, Finish, Cancel) if it is enabled; whether it was. */
		private boolean press(int id) throws Exception {
			boolean pressed = ui(() -> {
				List<Button> buttons = new ArrayList<>();
				collect(dialog.getShell(), Button.class, b -> Integer.valueOf(id).equals(b.getData()) && b.isEnabled(), buttons);
				buttons.forEach(b -> b.notifyListeners(SWT.Selection, new Event()));
				return !buttons.isEmpty();
			});
			Thread.sleep(1500);
			return pressed;
		}

		@SuppressWarnings("unchecked")
		private static <T extends Control> void collect(Control c, Class<T> type, Predicate<T> test, List<T> found) {
			if (type.isInstance(c) && test.test((T) c)) {
				found.add((T) c);
			}
			if (c instanceof Composite composite) {
				for (Control child : composite.getChildren()) {
					collect(child, type, test, found);
				}
			}
		}
	}
}
