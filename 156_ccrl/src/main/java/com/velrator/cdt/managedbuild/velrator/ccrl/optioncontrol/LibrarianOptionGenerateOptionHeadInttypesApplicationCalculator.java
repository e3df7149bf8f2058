/*
 * Decides whether a librarian inttypes header option is enabled, which also depends on the C
 * language level. It needs library generation in use and headAll set to individual header files.
 * It also needs C99, chosen either in the librarian's lang option or, when that option applies the
 * compiler's setting, in the compiler's langFileC option. The option is always visible and this
 * calculator never puts it on the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibrarianOptionGenerateOptionHeadInttypesApplicationCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if(CCRLApplicationCalculatorUtilities.isLibGenUsed(configuration)) {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            IOption headAllOpt = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian").getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headAll");
            // Both librarian lookups use the same tool id.
            IOption langLibGenOpt = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian").getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang");
            IOption langCompilerOpt = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler").getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC");
            // If any of the three options is absent, the option is disabled.
            if(headAllOpt != null && langLibGenOpt != null && langCompilerOpt != null) {
                try {
                    String headAllValue = headAllOpt.getSelectedEnum();
                    String langCompilerValue = langCompilerOpt.getSelectedEnum();
                    String langLibGenValue = langLibGenOpt.getSelectedEnum();
                    // && binds tighter than ||, so this reads: headAll individual AND ((lang
                    // applyCompiler AND compiler c99) OR lang c99). Worked cases: applyCompiler
                    // with compiler c99 enables it, applyCompiler with another compiler level
                    // disables it, and lang c99 enables it whatever the compiler holds.
                    return ("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headAll.headerFilesIndividually".equals(headAllValue) &&
                           ("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang.applyCompiler".equals(langLibGenValue) && 
                           "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c99".equals(langCompilerValue) || 
                           "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang.c99".equals(langLibGenValue)));
                } catch (BuildException e) {
                    // The message names headAll whichever of the three reads threw; the method
                    // then returns false.
                    CCRLMBPluginUtils.logException("Error getting selected enum of " + headAllOpt + " option", e);
                }
            }
        }
        return false;
    }

}
