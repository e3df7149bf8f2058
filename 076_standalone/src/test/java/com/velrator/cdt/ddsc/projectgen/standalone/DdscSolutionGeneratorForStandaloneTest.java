/*
 * Checks where the standalone solution generator places a member project's bundle: with the
 * solution at /ws/sol and configuration "Debug", member app_ns maps to
 * /ws/app_ns/Debug/app_ns.sbd.
 */
package com.velrator.cdt.ddsc.projectgen.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.project.standalone.NullBuildInfoBuilder;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.StandaloneOptions;

import java.util.List;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class DdscSolutionGeneratorForStandaloneTest {

	@Test
	void memberBundleLiesInTheSiblingProjectsBuildOutputFolder() {
		StandaloneOptions options = new StandaloneOptions(new Path("/ws/sol"));
		options.setProjectDir(null); // no location yet, so no preferences are read on creation
		StandaloneDDSCProject solution = new StandaloneDDSCProject(options, new NullBuildInfoBuilder());
		// The expected path puts the member folder beside sol under /ws, built from this location.
		solution.setLocation(new Path("/ws/sol"));
		solution.setDeviceContextSupplier(() -> null);

		// The "Debug" given here is the configuration folder in the expected bundle path.
		DdscSolutionGeneratorForStandalone generator = new DdscSolutionGeneratorForStandalone(solution, List.of(), "Debug",
				new ConfigurationSettings());

		assertEquals("/ws/app_ns/Debug/app_ns.sbd", generator.getBundlePathForProject("app_ns"));
	}
}
