package com.velrator.cdt.ddsc.internal.contentgen.builder;

/**
 * This class defines constants used in builders that are used for generation of DDSC content.
 */
public class DdscBuilderConstants
{
    /**
     * These IDs must match the builder IDs that projects are configured with. Renaming one
     * detaches existing projects from their builder.
     */
    public static final String DDSC_BUILDER_ID = "com.velrator.cdt.ddsc.contentgen.ddscBuilder";

    public static final String DDSC_INTERLOCK_BUNDLE_BUILDER_ID =
        "com.velrator.cdt.ddsc.contentgen.ddscInterlockBundleBuilder";

    public static final String DDSC_SOLUTION_BUILDER_ID = "com.velrator.cdt.ddsc.contentgen.ddscSolutionBuilder";
    
    public static final String DDSC_SOLUTION_PROJECTS_BUILDER_ID = "com.velrator.cdt.ddsc.contentgen.ddscSolutionProjectsBuilder";

    /**
     * The name of the build configuration used for solution builds.
     */
    public final static String SOLUTION_BUILD_CONFIG_NAME = "build";

    private DdscBuilderConstants()
    {
        // private constructor for constants class
    }

}
