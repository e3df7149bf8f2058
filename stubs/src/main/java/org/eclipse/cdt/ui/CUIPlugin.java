/* Stand-in for Eclipse CDT's org.eclipse.cdt.ui.CUIPlugin: the CDT UI plug-in, here only as the
 * source of build console managers. A manager's console keeps what is written to its streams
 * (output, info, error) for each project, from the last start on; CDT's build console also writes it
 * to the project's build log file while the project keeps its log ("keepLog", on by default): the
 * file at "logLocation", else the manager's default location, started afresh on each start. Only
 * the members that are called. */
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
		return managers.computeIfAbsent(id, key -> new ConsoleManager(BUILD_CONSOLE_ID.equals(id)));
	}

	private static final class ConsoleManager extends org.eclipse.cdt.internal.ui.buildconsole.BuildConsoleManager {
		private final Map<IProject, IConsole> consoles = new HashMap<>();
		/** Whether its consoles write the projects' build logs (CDT's build console). */
		private final boolean logs;

		ConsoleManager(boolean logs) {
			this.logs = logs;
		}

		@Override
		public synchronized IConsole getConsole(IProject project) {
			return consoles.computeIfAbsent(project, key -> new Console(logs ? this : null));
		}
	}

	private static final class Console implements IConsole {
		private final ConsoleManager logs;
		private ConsoleOutputStream output = new ConsoleOutputStream();
		private ConsoleOutputStream info = new ConsoleOutputStream();
		private ConsoleOutputStream error = new ConsoleOutputStream();

		Console(ConsoleManager logs) {
			this.logs = logs;
		}

		@Override
		public synchronized void start(IProject project) {
			java.io.File log = null;
			if (logs != null) {
				org.osgi.service.prefs.Preferences prefs = logs.getBuildLogPreferences(project);
				if (prefs.getBoolean("keepLog", true)) { //$NON-NLS-1$
					log = new java.io.File(prefs.get("logLocation", logs.getDefaultConsoleLogLocation(project))); //$NON-NLS-1$
					try { // the log starts afresh
						java.nio.file.Files.createDirectories(log.getAbsoluteFile().getParentFile().toPath());
						java.nio.file.Files.write(log.toPath(), new byte[0]);
					} catch (java.io.IOException e) {
						log = null; // a log that cannot be written is not kept
					}
				}
			}
			output = new LoggedStream(log);
			info = new LoggedStream(log);
			error = new LoggedStream(log);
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

	/** A console stream that also appends what is written to the build log file, if there is one. */
	private static final class LoggedStream extends ConsoleOutputStream {
		private final java.io.File log;

		LoggedStream(java.io.File log) {
			this.log = log;
		}

		@Override
		public synchronized void write(int c) throws java.io.IOException {
			write(new byte[] { (byte) c }, 0, 1);
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) throws java.io.IOException {
			super.write(b, off, len);
			if (log != null) {
				try (java.io.FileOutputStream out = new java.io.FileOutputStream(log, true)) {
					out.write(b, off, len);
				}
			}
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
