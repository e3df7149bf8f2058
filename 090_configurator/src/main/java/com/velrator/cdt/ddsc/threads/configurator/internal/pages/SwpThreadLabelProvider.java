package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.threads.configurator.Activator;
import com.velrator.cdt.ddsc.visualization.utils.DdscVisualizationExportUtils;

import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Label Provider for the Thread Page.
 */
public class SwpThreadLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider, IToolTipProvider
{
  /**
   * Image for the GenericStylelabelProvider
   */
  private static final Image THREAD_IMAGE = Activator.getImageDescriptor(
      "icons/thread_icon.gif").createImage(); //$NON-NLS-1$
  
  /**
   * Image for the GenericStylelabelProvider
   */
  private static final Image PROBLEM_THREAD_IMAGE = new DecorationOverlayIcon(THREAD_IMAGE,
      Activator.getImageDescriptor("icons/error_co.gif"), IDecoration.BOTTOM_LEFT).createImage(); //$NON-NLS-1$

  /**
   * Image for the GenericStylelabelProvider
   */
  private static final Image HAL_IMAGE = Activator.getImageDescriptor(
      "icons/hal_icon.gif").createImage(); //$NON-NLS-1$
  
  /**
   * Image for the GenericStylelabelProvider
   */
  private static final Image PROBLEM_HAL_IMAGE = new DecorationOverlayIcon(HAL_IMAGE,
      Activator.getImageDescriptor("icons/error_co.gif"), IDecoration.BOTTOM_LEFT).createImage(); //$NON-NLS-1$

  /**
   * Error message.
   */
  private static final String MODULE_PROBLEM_FORMAT = Messages.SwpThreadLabelProvider_Module_ProblemFormat;
  
  /**
   * Icon Helper.
   */
  private final SwpModuleIconHelper fIconHelper = new SwpModuleIconHelper();

