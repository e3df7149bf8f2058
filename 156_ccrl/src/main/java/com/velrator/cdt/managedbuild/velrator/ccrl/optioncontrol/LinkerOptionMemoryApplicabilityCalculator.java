/*
 * Decides whether a linker memory-related option is enabled and passed on the command line, based
 * on the selected linker output form and several other linker options. Visibility is constant,
 * while enabled and used-in-command-line both call isOptionAvailable and so give the same answer.
 * A relocatable form allows the option. An absolute form defers to isMemoryEnabledWithAbsolute,
 * which combines four conditions, one of them from isOutputLinkMapFileValidate. Any other form is
 * decided by the hide and duplicate-module-name options.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionMemoryApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionAvailable(configuration, holder);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionAvailable(configuration, holder);
    }

    /**
     * The form, hide and duplicate options are looked up on the holder by superclass id, whereas
     * the absolute-form checks below look options up on the configuration by id.
     */
    private boolean isOptionAvailable(IBuildObject configuration, IHoldsOptions holder) {
        try {
            /* Get linker output form */
            IOption formOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");
            // A null selected enum makes the string switch throw a NullPointerException, which the
            // catch turns into false.
            String formEnum = formOpt.getSelectedEnum();

            switch (formEnum){
                case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.relocatable":
                    return true;
                case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute":
                    return isMemoryEnabledWithAbsolute(configuration, holder);
                // Any form id other than the two listed falls through to the hide and
                // duplicate-module-name checks.
                default:
                    break;
            }

            /* Case: Hide is checked and enabled, or duplicate module names are allowed -> disable all memory options */
            IOption hideOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hide");
            IOptionApplicability optApplicability = hideOpt.getApplicabilityCalculator();

            IOption allowDuplicateNameOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.allowDuplicateModuleName");
            // Hide blocks the option only when it is checked and its own applicability calculator
            // exists and reports it enabled, so a checked hide with no calculator is ignored;
            // allowing duplicate module names blocks it on its own.
            if ((hideOpt.getBooleanValue() && optApplicability != null && optApplicability.isOptionEnabled(configuration, holder, hideOpt))
                    || allowDuplicateNameOpt.getBooleanValue())
                return false;
            return true;
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    private boolean isMemoryEnabledWithAbsolute(IBuildObject configuration, IHoldsOptions holder) {
        boolean result = false;

        try {
            /* Case: compressDebug is checked and enabled -> disable memory option */
            IOption compressDebugOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.compressDebug");
            // Starts as true when compressDebug is unchecked, or is checked but reported not
            // enabled by checkOptionIsEnable.
            result = !compressDebugOpt.getBooleanValue() || !CCRLApplicationCalculatorUtilities
                    .checkOptionIsEnable(configuration, holder, compressDebugOpt);

            /* Case: linker optimization is not "-nooptimize" -> disable memory option */
            IOption linkerOptimizeOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");
            String linkerOptimizeEnum = linkerOptimizeOpt.getSelectedEnum();
            // The non-short-circuit & means every later option is still read even once result is
            // false, and an exception from any of them lands in the catch. Example: compressDebug
            // checked and enabled gives false here, and optimize, list/show and stack are still
            // looked up.
            result = result & linkerOptimizeEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize");

            /* Case: Output Link Map File shows reference information -> disable memory option */
            result = result & isOutputLinkMapFileValidate(configuration);

            /* Case: Stack is checked and enabled -> disable memory option */
            IOption stackOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.stack");
            // Same pattern as compressDebug: a checked and enabled stack option forces false.
            result = result & (!stackOpt.getBooleanValue() || !CCRLApplicationCalculatorUtilities
                    .checkOptionIsEnable(configuration, holder, stackOpt));
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }

        // Returns whatever result had reached when the method finished or when an exception
        // interrupted it.
        return result;
    }

    /* return true if -list is off, Show is default, or Show is custom without any reference option checked */
    private boolean isOutputLinkMapFileValidate(IBuildObject configuration) {
        // Any show value other than default or custom returns false. Example: list on, show
        // custom, reference off, xreference on gives false; list on, show custom, all three
        // unchecked gives true. Exceptions are logged and give false.
        try {
            IOption listOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.list");
            IOption showOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show");
            String showEnum = showOpt.getSelectedEnum();
            // With list off the show value is never compared, so only a checked list with a null
            // show enum throws here.
            if (!listOpt.getBooleanValue() ||
                    (listOpt.getBooleanValue() && showEnum
                            .equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.default")))
                return true;
            else if (!showEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.custom"))
                return false;

            /* If Show is set to Custom */
            IOption referenceOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.reference");
            IOption xreferenceOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.xreference");
            IOption structReferenceOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.struct");
            if (referenceOpt.getBooleanValue() || xreferenceOpt.getBooleanValue()
                    || structReferenceOpt.getBooleanValue())
                return false;
            return true;
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

}
