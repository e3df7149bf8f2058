/*
 * Supplies the title text for a property tab from a structured selection. Only the first selected
 * element is consulted, and its own title is used when it implements IPropertyTabTitleProvider.
 */
package com.velrator.cdt.synergy.settingseditor;

import com.velrator.cdt.synergy.pagecommon.ui.IPropertyTabTitleProvider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;

public class PropertyPageTitleLabelProvider extends LabelProvider {

    public String getText(Object obj) {
        
        if (obj instanceof StructuredSelection) {

            StructuredSelection selectedNode = (StructuredSelection) obj;
            Object selectedObject = selectedNode.getFirstElement();

            if (selectedObject instanceof IPropertyTabTitleProvider) {
                return ((IPropertyTabTitleProvider) selectedObject).getTitle();
            }
            
        }
        
        // Any other input, including an empty selection, gives an empty title rather than null.
        return "";

    }
    


}
