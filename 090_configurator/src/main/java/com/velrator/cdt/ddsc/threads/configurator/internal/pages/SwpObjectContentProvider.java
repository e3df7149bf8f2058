package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Provides one property source per object of the configuration.
 * 
 * */
public class SwpObjectContentProvider extends AbstractSwpContentProvider {
  private ICHelpInvocationContext fContext;

  public SwpObjectContentProvider(ICHelpInvocationContext context) {
    fContext = context;
  }
  
  @Override
  public Object[] getElements(Object inputElement) {
    // Any input other than a configuration yields an empty array rather than null, so the viewer
    // shows no rows.
    if (inputElement instanceof SwpConfiguration) {
      List<IPropertySource> elements = new ArrayList<IPropertySource>();
      SwpConfiguration config = (SwpConfiguration) inputElement;
      for (SwpObject object : config.getObjects()) {
        // A new property source is created for every object on each call, with the help context
        // given at construction.
        elements.add(new SwpObjectPropertySource(object, fContext));
      }
      return elements.toArray();
    }
    return new Object[0];
  }
}
