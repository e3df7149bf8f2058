/*
 * Gives each list element its image, heading and body text, passing DAP nodes to a
 * DDSCDapLabelProvider and reading function objects directly. update fills all three parts of one
 * list element, and other element types get null.
 */
package com.velrator.cdt.ddsc.devassist.properties;

import com.velrator.cdt.ddsc.devassist.apidescription.IFunction;
import com.velrator.cdt.ddsc.devassist.internal.SynDevAssistImageRegistry;
import com.velrator.cdt.ddsc.devassist.provider.DDSCDapLabelProvider;
import com.velrator.developerassistance.provider.IDapNode;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class provides the image, heading and body texts of the list elements.
 * Most of the actual work is done in DDSCDapLabelProvider.
 */
public class SynDevAssistPropertyLabelProvider extends BaseLabelProvider {

    /**
     * Created once in the constructor and used for every element.
     */
    private DDSCDapLabelProvider fUtilityLabelProvider;

    public SynDevAssistPropertyLabelProvider() {
        fUtilityLabelProvider = new DDSCDapLabelProvider();
    }

    /**
     * Each part is computed from the element the list entry holds.
     */
    public void update(FormTextListViewer.FormTextListElement listElem) {
        final Object element = listElem.getElement();
        listElem.setImage(getImage(element));
        listElem.setHeadingText(getHeadingText(element));
        listElem.setBodyText(getBodyText(element));
    }

    public Image getImage(Object element) {
        if (element instanceof IDapNode) {
            return fUtilityLabelProvider.getImage((IDapNode) element);
        }
        if (element instanceof IFunction) {
            // Every function object gets the public-function icon, whatever the function.
            return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.PUBLIC_FUNC);
        }
        return null;
    }

    public String getHeadingText(Object element) {
        if (element instanceof IDapNode) {
            return fUtilityLabelProvider.getText((IDapNode) element);
        }
        if (element instanceof IFunction) {
            return ((IFunction) element).getText();
        }
        return null;
    }

    public String getBodyText(Object element) {
        if (element instanceof IDapNode) {
            return fUtilityLabelProvider.getBodyText((IDapNode) element);
        }
        if (element instanceof IFunction) {
            return ((IFunction) element).getDescription();
        }
        return null;
    }

}
