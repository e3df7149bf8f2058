package com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor;

import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities.EvaluationResult;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractVelratorStringFieldEditor;

import java.text.MessageFormat;
import java.util.Locale;

import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;

/**
 * User interface specific for string with various format like decimal string
 * If the regular expression can't handle, we have to handle it manually
 */
public class BasicDecStringFieldEditor extends AbstractVelratorStringFieldEditor {

    /** The construct for BasicDecStringFieldEditor */
    public BasicDecStringFieldEditor() {
        // The separator and range indicator are escaped with a backslash so they match literally
        // inside the character class; the pattern accepts an empty string because of the star.
        String pattern = "^[0-9" + "\\" + getSeparator() + "\\" + getRangeIndicator() + "]*$";

        setRegexPattern(pattern);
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
        String userInputAsString;
        String optionValidRangeAsString;

        try {
            optionValidRangeAsString = getOption().getFieldEditorExtraArgument().trim();
            userInputAsString = getStringValue();

            // If the content does not match pattern or ends with
            // separator & mass range indicator => ERROR
            if (isInputMatchPattern() == false || userInputAsString.endsWith(getSeparator())
                    || userInputAsString.endsWith(getRangeIndicator())) {
                /* ERROR */
                return generateWarningMessage(EvaluationResult.FAIL.toString());
            }

            // If the range is "NOVALUE" or "NOTAPPLIED"
            // => No consideration on value => Return => NO ERROR
            else if (optionValidRangeAsString.toLowerCase(Locale.ENGLISH).contains("novalue")
                    || optionValidRangeAsString.toLowerCase(Locale.ENGLISH).contains("notapplied")) {
                // Return = No considered on value
                return generateWarningMessage(EvaluationResult.PASS.toString());
            }

            // The valid range = single range
            else if (!optionValidRangeAsString.contains(getSeparator())) {
                result = checkInputSyntaxForSingleRange(userInputAsString, optionValidRangeAsString);
            }

            // This is a multiple range option
            else {
                result = checkInputSyntaxForMultipleRange(userInputAsString, optionValidRangeAsString);
            }

            result = generateWarningMessage(result);
        } catch (Exception e) {
            ManagedBuilderUIPlugin.log(e);
            return "Error occurs. Please check again";
        }

        return result;
    }

    /**
     * This method will be called by all functions to check content of input
     *
     * @param evaResult The evaluation result, this will define which message displays
     * @return warning message which describe how input should be
     */
    public String generateWarningMessage(String evaResult) {
        String result = "";

        String fieldEditorExtraArgument = "";
        if (null != getOption()) {
            fieldEditorExtraArgument = getOption().getFieldEditorExtraArgument();
        }

        String[] validRange = null;
        // An empty or keyword range gives no bounds, so a FAIL falls back to the unformatted
        // second warning message.
        if (null == fieldEditorExtraArgument || fieldEditorExtraArgument.isEmpty()
                || fieldEditorExtraArgument.toLowerCase(Locale.ENGLISH).contains("novalue")
                || fieldEditorExtraArgument.toLowerCase(Locale.ENGLISH).contains("notapplied")) {
            validRange = new String[0];
        }

        else if (fieldEditorExtraArgument.contains(getSeparator())) {
            String[] ranges = fieldEditorExtraArgument.split(getSeparator());
            // Only the first two ranges are used, giving four bounds in the order min1, max1,
            // min2, max2 for the message placeholders.
            if (ranges.length >= 2) {
                validRange = new String[] {
                        VelratorCommonUtilities.parsingDecBoundariesAsString(ranges[0], getRangeIndicator())[0],
                        VelratorCommonUtilities.parsingDecBoundariesAsString(ranges[0], getRangeIndicator())[1],
                        VelratorCommonUtilities.parsingDecBoundariesAsString(ranges[1], getRangeIndicator())[0],
                        VelratorCommonUtilities.parsingDecBoundariesAsString(ranges[1], getRangeIndicator())[1], };
            } else {
                validRange = VelratorCommonUtilities.parsingDecBoundariesAsString(fieldEditorExtraArgument,
                        getRangeIndicator());
            }
        } else {
            validRange = VelratorCommonUtilities.parsingDecBoundariesAsString(fieldEditorExtraArgument,
                    getRangeIndicator());
        }

        try {
            // PASS yields an empty message; any other result selects a message by the number of
            // bounds found.
            if (!evaResult.equals(EvaluationResult.PASS.toString())) {
                // the value that we want to input is larger than Max value
                if (evaResult.equals(EvaluationResult.PASS_MAXVALUE.toString())) {
                    // Set the max value for User input only
                    // Warning message should be -> Max value = x
                    if (null != getWarningMessage()[0]) {
                        // Only the upper bound is shown, as the first warning message has a single
                        // placeholder.
                        result = MessageFormat.format(getWarningMessage()[0],
                                validRange[1]);
                    }
                }

                // General FAIL for all others option
                else if (evaResult.equals(EvaluationResult.FAIL.toString()) && validRange.length == 2) {
                    result = MessageFormat.format(getWarningMessage()[1],
                            validRange[0], validRange[1]);
                } else if (evaResult.equals(EvaluationResult.FAIL.toString()) && validRange.length == 4) {
                    result = MessageFormat.format(getWarningMessage()[1],
                            validRange[0], validRange[1], validRange[2],
                            validRange[3]);
                } else if (evaResult.equals(EvaluationResult.FAIL.toString()) && validRange.length == 0) {
                    result = getWarningMessage()[1];
                }

                else {
                    // An unrecognised result, or a bound count other than 0, 2 or 4, is shown as
                    // the raw result string.
                    result = evaResult;
                }
            }
        } catch (Exception e) {
            ManagedBuilderUIPlugin.log(e);
        }

        return result;
    }

