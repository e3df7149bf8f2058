/* Stand-in for Eclipse CDT's org.eclipse.cdt.ui.CUIPlugin: the CDT UI plug-in, here only as the
 * source of build console managers. A manager's console keeps what is written to its streams
 * (output, info, error) for each project, from the last start on. Only the members that are called. */
package org.eclipse.cdt.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.core.resources.IProject;

public class CUIPlugin {
	private static final CUIPlugin DEFAULT = new CUIPlugin();
	private static final String BUILD_CONSOLE_ID = "org.eclipse.cdt.ui.buildConsole"; //$NON-NLS-1$

	private final Map<String, IBuildConsoleManager> managers = new HashMap<>();

	private final org.eclipse.jface.dialogs.IDialogSettings dialogSettings = new org.eclipse.jface.dialogs.DialogSettings("Workbench"); //$NON-NLS-1$

	/** The plug-in's dialog settings, kept for the session. */
	public org.eclipse.jface.dialogs.IDialogSettings getDialogSettings() {
		return dialogSettings;
	}

	/** The plug-in's text under the key; the key itself, as no resource bundle is held here. */
	public static String getResourceString(String key) {
		return key;
	}

	/** The active page of the active workbench window; null if there is none. */
	public static org.eclipse.ui.IWorkbenchPage getActivePage() {
		org.eclipse.ui.IWorkbenchWindow window = org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	public static CUIPlugin getDefault() {
		return DEFAULT;
	}

	/** The manager of CDT's own build console. */
	public IBuildConsoleManager getConsoleManager() {
		return getConsoleManager("CDT Build Console", BUILD_CONSOLE_ID); //$NON-NLS-1$
	}

	/** The manager of the build console with this id, made on first use. */
	public synchronized IBuildConsoleManager getConsoleManager(String name, String id) {
		return managers.computeIfAbsent(id, key -> new ConsoleManager());
	}

	private static final class ConsoleManager extends org.eclipse.cdt.internal.ui.buildconsole.BuildConsoleManager {
		private final Map<IProject, IConsole> consoles = new HashMap<>();

		@Override
		public synchronized IConsole getConsole(IProject project) {
			return consoles.computeIfAbsent(project, key -> new Console());
		}
	}

	private static final class Console implements IConsole {
		private ConsoleOutputStream output = new ConsoleOutputStream();
		private ConsoleOutputStream info = new ConsoleOutputStream();
		private ConsoleOutputStream error = new ConsoleOutputStream();

		@Override
		public synchronized void start(IProject project) {
			output = new ConsoleOutputStream();
			info = new ConsoleOutputStream();
			error = new ConsoleOutputStream();
		}

		@Override
		public synchronized ConsoleOutputStream getOutputStream() {
			return output;
		}

		@Override
		public synchronized ConsoleOutputStream getInfoStream() {
			return info;
		}

		@Override
		public synchronized ConsoleOutputStream getErrorStream() {
			return error;
		}
	}

	private org.eclipse.jface.text.templates.ContextTypeRegistry templateContextRegistry;

	/** The template context types of the C editor: the C context. */
	public synchronized org.eclipse.jface.text.templates.ContextTypeRegistry getTemplateContextRegistry() {
		if (templateContextRegistry == null) {
			templateContextRegistry = new org.eclipse.jface.text.templates.ContextTypeRegistry();
			templateContextRegistry.addContextType(new org.eclipse.cdt.internal.corext.template.c.CContextType());
		}
		return templateContextRegistry;
	}

	/** The preferences of the C/C++ UI (those of the instance scope). */
	public org.eclipse.jface.preference.IPreferenceStore getCombinedPreferenceStore() {
		return new org.eclipse.ui.preferences.ScopedPreferenceStore(org.eclipse.core.runtime.preferences.InstanceScope.INSTANCE,
				"org.eclipse.cdt.ui"); //$NON-NLS-1$
	}
}
