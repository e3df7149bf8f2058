package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

/**
 * POJO(Plain Old Java Object) holding the files of an RTOS.
 */
public class CCRXRTOSData
{
    @JsonProperty(value = "files")
    private @NonNull List<@NonNull DdbPGFile> files = new ArrayList<>();

    /**
     * Getter for files
     * 
     * @return List<DdbPGFile>
     */
    public @NonNull List<@NonNull DdbPGFile> getFiles()
    {
        // A copy is returned, so changes by callers do not touch the list loaded from JSON.
        return new ArrayList<>(files);
    }

}
