/*
 * Removes workbench contributions. One method unregisters every action set from the action set
 * registry; the other empties the tag list of a perspective's model. Both reach into Eclipse
 * internal workbench classes.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import java.util.List;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.e4.compatibility.ModeledPageLayout;
import org.eclipse.ui.internal.registry.ActionSetRegistry;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;

public class RemoveActionSets
{
    /**
     * Removes all action sets from the workbench's action set registry.
     */
    public static void fromRegistry()
    {
        ActionSetRegistry reg = WorkbenchPlugin.getDefault().getActionSetRegistry();
        // The array is fetched before the loop, so removing extensions does not disturb the
        // iteration.
        IActionSetDescriptor[] actionSets = reg.getActionSets();
        for (IActionSetDescriptor actionSet : actionSets)
        {
            IExtension extension = actionSet.getConfigurationElement().getDeclaringExtension();
            // Each descriptor is removed through its declaring extension, with only that
            // descriptor passed as the object to drop.
            reg.removeExtension(extension, new Object[] { actionSet });
        }
    }

    /**
     * Clears the tags of the perspective model behind the given layout.
     */
    public static void fromPersepective(IPageLayout layout)
    {
        // The cast holds only for layouts created by the e4 compatibility layer; any other
        // IPageLayout throws ClassCastException.
        ModeledPageLayout e4layout = (ModeledPageLayout) layout;
        MPerspective model = e4layout.getModel();
        List<String> tags = model.getTags();
        // The list is cleared in place on the live model.
        tags.clear();
    }
}
