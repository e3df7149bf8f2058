package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.dom.parser.AbstractCLikeLanguage;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.PresentationContext;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.IDetailPane;
import org.eclipse.debug.ui.IDetailPaneFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the workbench (under Xvfb) with a startup hook that creates what the parts declare to CDT's hosts: the
 * extended C and C++ languages and the real-time detail pane factory, from the extension registry, and the view model
 * of the Expressions view that a GDB launch adapts to.
 */
class LanguageAndDetailPaneStartTest {

	@TempDir
	Path dir;

	@Test
	void languagesDetailPaneAndViewModelAreCreated() throws Exception {
		String printed = LinkerScriptEditorStartTest.startWithHook(dir, CreateDeclared.class,
				"org.eclipse.core.runtime,org.eclipse.ui,org.eclipse.debug.core,org.eclipse.debug.ui,stubs", null); //$NON-NLS-1$
		String core = "com.velrator.cdt.managedbuild.velrator.core."; //$NON-NLS-1$
		// each language answers to the id its declaration gives, which the projects map their sources to
		assertTrue(printed.contains("LANGUAGE " + core + "extendc=" + core + "extendc linkage 1"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(printed.contains("LANGUAGE " + core + "extendcpp=" + core + "extendcpp linkage 2"), printed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(printed.contains("PANE VelratorNumberFormatPane Velrator Formats Viewer"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("VIEW MODEL ReGdbViewModelAdapter RtGdbExpressionVMProvider errors=[]"), printed); //$NON-NLS-1$
	}

	/** The test bundle's startup hook: prints what it created and what reached the log, and closes the workbench. */
	public static class CreateDeclared implements IStartup {

		@Override
		public void earlyStartup() {
			List<String> errors = Collections.synchronizedList(new ArrayList<>());
			Platform.addLogListener((status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR && String.valueOf(status.getPlugin()).startsWith("com.velrator.cdt.debug")) { //$NON-NLS-1$
					errors.add(status.getMessage() + " " + status.getException()); //$NON-NLS-1$
				}
			});
			try {
				for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.cdt.core.language")) { //$NON-NLS-1$
					AbstractCLikeLanguage language = (AbstractCLikeLanguage) e.createExecutableExtension("class"); //$NON-NLS-1$
					System.out.println("LANGUAGE " + e.getNamespaceIdentifier() + "." + e.getAttribute("id") + "=" + language.getId() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							+ " linkage " + language.getLinkageID()); //$NON-NLS-1$
				}
				for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.debug.ui.detailPaneFactories")) { //$NON-NLS-1$
					if (e.getNamespaceIdentifier().startsWith("com.velrator.")) { //$NON-NLS-1$
						IDetailPaneFactory factory = (IDetailPaneFactory) e.createExecutableExtension("class"); //$NON-NLS-1$
						IDetailPane pane = factory.createDetailPane("VelratorNumberFormatPane"); //$NON-NLS-1$
						pane.display(StructuredSelection.EMPTY);
						System.out.println("PANE " + pane.getID() + " " + factory.getDetailPaneName(pane.getID())); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				GdbLaunch launch = new GdbLaunch(null, "debug", null); //$NON-NLS-1$
				Object input = Platform.getAdapterManager().loadAdapter(launch, IViewerInputProvider.class.getName());
				Object provider = ((AbstractVMAdapter) input).getVMProvider(new PresentationContext(IDebugUIConstants.ID_EXPRESSION_VIEW));
				DsfSession.endSession(launch.getSession());
				System.out.println("VIEW MODEL " + input.getClass().getSimpleName() + " " + provider.getClass().getSimpleName() //$NON-NLS-1$ //$NON-NLS-2$
						+ " errors=" + errors); //$NON-NLS-1$
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
