/*
 * Combines several code-assist file filters so that a file is skipped for generation when any
 * added filter says so.
 */
package com.velrator.cdt.managedbuild.core.internal.utils;

import com.velrator.cdt.build.core.codeassist.ICodeAssistPgFileFilter;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;

import java.util.HashSet;
import java.util.Set;

public class MultiCodeAssistPgFileFilter implements ICodeAssistPgFileFilter {

    /**
     * A set, so adding the same filter twice keeps one entry.
     */
    private Set<ICodeAssistPgFileFilter> fFilters;

    public MultiCodeAssistPgFileFilter()
    {
        fFilters = new HashSet<>();
    }

    /**
     * Returns true at the first filter that skips the file; with no filters added it returns
     * false, and set order never changes the result.
     */
    @Override
    public boolean getSkipGeneration(IPGFile file) {
        for(ICodeAssistPgFileFilter filter : fFilters)
        {
            if(filter.getSkipGeneration(file))
            {
                return true;
            }
        }
        return false;
    }

    public void addFilter(ICodeAssistPgFileFilter filter) {
        fFilters.add(filter);
    }

}
