/*
 * Checks CCRLCSImportCommand: output file names taken from division -output options, and the
 * option-map entries for the MISRA all-rules commands.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.csimportexport.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CCRLCSImportCommandTest {

	@Test
	void divisionOutputsAreCollectedOnceWithPlaceholdersTranslated() {
		// Trace: a.hex is kept once, the upper-case repeat, the empty -output= and -form=hex add
		// nothing, and ${ProjectName} becomes ${ProjName}.
		List<String> files = CCRLCSImportCommand.processDivisionOutputOpt(List.of("-output=a.hex", //$NON-NLS-1$
				"-OUTPUT=a.hex", "-output=", "-form=hex", "-output=${ProjectName}.mot")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		assertEquals(List.of("a.hex", "${ProjName}.mot"), files); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void everyMappedPlaceholderOfOneOutputIsTranslated() {
		// Both placeholders in one value are replaced: ${ProjectDir} becomes ${ProjDirPath} and
		// ${ProjectName} becomes ${ProjName}.
		assertEquals(List.of("${ProjDirPath}/${ProjName}.mot"), //$NON-NLS-1$
				CCRLCSImportCommand.processDivisionOutputOpt(List.of("-output=${ProjectDir}/${ProjectName}.mot"))); //$NON-NLS-1$
	}

	@Test
	void allRulesCommandOfEitherMisraEditionMapsToItsAllRulesValue() {
		assertEquals("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.all", //$NON-NLS-1$
				CCRLCSImportCommand.createOptionMap().get("-misra2004=all")); //$NON-NLS-1$
		assertEquals("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.all", //$NON-NLS-1$
				CCRLCSImportCommand.createOptionMap().get("-misra2012=all")); //$NON-NLS-1$
	}
}
