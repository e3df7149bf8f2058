package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.pagecommon.properties.SwpPropertyLabelProvider;
import com.velrator.cdt.ddsc.pagecommon.ui.CheckboxPropertyDescriptor;
import com.velrator.cdt.ddsc.pagecommon.ui.ImmediateComboBoxPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Property Source for Thread Page.
 */
public class SwpThreadPropertySource extends SwpPropertySource
{
  /**
   * Categories
   */
  private static final String THREAD_CATEGORY = Messages.SwpThreadPropertySource_Category_Thread;
  /**
   * Factory module configuration properties are grouped under this category, apart from the
   * thread's own ones.
   */
  private static final String COMMON_CATEGORY = Messages.SwpThreadPropertySource_Category_Common;

  /**
   * Constructor.
   * 
   * @param container
   *          Container
   * 
   * @param context
   *          CHelp Context 
   */
  SwpThreadPropertySource(AbstractSwpContainer container, ICHelpInvocationContext context)
  {
    super(container, context);
  }

  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.threads.configurator.internal.pages.SwpPropertySource#getPropertyDescriptors()
   */
  @Override
  public IPropertyDescriptor[] getPropertyDescriptors()
  {
    List<PropertyDescriptor> descriptorList = new ArrayList<PropertyDescriptor>();

    // Thread's properties
    // The Thread's own properties come from the container; the shared ones come from the
    // Factory's Module Configuration further below.
    AbstractSwpContainer container = getContainer();
    // Descriptors keep the key order of the container, so the property sheet follows that order.
    for (String id : container.getPropertyKeys())
    {
      SwpProperty property = container.getProperty(id);
      
      // Properties without a display string are not shown.
      if (property.getDisplay() == null)
      {
        // A missing display string hides the property entirely, including all of its bitfield
        // checkboxes.
        continue;
      }
      
      // Different property descriptors for different property types.
      PropertyDescriptor descriptor = null;
      
      // Property Enabled?
      boolean enabled = isEnabled(property, container);
      
      // Dropdown Property
      if (!property.getOptions().isEmpty())
      {
        // Bitfields are represented by checkboxes.
        if (property.getBitmapPrefix() != null)
        {
          // A bitmap property yields one checkbox per option, labelled "property|option"; with
          // three options that is three rows and no combined descriptor.
          for (SwpPropertyOption option : property.getOptions())
          {
            PropertyDescriptor bitField = new CheckboxPropertyDescriptor(getPropertyOptionReference(property, option), 
                property.getDisplay() + "|" + option.getDisplay());
            bitField.setCategory(THREAD_CATEGORY);
            bitField.setDescription(findPropertyDescription(property, true));
            bitField.setLabelProvider(new SwpPropertyLabelProvider(true, enabled, null, null));
            descriptorList.add(bitField);
          }
        }
        else
        {
          List<String> optionStrings = new ArrayList<String>();
          for (SwpPropertyOption option : property.getOptions())
          {
            optionStrings.add(option.getDisplay());
          }
          
          // A disabled dropdown is shown read-only with its current value.
          if (!enabled)
          {
            // When disabled, a plain non-editable descriptor is used so the current display value
            // is shown without a combo editor.
            descriptor = new PropertyDescriptor(getPropertyReference(property), property.getDisplay());
            descriptor.setLabelProvider(new SwpPropertyLabelProvider(false, enabled, null, property.getDisplayValue()));
          }
          else
          {
            descriptor = new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property), property.getDisplay(), 
                optionStrings.toArray(new String[optionStrings.size()]));
          }
        }
      }
      else
      {
        // Standard text property
        descriptor = new TextPropertyDescriptor(getPropertyReference(property), property.getDisplay());
        descriptor.setLabelProvider(new SwpPropertyLabelProvider(false, enabled, null, null));
        
        // The text property is a bit different than other editable elements, and will validate itself.
        descriptor.setValidator(new ICellEditorValidator()
        {
          public String isValid(Object value)
          {
            // The validator captures id and container, so each text row validates against its own
            // property; value is expected non-null because toString is called on it.
            return container.validateProperty(id, value.toString());
          }
        });
      }
      
      // Tag extra fields for all the descriptors
      if (descriptor != null)
      {
        // descriptor stays null for bitmap properties, whose checkboxes were already added above,
        // so this block skips them.
        descriptor.setCategory(THREAD_CATEGORY);
        descriptor.setDescription(findPropertyDescription(property, true));
        descriptorList.add(descriptor);
      }
    }
    
    // HAL defaults - Holder for the Interrupt Priority properties.
    SwpModuleConfig halConfig = ((SwpThread)getContainer()).getFactory().getModuleConfig();
    
    // A thread whose factory has no module configuration shows only its own properties.
    if (halConfig != null)
    {
      for (String id : halConfig.getPropertyKeys())
      {
        SwpProperty property = halConfig.getProperty(id);

        // Properties without a display string are not shown.
        if (property.getDisplay() == null)
        {
          continue;
        }
        
        // Different property descriptors for different property types.
        PropertyDescriptor descriptor = null;

        // Property Enabled?
        boolean enabled = isEnabled(property, container);
        
        // Dropdown Property
        if (!property.getOptions().isEmpty())
        {
          // Bitfields are represented by checkboxes.
          if (property.getBitmapPrefix() != null)
          {
            for (SwpPropertyOption option : property.getOptions())
            {
              PropertyDescriptor bitField = new CheckboxPropertyDescriptor(getPropertyOptionReference(property, option), property
                  .getDisplay()
                  + "|" + option.getDisplay());
              bitField.setCategory(COMMON_CATEGORY);
              bitField.setDescription(findPropertyDescription(property, true));              
              bitField.setLabelProvider(new SwpPropertyLabelProvider(true, enabled, null, null));
              descriptorList.add(bitField);
            }
          }
          else
          {
            List<String> optionStrings = new ArrayList<String>();
            for (SwpPropertyOption option : property.getOptions())
            {
              optionStrings.add(option.getDisplay());
            }
            // Unlike the thread's own dropdowns, these are always editable combos, even when the
            // property is not enabled.
            descriptor = new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property), property.getDisplay(), 
                optionStrings.toArray(new String[optionStrings.size()]));
          }
        }
        else
        {
          // Standard text property
          descriptor = new TextPropertyDescriptor(getPropertyReference(property), property.getDisplay());
          
          // The text property is a bit different than other editable elements, and will validate itself.
          descriptor.setValidator(new ICellEditorValidator()
          {
            public String isValid(Object value)
            {
              // Validation goes to the factory configuration that owns the property, not to the
              // thread.
              return halConfig.validateProperty(id, value.toString());
            }
          });
        }

        // Tag extra fields for all the descriptors
        if (descriptor != null)
        {
          descriptor.setCategory(COMMON_CATEGORY);
          descriptor.setDescription(findPropertyDescription(property, true));          
          descriptorList.add(descriptor);
        }
      }
    }
    
    // Done
    return descriptorList.toArray(new IPropertyDescriptor[descriptorList.size()]);
  }
}
