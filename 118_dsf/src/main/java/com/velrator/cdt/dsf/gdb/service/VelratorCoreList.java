package com.velrator.cdt.dsf.gdb.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Vector;

import org.eclipse.cdt.dsf.gdb.internal.CoreInfo;
import org.eclipse.cdt.dsf.gdb.internal.CoreList;
import org.eclipse.cdt.internal.core.ICoreInfo;

/**
 * The concrete implementation of ICoreList
 * that calculates available cores based
 * on the supplied file URL (i.e. /proc/cpuinfo
 * pseudo-file on linux).
 */
public class VelratorCoreList extends CoreList { 
	
	/**
	 * Filled by getCoreInfoFromFile; callers receive a clone, so changing the returned array
	 * leaves this array untouched.
	 */
	private ICoreInfo[] fCoreList;
	private URL fCoreFileURL;

	// The indicators in /proc/cpuinfo file for parsing 
	private static final String PROCESSOR_ID_STR = "processor"; //$NON-NLS-1$
	private static final String PHYSICAL_ID_STR = "physical id"; //$NON-NLS-1$
	 
	/**
	 * Create a core list object by parsing the
	 * specified /proc/cpuinfo (or similar)
	 * file.
	 * 
	 * @param fileName URL of the file.
	 */
	public VelratorCoreList(URL fileName) {
		fCoreFileURL = fileName;
	}   
	
    /**
     *  The /proc/cpuinfo file (or similar) has lines in the format
     *     processor: 0
     *     processor: 1
     *     processor: 4
     *     processor: 5
     *     physical id : 0
     *     physical id : 1
     * Each logical core has it's own processor: N line.
     * Each physical core has a physical id: M line.
     * Files which do not compress physical cores into logical cores
     * may not contain physical id: lines.
     */
    public ICoreInfo[] getCoreInfoFromFile() {
        Vector<ICoreInfo> coreInfo = new Vector<ICoreInfo>();
        BufferedReader reader = null;
        try {
            String processorId = null;
            String physicalId = null;
            // Any I/O error is caught below, returning whatever cores were parsed so far, possibly
            // none.
            Reader r = new InputStreamReader(fCoreFileURL.openStream());
            reader = new BufferedReader(r);
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // A processor line closes any earlier processor still awaiting a physical id and
                // gives it physical id 0.
                if (line.startsWith(PROCESSOR_ID_STR)) {    
                    // Add the old entry
                    if (processorId != null) {
                        // If there wasn't a pysical id: line then physical id = 0;
                        physicalId = "0"; //$NON-NLS-1$
                        coreInfo.add(new CoreInfo(processorId, physicalId));
                        processorId = null;
                        physicalId = null;
                    }
                    // The value is the text after the first colon; a line without one throws
                    // ArrayIndexOutOfBoundsException, which is not caught.
                    processorId = line.split(":")[1].trim(); //$NON-NLS-1$
                }
                // if we found physical id:
                else if (line.startsWith(PHYSICAL_ID_STR)) {
                    // A physical id line with no unpaired processor line before it adds no core.
                    assert physicalId == null;
                    physicalId = line.split(":")[1].trim(); //$NON-NLS-1$
                    // Pairs the value with the most recent processor, e.g. "processor: 4" then
                    // "physical id : 1" gives core 4 on physical 1.
                    if (processorId != null) {
                        coreInfo.add(new CoreInfo(processorId, physicalId));
                    }
                    processorId = null;   // ready for more data
                    physicalId = null;
                }
            }
            // A trailing processor with no physical id line still counts, with physical id 0.
            if (processorId != null) {
                // Last entry had no physical id, so physical id = 0
                coreInfo.add(new CoreInfo(processorId, "0")); //$NON-NLS-1$
            }
        } catch (IOException e) {
            // Some sort of I/O exception occuried
        } finally {
            // Close errors are ignored so parsed entries are still returned.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            reader = null;
        }
        fCoreList = coreInfo.toArray(new ICoreInfo[coreInfo.size()]);
        return fCoreList.clone(); 
    }
}
