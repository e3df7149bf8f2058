package com.velrator.cdt.ddsc.projectwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.cdt.ddsc.projectwizard.init.ListChangeInitialiser;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.junit.jupiter.api.Test;

/**
 * A selection that follows the list of offered values: it keeps the user's choice while that is
 * still offered, falls back to the first value, and is cleared when nothing is offered.
 */
class SelectionInitialiserTest {

	/** Runs the posted work at once, as the UI realm would before the next event. */
	private static final class ImmediateRealm extends Realm {
		@Override
		public boolean isCurrent() {
			return true;
		}

		@Override
		public void asyncExec(final Runnable runnable) {
			runnable.run();
		}
	}

	@Test
	void selectedToolchainFollowsTheOfferedToolchains() {
		Realm.runWithDefault(new ImmediateRealm(), () -> {
			WritableList<ToolchainInfo> toolchains = new WritableList<>();
			WritableValue<String> toolchainId = new WritableValue<>();
			toolchains.addListChangeListener(new ListChangeInitialiser<>(ToolchainInfo::getId, toolchainId));

			ToolchainInfo gcc = new ToolchainInfo("gcc", "GCC");
			ToolchainInfo llvm = new ToolchainInfo("llvm", "LLVM");
			toolchains.add(gcc);
			assertEquals("gcc", toolchainId.getValue());

			toolchains.add(0, llvm);
			assertEquals("gcc", toolchainId.getValue(), "a choice still offered is kept");

			toolchains.remove(gcc);
			assertEquals("llvm", toolchainId.getValue());

			toolchains.clear();
			assertNull(toolchainId.getValue());
		});
	}
}
