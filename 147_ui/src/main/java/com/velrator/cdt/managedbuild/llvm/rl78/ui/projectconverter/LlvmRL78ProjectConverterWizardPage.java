/*
 * Adapts the generic converter page to the toolchain type "clang_rl78". It reports the enabled
 * toolchain instances of that type and the display name. It counts the toolchain as installed when
 * at least one enabled instance exists. The type string is repeated in three methods, so all three
 * must change together.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.projectconverter;

import com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper.AbstractProjectConverterWizardPage;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import org.eclipse.jface.viewers.IStructuredSelection;

public class LlvmRL78ProjectConverterWizardPage extends AbstractProjectConverterWizardPage {

	public LlvmRL78ProjectConverterWizardPage() {
	}

	public LlvmRL78ProjectConverterWizardPage(String pageName, IStructuredSelection currentSelection) {
		super(pageName, currentSelection);
	}

	@Override
	protected IToolchainInstance[] getToolchainByID() {
		 // The name suggests a lookup by ID, but the query is by type, and it returns every
		 // enabled instance of that type.
		 return ToolchainManager.getInstance().getEnabledInstancesByType("clang_rl78"); //$NON-NLS-1$
	}

	@Override
	protected String getToolchainType() {
		return "clang_rl78"; //$NON-NLS-1$
	}

	@Override
	protected boolean isToolchainInstalled() {
		// An empty array, meaning no enabled instance of the type, gives false; one or more
		// instances give true.
		IToolchainInstance installed[] = ToolchainManager.getInstance().getEnabledInstancesByType("clang_rl78"); //$NON-NLS-1$
		if (installed.length != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected String getToolchainName() {
		return "LLVM for RL78"; //$NON-NLS-1$
	}

	@Override
	protected String getLegacyToolchainName() {
		return ""; //$NON-NLS-1$
	}
}
