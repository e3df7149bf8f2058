package com.velrator.cdt.dsf.gdb.service.command;

import com.velrator.cdt.dsf.Activator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

/**
 * Wrapper of the MIOutput allowing access to attributes returns from 'info address' server
 * call. The content is parsed and the accessor method are built to easily access
 * the fields.
 */
public class CLIInfoAddressInfo extends MIInfo {

	/**
	 * Matches a 0x-prefixed hex number of any case, e.g. "0X1A2b".
	 */
	private static final Pattern HEX_NUMBER_REGEX_PATTERN = Pattern.compile("(0[xX][\\p{XDigit}]+)"); //$NON-NLS-1$

    private String address;

    public CLIInfoAddressInfo(MIOutput record) {
        super(record);
        parse();
    }
    
    /**
     * Scans every console stream record; a later match overwrites an earlier one, so the last hex
     * number found is kept.
     */
    protected void parse() {

    	MIOutput out = getMIOutput();
        MIOOBRecord[] oobs = out.getMIOOBRecords();
    
        // Look for the console stream output 
        for (MIOOBRecord oob : oobs) {
        	if (oob instanceof MIConsoleStreamOutput) {	
                MIStreamRecord record = (MIStreamRecord) oob;
        		String input = record.getCString();
        		try {
        			Matcher m = HEX_NUMBER_REGEX_PATTERN.matcher(input);
        			if (m.find()) {
        				address = m.group(1);
        			}
        		} catch (IllegalStateException | IndexOutOfBoundsException e) {
        			Activator.logException("Error parsing address info", e); //$NON-NLS-1$
        		}
        	}
        }
    }

    /**
     * Null when no console record contained a hex number.
     */
    public String getAddress() {
        return address;
    }
}
