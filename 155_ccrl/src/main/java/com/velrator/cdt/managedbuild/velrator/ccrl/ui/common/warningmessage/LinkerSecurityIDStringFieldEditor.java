/*
 * Checks a hex security ID whose digit count is read from the configuration, defaulting to 20. It
 * builds all-zero and all-F bounds of that length and puts them into the max and out-of-range
 * messages. It then judges the stripped input itself instead of calling the base evaluation. Input
 * that is too long or not hex keeps the FAIL message, input of exactly all F gives the max
 * warning, and anything else passes with an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicHexStringFieldEditor;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 *
 * This class used to evaluate the input value of Linker SecurityID
 *
 *
 */
public class LinkerSecurityIDStringFieldEditor extends BasicHexStringFieldEditor {

    private static final int DEFAULT_SECURITY_ID_DIGITS = 20;

    public LinkerSecurityIDStringFieldEditor() {
        super();
        // don't need anything here
    }

    @Override
    public String computeWarningMessage() {
        int securityIDdigits = DEFAULT_SECURITY_ID_DIGITS;
    	IOption option = getOptionFromConfig("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.securityIDdigits");
        if(option != null){
	        Object objValue = option.getValue();
	        if (objValue instanceof String) {
				// The option text must be an unsigned decimal number, otherwise parseUnsignedInt
				// throws NumberFormatException.
				securityIDdigits = Integer.parseUnsignedInt((String) objValue);
			}
        }
        // The '|' inside the character class can never match, because the hex check below admits
        // only hex characters.
        final String maxNumberPartern = "[f|F]{"+securityIDdigits+"}";

        // These are the bounds shown in the messages, for example "0000" and "FFFF" when the digit
        // count is 4.
        StringBuilder minholder = new StringBuilder();
        StringBuilder maxholder = new StringBuilder();
        for (int i = 0; i < securityIDdigits; i++ ) {
            minholder = minholder.append("0");
            maxholder = maxholder.append("F");
        }

        String[] warnMsg = new String[2];
        warnMsg[0] = MessageFormat.format(Messages.linkerSecurityIDMax, maxholder);
        warnMsg[1] = MessageFormat.format(Messages.linkerSecurityIDOutOfRange, securityIDdigits, minholder, maxholder);
        setWarningMessage(warnMsg);
        String linkerSecurityID = super.generateWarningMessage(VelratorCommonUtilities.EvaluationResult.FAIL.toString());

        String hexString = getStringValue();
        hexString = VelratorToolUtilities.removePrefixSuffixAddress(hexString);
        Pattern p = Pattern.compile("^[a-fA-F0-9]*$");
        Matcher m = p.matcher(hexString);
        // With 4 digits, "12" passes, "ffff" gives the max warning, and "12345" fails on length
        // and keeps the FAIL message.
        boolean isHexChar = m.matches() && hexString.length() <= securityIDdigits;
        
        if (isHexChar
                && !hexString.contains(getSeparator())
                && !hexString.contains(getRangeIndicator())) {
            if ((hexString.length() == securityIDdigits) && Pattern.matches(maxNumberPartern, hexString)) {
                linkerSecurityID = MessageFormat.format(Messages.linkerSecurityIDMax, maxholder);
            } else {
                linkerSecurityID = "";
            }
        }

        return linkerSecurityID;
    }
}
