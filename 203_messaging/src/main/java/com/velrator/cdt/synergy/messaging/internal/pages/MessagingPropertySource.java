/*
 * Adapts a MessagingContainer to the Eclipse properties view. Each property key of the container
 * becomes one descriptor whose id is the SwpProperty object itself. getPropertyValue and
 * setPropertyValue therefore cast the id back and read or write the property directly.
 * User-defined containers get editable text descriptors checked by the container, and all others
 * get read-only ones. A set value is reported back to the container with this source as the
 * argument.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.configurator.model.messaging.MessagingContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.pagecommon.ui.IPropertyTabTitleProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource2;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class MessagingPropertySource implements IPropertySource2, IPropertyTabTitleProvider {

  private MessagingContainer fContainer;
  
  MessagingPropertySource(MessagingContainer event) {
    fContainer = event;
  }

  public MessagingContainer getContainer() {
    return fContainer;
  }
  
  @Override
  public Object getEditableValue() {
    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public IPropertyDescriptor[] getPropertyDescriptors() {
    List<IPropertyDescriptor> descriptorList = new ArrayList<IPropertyDescriptor>();
    for (final String key : fContainer.getPropertyKeys()) {
      SwpProperty property = fContainer.getProperty(key);
      PropertyDescriptor descriptor;
      if (fContainer.isUserDefined()) {
        // The SwpProperty is the descriptor id, which is what lets the value accessors below cast
        // the id straight back.
        descriptor = new TextPropertyDescriptor(property, property.getDisplay());
        descriptor.setValidator(new ICellEditorValidator() {
          @Override
          public String isValid(Object value) {
            // The container's answer is returned as is; under the JFace validator contract, null
            // accepts the value and any string is shown as the error.
            return fContainer.validateProperty(key, value.toString());
          }
        });
      }
      else {
        // A plain PropertyDescriptor has no cell editor, so properties of built-in containers are
        // shown but cannot be edited.
        descriptor = new PropertyDescriptor(property, property.getDisplay());
      }
      descriptorList.add(descriptor);
    }
    return descriptorList.toArray(new IPropertyDescriptor[descriptorList.size()]);
  }

  @Override
  public Object getPropertyValue(Object id) {
    return ((SwpProperty) id).getValue();
  }

  @Override
  public boolean isPropertySet(Object id) {
    // No property ever counts as set or resettable, so the view offers no reset and
    // resetPropertyValue does nothing.
    return false;
  }

  @Override
  public void resetPropertyValue(Object id) {
  }

  @Override
  public void setPropertyValue(Object id, Object value) {
    ((SwpProperty) id).setValue((String) value);
    // Called after the value is stored so whatever the container notifies sees the new value.
    fContainer.notifyPropertyChange(this);
  }

  @Override
  public boolean isPropertyResettable(Object id) {
    return false;
  }

  @Override
  public String getTitle() {
    return getContainer().getDisplay();
  }
}
