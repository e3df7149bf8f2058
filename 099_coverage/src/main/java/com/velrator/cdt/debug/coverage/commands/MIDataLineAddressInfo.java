/*
 * Converts the result record of a line-listing MI command into an array of tuples, one per tuple
 * entry found in any result named "lines". The constructor walks the record's results, passes each
 * matching list value to parse, and freezes the collected tuples into an array that the getter
 * returns.
 */
package com.velrator.cdt.debug.coverage.commands;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;

/**
 * MI data line address info.
 *
 */
public class MIDataLineAddressInfo extends MIInfo {

    private MITuple[] lineAddresses;

    public MIDataLineAddressInfo(MIOutput record) {
        super(record);
        List<MITuple> aList = new ArrayList<MITuple>();
        // If the command did not finish as done, or the output has no result record, nothing is
        // collected and the array stays empty rather than null.
        if (isDone()) {
            MIOutput out = getMIOutput();
            MIResultRecord outr = out.getMIResultRecord();
            if (outr != null) {
                MIResult[] results = outr.getMIResults();
                for (int i = 0; i < results.length; i++) {
                    String variable = results[i].getVariable();
                    // Every result named "lines" whose value is a list adds its tuples in order,
                    // so two such results would be concatenated.
                    if (variable.equals("lines")) {
                        MIValue value = results[i].getMIValue();
                        if (value instanceof MIList) {
                            parse((MIList) value, aList);
                        }
                    }
                }
            }
        }
        // Built once here, so getLineAddresses always returns a non-null array, possibly of length
        // zero.
        lineAddresses = aList.toArray(new MITuple[aList.size()]);
    }

    public MITuple[] getLineAddresses() {
        return lineAddresses;
    }

    private void parse(MIList list, List<MITuple> alist) {
        MIValue[] values = list.getMIValues();
        for (int valueIndex = 0; valueIndex < values.length; valueIndex++) {
            // Elements that are not tuples are skipped, so the result can be shorter than the
            // list.
            if (values[valueIndex] instanceof MITuple) {
                MITuple miTuple = (MITuple)values[valueIndex];
                alist.add(miTuple);
            }
        }
    }
}
