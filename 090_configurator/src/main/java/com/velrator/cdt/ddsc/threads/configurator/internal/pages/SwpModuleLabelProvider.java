/*
 * Supplies labels, icons and tooltips for the module tree's elements: module property sources,
 * interface property sources, bare module references and other instances. Every icon is built once
 * as a static image. The common variants carry a badge at the top right, the problem variants an
 * error badge at the bottom left. The image for a row depends on whether its module is common, is
 * from a framework factory, or has a problem. Tooltips come from small generator classes that
 * write into a fresh StringBuilder on each toString call. An interface's tooltip names its owning
 * module, which it reads from the parent element stored in the node's data. The listener and
 * dispose methods do nothing.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpInstance;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.threads.configurator.Activator;

import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.swt.graphics.Image;

public class SwpModuleLabelProvider implements ILabelProvider, IToolTipProvider {

    private static final String  DDSC_INTERFACE_CAN_USE                = Messages.SwpModuleLabelProvider_Interface_CanUse;
    private static final String  DDSC_MODULE_COLOR_BAR_INDICATES       = Messages.SwpModuleLabelProvider_Module_BarColourDescription;
    private static final String  DDSC_INTERFACE_INFO                   = Messages.SwpModuleLabelProvider_Interface_Info;
    private static final String  DDSC_MODULE_THIS_IS_A                 = Messages.SwpModuleLabelProvider_Module_ThisIsA;
    private static final String  DDSC_MODULE_IS_A                      = Messages.SwpModuleLabelProvider_Module_IsA;
    private static final String  DDSC_MODULE_INSTANCE                  = Messages.SwpModuleLabelProvider_Module_Instance;
    private static final String  DDSC_MODULE_INSTANCE_INFO             = Messages.SwpModuleLabelProvider_Module_InstanceInfo;
    private static final String  DDSC_COMMON_MODULE_INSTANCE           = Messages.SwpModuleLabelProvider_CommonModule_Instance;
    private static final String  DDSC_COMMON_MODULE_INSTANCE_INFO      = Messages.SwpModuleLabelProvider_CommonModule_InstanceInfo;
    private static final String  PARENT_MODULE_INSTANCE_DEFAULT_NAME   = Messages.SwpModuleLabelProvider_ParentModule_Instance;
    private static final String  DDSC_INTERFACE                        = Messages.SwpModuleLabelProvider_Interface_FSP;
    /**
     * Joined once when the class loads. It reads as the colour-bar sentence followed by a
     * newline-free "this is a" interface phrase and a closing period.
     */
    private static final String  DDSC_INTERFACE_COLOR_INFO             = DDSC_MODULE_COLOR_BAR_INDICATES +
      DDSC_MODULE_THIS_IS_A + DDSC_INTERFACE + ".";

    private static final String  INTERFACE_DISPLAY_PREFIX              = Messages.SwpModuleLabelProvider_Interface_DisplayPrefix;
    private static final String  ERROR_PREFIX                          = Messages.SwpModuleLabelProvider_ErrorPrefix;

    /**
     * Static fields initialize in declaration order, so these base images must stay above the
     * decorated variants that are built from them.
     */
    private static Image MODULE_IMAGE = Activator.getImageDescriptor("icons/module_icon.gif" )
      .createImage();                                                                                                     //$NON-NLS-1$
    private static Image FRAMEWORK_MODULE_IMAGE = Activator.getImageDescriptor("icons/module_sf_icon.gif")
      .createImage();                                                                                                                   //$NON-NLS-1$
    private static Image INTERFACE_IMAGE = Activator.getImageDescriptor("icons/interface_icon.gif")
      .createImage();                                                                              //$NON-NLS-1$
    /**
     * Common variants overlay the common badge at the top right of the matching base image.
     */
    private static Image COMMON_MODULE_IMAGE = new DecorationOverlayIcon( MODULE_IMAGE,
      Activator.getImageDescriptor("icons/common_co.gif"), IDecoration.TOP_RIGHT )               //$NON-NLS-1$
        .createImage();
    private static Image COMMON_FRAMEWORK_MODULE_IMAGE = new DecorationOverlayIcon( FRAMEWORK_MODULE_IMAGE,
      Activator.getImageDescriptor("icons/common_co.gif"), IDecoration.TOP_RIGHT )               //$NON-NLS-1$
        .createImage();
    /**
     * Problem variants overlay the error badge at the bottom left. The common problem images stack
     * it on the already badged common image, giving them both badges.
     */
    private static Image PROBLEM_MODULE_IMAGE = new DecorationOverlayIcon( MODULE_IMAGE,
      Activator.getImageDescriptor("icons/error_co.gif"), IDecoration.BOTTOM_LEFT )              //$NON-NLS-1$
        .createImage();
    private static final Image PROBLEM_FRAMEWORK_MODULE_IMAGE = new DecorationOverlayIcon( FRAMEWORK_MODULE_IMAGE,
      Activator.getImageDescriptor("icons/error_co.gif"), IDecoration.BOTTOM_LEFT )              //$NON-NLS-1$
        .createImage();
    private static Image PROBLEM_COMMON_MODULE_IMAGE = new DecorationOverlayIcon( COMMON_MODULE_IMAGE,
      Activator.getImageDescriptor("icons/error_co.gif"), IDecoration.BOTTOM_LEFT )              //$NON-NLS-1$
        .createImage();
    private static Image PROBLEM_COMMON_FRAMEWORK_MODULE_IMAGE = new DecorationOverlayIcon( COMMON_FRAMEWORK_MODULE_IMAGE,
      Activator.getImageDescriptor("icons/error_co.gif"), IDecoration.BOTTOM_LEFT )              //$NON-NLS-1$
        .createImage();


    /**
     * Subclasses write their text in appendInfo, and toString then adds any problem lines. The
     * builder exists only while toString runs, so the append helpers must be called only from
     * appendInfo.
     */
    private static abstract class AbstractToolTipGenerator {


        private final String        fProblemsStr;
        private StringBuilder       fSb;


        /**
         * A null or empty problems string adds no problem section at all.
         */
        protected AbstractToolTipGenerator (String problems) {
            fProblemsStr = problems;
        }


        protected void append (String str) {
            fSb.append(str);
        }


        protected void appendWithNewline (String str) {
            fSb.append(str);
            fSb.append("\n");
        }


        protected void appendWithSingleQuotes (String str) {
            fSb.append("'");
            fSb.append(str);
            fSb.append("'");
        }


        private void appendProblems () {
            if ((fProblemsStr != null) && !fProblemsStr.isEmpty()) {
                // A blank line separates the problem list from the info text.
                fSb.append("\n\n");
                // Splits on runs of line breaks, so "a\n\nb" gives "a" and "b". A leading break
                // gives an empty first entry, which is skipped. The result is two lines, each
                // starting with ERROR_PREFIX.
                String[] problems = fProblemsStr.split("\\R+");
                for (int i = 0; i < problems.length; ++i) {
                    boolean last = (i == (problems.length - 1));
                    if (!problems[i].isEmpty()) {
                        fSb.append(ERROR_PREFIX);
                        fSb.append(problems[i]);
                        // No newline is added after the last entry, so the tooltip does not end on
                        // a blank line.
                        if (!last) {
                            fSb.append("\n");
                        }
                    }
                }
            }
        }


        protected abstract void appendInfo ();


        @Override
        public String toString () {
            // A new builder on each call keeps repeated toString calls from adding to earlier
            // text.
            fSb = new StringBuilder();
            appendInfo();
            appendProblems();
            return fSb.toString();
        }
    }

    private static class ModuleReferenceToolTipGenerator extends AbstractToolTipGenerator {

        private final String        fInstanceName;
        private final boolean       fIsCommon;
        private final boolean       fIsNscLocked;
        private final boolean       fIsNsc;


        private ModuleReferenceToolTipGenerator (SwpModuleReference moduleReference) {
            // No problems string is passed, so this tooltip never has a problem section.
            super(null);

            fInstanceName = moduleReference.getDisplay();
            // Snapshots the attributes at construction; the text reflects the model as it was when
            // the tooltip was requested.
            fIsCommon = isCommon(moduleReference);
            fIsNsc = moduleReference.getModule().isNSC();
            // Locked only when the module is NSC and its root configuration is non-secure; the
            // root is assumed to be a SwpConfiguration.
            fIsNscLocked = fIsNsc && ((SwpConfiguration)(Object)moduleReference.getModule().getRoot())
              .isNonSecure();
        }


        @Override
        protected void appendInfo () {
            // Order: colour-bar text, the quoted instance name, "is a", the common or plain
            // instance wording, a period and newline, then the matching explanation.
            append(DDSC_MODULE_COLOR_BAR_INDICATES);
            appendWithSingleQuotes(fInstanceName);
            append(DDSC_MODULE_IS_A);
            append(fIsCommon ?
              DDSC_COMMON_MODULE_INSTANCE :
                DDSC_MODULE_INSTANCE);
            appendWithNewline(".");
            append(fIsCommon ?
              DDSC_COMMON_MODULE_INSTANCE_INFO :
                DDSC_MODULE_INSTANCE_INFO);
            // NSC modules get an extra line with the locked or unlocked NSC note.
            if (fIsNsc) {
                appendWithNewline("");
                append(fIsNscLocked ? Messages.SwpModuleLabelProvider_nsc_locked :
                    Messages.SwpModuleLabelProvider_nsc);
            }
        }
    }

    private static class InterfaceToolTipGenerator extends AbstractToolTipGenerator {

        private final String        fInterfaceName;
        private final String        fParentName;


        private InterfaceToolTipGenerator (SwpInterfacePropertySource ifacePropSource) {
            super(null);

            String interfaceDisplay = ifacePropSource.getInterface().getDisplay();
            // Strips the display prefix so the sentence names only the interface. A display of the
            // prefix followed by "X" becomes "X".
            if (interfaceDisplay.startsWith(INTERFACE_DISPLAY_PREFIX)) {
                fInterfaceName = interfaceDisplay
                  .substring(INTERFACE_DISPLAY_PREFIX.length());
            } else {
                fInterfaceName = interfaceDisplay;
            }

            SwpModuleReference parent = getParent(ifacePropSource);
            // Falls back to a default parent name when the stored data is not a module property
            // source.
            fParentName = (parent != null) ?
              parent.getDisplay() :
                PARENT_MODULE_INSTANCE_DEFAULT_NAME;
        }


        @Override
        protected void appendInfo () {
            // The colour sentence ends in a newline; the parent name and "can use" phrase then
            // form the second sentence.
            appendWithNewline(DDSC_INTERFACE_COLOR_INFO);
            appendWithSingleQuotes(fParentName);
            append(DDSC_INTERFACE_CAN_USE);
            append(fInterfaceName);
            appendWithNewline(".");

            append(DDSC_INTERFACE_INFO);
        }


        private static SwpModuleReference getParent (SwpInterfacePropertySource ifacePropSource) {
            // This is the parent element that the content provider stored with setData when it
            // built this node.
            Object parent = ifacePropSource.getData();
            if (parent instanceof SwpPropertySource) {
                AbstractSwpContainer container = ((SwpPropertySource)parent).getContainer();
                if (container instanceof SwpModuleReference) {
                    return (SwpModuleReference)container;
                }
            }
            return null;
        }
    }


    /**
     * No listeners are kept. Because isLabelProperty returns false, property changes never trigger
     * a relabel.
     */
    @Override
    public void addListener (ILabelProviderListener listener) {
    }


    @Override
    public void dispose () {
    }


    @Override
    public boolean isLabelProperty (Object element, String property) {
        return false;
    }


    @Override
    public void removeListener (ILabelProviderListener listener) {
    }


    /**
     * Picks one of eight images from three flags. For example, a common framework module with a
     * problem gets PROBLEM_COMMON_FRAMEWORK_MODULE_IMAGE, which carries both badges.
     */
    private Image getModuleImage (SwpModuleReference moduleReference) {
        SwpModule module = moduleReference.getModule();
        boolean hasProblem = module.hasProblem();
        boolean isFramework = module.getFactory().isFramework();

        if (isCommon(moduleReference)) {
            if (isFramework) {
                return hasProblem ? PROBLEM_COMMON_FRAMEWORK_MODULE_IMAGE :
                    COMMON_FRAMEWORK_MODULE_IMAGE;
            }
            return hasProblem ? PROBLEM_COMMON_MODULE_IMAGE :
                COMMON_MODULE_IMAGE;
        }
        if (isFramework) {
            return hasProblem ? PROBLEM_FRAMEWORK_MODULE_IMAGE :
                FRAMEWORK_MODULE_IMAGE;
        }
        return hasProblem ? PROBLEM_MODULE_IMAGE :
            MODULE_IMAGE;
    }

    @Override
    public Image getImage(Object element) {
        // Interface sources are tested first, so they get the interface icon even if they are also
        // SwpPropertySource instances.
        if (element instanceof SwpInterfacePropertySource) {
            return INTERFACE_IMAGE;
        } else if (element instanceof SwpPropertySource) {
            AbstractSwpContainer container = ((SwpPropertySource)element).getContainer();
            if (container instanceof SwpModuleReference) {
                return getModuleImage((SwpModuleReference)container);
            }
        } else if (element instanceof SwpModuleReference) {
            return getModuleImage((SwpModuleReference)element);
        }
        // Null for any other element means the row shows no icon.
        return null;
    }


    @Override
    public String getText (Object element) {
        if (element instanceof SwpPropertySource) {
            AbstractSwpContainer container = ((SwpPropertySource)element).getContainer();
            if (container instanceof SwpModuleReference) {
                // A module row shows the module's display name, while a bare reference below shows
                // the reference's own display.
                return ((SwpModuleReference)container).getModule().getDisplay();
            }
        } else if (element instanceof SwpInterfacePropertySource) {
            String display = ((SwpInterfacePropertySource)element).getInterface().getDisplay();
            // Adds the interface prefix only when the display lacks it, so the label carries the
            // prefix exactly once.
            return display.startsWith(INTERFACE_DISPLAY_PREFIX) ?
              display :
                INTERFACE_DISPLAY_PREFIX + display;
        } else if (element instanceof SwpModuleReference) {
            return ((SwpModuleReference)element).getDisplay();
        } else if (element instanceof AbstractSwpInstance) {
            return ((AbstractSwpInstance)element).getDisplay();
        }
        // Unrecognized elements and property sources that do not wrap a module reference get no
        // text.
        return null;
    }


    @Override
    public String getToolTipText (Object element) {
        if (element instanceof SwpPropertySource) {
            AbstractSwpContainer container = ((SwpPropertySource)element).getContainer();
            if (container instanceof SwpModuleReference) {
                return new ModuleReferenceToolTipGenerator((SwpModuleReference)container)
                  .toString();
            }
        } else if (element instanceof SwpInterfacePropertySource) {
            return new InterfaceToolTipGenerator((SwpInterfacePropertySource)element)
              .toString();
        }
        // Elements without a generator get no tooltip.
        return null;
    }


    /**
     * A module counts as common when its factory's common maximum is positive; zero or a negative
     * value means not common.
     */
    private static boolean isCommon (SwpModuleReference moduleReference) {
        if (moduleReference.getModule().getFactory().getCommonMax() > 0) {
            return true;
        }
        return false;
    }

}
