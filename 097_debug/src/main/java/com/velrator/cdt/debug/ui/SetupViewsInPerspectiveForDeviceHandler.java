/*
 * Runs the setup-views command. It walks every element of the device views extension point and
 * shows or hides that element's view in the active page for the device named by the deviceId
 * parameter. An element lists device ids either under "equals" children, meaning show for those
 * devices and hide for all others, or under "not" children, meaning hide for those devices and
 * show for all others. The ids come from the deviceReferenceId attribute of each grandchild. A
 * view that fails to open is logged and the loop moves on.
 */
package com.velrator.cdt.debug.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SetupViewsInPerspectiveForDeviceHandler extends AbstractHandler {
	
	private static final String DEVICE_VIEWS_EXTENSION_POINT_ID	= "com.velrator.cdt.debug.ui.deviceViews";
	private static final String VIEW_ID	= "viewId";
	private static final String DEVICE_REFERENCE_ID	= "deviceReferenceId";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(DEVICE_VIEWS_EXTENSION_POINT_ID);
		if(extensionPoint == null) {
			return null;
		}
		for(IExtension extension : extensionPoint.getExtensions()) {
			IConfigurationElement[] elements = extension.getConfigurationElements();
			for(IConfigurationElement configurationElement : elements) {
				String viewId = configurationElement.getAttribute(VIEW_ID);
				IConfigurationElement[] equalElements = configurationElement.getChildren("equals");
				IConfigurationElement[] deviceMatchDeclarations = null;
				// "equals" children take precedence; when any exist, "not" children are ignored.
				boolean deviceSupportedForView = equalElements.length > 0;
				if(deviceSupportedForView) {
					deviceMatchDeclarations = equalElements;
				} else {
					deviceMatchDeclarations = configurationElement.getChildren("not");
				}
				// For example, with "equals" listing A and B, device A shows the view and device C
				// hides it. With "not" listing A, device A hides it and device C shows it.
				List<String> deviceFamilyIds = getDeviceDeclarationsForView(deviceMatchDeclarations);
				// The parameter is the same for every element. If it is absent, it is null, and
				// contains(null) is true only when some reference lacked its attribute.
				String deviceId = event.getParameter(SetupViewsForDeviceContributionItem.DEVICE_ID_PARAMETER);
				if(deviceFamilyIds.contains(deviceId)) {
					updateViewState(viewId, deviceSupportedForView);
				} else {
					updateViewState(viewId, !deviceSupportedForView);
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects the deviceReferenceId of every child of each declaration, whatever the child's
	 * element name. A missing attribute adds null.
	 */
	private List<String> getDeviceDeclarationsForView(IConfigurationElement[] deviceMatchDeclarations) {
		List<String> deviceFamilyIds = new ArrayList<String>();
		for(IConfigurationElement deviceMatchDeclaration : deviceMatchDeclarations) {
			for(IConfigurationElement deviceReferenceElement : deviceMatchDeclaration.getChildren()) {
				String deviceFamilyId = deviceReferenceElement.getAttribute(DEVICE_REFERENCE_ID);
				deviceFamilyIds.add(deviceFamilyId);
			}
		}
		return deviceFamilyIds;
	}

	private void updateViewState(String viewId, boolean showView) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Without an active page, nothing is shown or hidden and no error is reported.
		if(page == null) {
			return;
		}
		try {
			if(showView) {
				page.showView(viewId);
			} else {
				// Hiding acts only on a view already open in the page; a view that is not open is
				// left alone.
				IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(viewId);
				if(viewPart != null) {
					page.hideView(viewPart);
				}
			}
		} catch (PartInitException e) {
			// Only showView throws PartInitException, so this covers failures to open a view.
			Activator.logError("Unable to show or hide device specific view", e);
		}
	}
}
