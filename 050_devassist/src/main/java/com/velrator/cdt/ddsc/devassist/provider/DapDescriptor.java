/*
 * Registers the DDSC entry with the DevAssist framework. It supplies factories for the content and
 * label providers, an applicability test for projects, and a label, icon and sort category. Each
 * factory call returns a new provider, and the label provider does not use the framework provider
 * passed in.
 */
package com.velrator.cdt.ddsc.devassist.provider;

import com.velrator.cdt.ddsc.devassist.internal.DevAssistUtils;
import com.velrator.cdt.ddsc.devassist.internal.SynDevAssistImageRegistry;
import com.velrator.developerassistance.provider.IDapContentProvider;
import com.velrator.developerassistance.provider.IDapDescriptor;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDeveloperAssistanceProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Image;

/**
 * Descriptor for the DDSC DevAssist DAP 
 *
 */
public class DapDescriptor implements IDapDescriptor {

	private static final String TEXT_DDSC = "RA"; //$NON-NLS-1$

	private static final int CATEGORY_DDSC_DAP = 50;

	@Override
	public IDapContentProvider createContentProvider(IDeveloperAssistanceProvider provider) {
		// The new content provider registers listeners in its constructor, so each instance
		// returned here must be disposed.
		return new DDSCDapContentProvider(provider);
	}

	@Override
	public IDapLabelProvider createLabelProvider(IDeveloperAssistanceProvider provider) {
		return new DDSCDapLabelProvider();
	}

	/**
	 * Applies only when all three checks pass; for example, a DDSC CDT project with no known
	 * device family returns false.
	 */
	@Override
	public boolean appliesTo(IProject project) {
		// check whether the project is a DDSC CDT project with a known device family
		if (DevAssistUtils.isDdscProject(project) && DevAssistUtils.isCDTProject(project)
				&& DevAssistUtils.getProjectDeviceFamily(project) != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getText() {
		return  TEXT_DDSC;
	}

	@Override
	public Image getImage() {
		return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.RA);
	}

	@Override
	public int getSortCategory() {
		return CATEGORY_DDSC_DAP;
	}

}
