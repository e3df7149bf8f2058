/*
 * Builds the two-level tree for the thread page from a SwpConfiguration: the roots are property
 * sources for the HAL thread, if it exists, followed by the user threads, and each thread's
 * children are property sources for its module references. createPropertySource chooses the source
 * type from the container's runtime class and shares the help context with every source, while
 * only module sources also get the device family context. getParent always returns null, so the
 * viewer cannot walk upward from an element.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Content Provider for the Thread Page.
 */
public class SwpThreadContentProvider extends AbstractSwpContentProvider implements ITreeContentProvider
{
  /**
   * The Device Family Context associated with this project.
   */
  private IDeviceFamilyContext fDeviceFamilyContext;
  
  /**
   * The C-Help context
   */
  private ICHelpInvocationContext fContext;

  /**
   * Constructor.
   * 
   * @param context
   *          C-Help context
   * 
   * @param deviceFamilyContext
   *          Device Family Context for the project
   */
  public SwpThreadContentProvider(ICHelpInvocationContext context, IDeviceFamilyContext deviceFamilyContext)
  {
    fContext = context;
    fDeviceFamilyContext = deviceFamilyContext;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
   */
  public Object[] getElements(Object inputElement)
  {
    // Any other input, including null, falls through to the empty array below, which gives an
    // empty tree.
    if (inputElement instanceof SwpConfiguration)
    {
      List<IPropertySource> elements = new ArrayList<IPropertySource>();
      
      // HAL Thread
      SwpThread hal = ((SwpConfiguration) inputElement).getHal();
      // The HAL thread is added before the user threads, so when present it is always the first
      // root.
      if (hal != null)
      {
        elements.add(createPropertySource(hal, fContext));
      }
      
      // User Threads
      for (SwpThread thread : ((SwpConfiguration) inputElement).getThreads())
      {
        // User threads keep the order in which getThreads returns them.
        elements.add(createPropertySource(thread, fContext));
      }
      
      return elements.toArray();
    }
    return new Object [0];
  }

  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.threads.configurator.internal.pages.AbstractSwpContentProvider#createPropertySource(com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer, org.eclipse.cdt.ui.text.ICHelpInvocationContext)
   */
  @Override
  protected IPropertySource createPropertySource(AbstractSwpContainer container, ICHelpInvocationContext context)
  {
    // Anything that is not a SwpThread, such as a module reference from getChildren, gets a module
    // property source.
    if (container instanceof SwpThread)
    {
      return new SwpThreadPropertySource(container, context);
    }
    
    // Else treat it as a MODULE
    return new SwpModulePropertySource(container, context, fDeviceFamilyContext);
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
   */
  public Object[] getChildren(Object parentElement)
  {
    // Only a property source whose container is a thread has children; module sources and any
    // other element are leaves, which keeps the tree two levels deep.
    if (parentElement instanceof SwpPropertySource)
    {
      AbstractSwpContainer container = ((SwpPropertySource) parentElement).getContainer();
      if (container instanceof SwpThread)
      {
        // New property source objects are created on every call, so children are not cached
        // between calls.
        return ((SwpThread)container).getModuleReferences().stream().map(p -> createPropertySource(p, fContext)).toArray(IPropertySource[]::new);
      }
    }
    return new Object [0];
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
   */
  public Object getParent(Object element)
  {
    // NO-OP
    return null;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
   */
  public boolean hasChildren(Object element)
  {
    if (element instanceof SwpPropertySource)
    {
      AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
      if (container instanceof SwpThread)
      {
        // This uses the same test as getChildren, so the expand arrow appears exactly when
        // getChildren returns a non-empty array.
        return !((SwpThread)container).getModuleReferences().isEmpty();
      }
    }
    return false;
  }
}
