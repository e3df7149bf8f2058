package com.velrator.cdt.stackanalysis.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Information and warning boxes of the stack analysis. They may be called from any thread; the
 * box opens on the UI thread and the call returns when it is closed.
 */
public class MessageDlg {

	private MessageDlg() {
	}

	public static void showMessage(String title, String message) {
		show(MessageDialog.INFORMATION, title, message);
	}

	public static void showWarning(String title, String message) {
		show(MessageDialog.WARNING, title, message);
	}

	private static void show(int kind, String title, String message) {
		Display display = Display.getDefault();
		display.syncExec(() -> {
			Shell shell = display.getActiveShell();
			MessageDialog.open(kind, shell, title, message, 0);
		});
	}
}
