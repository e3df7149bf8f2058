/*
 * Sorts small lists with the wizard's RTOS and board comparators and checks the resulting order:
 * the no-RTOS entry first, then RTOS options by name and then by version, and the custom board
 * first, then the other boards by display name.
 */
package com.velrator.cdt.ddsc.projectwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpRtos;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper.RtosOption;
import com.velrator.cdt.ddsc.projectwizard.utils.WizardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Order of the RTOS and board choices offered by the wizard.
 */
class WizardOrderingTest {

	/**
	 * The version is the last "##"-separated field of the component key; the test reads it back
	 * through getVersion.
	 */
	private static RtosOption rtos(final String id, final String display, final String version) {
		return new RtosOption(new SwpRtos(id, display), "vendor##rtos##" + id + "##core##any##" + version, false);
	}

	@Test
	void noRtosComesFirstThenByNameThenByVersion() {
		List<RtosOption> options = new ArrayList<>(List.of(rtos("freertos", "FreeRTOS", "10.4.0"),
				rtos("azure", "Azure RTOS", "6.1.0"), rtos("freertos", "FreeRTOS", "9.0.0"),
				rtos("_none", "No RTOS", "1.0.0")));

		options.sort(WizardUtils.RTOS_COMPARATOR);

		// "9.0.0" is expected before "10.4.0", which a plain string comparison would reverse, so
		// versions must be compared by their numbers.
		assertEquals(List.of("_none", "azure 6.1.0", "freertos 9.0.0", "freertos 10.4.0"),
				options.stream().map(o -> "_none".equals(o.swpRtos.getId()) ? "_none" : o.swpRtos.getId() + " " + o.getVersion())
						.collect(Collectors.toList()));
	}

	@Test
	void customBoardComesFirstThenByDisplay() {
		List<BspBoard> boards = new ArrayList<>(List.of(new BspBoard("b2", "Zeta Kit", null, null, null),
				new BspBoard("b1", "Alpha Kit", null, null, null),
				new BspBoard("board.custom", "Custom User Board", null, null, null)));

		boards.sort(WizardUtils.BOARD_COMPARATOR);

		// "Custom User Board" would sort between "Alpha Kit" and "Zeta Kit" by display, so its
		// first place comes from its id.
		assertEquals(List.of("board.custom", "b1", "b2"), boards.stream().map(BspBoard::getId).collect(Collectors.toList()));
	}
}
