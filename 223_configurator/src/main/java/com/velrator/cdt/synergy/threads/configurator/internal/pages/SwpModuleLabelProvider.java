/*
 * Supplies the text, icon and tool-tip for each element of the stack tab: module references,
 * property sources that wrap a module reference, interface property sources and module instances.
 * Icons come from nine class-wide images built once in the static initializer. The common,
 * framework and problem variants are overlays on the two base module icons. Tool-tips come from
 * two generators that share a base class. Each generator writes its information lines into a fresh
 * builder, then the base appends one "Error: " line per reported problem. The listener and dispose
 * methods do nothing, and no label is reported as depending on a property.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpInstance;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.threads.configurator.Activator;

import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides labels for modules and their associated interfaces in the stack tab of the Synergy Stack Configurator
 * 
 * */
public class SwpModuleLabelProvider implements ILabelProvider, IToolTipProvider {
  // Properties
  /** Base string for informative tool-tip text */
  private static final String SYNERGY_INTERFACE_CAN_USE = " can use another module instance providing a "; //$NON-NLS-1$
  /**
   * Tool-tip text pieces, joined in order by the two generators below; the module generator quotes
   * the instance name between its first two pieces.
   */
  private static final String SYNERGY_MODULE_COLOR_BAR_INDICATES = "A stack element with a bar of this color indicates "; //$NON-NLS-1$
  private static final String SYNERGY_INTERFACE_INFO = "Click here to create a new module instance or to use an existing module instance (if any) for this purpose."; //$NON-NLS-1$
  private static final String SYNERGY_MODULE_THIS_IS_A = "this is a "; //$NON-NLS-1$
  private static final String SYNERGY_MODULE_IS_A = " is a "; //$NON-NLS-1$
  private static final String SYNERGY_MODULE_INSTANCE = "Synergy module instance"; //$NON-NLS-1$
  private static final String SYNERGY_MODULE_INSTANCE_INFO = "This instance may be referenced by one other Synergy module instance only."; //$NON-NLS-1$
  private static final String SYNERGY_COMMON_MODULE_INSTANCE = "common Synergy module instance"; //$NON-NLS-1$
  private static final String SYNERGY_COMMON_MODULE_INSTANCE_INFO = "This instance may be referenced by multiple other module instances across multiple Synergy stacks."; //$NON-NLS-1$
  private static final String PARENT_MODULE_INSTANCE_DEFAULT_NAME = "Parent module instance"; //$NON-NLS-1$
  private static final String SYNERGY_INTERFACE = "Synergy interface"; //$NON-NLS-1$
  private static final String SYNERGY_INTERFACE_COLOR_INFO = "A stack element with a bar of this color indicates this is a Synergy interface."; //$NON-NLS-1$

  /** Prefix for each problem line in a tool-tip */
  private static final String ERROR_PREFIX = "Error: "; //$NON-NLS-1$
  /**
   * getText adds this prefix to an interface's display text when it is missing, and the interface
   * tool-tip strips it again. For example, "UART" is listed as "Add UART", but the tool-tip names
   * just "UART".
   */
  private static final String INTERFACE_DISPLAY_PREFIX = "Add "; //$NON-NLS-1$

  /** Images */
  private static Image MODULE_IMAGE;
  private static Image FRAMEWORK_MODULE_IMAGE;
  private static Image INTERFACE_IMAGE;
  private static Image COMMON_MODULE_IMAGE;
  private static Image COMMON_FRAMEWORK_MODULE_IMAGE;
  private static Image PROBLEM_MODULE_IMAGE;
  private static final Image PROBLEM_FRAMEWORK_MODULE_IMAGE;
  private static Image PROBLEM_COMMON_MODULE_IMAGE;
  private static Image PROBLEM_COMMON_FRAMEWORK_MODULE_IMAGE;

  // Types
  /** Generates tool-tip text for module references */
  private static class ModuleReferenceToolTipGenerator extends AbstractToolTipGenerator {
    /**
     * Both values are captured when the generator is built, so a tool-tip reflects the module as
     * it was at that moment.
     */
    private final String fInstanceName;
    private final boolean fIsCommon;

