/*
 * Builds the property sheet entries for a module instance in four categories. First come the
 * instance's own properties, along with the promoted properties of every module it requires, found
 * recursively. Next are the settings shared through the module factory's configuration, then an
 * interrupt choice per ICU node the module uses, and finally one read-only row per pin of its
 * peripherals. Each property becomes a read-only row when it has an override value, a combo box
 * when it has options, and otherwise a validated text field. IRQ rows count as resettable in
 * addition to whatever the base class allows.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.icu.IcuBoard;
import com.velrator.cdt.synergy.configurator.model.icu.IcuNode;
import com.velrator.cdt.synergy.configurator.model.icu.IcuOption;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.pagecommon.ui.ImmediateComboBoxPropertyDescriptor;
import com.velrator.cdt.synergy.pagecommon.ui.PropertyMenuListener;
import com.velrator.cdt.synergy.threads.configurator.Activator;
import com.velrator.tools.pinconfigurator.api.IAltInfo;
import com.velrator.tools.pinconfigurator.api.IPinInfo;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Defines the set of properties that can be configured for module instances
 * 
 * */
public class SwpModulePropertySource extends SwpPropertySource {
  private static final String MODULE_CATEGORY = "Module"; //$NON-NLS-1$
  private static final String COMMON_CATEGORY = "Common"; //$NON-NLS-1$
  private static final String ICU_CATEGORY = "ICU"; //$NON-NLS-1$
  private static final String PINS_CATEGORY = "Pins"; //$NON-NLS-1$
  
  /**
   * A single class-wide icon marks properties whose value is overridden, so every such row shows
   * the same image.
   */
  private static Image OVERRIDE_IMAGE = Activator.getImageDescriptor("icons/override_icon.gif").createImage(); //$NON-NLS-1$
  /**
   * Holds whatever object a caller attaches through setData, returned unchanged by getData; this
   * class does not read it itself.
   */
  private Object fData;

  /**
   * Stands in for a pin with no alternate function assigned, so the row still appears with the
   * value "<disabled>".
   */
  private class DisabledPeripheralInfo implements IAltInfo{

    @Override
    public String getId() {
      // There is no real alternate-function id behind this placeholder, so none is reported.
      return null;
    }
    @Override
    public String getName() {
      return "<disabled>";
    }

    public boolean isFixedConnection() {
      return false;
    }
    
  }
  SwpModulePropertySource(AbstractSwpContainer container, ICHelpInvocationContext context) {
    super(container, context);
  }

  public void setData(Object data) {
    fData = data;
  }

  public Object getData() {
    return fData;
  }

  /**
   * Appends descriptors for one container to descriptorList, then recurses into the modules that
   * this module references. The lowerLevel flag limits the required modules to their promoted
   * properties and leaves off help context ids.
   */
  private void addContainerPropertyDescriptors(AbstractSwpContainer container, String category,
                             boolean lowerLevel, List<PropertyDescriptor> descriptorList) {
    for (final String key : container.getPropertyKeys()) {
      SwpProperty property = container.getProperty(key);
      
      // Do not record if missing an essential field
      if (property.getDisplay() == null) 
        continue;
      
      // Properties of a required module appear on this sheet only when marked promoted.
      if (lowerLevel && !property.isPromoted()) 
        continue;
      
      PropertyDescriptor descriptor;

      if (property.hasOverrideValue()) {
        // A plain PropertyDescriptor has no cell editor, so an overridden value is shown with the
        // override icon but cannot be edited here.
        descriptor = new PropertyDescriptor(getPropertyReference(property), 
                                  property.getDisplay());
        descriptor.setLabelProvider(new LabelProvider() {
          @Override
          public Image getImage(Object element) {
            return OVERRIDE_IMAGE;
          }
        });
      }
      else if (!property.getOptions().isEmpty()) {
        // Labels follow the order of the options, so the combo index of a choice matches its
        // option position.
        List<String> labels = new ArrayList<String>();
        for (SwpPropertyOption option : property.getOptions()) {
          labels.add(option.getDisplay());
        }

        // Combo boxes commit instantly on selection
        descriptor = new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property), 
                                   property.getDisplay(), labels.toArray(new String[labels.size()]));
      }
      else {
        descriptor = new TextPropertyDescriptor(getPropertyReference(property),
                                  property.getDisplay());
        descriptor.setValidator(new ICellEditorValidator() {
          @Override
          public String isValid(Object value) {
            // Delegates checking to the container for this key; the returned string is the error
            // message shown, and null accepts the value.
            return container.validateProperty(key, value.toString());
          }
        });
      }
      // Specify property category
      descriptor.setCategory(category);
      
      // Specify property description
      descriptor.setDescription(findPropertyDescription(property));
      
