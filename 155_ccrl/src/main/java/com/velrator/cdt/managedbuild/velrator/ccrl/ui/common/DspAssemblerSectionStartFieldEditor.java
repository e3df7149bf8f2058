package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui.CCRLMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractVelratorStringFieldEditor;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Class to validate DSP code and data section start address value
 *
 */
public class DspAssemblerSectionStartFieldEditor extends AbstractVelratorStringFieldEditor {
    /**
     * The DSP and FAA core-version options both count as the same version.
     */
    private static final List<String> CORE_VERSION_V2 = Arrays.asList(
            "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.coreVersion.v2", //$NON-NLS-1$
            "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.coreVersion.v2"); //$NON-NLS-1$
    private static final List<String> CORE_VERSION_V3 = Arrays.asList(
            "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.coreVersion.v3", //$NON-NLS-1$
            "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.coreVersion.v3"); //$NON-NLS-1$

    @Override
    public String computeWarningMessage() {
        String warningMsg = ""; //$NON-NLS-1$
        try {
            // An empty input gives no warning, so leaving the field blank is allowed.
            final String originalInput = getStringValue().trim();

            if (originalInput.isEmpty()) {
                return ""; //$NON-NLS-1$
            }

            final String optionId = CCRLUtilities.getRootOptionBaseId(getOption());
            // A value out of range, or one that cannot be checked, only gets a warning when the
            // option id is code or data section start. Any other id returns nothing.
            if ("com.velrator.cdt.managedbuild.velrator.core.dsp.option.codeSectionStart".equals(optionId)) { //$NON-NLS-1$
                warningMsg = Messages.dspAssemblerCodeSectionStartInvalid;
            } else if ("com.velrator.cdt.managedbuild.velrator.core.dsp.option.dataSectionStart".equals(optionId)) { //$NON-NLS-1$
                warningMsg = Messages.dspAssemblerDataSectionStartInvalid;
            }

            final Long minHexLong = VelratorCommonUtilities.convertHexToLong("0"); //$NON-NLS-1$
            final Long maxHexLong = VelratorCommonUtilities.convertHexToLong(computeMaxHex(optionId));

            Long inputVal = null;
            // Input counts as hex if it starts or ends with H, as in "H'1A0" or "1A0H". Any other
            // input must be plain decimal digits, so "0x1A0" gives null and a warning.
            if (haveHexPrefixSuffix(originalInput)) {
                inputVal = VelratorCommonUtilities.convertHexToLong(removePrefixSuffixAddress(originalInput));
            } else if (originalInput.matches("\\d+")) { //$NON-NLS-1$
                // A very long digit string overflows parseLong. The exception is caught below,
                // logged, and the warning is shown.
                inputVal = Long.parseLong(originalInput);
            }

            if (inputVal == null || inputVal < minHexLong || inputVal > maxHexLong) {
                return warningMsg;
            }
        } catch (final Exception e) {
            // Conversion errors, or a core-version option that is missing, show the warning
            // instead of breaking the page.
            CCRLMBUIPluginUtils.logException("Error computing warning message of DSP Assembler section start options", e); //$NON-NLS-1$
            return warningMsg;
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * The upper bound is 0xFFF for v2 cores. For v3, or when no core is selected, it is 0x3FFF for
     * code and 0x1FFF for data. Any other core version keeps 0xFFF.
     */
    private String computeMaxHex(final String optionId) throws BuildException {
        String maxHex = "FFF"; //$NON-NLS-1$

        final IOption coreVersionOpt = getOptionFromSameTool("com.velrator.cdt.managedbuild.velrator.core.dsp.option.coreVersion"); //$NON-NLS-1$
        // This assumes that getSelectedEnum gives a non-null id. A null id makes isEmpty throw,
        // and the catch in computeWarningMessage then shows the warning.
        final String coreVersion = coreVersionOpt.getSelectedEnum();

        if ("com.velrator.cdt.managedbuild.velrator.core.dsp.option.codeSectionStart".equals(optionId)) { //$NON-NLS-1$
            if (CORE_VERSION_V2.contains(coreVersion)) {
                maxHex = "FFF"; //$NON-NLS-1$
            } else if (coreVersion.isEmpty() || CORE_VERSION_V3.contains(coreVersion)) {
                maxHex = "3FFF"; //$NON-NLS-1$
            }
        } else if ("com.velrator.cdt.managedbuild.velrator.core.dsp.option.dataSectionStart".equals(optionId)) { //$NON-NLS-1$
            if (CORE_VERSION_V2.contains(coreVersion)) {
                maxHex = "FFF"; //$NON-NLS-1$
            } else if (coreVersion.isEmpty() || CORE_VERSION_V3.contains(coreVersion)) {
                maxHex = "1FFF"; //$NON-NLS-1$
            }
        }

        return maxHex;
    }

    private boolean haveHexPrefixSuffix(String string) {

        boolean haveHexPrefixSuffix = false;

        // A leading H without the apostrophe, as in "H1A", still counts as hex. The prefix is not
        // removed later, so the conversion that follows gets "H1A".
        if (string.toUpperCase(Locale.ENGLISH).startsWith("H") //$NON-NLS-1$
                || string.toUpperCase(Locale.ENGLISH).endsWith("H")) { //$NON-NLS-1$

            haveHexPrefixSuffix = true;
        }

        return haveHexPrefixSuffix;
    }

    private String removePrefixSuffixAddress(String hexNumber) {

        StringBuilder hexNumberBuilder = new StringBuilder(hexNumber);

        // The H' prefix is checked before the H suffix, so "H'12H" loses only its prefix and keeps
        // the trailing H.
        if (hexNumber.toUpperCase(Locale.ENGLISH).startsWith("H'")) { //$NON-NLS-1$
            hexNumberBuilder.delete(0, "H'".length()); //$NON-NLS-1$
        } else if (hexNumber.toUpperCase(Locale.ENGLISH).endsWith("H")) { //$NON-NLS-1$
            // The H is known to be the last character here, so lastIndexOf finds that same suffix.
            int lastIndexOfH = hexNumber.toUpperCase(Locale.ENGLISH).lastIndexOf('H');
            hexNumberBuilder.deleteCharAt(lastIndexOfH);
        }

        return hexNumberBuilder.toString();
    }
}
