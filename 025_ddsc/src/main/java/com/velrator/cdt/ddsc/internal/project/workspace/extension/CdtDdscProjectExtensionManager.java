/*
 * Loads the contributions to this bundle's ".cdtManagedBuildRaProjectExtension" extension point
 * once, when the class initializes, keeps those that instantiate and implement the interface,
 * sorts them by declared priority and dispatches each interface call over that fixed list.
 * formatText pipes the text through every extension in turn; setEnabledHelpBooks and deviceChanged
 * are broadcast to all; openFile and saveAllEditors stop at the first extension that returns true.
 */
package com.velrator.cdt.ddsc.internal.project.workspace.extension;

import com.velrator.cdt.ddsc.internal.project.workspace.Activator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

public class CdtDdscProjectExtensionManager implements ICdtManagedBuilderDdscProjectExtension {
	
	/**
	 * Created eagerly, so the extension registry is read during class initialization.
	 */
	private static final CdtDdscProjectExtensionManager INSTANCE = new CdtDdscProjectExtensionManager();

	private static final String PROVIDER_EXT_POINT_ID = ".cdtManagedBuildRaProjectExtension"; //$NON-NLS-1$

	private static final String ATTR_CLASS = "class"; //$NON-NLS-1$

	private static final String ATTR_PRIORITY = "priority"; //$NON-NLS-1$

	/**
	 * Ordered by ascending priority and not changed after construction.
	 */
	private final List<ICdtManagedBuilderDdscProjectExtension> fExtensions;
	
	private CdtDdscProjectExtensionManager() {
        fExtensions = this.loadExtensions();
	}
	
	/**
	 * @return the singleton instance of the manager
	 */
	public static ICdtManagedBuilderDdscProjectExtension getInstance() {
		return INSTANCE;
	}

	@Override
	public String formatText(IProject project, String code) {
		
		// With extensions A then B the result is B.formatText(project, A.formatText(project,
		// code)); with none the code comes back unchanged.
		String formattedCode = code;
		for (ICdtManagedBuilderDdscProjectExtension ext : fExtensions) {
			formattedCode = ext.formatText(project, formattedCode);
		}
		return formattedCode;
	}
	
	@Override
	public void setEnabledHelpBooks(IProject project, Set<String> selectedIds) {
		fExtensions.forEach(e -> e.setEnabledHelpBooks(project, selectedIds));
	}
	
	@Override
	public void deviceChanged(IProject project, String deviceName) {
		fExtensions.forEach(e -> e.deviceChanged(project, deviceName));
	}

	/**
	 * Loads the {@link ICdtManagedBuilderDdscProjectExtension} contributions, ordered by priority.
	 * 
	 * @return list of loaded extensions
	 */
	private List<ICdtManagedBuilderDdscProjectExtension> loadExtensions() {
		SortedMap<Integer, List<ICdtManagedBuilderDdscProjectExtension>> extensions = new TreeMap<>();
		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		IExtensionPoint extPoint = extReg.getExtensionPoint(FrameworkUtil.getBundle(this.getClass()).getSymbolicName() + PROVIDER_EXT_POINT_ID);
		for (IExtension ext : extPoint.getExtensions()) {
			for (IConfigurationElement config : ext.getConfigurationElements()) {
				Object exeExtension;
				try {
					// A class that cannot be instantiated is logged and its element skipped.
					exeExtension = config.createExecutableExtension(ATTR_CLASS);
				} catch (CoreException e) {
					exeExtension = null;
					Activator.logException(e);
				}
				// Objects not implementing the interface are skipped without logging.
				if (exeExtension != null && exeExtension instanceof ICdtManagedBuilderDdscProjectExtension) {
					int priority = getPriority(config.getAttribute(ATTR_PRIORITY));
                    ICdtManagedBuilderDdscProjectExtension extension = (ICdtManagedBuilderDdscProjectExtension)exeExtension;
					// TreeMap keys ascend, so lower numbers come first; equal priorities keep
					// registry order within their list.
					extensions.computeIfAbsent(priority, x -> new ArrayList<>()).add(extension);
				}
			}
		}
		return extensions.values().stream().flatMap(List::stream).collect(Collectors.toList());
	}

	private static int getPriority(String str) {
		int priority = Integer.MAX_VALUE;
		if (str != null) {
			try {
				// Integer.decode also accepts hex and octal, so "0x10" is 16 and "010" is 8; a
				// missing or unparseable value keeps MAX_VALUE and sorts last.
				priority = Integer.decode(str);
			} catch (NumberFormatException e) {
				// Value is not an integer. Keep default value.
			}
		}
		return priority;
	}

	@Override
	public boolean openFile(IFile file, String location) {
		for (ICdtManagedBuilderDdscProjectExtension ext : fExtensions) {
			// The first extension that opens the file ends the search; later extensions are not
			// asked.
			if (ext.openFile(file, location)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean saveAllEditors(IProject project, boolean confirm) {
		for (ICdtManagedBuilderDdscProjectExtension ext : fExtensions) {
			// Stops at the first extension reporting success; false when none succeeds or no
			// extension is loaded.
			if (ext.saveAllEditors(project, confirm)) {
				return true;
			}
		}
		return false;
	}
}
