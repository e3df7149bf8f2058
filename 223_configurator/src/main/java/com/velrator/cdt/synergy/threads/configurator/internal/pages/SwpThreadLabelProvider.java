/*
 * Produces label text, icons and tooltips for the thread page tree, marking elements that carry
 * problems. A thread counts as problematic when the thread itself, any module reached through
 * findAllModuleReferences, or any of its objects has problems. A module reference counts as
 * problematic when its module, or any module found from that module, has problems. Problematic
 * elements are drawn with the ERROR_COLOR styler and an icon overlaid with an error marker. Their
 * tooltips list the thread's own problems, then one line per problem module or object.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpInstance;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.threads.configurator.Activator;

import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Thread label provider with error decoration
 */
public class SwpThreadLabelProvider extends LabelProvider
        implements DelegatingStyledCellLabelProvider.IStyledLabelProvider, IToolTipProvider {

  /**
   * The images are created once, when the class loads, and every provider instance shares them.
   * Each problem variant is its base image with the error icon overlaid at the bottom left.
   */
  private static final Image THREAD_IMAGE = Activator.getImageDescriptor("icons/thread_icon.gif").createImage(); //$NON-NLS-1$
  private static final Image PROBLEM_THREAD_IMAGE = new DecorationOverlayIcon(
      THREAD_IMAGE, Activator.getImageDescriptor("icons/error_co.gif"), IDecoration.BOTTOM_LEFT).createImage(); //$NON-NLS-1$
  private static final Image HAL_IMAGE = Activator.getImageDescriptor("icons/hal_icon.gif").createImage(); //$NON-NLS-1$
  private static final Image PROBLEM_HAL_IMAGE = new DecorationOverlayIcon(
      HAL_IMAGE, Activator.getImageDescriptor("icons/error_co.gif"), IDecoration.BOTTOM_LEFT).createImage(); //$NON-NLS-1$
  
  /**
   * Each format ends with a newline, so several entries stack in the tooltip, for example "Problem
   * with item 'X'\n".
   */
  private static final String OBJECT_PROBLEM_FORMAT = "Problem with object '%s'\n"; //$NON-NLS-1$
  private static final String MODULE_PROBLEM_FORMAT = "Problem with item '%s'\n"; //$NON-NLS-1$
  
  /**
   * Module icons and their problem variants are delegated to this helper.
   */
  private final SwpModuleIconHelper fIconHelper = new SwpModuleIconHelper();

  /**
   * Constructor.
   */
  public SwpThreadLabelProvider() {
  }

  @Override
  public StyledString getStyledText(Object element) {
    // Elements that are not a thread or module-reference source get empty text.
    if (element instanceof SwpPropertySource) {
        AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
        if (container instanceof SwpThread) {
            if (threadHasProblems((SwpThread) container)) {
                // The foreground colour is looked up by name in the JFace colour registry. A null
                // background name leaves the background unstyled.
                return new StyledString(((SwpThread) container).getDisplay(), 
                    StyledString.createColorRegistryStyler("ERROR_COLOR", null)); //$NON-NLS-1$
            } else {
                return new StyledString(((SwpThread) container).getDisplay());
            }
        } else if (container instanceof SwpModuleReference) {
            SwpModuleReference moduleRef = (SwpModuleReference) container;
            if (stackHasProblems(moduleRef)) {
                return new StyledString(moduleRef.getDisplay(), 
                    StyledString.createColorRegistryStyler("ERROR_COLOR", null)); //$NON-NLS-1$
            } else {
                return new StyledString(moduleRef.getDisplay());
            }
        }
    }
    return new StyledString(""); //$NON-NLS-1$
  }
  
  @Override
  public String getToolTipText(Object element) {
      if (element instanceof SwpPropertySource) {
          AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
          if (container instanceof SwpThread) {
              return getThreadProblems((SwpThread) container);
          } else if (container instanceof SwpModuleReference) {
              return getStackProblems((SwpModuleReference) container);
          }
      }
      return null;
  }
  
  private Image getThreadImage(SwpThread thread) {
      // Threads whose id starts with "_hal" use the HAL icon pair instead of the thread icon pair.
      if (thread.getId().startsWith("_hal")) { //$NON-NLS-1$
          return threadHasProblems(thread) ? PROBLEM_HAL_IMAGE : HAL_IMAGE;
      } else {
          return threadHasProblems(thread) ? PROBLEM_THREAD_IMAGE : THREAD_IMAGE;
      }
  }

  @Override
  public Image getImage(Object element) {
    if (element instanceof SwpPropertySource) {
        AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
        if (container instanceof SwpThread) {
            return getThreadImage((SwpThread) container);
        } else if (container instanceof SwpModuleReference) {
            // The helper receives the property source itself, not the unwrapped container.
            return fIconHelper.getModuleImage(element, stackHasProblems((SwpModuleReference) container));
        }
    } else if (element instanceof SwpThread) {
        return getThreadImage((SwpThread) element);
    }
    // Any other element falls back to the workbench's shared elements image.
    return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_ELEMENTS"); //$NON-NLS-1$
  }
  
  /**
   * The checks run in this order: the thread's own problems, then its modules, then its objects.
   * The method returns true at the first problem found.
   */
  private boolean threadHasProblems(SwpThread thread) {
      if (!thread.getProblems().isEmpty()) {
          return true;
      }
      for (SwpModuleReference moduleReference : thread.findAllModuleReferences()) {
          if (!moduleReference.getModule().getProblems().isEmpty()) {
              return true;
          }
      }
      for (AbstractSwpInstance object : thread.getObjects()) {
          if (!object.getProblems().isEmpty()) {
              return true;
          }
      }
      return false;
  }
  
  /**
   * Nested modules are checked before the referenced module itself. Only the amount of work
   * differs with the order; the result is the same.
   */
  private boolean stackHasProblems(SwpModuleReference moduleReference) {
      for (SwpModuleReference childModuleReference : moduleReference.getModule().findAllModuleReferences()) {
          if (!childModuleReference.getModule().getProblems().isEmpty()) {
              return true;
          }
      }
      if (!moduleReference.getModule().getProblems().isEmpty()) {
          return true;
      }
      return false;
  }
  
  /**
   * Lists nested problem modules before the referenced module itself. Returns an empty string when
   * none of them has problems.
   */
  private String getStackProblems(SwpModuleReference moduleReference) {
      StringBuilder buffer = new StringBuilder();
      for (SwpModuleReference childModuleReference : moduleReference.getModule().findAllModuleReferences()) {
          if (!childModuleReference.getModule().getProblems().isEmpty()) {
              buffer.append(String.format(MODULE_PROBLEM_FORMAT, childModuleReference.getModule().getDisplay())); 
          }
      }
      if (!moduleReference.getModule().getProblems().isEmpty()) {
          buffer.append(String.format(MODULE_PROBLEM_FORMAT, moduleReference.getModule().getDisplay())); 
      }
      return buffer.toString();
  }
  
  private String getThreadProblems(SwpThread thread) {
      StringBuilder buffer = new StringBuilder();
      // The thread's own problems are appended through their string form, not through the per-item
      // format used for modules and objects.
      buffer.append(thread.getProblems());
      for (SwpModuleReference moduleReference : thread.findAllModuleReferences()) {
          if (!moduleReference.getModule().getProblems().isEmpty()) {
              buffer.append(String.format(MODULE_PROBLEM_FORMAT, moduleReference.getModule().getDisplay()));
          }
      }
      for (AbstractSwpInstance object : thread.getObjects()) {
          if (!object.getProblems().isEmpty()) {
              buffer.append(String.format(OBJECT_PROBLEM_FORMAT, object.getDisplay())); 
          }
      }
      return buffer.toString();
  }

}
