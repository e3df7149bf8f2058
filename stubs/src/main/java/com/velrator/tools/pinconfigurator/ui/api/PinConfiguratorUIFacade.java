/* Stand-in for the maker's pin configurator UI entry (com.velrator.tools.pinconfigurator.ui.api.PinConfiguratorUIFacade): the engine's editor and package view are not rebuilt; each member hands on to the PinConfiguratorFacade stand-in. Only the members that are called. */
package com.velrator.tools.pinconfigurator.ui.api;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;

import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

public final class PinConfiguratorUIFacade {

	private PinConfiguratorUIFacade() {
	}

	public static Control createContents(Object key, Composite parent) {
		return PinConfiguratorFacade.createContents(key, parent);
	}

	public static Control createPackageViewContents(Object key, Composite parent) {
		return PinConfiguratorFacade.createPackageViewContents(key, parent);
	}

	public static boolean hasError(Object editor) {
		return PinConfiguratorFacade.hasError(editor);
	}

	public static void startPackageViewListener(IWorkbenchPart part) {
		PinConfiguratorFacade.startPackageViewListener(part);
	}

	public static void stopPackageViewListener(IWorkbenchPart part) {
		PinConfiguratorFacade.stopPackageViewListener(part);
	}
}