      // Add improved help with the descriptor if not a required module property
      if (!lowerLevel) {
        // Help context ids are attached only to the top-level module's own properties, not to
        // properties promoted from required modules.
        descriptor.setHelpContextIds(PropertyMenuListener.createHelpContextIds(
                                     this, getPropertyReference(property)));
      }
      descriptorList.add(descriptor);
    } // for

    // Each required module adds its own category, and its references are walked in turn, so
    // promoted properties from every level of the reference tree appear.
    if (container instanceof SwpModuleReference) {
      for (SwpModuleReference requiredModuleReference : ((SwpModuleReference) container)
              .getModule().getModuleReferences()) {
        SwpModule module = requiredModuleReference.getModule();
        // For a required module displayed as "Foo", its promoted properties are grouped under
        // "Module Foo".
        String nextCategory = "Module " + module.getDisplay(); //$NON-NLS-1$
        addContainerPropertyDescriptors(requiredModuleReference, nextCategory, true, descriptorList);
      }
    }
  }

  // This method is overridden to provide a custom set of descriptors by value.
  @Override
  public IPropertyDescriptor[] getPropertyDescriptors() {
    List<PropertyDescriptor> descriptorList = new ArrayList<PropertyDescriptor>();
    final AbstractSwpContainer container = getContainer();
    // Properties of this instance are grouped under "Module " followed by the instance's display
    // name.
    addContainerPropertyDescriptors(container, MODULE_CATEGORY + " " + container.getDisplay(),
                                    false, descriptorList);
    
    // The container must be a module reference, because the ICU and pin sections below need its
    // module.
    final SwpModule module = ((SwpModuleReference) container).getModule();
    final SwpModuleConfig config = module.getFactory().getModuleConfig();
    // Configuration shared by all instances of the module's factory goes under one "Common"
    // category, without the override or promotion handling used above.
    for (final String key : config.getPropertyKeys()) {
      SwpProperty property = config.getProperty(key);
      
      // Do not record if missing an essential field
      if (property.getDisplay() == null) 
        continue;

      PropertyDescriptor descriptor;
      
      if (!property.getOptions().isEmpty()) {
        List<String> labels = new ArrayList<String>();
        for (SwpPropertyOption option : property.getOptions()) {
          labels.add(option.getDisplay());
        }
        
        // Combo boxes commit instantly on selection
        descriptor = new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property),
                                     property.getDisplay(), labels.toArray(new String[labels.size()]));
      }
      else {
        descriptor = new TextPropertyDescriptor(getPropertyReference(property),
                                                property.getDisplay());
        descriptor.setValidator(new ICellEditorValidator() {
          @Override
          public String isValid(Object value) {
            return config.validateProperty(key, value.toString());
          }
        });
      }
      descriptor.setCategory(COMMON_CATEGORY);
      descriptor.setDescription(findPropertyDescription(property));
      
      descriptorList.add(descriptor);
    }
    
    // Get IRQ information
    final IcuBoard board = ((SwpConfiguration)container.getRoot()).getIcuConfiguration().getSelectedBoard();
    for (String interruptId : module.getInterrupts()) {
      final IcuNode node = board.findNode(interruptId);
      // An interrupt id that the board does not know produces no row.
      if (node == null) continue;
      
      List<String> labels = new ArrayList<String>();
      for (IcuOption option : node.getOptions()) {
        labels.add(option.getDisplay());
      }
      
      // Combo boxes commit instantly on selection
      PropertyDescriptor descriptor;
      // The ICU node itself is the property id, which lets isPropertyResettable recognise IRQ
      // rows.
      descriptor = new ImmediateComboBoxPropertyDescriptor(node, 
                                   node.getDisplay(), labels.toArray(new String[labels.size()]));
      descriptor.setCategory(ICU_CATEGORY);
      
      descriptorList.add(descriptor);
    }
    // Get pin information for a module.
    // One descriptor is created per pin.
    SwpConfiguration configuration = (SwpConfiguration)container.getRoot();
    Object pinsConfig = configuration.getPinsConfiguration();
    // Pin rows are added only when a pin configuration exists; without one, the sheet has no Pins
    // category.
    if(pinsConfig != null){

      for (String peripheralId : module.getPeripherals()) {
        IPinInfoProvider provider = PinConfiguratorFacade.getPinInfoProvider(pinsConfig);
        List<IPinInfo> pinInfoList = provider.getPinInfo(peripheralId);
        
        for (IPinInfo pin : pinInfoList) {
          // The alternate-function object is the row's id and value holder. When a pin has no
          // alternate function, the disabled placeholder is used instead.
          IAltInfo alt = provider.getAltInfo(pin.getId());
          if(alt == null){
            alt = new DisabledPeripheralInfo();
          }
          // A plain descriptor keeps pin rows read-only on this sheet.
          PropertyDescriptor descriptor = new PropertyDescriptor(alt, pin.getName());

          descriptor.setCategory(PINS_CATEGORY);
          descriptorList.add(descriptor);
        }
      }
    }
    return descriptorList.toArray(new IPropertyDescriptor[descriptorList.size()]);
  } // getPropertyDescriptors()

  @Override
  public boolean isPropertyResettable(Object id) {
    // Whatever the base class allows stays resettable; beyond that, only ICU IRQ rows, whose id is
    // an IcuNode, can be reset.
    if (!super.isPropertyResettable(id)) {
      // If not a module property, finish checking the special case of an ICU 
      // IRQ property
      if (!(id instanceof IcuNode)) {
        return false;
      }
    }
    return true;
  }
}
