package com.velrator.cdt.managedbuild.llvm.makegen;

/**
 * Internal class for dependency group information in the dependency generator
 */
public class GnuDependencyGroupInfo {
    /**
     * Builder variable name to be output in mk dependency output.
     */
    String groupBuildVar;
    /**
     * True if toolchain will generate the dependency only when
     * included files will need building.  GNU compiler will do
     * this with gcc option -MMD.  If this boolean is true, this
     * information will be written to the mk dependency file.
     */
    boolean conditionallyInclude;

    /**
     * The group name is stored as the build variable written to the mk dependency output.
     */
    public GnuDependencyGroupInfo(String groupName, boolean bConditionallyInclude) {
        groupBuildVar = groupName;
        conditionallyInclude = bConditionallyInclude;
    }
}
