/*
 * Builds a dynamic menu with one push item per configuration element contributed to the device
 * family extension point. Each item runs the setup-views command and passes the element's deviceId
 * attribute as a command parameter. The element's label attribute becomes the item's text.
 * SetupViewsInPerspectiveForDeviceHandler reads that parameter back to decide which views to show.
 * The list is rebuilt from the registry each time the menu asks for its items.
 */
package com.velrator.cdt.debug.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class SetupViewsForDeviceContributionItem extends CompoundContributionItem {
	
	private static final String SETUP_VIEWS_COMMAND_ID	= "com.velrator.cdt.debug.ui.setupviewsfordevice";	
	private static final String DEVICE_FAMILY_EXTENSION_POINT_ID	= "com.velrator.cdt.core.deviceFamily";
	private static final String LABEL_PARAMETER	= "label";
    /**
     * Public because the handler reads the command parameter by this key, which is also the
     * attribute name read from each device family element.
     */
    public static final String DEVICE_ID_PARAMETER	= "deviceId";
	
	@Override
	protected IContributionItem[] getContributionItems() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(DEVICE_FAMILY_EXTENSION_POINT_ID);
		List<IContributionItem> items = new ArrayList<IContributionItem>();
		// If no plug-in defines the extension point, an empty array is returned and the menu shows
		// no entries.
		if(extensionPoint != null) {
			for(IExtension extension : extensionPoint.getExtensions()) {
				IConfigurationElement[] elements = extension.getConfigurationElements();
				for(IConfigurationElement configurationElement : elements) {
					// getAttribute returns null for an absent attribute, and a null deviceId is
					// still put into the parameter map.
					String deviceId = configurationElement.getAttribute(DEVICE_ID_PARAMETER);
					String label = configurationElement.getAttribute(LABEL_PARAMETER);
                    Map<String, String> parms = new HashMap<String, String>();
					parms.put(DEVICE_ID_PARAMETER, deviceId);
                    // The item gets no id of its own; every entry runs the same command and
                    // differs only in its parameter and label.
                    CommandContributionItemParameter parameter = new CommandContributionItemParameter(PlatformUI.getWorkbench(), null,
                    		SETUP_VIEWS_COMMAND_ID, CommandContributionItem.STYLE_PUSH);
					parameter.parameters = parms;
					parameter.label = label;
                	items.add(new CommandContributionItem(parameter));
				}
			}
		}
		return items.toArray(new IContributionItem[0]);
	}
}
