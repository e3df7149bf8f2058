/*
 * Tests StandaloneImportProjectModel on a template folder built under a temporary directory,
 * holding a .project with one name and one nature and a configuration.xml with general settings
 * plus an optional module configuration. It covers reading the template's name and TrustZone type,
 * the generator settings for a non-secure and a flat template, and how a secure project takes over
 * the template's module configuration.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer.TzType;
import com.velrator.cdt.ddsc.project.standalone.NullBuildInfoBuilder;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.StandaloneOptions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandaloneImportProjectModelTest {

	@TempDir
	Path dir;

	/**
	 * Always writes to dir/template, so each test builds at most one template; modules is inserted
	 * verbatim after generalSettings.
	 */
	private Path template(String name, String nature, String modules) throws IOException {
		Path folder = Files.createDirectories(dir.resolve("template"));
		Files.writeString(folder.resolve(".project"), "<projectDescription><name>" + name + "</name><natures><nature>"
				+ nature + "</nature></natures></projectDescription>");
		Files.writeString(folder.resolve("configuration.xml"),
				"<raConfiguration><generalSettings/>" + modules + "</raConfiguration>");
		return folder;
	}

	/**
	 * updateSecureDoc rewrites the configuration file this project reports, which the last test
	 * expects at location/configuration.xml.
	 */
	private static StandaloneDDSCProject project(Path location) {
		StandaloneOptions options = new StandaloneOptions(new org.eclipse.core.runtime.Path(location.toString()));
		options.setProjectDir(null); // no preferences are read while the project is created
		StandaloneDDSCProject project = new StandaloneDDSCProject(options, new NullBuildInfoBuilder());
		project.setLocation(new org.eclipse.core.runtime.Path(location.toString()));
		return project;
	}

	@Test
	void templateNameAndTrustZoneTypeComeFromItsProjectDescription() throws IOException {
		StandaloneImportProjectModel model = new StandaloneImportProjectModel();
		String folder = template("blinky_ns", "com.velrator.cdt.ddsc.contentgen.ddscTzNonSecureNature", "").toString();

		assertEquals("blinky_ns", model.gete2studioProjectName(folder));
		assertEquals(TzType.NON_SECURE, model.getProjectTemplateTzType(folder));
		// a folder that is no IDE project: its own name, and no TrustZone
		assertEquals("empty", model.gete2studioProjectName(Files.createDirectory(dir.resolve("empty")).toString()));
		// Without a .project the folder is read as having no natures, so the type is NONE.
		assertEquals(TzType.NONE, model.getProjectTemplateTzType(dir.resolve("empty").toString()));
	}

	@Test
	void generatorSettingsDescribeTheNewProject() throws IOException {
		StandaloneImportProjectModel model = new StandaloneImportProjectModel();
		// The model's project name is the template folder path, from which .project and
		// configuration.xml are read.
		model.setProjectName(template("blinky_ns", "com.velrator.cdt.ddsc.contentgen.ddscTzNonSecureNature", "").toString());
		model.setNewProjectName("copy");
		model.setNewProjectLocation(dir.resolve("copy").toString());
		model.setSecureBundleLoc(dir.resolve("blinky_s.sbd").toString());

		// No new project type is set, so getToolchainId returns null and no #SELECTED_TOOLCHAIN#
		// entry is written.
		model.setProjectConfigSettings(project(dir.resolve("copy")));

		assertEquals("copy", model.getConfigSettings().getPropertyValue("projectName"));
		// Decoded path parts are compared, since the model stores the URI as an unencoded string.
		assertEquals(dir.resolve("copy").toUri().getPath(),
				java.net.URI.create((String) model.getConfigSettings().getPropertyValue("locationURI")).getPath());
		assertEquals("NONSECURE", model.getConfigSettings().getPropertyValue("#TrustZoneSecurity#"));
		// Stored as an IPath because the template is non-secure and the bundle location is not
		// blank.
		assertEquals(dir.resolve("blinky_s.sbd").toString(),
				((IPath) model.getConfigSettings().getPropertyValue("secureBundleLocation")).toOSString());
	}

	@Test
	void flatTemplateGetsNoSmartBundle() throws IOException {
		StandaloneImportProjectModel model = new StandaloneImportProjectModel();
		model.setProjectName(template("blinky", "org.eclipse.cdt.core.cnature", "").toString());
		model.setNewProjectName("copy");
		model.setNewProjectLocation(dir.resolve("copy").toString());
		// The bundle location is set but must be ignored, because the template carries no
		// TrustZone nature.
		model.setSecureBundleLoc(dir.resolve("stale.sbd").toString());

		model.setProjectConfigSettings(project(dir.resolve("copy")));

		assertEquals("FLAT", model.getConfigSettings().getPropertyValue("#TrustZoneSecurity#"));
		assertNull(model.getConfigSettings().getPropertyValue("secureBundleLocation"));
	}

	@Test
	void secureProjectTakesOverTheTemplatesModuleConfiguration() throws Exception {
		StandaloneImportProjectModel model = new StandaloneImportProjectModel();
		model.setProjectName(template("blinky_s", "com.velrator.cdt.ddsc.contentgen.ddscTzSecureNature",
				"<raModuleConfiguration><module id=\"uart\"/></raModuleConfiguration>").toString());
		// The generated file holds its own module configuration, which must be replaced, not added
		// to.
		Path generated = Files.createDirectories(dir.resolve("copy"));
		Files.writeString(generated.resolve("configuration.xml"),
				"<raConfiguration><generalSettings/><raModuleConfiguration><module id=\"default\"/></raModuleConfiguration></raConfiguration>");

		model.updateSecureDoc(project(generated));

		String written = Files.readString(generated.resolve("configuration.xml"));
		// The template's module is present, the generated one gone, and general settings
		// untouched, so only the module configuration element was swapped.
		assertTrue(written.contains("<module id=\"uart\"/>") && !written.contains("default") && written.contains("<generalSettings/>"),
				written);
	}
}
