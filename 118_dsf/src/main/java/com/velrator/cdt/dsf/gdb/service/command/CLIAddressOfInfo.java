/*
 * Pulls a hex address out of a finished command's console text; the constructor parses once and
 * getAddress returns the stored result.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

public class CLIAddressOfInfo extends MIInfo {
    /** The variable's address */
    private String address;
    
    /**
     * @param record
     *            is the object that is responsible to provide the result
     *            parsing
     */
    public CLIAddressOfInfo(MIOutput record) {
        super(record);
        // Starts empty so getAddress returns "" rather than null when no address is found or the
        // command is not done.
        address = "";
        parse();
    }

    private void parse() {
        if (isDone()) {
            MIOutput out = getMIOutput();
            
            // Requires at least two out-of-band records, the second being a stream record.
            MIOOBRecord[] oobs = out.getMIOOBRecords();
            // Second OOB record
            MIStreamRecord cons = (MIStreamRecord)oobs[1];
            String str = cons.getString();
            String[] tokens = str.split("\\s+");
            if (tokens == null || tokens.length == 0) {
                return;
            }
            for (String token : tokens) {
                // The first whitespace-separated token starting with "0x" wins, e.g. "$1 = (int *)
                // 0x2000 <x>" gives "0x2000"; later tokens are ignored.
                if (token.startsWith("0x")) {                   
                    address = token;
                    return;
                }
            }
            return;
        }
    }
    /**
     * Gets the address
     * 
     * @return The address
     */
    public String getAddress() {
        return address;
    }
}
