package com.velrator.cdt.stackanalysis.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The user library options dialog, opened and answered as a user does. */
class ULibOptionsDlgTest {

	@TempDir
	Path dir;

	/** The dialog as the view opens it; with no workbench running, only its help registration is skipped. */
	private static class Dlg extends ULibOptionsDlg {
		Dlg() {
			super(new StackAnalysisView());
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			try {
				return super.createDialogArea(parent);
			} catch (IllegalStateException noWorkbench) {
				return parent.getChildren()[0];
			}
		}

		void pressCancel() {
			cancelPressed();
		}
	}

	private static ArrayList<String> history(String... entries) {
		return new ArrayList<>(List.of(entries));
	}

	@Test
	void cancelAfterTheWarningForAMissingLibraryReportsCancel() {
		String missing = dir.resolve("missing.csv").toString(); //$NON-NLS-1$
		ULibOptionsDlg.setHistoryULibs(history(missing + ",1")); //$NON-NLS-1$
		Display display = Display.getDefault();
		Dlg dlg = new Dlg();
		display.asyncExec(() -> {
			// closes the warning that OK shows
			display.asyncExec(() -> {
				for (Shell shell : display.getShells()) {
					if (!shell.isDisposed() && shell != dlg.getShell()) {
						shell.close();
					}
				}
			});
			dlg.okPressed();
			dlg.pressCancel();
		});

		assertEquals(Window.CANCEL, dlg.open());
		assertEquals(List.of(missing + ",1"), ULibOptionsDlg.getHistoryULibs()); //$NON-NLS-1$
	}
}