    /**
     * Hands the module's problem text to the base class, which turns it into error lines after the
     * information text.
     */
    private ModuleReferenceToolTipGenerator(SwpModuleReference moduleReference) {
      super(moduleReference.getModule().getProblems());
      fInstanceName = moduleReference.getDisplay();
      fIsCommon = isCommon(moduleReference);
    }

    @Override
    protected void appendInfo() {
      // Produces the sentence "... indicates 'X' is a common Synergy module instance." and, on the
      // next line, the matching rule about how many instances may reference it; the non-common
      // case swaps both phrases.
      append(SYNERGY_MODULE_COLOR_BAR_INDICATES);
      appendWithSingleQuotes(fInstanceName);
      append(SYNERGY_MODULE_IS_A);
      append(fIsCommon ? SYNERGY_COMMON_MODULE_INSTANCE : SYNERGY_MODULE_INSTANCE);
      appendWithNewline("."); //$NON-NLS-1$
      append(fIsCommon ? SYNERGY_COMMON_MODULE_INSTANCE_INFO : SYNERGY_MODULE_INSTANCE_INFO);
    }
  }

  /** Generates tool-tip text for interfaces */
  private static class InterfaceToolTipGenerator extends AbstractToolTipGenerator {
    private final String fInterfaceName;
    private final String fParentName;

    private InterfaceToolTipGenerator(SwpInterfacePropertySource ifacePropSource) {
      // Interfaces carry no problem text, so passing null makes appendProblems add nothing to this
      // tool-tip.
      super(null);
      String interfaceDisplay = ifacePropSource.getInterface().getDisplay();
      // Removes the prefix that getText may have added, so the sentence reads "... can use another
      // module instance providing a UART" rather than "... Add UART".
      if (interfaceDisplay.startsWith(INTERFACE_DISPLAY_PREFIX)) {
        fInterfaceName = interfaceDisplay.substring(INTERFACE_DISPLAY_PREFIX.length());
      } else {
        fInterfaceName = interfaceDisplay;
      }

      // When no owning module reference can be found, the sentence names a generic parent instead
      // of failing.
      SwpModuleReference parent = getParent(ifacePropSource);
      fParentName = parent != null ? parent.getDisplay() : PARENT_MODULE_INSTANCE_DEFAULT_NAME;
    }

    @Override
    protected void appendInfo() {
      // The colour explanation comes first on its own line, followed by the sentence about the
      // parent and the click hint on the line after it.
      appendWithNewline(SYNERGY_INTERFACE_COLOR_INFO);
      appendWithSingleQuotes(fParentName);
      append(SYNERGY_INTERFACE_CAN_USE);
      append(fInterfaceName);

      appendWithNewline("."); //$NON-NLS-1$
      append(SYNERGY_INTERFACE_INFO);
    }

    /**
     * Finds the owning module through the data attached to the interface source. Only a property
     * source whose container is a module reference counts; any other data, including null, gives
     * null.
     */
    private static SwpModuleReference getParent(SwpInterfacePropertySource ifacePropSource) {
      Object parent = ifacePropSource.getData();
      if (parent instanceof SwpPropertySource) {
        AbstractSwpContainer container = ((SwpPropertySource) parent).getContainer();
        if (container instanceof SwpModuleReference) {
          return (SwpModuleReference) container;
        }
      }
      return null;
    }
  }

  /** Tool-tip text generator base-class */
  private abstract static class AbstractToolTipGenerator {
    private final String fProblemsStr;
    /**
     * Is null until toString runs and is replaced on each call, so the append helpers work only
     * from within appendInfo during toString.
     */
    private StringBuilder fSb;

    protected AbstractToolTipGenerator(String problems) {
      fProblemsStr = problems;
    }

    protected abstract void appendInfo();

    protected void append(String text) {
      fSb.append(text);
    }

    protected void appendWithNewline(String text) {
      fSb.append(text);
      fSb.append("\n"); //$NON-NLS-1$
    }

