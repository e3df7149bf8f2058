package launch;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * A new-project wizard driven in the workbench as a user does through File > New > Project... (or an
 * import wizard, through File > Import...): the wizard is made from its entry in the new-wizard (or
 * import wizard) registry, shown in a wizard dialog, the project named on its first page, and its
 * buttons pressed. Call on the UI thread.
 */
public final class NewProjectWizard {

	private final WizardDialog dialog;
	/** Each page shown, by name, with the message it showed when it was left. */
	public final List<String> pages = new ArrayList<>();

	/** The messages of the message and error dialogs that the wizard opened (each closed as it was seen). */
	public final List<String> dialogs = new ArrayList<>();
	/** The text of the last page, when Finish was pressed. */
	public String summary;

	public NewProjectWizard(String wizardId, String project) throws CoreException {
		this(open(wizardId), project);
	}

	/** The wizard dialog that the workbench shows now (as a template's wizard opens it), its project named. */
	public static NewProjectWizard shown(String project) {
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.getData() instanceof WizardDialog dialog && shell.isVisible()) {
				return new NewProjectWizard(dialog, project);
			}
		}
		throw new IllegalStateException("no wizard shown"); //$NON-NLS-1$
	}

	private static WizardDialog open(String wizardId) throws CoreException {
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(wizardId);
		// not a new wizard: an import wizard, as File > Import... shows it
		IWorkbenchWizard wizard = (descriptor != null ? descriptor
				: PlatformUI.getWorkbench().getImportWizardRegistry().findWizard(wizardId)).createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * Names the project on the dialog's first page (unless the name is null: a page of templates); an
	 * import wizard's first field takes the folder of the project to import.
	 */
	private NewProjectWizard(WizardDialog dialog, String project) {
		Display display = Display.getCurrent();
		Thread watcher = new Thread(() -> {
			try {
				while (!display.isDisposed()) {
					display.syncExec(() -> {
						for (Shell shell : display.getShells()) {
							if (shell.getData() instanceof IconAndMessageDialog message && shell.isVisible()) {
								dialogs.add(shell.getText() + ": " + texts(shell)); //$NON-NLS-1$
								message.close();
							}
						}
					});
					Thread.sleep(500);
				}
			} catch (InterruptedException | SWTException e) {
				// the workbench closed
			}
		});
		watcher.setDaemon(true);
		watcher.start();
		this.dialog = dialog;
		if (project != null) {
			TestToolchains.find((Composite) dialog.getCurrentPage().getControl(), Text.class, null).setText(project);
		}
	}

	private static String texts(Composite parent) {
		StringBuilder text = new StringBuilder();
		for (Control c : parent.getChildren()) {
			if (c instanceof Label label) {
				text.append(label.getText()).append(' ');
			} else if (c instanceof Composite composite) {
				text.append(texts(composite));
			}
		}
		return text.toString();
	}

	/** Closes the wizard (Cancel) when it is still open. */
	public void close() {
		if (dialog.getShell() != null) {
			dialog.close();
		}
	}

	public IWizardPage page() {
		return dialog.getCurrentPage();
	}

	/** The text of the current page's first text field (a summary page's summary); null when it has none. */
	public String text() {
		Text text = TestToolchains.find((Composite) page().getControl(), Text.class, null);
		return text == null ? null : text.getText();
	}

	/** Presses Next up to the first page that shows a control of the type and text; null when no page does. */
	public <T extends Control> T next(Class<T> type, String text) {
		T found;
		while ((found = TestToolchains.find((Composite) page().getControl(), type, text)) == null && press(IDialogConstants.NEXT_ID)) {
			// next page
		}
		return found;
	}

	/** Presses Next while it is enabled, then Finish; true when the wizard finished. */
	public boolean finish() {
		while (press(IDialogConstants.NEXT_ID)) {
			// next page
		}
		summary = text();
		return press(IDialogConstants.FINISH_ID) && dialog.getShell() == null;
	}

	/** Presses the wizard's button (IDialogConstants.NEXT_ID, FINISH_ID) when it is enabled; false when it is not (or missing). */
	public boolean press(int id) {
		IWizardPage left = page();
		String message = left.getErrorMessage() != null ? left.getErrorMessage() : left.getMessage();
		pages.add(left.getName() + ": " + message); //$NON-NLS-1$
		Button button = TestToolchains.find(dialog.getShell(), Button.class, Integer.valueOf(id));
		if (button == null || !button.isEnabled()) { // a wizard of one page has no Next
			return false;
		}
		TestToolchains.press(button);
		return true;
	}
}
