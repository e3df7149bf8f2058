/* Stand-in for the maker's pin configurator (com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade): the entry to the pin configurator engine, which is not rebuilt here. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import org.w3c.dom.Node;

public final class PinConfiguratorFacade {

	private PinConfiguratorFacade() {
	}

	/**
	 * Writes the pin configuration held under the given key (the pincfg elements the instance was
	 * loaded with) into the target element. Where no instance is held under the key, the target is
	 * left as it is (empty after the caller prepared it).
	 */
	public static void doSave(Object key, Node target) {
		PinConfiguratorInstances.Instance instance = key == null ? null : PinConfiguratorInstances.INSTANCES.get(key);
		if (instance == null) {
			return;
		}
		for (Node pincfg : PinConfiguratorInstances.pinConfigurations(instance.configuration)) {
			target.appendChild(target.getOwnerDocument().importNode(pincfg, true));
		}
	}

	/** A builder that registers a new instance under the key it is mapped to. */
	public static IPinConfiguratorBuilder buildPinConfigurator() {
		return new PinConfiguratorInstances.Builder();
	}

	/** What the instance held under the key knows (empty while none is held). */
	public static IPinInfoProvider getPinInfoProvider(Object key) {
		return new PinConfiguratorInstances.InfoProvider(key);
	}

	public static IPinScriptingProvider getPinScriptingProvider(Object key) {
		return new PinConfiguratorInstances.InfoProvider(key);
	}

	/** The interoperator of the instance under the key (one per key, kept until the instance is removed). */
	public static IInteroperator getInteroperator(Object key) {
		return key == null ? null
				: PinConfiguratorInstances.INTEROPERATORS.computeIfAbsent(key, k -> new PinConfiguratorInstances.Interoperator());
	}

	public static void removeInstance(Object key) {
		if (key != null) {
			PinConfiguratorInstances.INSTANCES.remove(key);
			PinConfiguratorInstances.INTEROPERATORS.remove(key);
		}
	}

	/**
	 * Writes the secure pin configurations held under the key (the pincfg elements of the secure
	 * document the instance was loaded with) into the target element.
	 */
	public static void doSaveSecure(Object key, Node target) {
		PinConfiguratorInstances.Instance instance = key == null ? null : PinConfiguratorInstances.INSTANCES.get(key);
		if (instance == null) {
			return;
		}
		for (Node pincfg : PinConfiguratorInstances.pinConfigurations(instance.secureConfiguration)) {
			target.appendChild(target.getOwnerDocument().importNode(pincfg, true));
		}
	}

	public static IPinCodeGenerator getPinCodeGenerator() {
		return new PinConfiguratorInstances.CodeGenerator();
	}

	/** A migrator that merges into the instance held under the key (when there is one at migrate). */
	public static IPinMigrator getPinMigrator(Object key) {
		return new PinConfiguratorInstances.Migrator(key);
	}

	/** True when the configuration held under the key was changed since it was loaded. */
	public static boolean isDirty(Object key) {
		PinConfiguratorInstances.Instance instance = key == null ? null : PinConfiguratorInstances.INSTANCES.get(key);
		return instance != null && instance.dirty;
	}

	/** The engine checks no pin rules here, so no instance reports errors. */
	public static boolean hasError(Object editor) {
		return false;
	}

	public static void setWorkingDirectory(Object key, org.eclipse.core.runtime.IPath workingDirectory) {
		PinConfiguratorInstances.Instance instance = key == null ? null : PinConfiguratorInstances.INSTANCES.get(key);
		if (instance != null && workingDirectory != null) {
			instance.workingDirectory = workingDirectory.toFile().toPath();
		}
	}

	/**
	 * The pin configurator's own editor page is not rebuilt: the page shows the pin configurations
	 * the instance holds, one line each.
	 */
	public static org.eclipse.swt.widgets.Control createContents(Object key, org.eclipse.swt.widgets.Composite parent) {
		org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parent,
				org.eclipse.swt.SWT.BORDER | org.eclipse.swt.SWT.V_SCROLL);
		PinConfiguratorInstances.Instance instance = key == null ? null : PinConfiguratorInstances.INSTANCES.get(key);
		if (instance != null) {
			for (org.w3c.dom.Element pincfg : PinConfiguratorInstances.pinConfigurations(instance.configuration)) {
				list.add(pincfg.getAttribute("symbol") + ("true".equals(pincfg.getAttribute("active")) ? " (active)" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			}
		}
		if (parent.getLayout() == null) {
			parent.setLayout(new org.eclipse.swt.layout.FillLayout());
		}
		return list;
	}

	/** The package (chip) view of the engine is not rebuilt: it says so in a label. */
	public static org.eclipse.swt.widgets.Control createPackageViewContents(Object key, org.eclipse.swt.widgets.Composite parent) {
		org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(parent, org.eclipse.swt.SWT.WRAP);
		label.setText("No package view is available."); //$NON-NLS-1$
		return label;
	}

	/** The package view follows the engine's selection; with no engine there is nothing to follow. */
	public static void startPackageViewListener(org.eclipse.ui.IWorkbenchPart part) {
	}

	public static void stopPackageViewListener(org.eclipse.ui.IWorkbenchPart part) {
	}
}
