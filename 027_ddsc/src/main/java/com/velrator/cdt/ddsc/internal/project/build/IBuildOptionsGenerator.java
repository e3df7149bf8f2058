/*
 * Defines how build information becomes command-line flags: initialise takes the project data,
 * root source path, output name and extra option values, and each getter returns the flags for one
 * tool.
 */
package com.velrator.cdt.ddsc.internal.project.build;

import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;

import java.util.List;
import java.util.Map;

public interface IBuildOptionsGenerator
{
    void initialise(IDDSCProjectBuildInformation buildInformation, String rootSourcePath, String outputName, Map<String, String> initialOptionValues);

    List<String> getCppFlags ();

    List<String> getCFlags();

    List<String> getAsmFlags ();

    List <String> getExeLinkerFlags ();
}
