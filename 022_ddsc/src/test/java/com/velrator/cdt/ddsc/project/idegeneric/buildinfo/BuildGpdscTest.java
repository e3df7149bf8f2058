/*
 * Tests gpdsc and cpdsc building against a temporary project tree. The first test places files
 * under src, ra and ra_cfg and builds a pack with ra as the family tag. It then checks the project
 * files, the component order and each component's file list before saving. The second test checks
 * that a saved cpdsc names its target device.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.arm.cmsis.pack.data.ICpItem;
import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.ddsc.devicefamilycontext.context.internal.DeviceFamilyContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildGpdscTest {

	@TempDir
	Path root;

	/**
	 * Creates the parent folders first, then writes one character so the path is a regular file
	 * that the walk picks up.
	 */
	private void touch(String relative) throws IOException {
		Path file = root.resolve(relative);
		Files.createDirectories(file.getParent());
		Files.writeString(file, "x");
	}

	/**
	 * Renders each file element as category:name so that a whole list compares in one assertion.
	 */
	private static List<String> fileNames(ICpItem files) {
		return files.getChildren().stream().map(f -> f.getAttribute("category") + ":" + f.getAttribute("name"))
				.collect(Collectors.toList());
	}

	@Test
	void createsProjectFilesAndComponentsAndSaves() throws Exception {
		touch("src/hal_entry.c");
		touch("ra/fsp/src/r_gpt.c");
		touch("ra/fsp/src/skip.c");
		touch("ra_cfg/fsp_cfg/bsp_cfg.h");

		// skip.c is excluded, so only r_gpt.c stays under ra; the include set mixes two folders
		// under ra with one outside it.
		BuildGpdsc builder = new BuildGpdsc(root.resolve("project.gpdsc").toFile(), Set.of("src", "ra"),
				Set.of("ra/fsp/src/skip.c"), Set.of("ra/fsp/inc", "ra/fsp", "extra/inc"), "script/fsp.ld", null)
				.withDeviceContextSupplier(() -> new DeviceFamilyContext().setFamilyTag("ra"));
		ICpPack pack = builder.createPack();

		ICpItem projectFiles = pack.getFirstChild("generators").getFirstChild("generator").getFirstChild("project_files");
		assertEquals(List.of("sourceC:src/hal_entry.c"), fileNames(projectFiles));

		List<ICpItem> components = new ArrayList<>(pack.getFirstChild("components").getChildren());
		List<String> groups = components.stream().map(c -> c.getAttribute("Cgroup") + "/" + c.getAttribute("Csub"))
				.collect(Collectors.toList());
		// An absent Csub shows as "null" through string concatenation, so only the first component
		// carries one.
		assertEquals(List.of("Components/ra", "Build Configuration/null", "Include Paths/null", "Linker Script/null"),
				groups);
		// The include folders under ra come out sorted, each with a trailing slash, after the
		// source file.
		assertEquals(List.of("sourceC:ra/fsp/src/r_gpt.c", "include:ra/fsp/", "include:ra/fsp/inc/"),
				fileNames(components.get(0).getFirstChild("files")));
		// extra/inc is not under a source folder, so it goes to the separate Include Paths
		// component.
		assertEquals(List.of("include:extra/inc/"), fileNames(components.get(2).getFirstChild("files")));
		assertEquals(List.of("linkerScript:script/fsp.ld"), fileNames(components.get(3).getFirstChild("files")));

		builder.saveGpdsc();
		String xml = Files.readString(root.resolve("project.gpdsc"));
		// The xml is passed as the failure message so that a mismatch prints the written file.
		assertTrue(xml.contains("name=\"src/hal_entry.c\""), xml);
	}

	@Test
	void cpdscNamesTheTargetDevice() throws Exception {
		new BuildCpdsc(root.resolve("project.cpdsc").toFile(), "R7FA6M3AH").saveCpdsc();

		String xml = Files.readString(root.resolve("project.cpdsc"));
		assertTrue(xml.contains("<target Dname=\"R7FA6M3AH\"/>"), xml);
	}
}
