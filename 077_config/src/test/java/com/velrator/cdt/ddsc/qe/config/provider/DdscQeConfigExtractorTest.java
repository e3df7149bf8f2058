/*
 * Checks DdscQeConfigExtractor against stub projects: getProjectInfo turns the trust zone flags
 * into a project type and reads the FSP version from the configuration file, and getComponents
 * lists each module factory once with its types. Dynamic proxies stand in for IProject,
 * IDDSCProject, IDeviceFamilyContext and ISwpConfiguration, and each assertion builds its own
 * project stub with chosen flags.
 */
package com.velrator.cdt.ddsc.qe.config.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DdscQeConfigExtractorTest {

	/**
	 * JUnit supplies a fresh directory per test method; each call to project rewrites
	 * configuration.xml in it.
	 */
	@TempDir
	Path dir;

	/** A project that adapts to a DDSC project with the given trust zone flags and configuration file. */
	private IProject project(boolean secure, boolean nonSecure) throws Exception {
		File config = dir.resolve("configuration.xml").toFile();
		// The file holds only the #FSPVersion# option, whose value 5.1.0 the test expects back as
		// FspVersion.
		Files.writeString(config.toPath(), "<raConfiguration><generalSettings>"
				+ "<option key=\"#FSPVersion#\" value=\"5.1.0\"/></generalSettings></raConfiguration>");
		IDeviceFamilyContext context = (IDeviceFamilyContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDeviceFamilyContext.class }, (p, m, a) -> null);
		// Only these four methods return data; any other call on the DDSC project stub gets null.
		IDDSCProject ddsc = (IDDSCProject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDDSCProject.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "isSecureProject":
						return secure;
					case "isNonSecureProject":
						return nonSecure;
					case "getConfigurationFile":
						return config;
					case "getDeviceFamilyContext":
						return context;
					default:
						return null;
					}
				});
		// The IProject answers only getAdapter for IDDSCProject, so the extractor must reach the
		// flags through adaptation.
		return (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
				(p, m, a) -> "getAdapter".equals(m.getName()) && a[0] == IDDSCProject.class ? ddsc : null);
	}

	private static ISwpConfiguration config(List<SwpModule> modules) {
		return (ISwpConfiguration) Proxy.newProxyInstance(DdscQeConfigExtractorTest.class.getClassLoader(),
				new Class<?>[] { ISwpConfiguration.class }, (p, m, a) -> "getModules".equals(m.getName()) ? modules : null);
	}

	@Test
	void projectInfoGivesTrustZoneTypeAndFspVersion() throws Exception {
		ISwpConfiguration cfg = config(List.of());

		// With both flags true the type is SECURE, so the secure flag wins; (false, true) gives
		// NONSECURE and (false, false) gives FLAT.
		Map<String, String> info = new DdscQeConfigExtractor(project(true, true), cfg).getProjectInfo(null);
		assertEquals("SECURE", info.get("ArmTrustZoneProjectType"));
		assertEquals("5.1.0", info.get("FspVersion"));
		assertEquals("NONSECURE", new DdscQeConfigExtractor(project(false, true), cfg).getProjectInfo(null)
				.get("ArmTrustZoneProjectType"));
		assertEquals("FLAT", new DdscQeConfigExtractor(project(false, false), cfg).getProjectInfo(null)
				.get("ArmTrustZoneProjectType"));
	}

	@Test
	void componentsListEachFactoryOnceWithItsSortedTypes() throws Exception {
		SwpModuleFactory uart = new SwpModuleFactory("r_sci_uart", "UART", "1.0.0");
		SwpModuleFactory ioport = new SwpModuleFactory("r_ioport", "I/O Port", "1.0.0");
		ISwpConfiguration cfg = config(List.of(
				new SwpModule("g_uart0", true, uart, null),
				new SwpModule("g_uart1", false, uart, null),
				new SwpModule("g_ioport", false, ioport, null)));

		// Two UART modules share one factory yet give one entry; g_uart0, the only module with its
		// second argument true, adds FSP_NSC after FSP in sorted order, while r_ioport gets FSP
		// alone.
		assertEquals(Map.of("r_sci_uart", "FSP,FSP_NSC", "r_ioport", "FSP"),
				new DdscQeConfigExtractor(project(false, true), cfg).getComponents(null));
		// Non-secure callable modules count as such only in a non-secure project.
		assertEquals(Map.of("r_sci_uart", "FSP", "r_ioport", "FSP"),
				new DdscQeConfigExtractor(project(true, false), cfg).getComponents(null));
	}
}
