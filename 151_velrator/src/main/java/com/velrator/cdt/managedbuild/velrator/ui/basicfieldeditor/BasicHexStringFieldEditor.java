package com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor;

import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities.EvaluationResult;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractVelratorStringFieldEditor;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;

/**
 * User interface specific for string with various format like hexadecimal string
 * If the regular expression can't handle, we have to handle it manually
 */
public class BasicHexStringFieldEditor extends AbstractVelratorStringFieldEditor {

    /** The construct for BasicHexStringFieldEditor */
    public BasicHexStringFieldEditor() {
        // Do nothing
    }

    @Override
    public String computeWarningMessage() {
        return evaluationProcess();
    }

    /**
     * This method define the convention rule how to check input content
     *
     * @return warning message
     */
    public String evaluationProcess() {
        String result = "";
        String optionValidRangeAsString;
        String userInpuatAsString;

        try {
            // The pattern is rebuilt on each evaluation, and hex digits of either case are
            // accepted.
            String pattern = "^[a-fA-F0-9" + "\\" + getSeparator() + "\\" + getRangeIndicator() + "]*$";
            setRegexPattern(pattern);

            optionValidRangeAsString = getOption().getFieldEditorExtraArgument().trim();
            userInpuatAsString = getStringValue();

            // Empty input returns no message before the pattern or range is examined.
            if (userInpuatAsString.isEmpty()) {
                return result;
            } else {
                // If the content does not match pattern => ERROR
                if (isInputMatchPattern() == false) {
                    result = generateWarningMessage(EvaluationResult.FAIL.toString());

                }

                else {
                    // If the range is "NOVALUE" or "NOTAPPLIED" which means
                    // SHOULD NOT apply Range check
                    // => No consideration on value => Return => NO ERROR
                    if (optionValidRangeAsString.toLowerCase(Locale.ENGLISH).contains("novalue")
                            || optionValidRangeAsString.toLowerCase(Locale.ENGLISH).contains("notapplied")) {
                        // Return = No considered on value
                        return generateWarningMessage(EvaluationResult.PASS.toString());
                    } else {
                        String[] allResult = null;

                        // This is a normal case we have the valid range
                        allResult = VelratorCommonUtilities.checkHexContentValidity(userInpuatAsString, getSeparator(),
                                getRangeIndicator(), optionValidRangeAsString);

                        // The second element of the validity result replaces the user input, so
                        // the shown value can differ from what was typed.
                        setUpdatedUserInput(allResult[1]);
                        result = generateWarningMessage(allResult[0]);
                    }
                }
            }
        } catch (Exception e) {
            ManagedBuilderUIPlugin.log(e);
            return "Error occurs. Please check again";
        }
        return result;
    }

    /**
     * This will be the string message in the tooltip
     *
     * @param evaResult type of evaluation result
     * @see EvaluationResult
     *
     * @return the string message describe the type of input
     */
    public String generateWarningMessage(String evaResult) {
        String result = "";
        // Bounds are parsed from the raw, untrimmed extra argument, while evaluation uses the
        // trimmed one.
        String[] validRange = VelratorCommonUtilities.parsingHexBoundariesAsString(getOption()
                .getFieldEditorExtraArgument(), getRangeIndicator());

        if (!evaResult.equals(EvaluationResult.PASS.toString())) {
            // the value that we want to input is larger than Max value
            if (evaResult.equals(EvaluationResult.PASS_MAXVALUE.toString())) {
                // Set the max value for User input only
                // Warning message should be -> Max value = x
                if (null != getWarningMessage()[0]) {
                    result = MessageFormat.format(getWarningMessage()[0],
                            validRange[1]);
                }
            }

            // General FAIL for all others option
            else if (evaResult.equals(EvaluationResult.FAIL.toString())) {
                // A FAIL always reports the first two bounds, whatever the number of ranges.
                result = MessageFormat.format(getWarningMessage()[1],
                        validRange[0],
                        validRange[1]);
            }

            else {
                result = evaResult;
            }
        }

        return result;
    }

    // check input match pattern or not
    @Override
    public boolean isInputMatchPattern() {
        Pattern pattern = Pattern.compile(getRegexPattern());
        // Address prefixes and suffixes are stripped before matching, so they are accepted even
        // though the pattern itself does not allow them.
        Matcher matcher = pattern.matcher(VelratorToolUtilities.removePrefixSuffixAddress(getStringValue()));

        return (matcher.matches());
    }
}
