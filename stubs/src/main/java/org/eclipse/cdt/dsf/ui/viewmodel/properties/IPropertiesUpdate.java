/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.properties.IPropertiesUpdate): a viewer's
 * request for named properties of an element. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import java.util.Set;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;

public interface IPropertiesUpdate extends IViewerUpdate {
	Set<String> getProperties();
}
