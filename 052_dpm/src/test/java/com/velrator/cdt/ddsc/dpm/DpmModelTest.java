package com.velrator.cdt.ddsc.dpm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DpmModelTest {

	@TempDir
	Path dir;

	@Test
	void commandLineSettingsBecomeTheToolsArguments() {
		DpmModel model = new DpmModel();
		model.initFromArgs(new String[] { "cfg/configuration.xml", "app.elf", "-action", "BOUNDARY,status", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"-emuType", "E2", "-bootInterface", "SWD", "-emuName", "X1", "-supplyVoltage", "330", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				"-connBaudRate", "Auto", "-idauCFS", "32", "-unknown", "-dlmTargetState", "ssd" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

		// actions in the order of Action, AUTO speed left out, regions because BOUNDARY is selected
		assertArrayEquals(new String[] { "-action", "STATUS,BOUNDARY", "-emuType", "E2", "-bootInterface", "SWD", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"-emuName", "X1", "-supplyVoltage", "330", "-dlmTargetState", "SSD", "-idauCFS", "32" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				new DpmCommand().getCommandArgs(model));
	}

	@Test
	void jlinkSendsItsConnectionAndRegionsNeedTheBoundaryAction() {
		DpmModel model = new DpmModel();
		model.initFromArgs(new String[] { "-emuType", "jlink", "-emuConn", "IP", "-connBaudRate", "9600", "-idauCFS", "32" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

		assertArrayEquals(new String[] { "-emuType", "JLINK", "-emuConn", "IP", "-connBaudRate", "9600" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				new DpmCommand().getCommandArgs(model));
	}

	@Test
	void rpdFileSetsThePartitionsItNames() throws Exception {
		Path rpd = dir.resolve("app.rpd"); //$NON-NLS-1$
		Files.writeString(rpd, "# partitions\nFLASH_S=64\nRAM_C = 2\n"); //$NON-NLS-1$
		DpmModel model = new DpmModel();
		model.setDataFlashSecure("4"); //$NON-NLS-1$

		model.setRpdMemRegions(rpd.toString());

		assertEquals(List.of("64", "2", "4"), List.of(model.getCodeFlashSecure(), model.getSramNsc(), model.getDataFlashSecure())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void settingsFileKeepsTheSelections() {
		DpmModel model = new DpmModel();
		model.initFromArgs(new String[] { "-action", "DLM", "-emuType", "E2LITE", "-dlmTargetState", "DPL" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		model.setRpdFileList(List.of("a.rpd")); //$NON-NLS-1$
		String file = dir.resolve("dpmsettings.xml").toString(); //$NON-NLS-1$

		new DpmMarshaller().exportXML(file, model);
		DpmModel read = new DpmMarshaller().importXML(file);

		assertTrue(read.getDpmActions().get(Action.DLM).isSelected());
		assertEquals(List.of(Action.values()), List.copyOf(read.getDpmActions().keySet()));
		assertArrayEquals(new DpmCommand().getCommandArgs(model), new DpmCommand().getCommandArgs(read));
		assertEquals(List.of("a.rpd"), read.getRpdFileList()); //$NON-NLS-1$
	}
}
