package com.velrator.cdt.build.core.codeassist;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;

/**
 * Lets a code assist tool veto generation of individual PG files.
 */
public interface ICodeAssistPgFileFilter {
    /**
     * Ask the filter whether or not a PG File should be generated
     *
     * @param pgFile
     *            File to potentially filter
     * @return true if file should not be included
     */
    boolean getSkipGeneration(IPGFile pgFile);
}
