/*
 * Holds the string keys under which solution-generation values are stored in configuration
 * settings. Code that reads and writes those values shares these constants so that both sides use
 * the same key spelling.
 */
package com.velrator.cdt.ddsc.internal.contentgen;

/**
 * Solution settings constants
 */
public class SolutionSettingConstants {

	// Keys
    public static final String KEY_IS_SOLUTION_GENERATION = "isSolutionGeneration";
    public static final String KEY_IS_SOLUTION_LAST_PROJECT = "isSolutionLastProject";
    public static final String KEY_SOLUTION_FRAGMENT = "solutionFragment";
    public static final String KEY_CORES_SECURITY = "coresSecurity";
    public static final String KEY_SOLUTION_NAME = "solutionName";
    public static final String KEY_SOLUTION_PROJECT_FRAGMENTS = "solutionProjectFragments";
    public static final String KEY_SOLUTION_PROJECT_ATTRIBUTES = "solutionProjectAttributes";
    public static final String KEY_SOLUTION_MEMORY_DISTRIBUTION = "solutionMemoryDistribution";

	/**
	 * The private constructor stops instantiation, since the class only holds constants.
	 */
	private SolutionSettingConstants() {}
}