    /**
     * This will check syntax format of user input as Simple Range. For example Heap Size (Stack Unused Area) abd Heap
     * Size (Heap Unused Area)
     *
     * @param userInputAsString : The input from end user
     * @param optionValidRangeAsString : the extra argument
     * @return evaluation result
     */
    private String checkInputSyntaxForSingleRange(String userInputAsString, String optionValidRangeAsString) {
        String[] allResult = null;
        String result = "";

        // Empty input produces no message, so an empty field is accepted.
        if (!userInputAsString.isEmpty()) {

            allResult = VelratorCommonUtilities.checkDecContentValidity(userInputAsString, getSeparator(),
                    getRangeIndicator(), optionValidRangeAsString);
            result = generateWarningMessage(allResult[0]);
        }

        return result;
    }

    /**
     * Check the syntax of input for multiple range
     *
     * @param userInputAsString : The input from end user
     * @param optionValidRangeAsString : the extra argument
     * @return evaluation result
     */
    private String checkInputSyntaxForMultipleRange(String userInputAsString, String optionValidRangeAsString) {

        // For example, input "5,20" with ranges "0-9,10-30" passes: 5 fits the first range and 20
        // the second.
        String[] userInputItem = userInputAsString.split(getSeparator());
        String[] validRangeItem = optionValidRangeAsString.split(getSeparator());
        String[] resultItem = new String[userInputItem.length];
        String[][] resulDetails = new String[userInputItem.length][validRangeItem.length];
        for (int indexInput = 0; indexInput < userInputItem.length; indexInput++) {
            for (int indexRange = 0; indexRange < validRangeItem.length; indexRange++) {
                resulDetails[indexInput][indexRange] = VelratorCommonUtilities.checkDecContentValidity(
                        userInputItem[indexInput],
                        getSeparator(), getRangeIndicator(), validRangeItem[indexRange])[0];
            }

            // An item passes when at least one range gives a result other than FAIL, including
            // PASS_MAXVALUE.
            resultItem[indexInput] = (foundNOTFAILResult(resulDetails[indexInput])) ? EvaluationResult.PASS
                    .toString() : EvaluationResult.FAIL
                    .toString();
        }

        // The whole input fails if any single item matched no range.
        return (foundFAILResult(resultItem)) ? EvaluationResult.FAIL.toString()
                : EvaluationResult.PASS.toString();
    }

    /**
     * This method check if we have a pass value from evaluation
     *
     * @param inputResults
     * @return true if found a not FAIL evaluation result
     */
    private boolean foundNOTFAILResult(String[] inputResults) {
        boolean isFound = false;

        for (String input : inputResults) {
            if (!input.equals(EvaluationResult.FAIL.toString())) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * This method check if we have a FAIL value from evaluation
     *
     * @param inputResults
     * @return true if found a FAIL evaluation result
     */
    private boolean foundFAILResult(String[] inputResults) {
        boolean isFound = false;

        for (String input : inputResults) {
            if (input.equals(EvaluationResult.FAIL.toString())) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }
}
