/*
 * Read-only values for generating a solution: family, name, location, FSP version, board, device,
 * template, IDE, debugger and toolchain.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

public interface ISolutionGenerationParameters {

	String familyId();

	String solutionName();

	String solutionLocation();
	
	String fspVersion();

	String boardId();
	
	String deviceName();
	
	String templateFile();

	String ideProjectTypeId();

	String debuggerId();

	String toolchainId();

	String toolchainVersion();

}
