package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.packs.io.IPackListChangedListener;
import com.velrator.cdt.ddsc.packsinfo.internal.common.ui.PacksInfoDialog;
import com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.PacksComposite;

/**
 * Starts the workbench (under Xvfb) with a startup hook that opens a device family's packs dialog and closes it, as
 * its menu item and Close button do; a pack list change reported afterwards reaches no widget of the closed dialog.
 */
class PacksInfoStartTest {

	private static final String REQUIRES = "org.eclipse.core.runtime,org.eclipse.ui,stubs,com.velrator.cdt.ddsc.packs," //$NON-NLS-1$
			+ "com.velrator.cdt.ddsc.packsinfo,com.velrator.cdt.ddsc.devicefamilycontext"; //$NON-NLS-1$

	@TempDir
	Path dir;

	@Test
	void aClosedPacksDialogNoLongerFollowsThePackList() throws Exception {
		String printed = LinkerScriptEditorStartTest.startWithHook(dir, OpenAndClosePacksDialog.class, REQUIRES, null);
		assertTrue(printed.contains("PACKS opened closed notified errors=[]"), printed); //$NON-NLS-1$
	}

	/** The test bundle's startup hook: opens and closes the first family's packs dialog, then reports a pack list change. */
	public static class OpenAndClosePacksDialog implements IStartup {

		@Override
		public void earlyStartup() {
			List<String> errors = Collections.synchronizedList(new ArrayList<>());
			// the platform's and the packs dialog's errors; the other parts log about their own data
			Platform.addLogListener((status, plugin) -> {
				String id = status.getPlugin() != null ? status.getPlugin() : plugin;
				boolean otherPart = id.startsWith("com.velrator.") && !id.startsWith("com.velrator.cdt.ddsc.packsinfo"); //$NON-NLS-1$ //$NON-NLS-2$
				if (!otherPart && (status.getSeverity() == IStatus.ERROR || status.getException() != null)) {
					errors.add(status.getMessage() + " " + status.getException()); //$NON-NLS-1$
				}
			});
			StringBuilder printed = new StringBuilder("PACKS"); //$NON-NLS-1$
			try {
				IPackListChangedListener[] model = { null };
				Display.getDefault().syncExec(() -> {
					String family = DeviceFamilyContextManager.getInstance().getFamilies().iterator().next();
					PacksInfoDialog dialog = new PacksInfoDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							DeviceFamilyContextManager.getInstance().getFamilyContext(family));
					dialog.setBlockOnOpen(false);
					dialog.open();
					try {
						// the model the dialog's composite follows, which the pack manager tells of pack list changes
						Field field = PacksComposite.class.getDeclaredField("fModel"); //$NON-NLS-1$
						field.setAccessible(true);
						model[0] = (IPackListChangedListener) field.get(find(dialog.getShell()));
						printed.append(" opened"); //$NON-NLS-1$
					} catch (ReflectiveOperationException e) {
						errors.add(e.toString());
					}
					dialog.close();
					printed.append(" closed"); //$NON-NLS-1$
				});
				model[0].notifyPacksListChanged(List.of(), List.of(), List.of());
				printed.append(" notified"); //$NON-NLS-1$
				Thread.sleep(2000); // the composite refreshes on the UI thread
			} catch (Exception e) {
				errors.add(e.toString());
			}
			System.out.println(printed + " errors=" + errors); //$NON-NLS-1$
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		private static PacksComposite find(Control control) {
			if (control instanceof PacksComposite packs) {
				return packs;
			}
			for (Control child : control instanceof Composite composite ? composite.getChildren() : new Control[0]) {
				PacksComposite packs = find(child);
				if (packs != null) {
					return packs;
				}
			}
			return null;
		}
	}
}
