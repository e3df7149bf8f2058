package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Provides one property source per object of a thread.
 * 
 * */
public class SwpObjectContentProvider extends AbstractSwpContentProvider {
  private ICHelpInvocationContext fContext;

  public SwpObjectContentProvider(ICHelpInvocationContext context) {
    fContext = context;
  }
  
  @Override
  public Object[] getElements(Object inputElement) {
    // Any input other than a thread yields an empty array rather than null, so the viewer shows no
    // rows.
    if (inputElement instanceof SwpThread) {
      List<IPropertySource> elements = new ArrayList<IPropertySource>();
      SwpThread thread = (SwpThread) inputElement;
      for (SwpObject object : thread.getObjects()) {
        // A new property source is created for every object on each call, with the help context
        // given at construction.
        elements.add(createPropertySource(object, fContext));
      }
      return elements.toArray();
    }
    return new Object[0];
  }
}