    protected void appendWithSingleQuotes(String text) {
      fSb.append("\'"); //$NON-NLS-1$
      fSb.append(text);
      fSb.append("\'"); //$NON-NLS-1$
    }

    /**
     * Adds a blank line, then one "Error: " line for each non-empty problem, with no trailing
     * newline after the last one.
     */
    private void appendProblems() {
      if (fProblemsStr != null && !fProblemsStr.isEmpty()) {
        fSb.append("\n\n"); //$NON-NLS-1$
        // Splits on runs of line breaks, so "a\n\nb" becomes ["a","b"] and produces "Error:
        // a\nError: b". A leading line break yields an empty first piece, which the check below
        // skips.
        String[] problems = fProblemsStr.split("\\R+"); //$NON-NLS-1$

        for (int i = 0; i < problems.length; ++i) {
          // The newline goes only between entries, so the tool-tip does not end with an empty
          // line.
          boolean last = i == problems.length - 1;
          if (!problems[i].isEmpty()) {
            fSb.append(ERROR_PREFIX);
            fSb.append(problems[i]);
            if (!last) {
              fSb.append("\n"); //$NON-NLS-1$
            }
          }
        }
      }
    }

    @Override
    public String toString() {
      // Starting a new builder on every call keeps repeated tool-tip requests from piling text
      // onto earlier output.
      fSb = new StringBuilder();

      appendInfo();
      appendProblems();

      return fSb.toString();
    }
  }

  @Override
  public void addListener(ILabelProviderListener listener) {}

  @Override
  public void dispose() {}

  @Override
  public boolean isLabelProperty(Object element, String property) {
    return false;
  }

  @Override
  public void removeListener(ILabelProviderListener listener) {}

  /**
   * A module counts as common when its factory allows a positive number of common instances; a
   * maximum of 0 makes it an ordinary instance.
   */
  private static boolean isCommon(SwpModuleReference moduleReference) {
    return moduleReference.getModule().getFactory().getCommonMax() > 0 ? true : false;
  }

  /**
   * Picks one of eight icons from three flags. For example, a common framework module with
   * non-empty problem text gets PROBLEM_COMMON_FRAMEWORK_MODULE_IMAGE, and a plain module with no
   * problems gets MODULE_IMAGE.
   */
  private Image getModuleImage(SwpModuleReference moduleReference) {
    SwpModule module = moduleReference.getModule();
    boolean hasProblem = !module.getProblems().isEmpty();
    boolean isFramework = module.getFactory().isFramework();
    if (isCommon(moduleReference)) {
      if (isFramework) {
        return hasProblem ? PROBLEM_COMMON_FRAMEWORK_MODULE_IMAGE : COMMON_FRAMEWORK_MODULE_IMAGE;
      }
      return hasProblem ? PROBLEM_COMMON_MODULE_IMAGE : COMMON_MODULE_IMAGE;
    }
    if (isFramework) {
      return hasProblem ? PROBLEM_FRAMEWORK_MODULE_IMAGE : FRAMEWORK_MODULE_IMAGE;
    }
    return hasProblem ? PROBLEM_MODULE_IMAGE : MODULE_IMAGE;
  }

  @Override
  public Image getImage(Object element) {
    // The interface test runs before the other type tests, so such an element gets the interface
    // icon whatever else it is.
    if (element instanceof SwpInterfacePropertySource) {
      return INTERFACE_IMAGE;
    }
    if (element instanceof SwpPropertySource) {
      AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
      if (container instanceof SwpModuleReference) {
        return getModuleImage((SwpModuleReference) container);
      }
    }
    else if (element instanceof SwpModuleReference) {
      // A bare module reference gets the same icon as a property source that wraps one.
      return getModuleImage((SwpModuleReference) element);
    }
    // Any other element, including a module instance, is shown without an icon.
    return null;
  }

