package com.velrator.cdt.importexport.commonproject.cubesuiteimporter;

/**
 * Implementations apply the options held by an imported common project.
 */
public interface ICubeSuiteProjectOptionsConverter {
	/**
	 * Converts the options of an imported CubeSuite project.
	 *
	 * @param converter
	 *            the common project holding the imported data
	 */
	void doConvertProject(Object converter);
}
