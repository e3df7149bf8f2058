/*
 * Builds the RZ/A unified project wizard by handing its base class a fixed set of arguments. These
 * are the localized wizard name, a help context ID, the "rza" device family context, a new RZ/A
 * creation helper, and constructor references for the RZ/A External FSP C and C++ wizards. The
 * class adds no behaviour of its own.
 */
package com.velrator.cdt.rz.rza.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizard.wizard.AbstractDDSCUnifiedProjectWizard;
import com.velrator.cdt.rz.ddsc.projectwizard.Messages;
import com.velrator.cdt.rz.ddsc.projectwizard.projectgen.helper.RzaDdscProjectCreationHelper;
import com.velrator.cdt.rz.rza.ddsc.projectwizard.external.wizard.RzaExternalFspCPPProjectWizard;
import com.velrator.cdt.rz.rza.ddsc.projectwizard.external.wizard.RzaExternalFspCProjectWizard;

/**
 * RZ/A 向け Unified プロジェクトウィザード.
 * <p>{@link AbstractDDSCUnifiedProjectWizard}を参照
 *
 */
public class RzaDdscProjectWizard extends AbstractDDSCUnifiedProjectWizard {

    private static final String WIZARD_NAME = Messages.RzaDdscProjectWizard_WizardName;
    /**
     * Passed unchanged to the base constructor together with the wizard name.
     */
    private static final String HELP_CONTEXT_ID = "rzapg_wizard";

    /**
     * インスタンスを生成する.
     * <p>適切なパラメータを渡す
     */
    public RzaDdscProjectWizard() {
        // The two method references create nothing here; an External FSP wizard instance is only
        // built when the base class invokes one of them.
        super(
                WIZARD_NAME, HELP_CONTEXT_ID,
                DeviceFamilyContextManager.getInstance() //
                        .getFamilyContext("rza"),
                new RzaDdscProjectCreationHelper(), RzaExternalFspCProjectWizard::new,
                RzaExternalFspCPPProjectWizard::new);
    }

}
