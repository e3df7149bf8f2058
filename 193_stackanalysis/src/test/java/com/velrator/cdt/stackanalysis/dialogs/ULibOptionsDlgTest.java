package com.velrator.cdt.stackanalysis.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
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

		/** Adds a checked row for the file, as the Add button does. */
		void add(Path file) {
			Table table = find(getShell());
			TableItem item = new TableItem(table, SWT.NONE);
			item.setChecked(true);
			item.setText(new String[] { file.getFileName().toString(), file.toString(), "OK" }); //$NON-NLS-1$
			item.setData(file.toString());
		}

		private static Table find(Composite composite) {
			for (Control child : composite.getChildren()) {
				if (child instanceof Table) {
					return (Table) child;
				}
				if (child instanceof Composite) {
					Table table = find((Composite) child);
					if (table != null) {
						return table;
					}
				}
			}
			return null;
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

	@Test
	void okStoresTheAddedLibraryAfterTheHistoryWasSetToNull() throws Exception {
		Path lib = dir.resolve("lib.csv"); //$NON-NLS-1$
		Files.writeString(lib, "[Display Module]\nprintf,24\n"); //$NON-NLS-1$
		ULibOptionsDlg.setHistoryULibs(null);
		Display display = Display.getDefault();
		Dlg dlg = new Dlg();
		display.asyncExec(() -> {
			dlg.add(lib);
			dlg.okPressed();
		});

		assertEquals(Window.OK, dlg.open());
		assertEquals(List.of(lib + ",1"), ULibOptionsDlg.getHistoryULibs()); //$NON-NLS-1$
	}
}
