/*
 * Supplies the image, heading and body text for each FormTextListViewer block. DAP nodes are
 * delegated to a SynergyDapLabelProvider, and IFunction objects get a fixed public-function icon
 * with their text and description. Any other object yields null for all three.
 */
package com.velrator.cdt.synergy.devassist.properties;

import com.velrator.cdt.synergy.devassist.apidescription.IFunction;
import com.velrator.cdt.synergy.devassist.internal.SynDevAssistImageRegistry;
import com.velrator.cdt.synergy.devassist.provider.SynergyDapLabelProvider;
import com.velrator.developerassistance.provider.IDapNode;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SynDevAssistPropertyLabelProvider extends BaseLabelProvider {

  /**
   * Created with the provider and used for every IDapNode lookup.
   */
  private SynergyDapLabelProvider fUtilityLabelProvider = new SynergyDapLabelProvider();

  /**
   * Convenience method for updating the list element from its element object.
   */
  public void update(FormTextListViewer.FormTextListElement listElem) {
    // Reads the element that doUpdateItem stored, so setElement must already have run.
    Object element = listElem.getElement();
    listElem.setImage(getImage(element));
    listElem.setHeadingText(getHeadingText(element));
    // A null body goes straight to FormText, unlike a null heading, which setHeadingText turns
    // into an empty string.
    listElem.setBodyText(getBodyText(element));
  }

  public Image getImage(Object node) {
    if (node instanceof IDapNode) {
      return fUtilityLabelProvider.getImage((IDapNode) node);
    }
    else if (node instanceof IFunction) {
      return SynDevAssistImageRegistry.getInstance()
          .getImage(SynDevAssistImageRegistry.Icons.PUBLIC_FUNC);
    }
    return null;
  }

  public String getHeadingText(Object node) {
    if (node instanceof IDapNode) {
      return fUtilityLabelProvider.getText((IDapNode) node);
    }
    else if (node instanceof IFunction) {
      return ((IFunction)node).getText();
    }
    // A null heading is turned into an empty string by setHeadingText.
    return null;
  }

  public String getBodyText(Object node) {
    if (node instanceof IDapNode) {
      return fUtilityLabelProvider.getBodyText((IDapNode) node);
    }
    else if (node instanceof IFunction) {
      return ((IFunction)node).getDescription();
    }
    return null;
  }

}
