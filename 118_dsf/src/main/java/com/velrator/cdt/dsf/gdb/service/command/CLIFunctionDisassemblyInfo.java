/*
 * Collects one address per disassembly record from a reply's out-of-band records, in record order,
 * into the list that getAddresses returns.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIFunctionDisassemblyInfo extends MIInfo {

    public CLIFunctionDisassemblyInfo(MIOutput record) {
        super(record);
        parse((record.getMIOOBRecords()));
    }

    ArrayList<String> addresses;

    private void parse(MIOOBRecord[] mioobRecords) {
        int index = 0;
        addresses = new ArrayList<String>();
        for (MIOOBRecord record : mioobRecords) {
            // Only records from index 2 through length-2 are read; the first two and the last are
            // skipped.
            if (index > 1 && index < mioobRecords.length - 1) {
                // Takes the text from five characters past the first '~' up to one character
                // before the first '<'.
                String address = record.toString().substring(record.toString().indexOf("~") + 5,
                        record.toString().indexOf("<") - 1);
                addresses.add(address);
            }
            index++;
        }
    }

    public List<String> getAddresses() {
        return addresses;
    }

}
