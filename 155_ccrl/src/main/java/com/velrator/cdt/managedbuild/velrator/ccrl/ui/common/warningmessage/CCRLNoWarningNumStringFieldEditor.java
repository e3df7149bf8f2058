/*
 * Validates decimal warning numbers against a range that depends on the configuration's toolchain
 * version. Each call first writes the matching range into the option's extra argument and picks a
 * one-range or two-range message. It then evaluates non-empty input, and empty input yields no
 * warning.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/**
 * Field editor for the following option
 * Compiler ->All options -> Warning exclusion numbers (-Xmsgnooff)
 * The acceptable range depends on the toolchain version.
 *
 */
public class CCRLNoWarningNumStringFieldEditor extends BasicDecStringFieldEditor {

    private static final String ID_RANGE_FOR_V1P6_ANDLATER = "10000-59999";

    /**
     * The older set leaves out 30000-49999, which the newer single range accepts.
     */
    private static final String ID_RANGE_FOR_V1P5_ANDEARLIER = "10000-29999,50000-59999";

    public String computeWarningMessage() {

        IConfiguration config = getConfiguration();
        // Only a comparison result of exactly 1 selects the single wider range. Any other result
        // falls back to the older two-range set.
        boolean isV1p6andLater = VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v1.06")==1;
        if(isV1p6andLater){
            getOption().setFieldEditorExtraArgument(ID_RANGE_FOR_V1P6_ANDLATER);
            String[] warningMessage = {
                    null,
                    Messages.commonNoWarningNumOutOfRange
                    };
            setWarningMessage(warningMessage);
        }else{
            getOption().setFieldEditorExtraArgument(ID_RANGE_FOR_V1P5_ANDEARLIER);
            String[] warningMessage = {
                    null,
                    Messages.commonNoWarningNumOutOf2Ranges
                    };
            setWarningMessage(warningMessage);
        }

        String result = "";
        String input = getStringValue();
        if(!input.isEmpty()) {
            result = super.evaluationProcess();
        }


        return result;
    }
}
