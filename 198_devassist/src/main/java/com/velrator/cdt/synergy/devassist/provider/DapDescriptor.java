/*
 * Describes one category of the developer-assistance view. It says which projects the category
 * serves and builds a content provider bound to the given assistance provider, plus a new label
 * provider for each call. It also supplies the category's fixed text, its icon from the shared
 * image registry and its sort rank.
 */
package com.velrator.cdt.synergy.devassist.provider;

import com.velrator.cdt.synergy.devassist.internal.SynDevAssistImageRegistry;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapDescriptor;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;

public class DapDescriptor implements IDapDescriptor {
	private static final String TEXT_SYNERGY = "Synergy";
	private static final int CATEGORY_SYNERGY_DAP = 50;

	@Override
	public IDapContentProvider createContentProvider(IDeveloperAssistanceProvider provider) {
		return new SynergyDapContentProvider(provider);
	}

	@Override
	public IDapLabelProvider createLabelProvider(IDeveloperAssistanceProvider provider) {
		return new SynergyDapLabelProvider();
	}

	/**
	 * A project qualifies only if it carries the nature checked below. A CoreException from
	 * hasNature, which happens for a project that does not exist or is not open, counts as not
	 * applying instead of reaching the caller.
	 */
	@Override
	public boolean appliesTo(IProject project) {
		try {
			return project.hasNature("com.velrator.cdt.synergy.contentgen.synergyNature");
		} catch (CoreException e) {
			return false;
		}
	}

	@Override
	public String getText() {
		return TEXT_SYNERGY;
	}

	@Override
	public Image getImage() {
		return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.SYNERGY);
	}

	/**
	 * Always the constant 50; the host view compares it with other descriptors' categories.
	 */
	@Override
	public int getSortCategory() {
		return CATEGORY_SYNERGY_DAP;
	}
}