  @Override
  public void dispose()
  {
    fIconHelper.dispose();
    super.dispose();
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider#getStyledText(java.lang.Object)
   */
  public StyledString getStyledText(Object element)
  {
      // Do we have a Property Source?
      if (element instanceof SwpPropertySource)
      {
        // Threads and module references are styled separately; any other container falls through
        // to an empty label.
        AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
        
        // We have a THREAD
        if (container instanceof SwpThread)
        {
          // Mark the text red if anything inside the Thread has problems.
          if (threadHasProblems((SwpThread)container))
          {
            // A thread turns red when the thread itself or any module reference found beneath it
            // has a problem, not only its direct children.
            return new StyledString(((SwpThread)container).getDisplay(), 
                StyledString.createColorRegistryStyler(JFacePreferences.ERROR_COLOR, null));
          }
          else
          {
            return new StyledString(((SwpThread)container).getDisplay());
          }
        }
        
        // We have a MODULE.
        else if (container instanceof SwpModuleReference)
        {
          // Mark the text red if we have problems.
          SwpModuleReference ref = (SwpModuleReference)container;
          // A module turns red when it or any module it references has a problem, so a fault deep
          // in a stack shows on every ancestor.
          if (stackHasProblems(ref))
          {
            return new StyledString(ref.getDisplay(), 
                StyledString.createColorRegistryStyler(JFacePreferences.ERROR_COLOR, null));
          }
          else
          {
            return new StyledString(ref.getDisplay());
          }
        }
      }
      return new StyledString();
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IToolTipProvider#getToolTipText(java.lang.Object)
   */
  public String getToolTipText(Object element)
  {
    if (element instanceof SwpPropertySource)
    {
      AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
      
      if (container instanceof SwpThread)
      {
        // An empty string is returned when the thread has no problems, so the tooltip text is then
        // empty rather than null.
        return getThreadProblems((SwpThread)container);
      }
      if (container instanceof SwpModuleReference)
      {
        return getStackProblems((SwpModuleReference)container);
      }
    }
    // Null means no tooltip for elements that are not thread or module property sources.
    return null;
  }
  
  /**
   * Get the Thread's Image.
   * 
   * @param thread
   *          Swp Thread
   * 
   * @return Thread Image
   */
  private Image getThreadImage(SwpThread thread)
  {
    // The HAL Thread has a different icon.
    if (thread.getId().startsWith("_hal"))
    {
      // Threads whose id starts with "_hal" take the HAL icon; the error overlay uses the same
      // rule as the red text.
      return threadHasProblems(thread) ? PROBLEM_HAL_IMAGE : HAL_IMAGE;
    }
    return threadHasProblems(thread) ? PROBLEM_THREAD_IMAGE : THREAD_IMAGE;
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
   */
  public Image getImage(Object element)
  {
    if (element instanceof SwpPropertySource)
    {
      AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
      if (container instanceof SwpThread)
      {
        return getThreadImage((SwpThread)container);
      }
      if (container instanceof SwpModuleReference)
      {
        // Only module property sources can be checked for a visualization; other sources holding a
        // module reference always get the plain module icon.
        if (element instanceof SwpModulePropertySource)
        {
          return fIconHelper.getModuleImage(element, stackHasProblems((SwpModuleReference)container),
              DdscVisualizationExportUtils.hasVisualization(((SwpModulePropertySource)element)));
        }
        return fIconHelper.getModuleImage(element, stackHasProblems((SwpModuleReference)container), false);
      }
    }
    else if (element instanceof SwpThread)
    {
      // A raw thread is accepted as well as its property source, so callers may pass either.
      return getThreadImage((SwpThread)element);
    }

    // Fallback generic icon from the shared workbench images for anything unrecognized.
    return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
  }

  /**
   * Determines whether the given Thread has any problems or not.
   *
   * @param thread
   *          Thread under investigation.
   *
   * @return True if so, false otherwise.
   */
  private boolean threadHasProblems(SwpThread thread)
  {
    // Test this Component
    if (thread.hasProblem())
    {
      return true;
    }
    
    // Test any Child Components.
    for (SwpModuleReference moduleReference : thread.findAllModuleReferences())
    {
      // The search stops at the first problem found, so the order of references does not change
      // the result.
      if (moduleReference.getModule().hasProblem())
      {
        return true;
      }
    }
    
    // Nope, nothing found...
    return false;
  }
  
  /**
   * Determines whether a given Module Reference Stack has any problems.
   *
   * @param moduleReference
   *          Module Reference under investigation.
   *
   * @return True if so, false otherwise.
   */
  private boolean stackHasProblems(SwpModuleReference moduleReference)
  {
    // Test any Child Components.
    for (SwpModuleReference childModuleReference : moduleReference.getModule().findAllModuleReferences())
    {
      // Children are checked before the module itself; only the boolean matters, so the order has
      // no effect here.
      if (childModuleReference.getModule().hasProblem())
      {
        return true;
      }
    }
    
    // Test this Component
    if (moduleReference.getModule().hasProblem())
    {
      return true;
    }
    
    // Nope, nothing found...
    return false;
  }

  /**
   * Get all problems in this Thread.
   * 
   * @param thread
   *          Thread under investigation.
   * 
   * @return Problem string, an empty string if no Problems are found.
   */
  private String getThreadProblems(SwpThread thread)
  {
    // Thread problems come first, followed by one formatted line per failing module in the order
    // findAllModuleReferences returns them.
    StringBuilder buffer = new StringBuilder();
    
    // Test this Component
    buffer.append(thread.getProblems());
    
    // Test any Child Components.
    for (SwpModuleReference moduleReference : thread.findAllModuleReferences())
    {
      if (moduleReference.getModule().hasProblem())
      {
        buffer.append(String.format(MODULE_PROBLEM_FORMAT, moduleReference.getModule().getDisplay()));
      }
    }
    return buffer.toString();
  }
  
  /**
   * Get all problems in this Stack.
   * 
   * @param moduleReference
   *          Module Reference to investigate.
   * 
   * @return Problems string, an empty string otherwise.
   */
  private String getStackProblems(SwpModuleReference moduleReference)
  {
    // Child problems are appended before the module's own, so the tooltip lists the deepest
    // failures first.
    StringBuilder buffer = new StringBuilder();
    
    // Test any Child Components.
    for (SwpModuleReference childModuleReference : moduleReference.getModule().findAllModuleReferences())
    {
      if (childModuleReference.getModule().hasProblem())
      {
        buffer.append(String.format(MODULE_PROBLEM_FORMAT, childModuleReference.getModule().getDisplay()));
      }
    }

    // Test this Component
    if (moduleReference.getModule().hasProblem())
    {
      buffer.append(String.format(MODULE_PROBLEM_FORMAT, moduleReference.getModule().getDisplay()));
    }
    return buffer.toString();
  }
}
