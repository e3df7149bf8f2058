/*
 * Checks what VelratorCCRLFreemarkerModelProvider puts in a template model: ccrl_version is
 * derived from the toolchain's version and extension from the C++ flag, and without a toolchain no
 * version key is written.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainType.AbstractVelratorToolchainInstance;
import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainType.VelratorToolchainVersion;

class VelratorCCRLFreemarkerModelProviderTest {

	/**
	 * Builds a little-endian generation model with the given C++ flag, adds a toolchain instance
	 * only for a non-null version string, and returns the populated map.
	 */
	private static Map<String, Object> populate(String toolchainVersion, boolean cpp) {
		VelratorCCRLProjectGenerationModel pgModel = new VelratorCCRLProjectGenerationModel(
				IManagedBuildProjectGenerationModel.Endian.LITTLE, false);
		pgModel.setCppProject(cpp);
		if (toolchainVersion != null) {
			// An anonymous toolchain instance with a fixed type id, name and compiler command, so
			// no toolchain type is needed to create it.
			pgModel.setToolchainInstance(new AbstractVelratorToolchainInstance(new Path("/opt/ccrl"),
					new VelratorToolchainVersion(toolchainVersion), new HashMap<>()) {
				@Override
				public String getTypeId() {
					return "Velrator_CCRL"; //$NON-NLS-1$
				}

				@Override
				public String getName() {
					return "Velrator CC-RL"; //$NON-NLS-1$
				}

				@Override
				protected String getCompilerCommand() {
					return "ccrl"; //$NON-NLS-1$
				}
			});
		}
		Map<String, Object> model = new HashMap<>();
		new VelratorCCRLFreemarkerModelProvider().populateModel(pgModel, model);
		return model;
	}

	@Test
	void newerToolchainGivesItsMajorAndMinorVersion() {
		// v1.12.00 gives V_1_12, and a C project gives the c extension.
		Map<String, Object> model = populate("v1.12.00", false);
		assertEquals("V_1_12", model.get("ccrl_version"));
		assertEquals("c", model.get("extension"));
	}

	@Test
	void toolchainUpToV110KeepsTheDefaultVersion() {
		// v1.10.00 gives V_1_00 rather than V_1_10, and the C++ flag gives cpp.
		assertEquals("V_1_00", populate("v1.10.00", true).get("ccrl_version"));
		assertEquals("cpp", populate("v1.10.00", true).get("extension"));
	}

	@Test
	void noToolchainPutsNoVersion() {
		assertFalse(populate(null, false).containsKey("ccrl_version"));
	}
}
