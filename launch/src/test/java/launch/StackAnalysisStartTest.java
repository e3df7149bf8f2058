package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.stackanalysis.dialogs.ULibOptionsDlg;
import com.velrator.cdt.stackanalysis.model.jcall.CCallDocTest;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the headless stack analysis through the README's start command, and the user library dialog
 * in the started workbench.
 */
class StackAnalysisStartTest {

	private static final String APPLICATION = "com.velrator.cdt.stackanalysis.model.application"; //$NON-NLS-1$

	@TempDir
	Path dir;

	/** Starts the program with the stack analysis application and returns what it printed. */
	private String run(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("python3", "start.py", "-data", dir.resolve("ws").toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"-application", APPLICATION)); //$NON-NLS-1$
		cmd.addAll(List.of(args));
		Path out = dir.resolve("out.txt"); //$NON-NLS-1$
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "the application ended"); //$NON-NLS-1$
		assertEquals(0, p.exitValue());
		return Files.readString(out, StandardCharsets.UTF_8);
	}

	@Test
	void writesTheAnalysisCsvBesideTheInput() throws Exception {
		Path sni = dir.resolve("app.sni"); //$NON-NLS-1$
		Files.write(sni, CCallDocTest.twoFunctionSni());
		Path lib = dir.resolve("lib.csv"); //$NON-NLS-1$
		Files.writeString(lib, "[Display Module]\nsub,0x40\n"); //$NON-NLS-1$

		run("-ccInput=" + sni, "-userLB=" + lib, "-calculateMaxStackSizeInclude=Callee"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// main (16 bytes) calls sub, whose stack the user library sets to 64
		assertEquals(List.of("Maximum stack size including callees,,,,,,,,,", //$NON-NLS-1$
				"#,Caller functions,Function,Callee functions,,Attribute,Address,Size,Stack size,Source", //$NON-NLS-1$
				"0,,main ( 80 bytes ),sub ( 64 bytes ),{} ,------,0x1000  ,64,16,a.obj", //$NON-NLS-1$
				"1,main ( 80 bytes ),sub ( 64 bytes ),,{} ,------,0x1100  ,32,64,a.obj"), //$NON-NLS-1$
				Files.readAllLines(dir.resolve("app_StackAnalysis.csv"), StandardCharsets.UTF_8)); //$NON-NLS-1$
	}

	@Test
	void reportsAnUnreadableInputAndAnalysesTheOthers() throws Exception {
		Path bad = dir.resolve("bad.sni"); //$NON-NLS-1$
		Files.writeString(bad, "not a stack file"); //$NON-NLS-1$
		Path good = dir.resolve("good.sni"); //$NON-NLS-1$
		Files.write(good, CCallDocTest.twoFunctionSni());

		String printed = run("-ccInput=" + bad + "," + good); //$NON-NLS-1$ //$NON-NLS-2$

		assertTrue(printed.contains("Cannot import file: " + bad), printed); //$NON-NLS-1$
		assertFalse(Files.exists(dir.resolve("bad_StackAnalysis.csv"))); //$NON-NLS-1$
		assertEquals("Maximum stack size not shown,,,,,,,,,", //$NON-NLS-1$
				Files.readAllLines(dir.resolve("good_StackAnalysis.csv"), StandardCharsets.UTF_8).get(0)); //$NON-NLS-1$
	}

	@Test
	void userLibraryDialogReportsCancelAfterTheMissingFileWarningAndStoresALibraryWithNoHistorySet() throws Exception {
		Path lib = dir.resolve("lib.csv"); //$NON-NLS-1$
		Files.writeString(lib, "[Display Module]\nprintf,24\n"); //$NON-NLS-1$

		String printed = LinkerScriptEditorStartTest.startWithHook(dir, UserLibraryDialog.class,
				"org.eclipse.core.runtime,org.eclipse.ui,com.velrator.cdt.stackanalysis.ui", null); //$NON-NLS-1$

		// OK warned of the missing file and kept the dialog open: the Cancel pressed then is reported, the history kept
		assertTrue(printed.contains("MISSING CANCEL [" + dir.resolve("missing.csv") + ",1]\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// with the history set to none, OK stores the library added
		assertTrue(printed.contains("ADDED OK [" + lib + ",1]\n"), printed); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The test bundle's startup hook: opens the stack analysis view and, over it, the user library
	 * dialog twice, answered as a user does from within its event loop. First, with a missing library
	 * beside the workspace in the history, OK, which warns, the warning closed, then Cancel; then, with
	 * the history set to none, OK once the library the test put beside the workspace is added (a dialog
	 * still open after that is cancelled). Prints what each open() returned and the history after it,
	 * then closes the workbench.
	 */
	public static class UserLibraryDialog implements IStartup {

		@Override
		public void earlyStartup() {
			Path beside = Path.of(Platform.getInstanceLocation().getURL().getPath()).getParent();
			Display display = Display.getDefault();
			display.syncExec(() -> {
				try {
					StackAnalysisView view = (StackAnalysisView) PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
							.showView("com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView"); //$NON-NLS-1$
					ULibOptionsDlg.setHistoryULibs(new ArrayList<>(List.of(beside.resolve("missing.csv") + ",1"))); //$NON-NLS-1$ //$NON-NLS-2$
					ULibOptionsDlg missing = new ULibOptionsDlg(view);
					display.asyncExec(() -> {
						// closes the warning that OK shows, from the warning's event loop
						display.asyncExec(() -> Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof MessageDialog).forEach(Shell::close));
						press(missing.getShell(), IDialogConstants.OK_LABEL);
						press(missing.getShell(), IDialogConstants.CANCEL_LABEL);
					});
					print("MISSING", missing.open()); //$NON-NLS-1$

					ULibOptionsDlg.setHistoryULibs(null);
					ULibOptionsDlg added = new ULibOptionsDlg(view);
					display.asyncExec(() -> {
						// as the Add button adds a file chosen
						String lib = beside.resolve("lib.csv").toString(); //$NON-NLS-1$
						TableItem item = new TableItem((Table) find(added.getShell(), Table.class::isInstance), SWT.NONE);
						item.setChecked(true);
						item.setText(new String[] { "lib.csv", lib, "OK" }); //$NON-NLS-1$ //$NON-NLS-2$
						item.setData(lib);
						press(added.getShell(), IDialogConstants.OK_LABEL);
					});
					display.asyncExec(() -> {
						if (added.getShell() != null) {
							press(added.getShell(), IDialogConstants.CANCEL_LABEL);
						}
					});
					print("ADDED", added.open()); //$NON-NLS-1$
				} catch (Exception e) {
					System.out.println(e);
				}
			});
			display.asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		private static void print(String what, int result) {
			System.out.println(what + (result == Window.OK ? " OK " : " CANCEL ") + ULibOptionsDlg.getHistoryULibs()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		private static void press(Shell shell, String label) {
			find(shell, c -> c instanceof Button && label.equals(((Button) c).getText())).notifyListeners(SWT.Selection, new Event());
		}

		/** The first control in the composite, at any depth, that matches. */
		private static Control find(Composite composite, Predicate<Control> match) {
			for (Control child : composite.getChildren()) {
				Control found = match.test(child) ? child : child instanceof Composite ? find((Composite) child, match) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		}
	}
}
