/*
 * Tests ipcf building: files are spread over src, ra and ra_cfg, and the resulting group tree,
 * device, linker path and argument variables are checked. The first test also writes the
 * connection through IpcfFileManager and inspects the XML. The second test shows how two component
 * files with one name are split into folder subgroups.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.devicefamilycontext.context.internal.DeviceFamilyContext;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.FilePathType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.GroupType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.IarProjectConnection;
import com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo.IpcfFileManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildIpcfTest {

	@TempDir
	Path root;

	private void touch(String relative) throws IOException {
		Path file = root.resolve(relative);
		Files.createDirectories(file.getParent());
		Files.writeString(file, "x");
	}

	/**
	 * Shared setup: src and ra are the source folders, src/skip.c is excluded, lib/x.o is an
	 * object, and the icf script is the linker file; family id and tag are both ra.
	 */
	private IarProjectConnection createIpc() {
		return new BuildIpcf(root.resolve("buildinfo.ipcf").toFile(), Set.of("src", "ra"), Set.of("src/skip.c"),
				Set.of("lib/x.o"), "script/fsp.icf", "R7FA6M3AH", "Reset_Handler")
				.withDeviceContextSupplier(() -> new DeviceFamilyContext().setFamilyId("ra").setFamilyTag("ra"))
				.createIpc();
	}

	/**
	 * Collectors.toMap throws on a duplicate key, so each lookup also asserts that group names are
	 * unique on that level.
	 */
	private static Map<String, GroupType> byName(List<GroupType> groups) {
		return groups.stream().collect(Collectors.toMap(GroupType::getName, g -> g));
	}

	/**
	 * Sorted so that the assertions do not depend on the order in which files were walked.
	 */
	private static List<String> paths(GroupType group) {
		return group.getPath().stream().map(FilePathType::getValue).sorted().collect(Collectors.toList());
	}

	@Test
	void groupsProjectFoldersAndWritesFile() throws Exception {
		touch("src/hal_entry.c");
		touch("src/hal_entry.c.bak");
		touch("src/skip.c");
		touch("ra/fsp/src/r_gpt/r_gpt.c");
		touch("ra/board/board.c");
		touch("ra_cfg/fsp_cfg/bsp_cfg.h");

		IarProjectConnection ipc = createIpc();

		Map<String, GroupType> groups = byName(ipc.getFiles().getGroup());
		// Only hal_entry.c is left: skip.c is excluded and the .bak file is not listed.
		assertEquals(List.of("src/hal_entry.c"), paths(groups.get("Program Entry")));
		// ra_cfg is not among the source folders passed in, yet its header is still listed under
		// Build Configuration.
		assertEquals(List.of("ra_cfg/fsp_cfg/bsp_cfg.h"), paths(groups.get("Build Configuration")));
		assertEquals(List.of("lib/x.o"), paths(groups.get("Objects")));
		// Component files fall into subgroups named after the folder below ra, e.g. ra/fsp/...
		// goes to fsp and ra/board/... goes to board.
		Map<String, GroupType> components = byName(groups.get("Components").getGroup());
		assertEquals(List.of("ra/fsp/src/r_gpt/r_gpt.c"), paths(components.get("fsp")));
		assertEquals(List.of("ra/board/board.c"), paths(components.get("board")));
		assertEquals("R7FA6M3AH", ipc.getDevice().getName());
		// The linker script path is given a $PROJ_DIR$ prefix.
		assertEquals("$PROJ_DIR$/script/fsp.icf", ipc.getLinkerFile().getPath());
		// The second variable of the first argument group carries the family, ra.
		assertEquals("ra", ipc.getCustomArgVars().getGroup().get(0).getArgVar().get(1).getValue());

		File out = root.resolve("buildinfo.ipcf").toFile();
		IpcfFileManager.getInstance().writeFile(ipc, out);
		String xml = Files.readString(out.toPath());
		// The root element carries a version and a name attribute, both checked literally.
		assertTrue(xml.contains("<iarProjectConnection version=\"1.8\" name=\"Flex Software\">"), xml);
		assertTrue(xml.contains("<path>src/hal_entry.c</path>"), xml);
		assertTrue(xml.contains("<name>R7FA6M3AH</name>"), xml);
	}

	/**
	 * Two common.c files clash by name: one stays directly in fsp and the other moves to a
	 * subgroup named after its folder.
	 */
	@Test
	void sameNamedComponentFileGoesToItsFolderSubgroup() throws Exception {
		touch("ra/fsp/src/bsp/common.c");
		touch("ra/fsp/src/r_ioport/common.c");

		GroupType fsp = byName(byName(createIpc().getFiles().getGroup()).get("Components").getGroup()).get("fsp");

		assertEquals(1, fsp.getPath().size());
		String first = fsp.getPath().get(0).getValue();
		// Which file stays at the top is not fixed, so the test works out the other one from the
		// first.
		String second = first.contains("/bsp/") ? "ra/fsp/src/r_ioport/common.c" : "ra/fsp/src/bsp/common.c";
		// Segment 3 of ra/fsp/src/<folder>/common.c is the folder, e.g. bsp or r_ioport.
		String folder = second.split("/")[3];
		assertEquals(List.of(second), paths(byName(fsp.getGroup()).get(folder)));
	}
}
