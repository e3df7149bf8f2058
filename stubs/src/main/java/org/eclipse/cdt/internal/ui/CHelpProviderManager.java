/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.internal.ui.CHelpProviderManager): the help books of the providers contributed to org.eclipse.cdt.ui.CHelpProvider, with per project enabled states kept in the project's preferences (titles of disabled books). Only the members that are called. */
package org.eclipse.cdt.internal.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.internal.ui.text.CHelpBookDescriptor;
import org.eclipse.cdt.ui.ICHelpBook;
import org.eclipse.cdt.ui.ICHelpProvider;
import org.eclipse.cdt.ui.IFunctionSummary;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public class CHelpProviderManager {
	private static final String UI_PLUGIN_ID = "org.eclipse.cdt.ui"; //$NON-NLS-1$
	private static final String DISABLED_BOOKS_KEY = "disabledHelpBooks"; //$NON-NLS-1$
	private static final String SEPARATOR = "\n"; //$NON-NLS-1$
	private static final CHelpProviderManager INSTANCE = new CHelpProviderManager();

	private final Map<IProject, CHelpBookDescriptor[]> descriptors = new ConcurrentHashMap<>();
	private ICHelpBook[] books;
	private List<ICHelpProvider> providers;

	public static CHelpProviderManager getDefault() {
		return INSTANCE;
	}

	public CHelpBookDescriptor[] getCHelpBookDescriptors(ICHelpInvocationContext context) {
		IProject project = context.getProject();
		if (project == null) {
			return new CHelpBookDescriptor[0];
		}
		return descriptors.computeIfAbsent(project, p -> {
			List<String> disabled = Arrays.asList(preferences(p).get(DISABLED_BOOKS_KEY, "").split(SEPARATOR)); //$NON-NLS-1$
			List<CHelpBookDescriptor> result = new ArrayList<>();
			for (ICHelpBook book : getBooks()) {
				result.add(new CHelpBookDescriptor(book, !disabled.contains(book.getTitle())));
			}
			return result.toArray(new CHelpBookDescriptor[0]);
		});
	}

	/** Stores the titles of the project's disabled books. */
	public void serialize(ICHelpInvocationContext context) {
		IProject project = context.getProject();
		CHelpBookDescriptor[] descs = project == null ? null : descriptors.get(project);
		if (descs == null) {
			return;
		}
		StringBuilder disabled = new StringBuilder();
		for (CHelpBookDescriptor desc : descs) {
			if (!desc.isEnabled()) {
				disabled.append(desc.getCHelpBook().getTitle()).append(SEPARATOR);
			}
		}
		IEclipsePreferences prefs = preferences(project);
		prefs.put(DISABLED_BOOKS_KEY, disabled.toString());
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			// kept in memory only
		}
	}

	/**
	 * The summary of the named function from the first provider whose enabled books for the
	 * context's project hold one; books of a context without a project are all enabled.
	 */
	public IFunctionSummary getFunctionInfo(ICHelpInvocationContext context, String name) {
		List<String> disabled = new ArrayList<>();
		for (CHelpBookDescriptor desc : getCHelpBookDescriptors(context)) {
			if (!desc.isEnabled()) {
				disabled.add(desc.getCHelpBook().getTitle());
			}
		}
		for (ICHelpProvider provider : getProviders()) {
			List<ICHelpBook> enabled = new ArrayList<>();
			ICHelpBook[] provided = provider.getCHelpBooks();
			for (ICHelpBook book : provided == null ? new ICHelpBook[0] : provided) {
				if (!disabled.contains(book.getTitle())) {
					enabled.add(book);
				}
			}
			if (!enabled.isEmpty()) {
				IFunctionSummary summary = provider.getFunctionInfo(context, enabled.toArray(new ICHelpBook[0]), name);
				if (summary != null) {
					return summary;
				}
			}
		}
		return null;
	}

	private synchronized List<ICHelpProvider> getProviders() {
		if (providers == null) {
			providers = new ArrayList<>();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			if (registry != null) {
				for (IConfigurationElement element : registry.getConfigurationElementsFor(UI_PLUGIN_ID,
						"CHelpProvider")) { //$NON-NLS-1$
					try {
						providers.add((ICHelpProvider) element.createExecutableExtension("class")); //$NON-NLS-1$
					} catch (CoreException | ClassCastException e) {
						// a provider that cannot be created gives no summaries
					}
				}
			}
		}
		return providers;
	}

	private static IEclipsePreferences preferences(IProject project) {
		return new ProjectScope(project).getNode(UI_PLUGIN_ID);
	}

	private synchronized ICHelpBook[] getBooks() {
		if (books == null) {
			List<ICHelpBook> all = new ArrayList<>();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			if (registry != null) {
				for (IConfigurationElement element : registry.getConfigurationElementsFor(UI_PLUGIN_ID,
						"CHelpProvider")) { //$NON-NLS-1$
					try {
						ICHelpProvider provider = (ICHelpProvider) element.createExecutableExtension("class"); //$NON-NLS-1$
						ICHelpBook[] provided = provider.getCHelpBooks();
						if (provided != null) {
							all.addAll(Arrays.asList(provided));
						}
					} catch (CoreException | ClassCastException e) {
						// a provider that cannot be created offers no books
					}
				}
			}
			books = all.toArray(new ICHelpBook[0]);
		}
		return books;
	}
}