  @Override
  public String getText(Object element) {
    // Property sources show the module's display name, while a bare reference shows the
    // reference's own display name.
    if (element instanceof SwpPropertySource) {
      AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
      if (container instanceof SwpModuleReference) {
        return ((SwpModuleReference) container).getModule().getDisplay();
      }
    }
    else if (element instanceof SwpInterfacePropertySource) {
      String display = ((SwpInterfacePropertySource) element).getInterface().getDisplay();
      // The prefix is added only when it is missing, so the text is never "Add Add ...".
      if (!display.startsWith(INTERFACE_DISPLAY_PREFIX)) {
        display = INTERFACE_DISPLAY_PREFIX + display;
      }
      return display;
    }
    else if (element instanceof SwpModuleReference) {
      return ((SwpModuleReference) element).getDisplay();
    }
    else if (element instanceof AbstractSwpInstance) {
      // Other instance types show their own display text; anything else gets null.
      return ((AbstractSwpInstance) element).getDisplay();
    }
    return null;
  }

  /** 
   * Generate appropriate tool-tip info for modules and interfaces 
   */
  @Override
  public String getToolTipText(Object element) {
    // Only module-reference property sources and interface sources get a tool-tip; every other
    // element returns null.
    if (element instanceof SwpPropertySource) {
      AbstractSwpContainer container = ((SwpPropertySource) element).getContainer();
      if (container instanceof SwpModuleReference) {
        SwpModuleReference module = (SwpModuleReference) container;
        return new ModuleReferenceToolTipGenerator(module).toString();
      }
    }
    else if (element instanceof SwpInterfacePropertySource) {
      SwpInterfacePropertySource ifacePropSource = (SwpInterfacePropertySource) element;
      return new InterfaceToolTipGenerator(ifacePropSource).toString();
    }
    return null;
  }

  // Static Initializer
  static {
    // The images are created once, when the class loads, and are shared by every instance of this
    // provider.
    MODULE_IMAGE = Activator.getImageDescriptor("icons/module_icon.gif").createImage(); //$NON-NLS-1$
    FRAMEWORK_MODULE_IMAGE = Activator.getImageDescriptor("icons/module_sf_icon.gif").createImage(); //$NON-NLS-1$
    INTERFACE_IMAGE = Activator.getImageDescriptor("icons/interface_icon.gif").createImage(); //$NON-NLS-1$
    // Common variants put a marker at the top right of a base icon; problem variants put an error
    // marker at the bottom left.
    COMMON_MODULE_IMAGE = new DecorationOverlayIcon(MODULE_IMAGE, 
        Activator.getImageDescriptor("icons/common_co.gif"), //$NON-NLS-1$
        IDecoration.TOP_RIGHT).createImage();
    COMMON_FRAMEWORK_MODULE_IMAGE = new DecorationOverlayIcon(FRAMEWORK_MODULE_IMAGE,
        Activator.getImageDescriptor("icons/common_co.gif"), //$NON-NLS-1$
        IDecoration.TOP_RIGHT).createImage();
    PROBLEM_MODULE_IMAGE = new DecorationOverlayIcon(MODULE_IMAGE,
        Activator.getImageDescriptor("icons/error_co.gif"), //$NON-NLS-1$
        IDecoration.BOTTOM_LEFT).createImage();
    PROBLEM_FRAMEWORK_MODULE_IMAGE = new DecorationOverlayIcon(FRAMEWORK_MODULE_IMAGE,
        Activator.getImageDescriptor("icons/error_co.gif"), //$NON-NLS-1$
        IDecoration.BOTTOM_LEFT).createImage();
    // Problem variants of common modules start from the already decorated common images, so they
    // carry both markers.
    PROBLEM_COMMON_MODULE_IMAGE = new DecorationOverlayIcon(COMMON_MODULE_IMAGE, 
        Activator.getImageDescriptor("icons/error_co.gif"), //$NON-NLS-1$
        IDecoration.BOTTOM_LEFT).createImage();
    PROBLEM_COMMON_FRAMEWORK_MODULE_IMAGE = new DecorationOverlayIcon(COMMON_FRAMEWORK_MODULE_IMAGE, 
        Activator.getImageDescriptor("icons/error_co.gif"), //$NON-NLS-1$
        IDecoration.BOTTOM_LEFT).createImage();
  }
}
