/*
 * Reads a pins CSV file into a map from pin name to assigned function. The first row is the
 * heading row: parseHeadings finds the Name and Function columns, and only when both exist are the
 * remaining rows passed through parseRow, whose non-null pairs fill the map. Each cell goes
 * through trimAndDequote before it is compared or stored. A missing column is logged and, like an
 * empty file, yields an empty map.
 */
package com.velrator.cdt.synergy.qe.config.provider;

import com.velrator.cdt.synergy.qe.config.BundleUtils;
import com.velrator.cdt.synergy.synergycommon.simpleutils.CsvRowIterator;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PinsCsvParser
{
    private static final String CSV_PIN_NAME_HEADING = "Name"; //$NON-NLS-1$
    private static final String CSV_FUNCTION_HEADING = "Function"; //$NON-NLS-1$

    /**
     * Column positions found in the heading row, with -1 meaning not found; status is OK only when
     * both positions are at least 0, and parse calls parseRow only after that check.
     */
    private static class ColumnsInfo
    {
        public final int pinNameColumn;
        public final int funcColumn;
        public final IStatus status;

        public ColumnsInfo(int pinNameCol, int funcCol, IStatus stat)
        {
            this.pinNameColumn = pinNameCol;
            this.funcColumn = funcCol;
            this.status = stat;
        }
    }

    private PinsCsvParser()
    {
        // not instantiable
    }

    public static Map<String, String> parse(File file) throws IOException
    {
        Iterator<List<String>> it = new CsvRowIterator(file);

        if(it.hasNext())
        {
            ColumnsInfo colInfo = parseHeadings(it.next());

            if(colInfo.status.isOK())
            {
                Map<String, String> pinAssignments = new HashMap<>();

                while(it.hasNext())
                {
                    StringPair pair = parseRow(colInfo, it.next());

                    if(pair != null)
                    {
                        // A later row with the same pin name replaces the earlier function.
                        pinAssignments.put(pair.getKey(), pair.getValue());
                    }
                }

                return pinAssignments;
            }
            else
            {
                BundleUtils.log(colInfo.status);
            }
        }

        // Reached for an empty file or bad headings; this empty map is immutable, unlike the
        // HashMap built above.
        return Collections.emptyMap();
    }

    private static ColumnsInfo parseHeadings(List<String> headings)
    {
        int pinNameCol = -1;
        int funcCol = -1;
        String heading;

        for(int i = 0; i < headings.size(); ++i)
        {
            heading = trimAndDequote(headings.get(i));

            // Only the first column with a given heading is kept, so a repeated heading further
            // along the row is ignored.
            if(pinNameCol == -1 && heading.equals(CSV_PIN_NAME_HEADING))
            {
                pinNameCol = i;
            }

            if(funcCol == -1 && heading.equals(CSV_FUNCTION_HEADING))
            {
                funcCol = i;
            }
        }

        return new ColumnsInfo(pinNameCol, funcCol, (pinNameCol != -1 && funcCol != -1) ? Status.OK_STATUS
                : new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
                        "Either Pin or Function column does not exist in pins CSV")); //$NON-NLS-1$
    }

    private static StringPair parseRow(ColumnsInfo colInfo, List<String> row)
    {
        // Rows too short to reach either column are skipped, and so are rows whose function is
        // empty after trimming and dequoting, so unassigned pins never enter the map.
        if(colInfo.pinNameColumn < row.size() && colInfo.funcColumn < row.size())
        {
            String func = trimAndDequote(row.get(colInfo.funcColumn));

            if(!func.isEmpty())
            {
                return new StringPair(trimAndDequote(row.get(colInfo.pinNameColumn)), func);
            }
        }

        return null;
    }

    private static String trimAndDequote(String text)
    {
        text = text.trim();

        // Strips one pair of surrounding quotes after trimming: a cell of spaces around "P100"
        // becomes P100, while a lone quote character is returned as is because of the length
        // check.
        if(text.length() > 1 && text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"')
        {
            return text.substring(1, text.length() - 1);
        }
        else
        {
            return text;
        }
    }
}
