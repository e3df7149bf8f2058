/*
 * Gives text, icon and description for each kind of node in the assistance tree, choosing by which
 * node interface the element implements. Module icons come from an icon helper that is given an
 * attribute provider reporting no problems. All other icons come from the shared image registry.
 * An element of no known kind gets placeholder text, a stop icon and no description.
 */
package com.velrator.cdt.synergy.devassist.provider;

import com.velrator.cdt.synergy.configurator.model.utils.SwpModuleAttributeProvider;
import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.internal.ISynergyApiFuncNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyCodeTemplateNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyHalThreadNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyModuleNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyThreadNode;
import com.velrator.cdt.synergy.devassist.internal.SynDevAssistImageRegistry;
import com.velrator.cdt.synergy.synergycommon.ui.utils.SynergyModuleIconHelper;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDapNode;

import org.eclipse.swt.graphics.Image;

public class SynergyDapLabelProvider implements IDapLabelProvider {

	/**
	 * Reports every object to the icon helper as free of problems.
	 */
	private static class AttributeProvider extends SwpModuleAttributeProvider {
		@Override
		public boolean hasProblem(Object object) {
			return false;
		}
	}

	private final SynergyModuleIconHelper fModuleIconsHelper = new SynergyModuleIconHelper();

	public SynergyDapLabelProvider() {
		fModuleIconsHelper.setAttributeProvider(new AttributeProvider());
	}

	@Override
	public String getText(IDapNode element) {
		// Checks run in this order, so an element implementing several node interfaces gets the
		// text of the first match; a HAL-thread node that is also a thread node takes the thread
		// display text.
		if (element instanceof ISynergyThreadNode) {
			return ((ISynergyThreadNode) element).getThread().getDisplay();
		}
		if (element instanceof ISynergyModuleNode) {
			return ((ISynergyModuleNode) element).getModuleRef().getDisplay();
		}
		if (element instanceof ISynergyApiFuncNode) {
			return ((ISynergyApiFuncNode) element).getFunction().getText();
		}
		if (element instanceof ISynergyCodeTemplateNode) {
			return ((ISynergyCodeTemplateNode) element).getTemplate().getDisplay();
		}
		return "Unknown Synergy DAP node";
	}

	@Override
	public Image getImage(IDapNode element) {
		if (element instanceof ISynergyModuleNode) {
			// The icon is computed by the helper from the module the reference points to.
			return fModuleIconsHelper.getModuleImage(((ISynergyModuleNode) element).getModuleRef().getModule(), false);
		}
		if (element instanceof ISynergyApiFuncNode) {
			return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.PUBLIC_FUNC);
		}
		if (element instanceof ISynergyCodeTemplateNode) {
			return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.TEMPLATE);
		}
		// This comes before the plain thread check, so an element that is both gets the HAL-thread
		// icon.
		if (element instanceof ISynergyHalThreadNode) {
			return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.HAL_THREAD);
		}
		if (element instanceof ISynergyThreadNode) {
			return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.THREAD);
		}
		// Any other node kind gets the stop icon.
		return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.STOP);
	}

	@Override
	public String getBodyText(IDapNode element) {
		// Only module and API-function nodes have body text. A module with no API description, and
		// every other kind, return null.
		if (element instanceof ISynergyModuleNode) {
			ISynergyApiDescription api = ((ISynergyModuleNode) element).getApiDescription();
			return api != null ? api.getDescription() : null;
		}
		if (element instanceof ISynergyApiFuncNode) {
			return ((ISynergyApiFuncNode) element).getFunction().getDescription();
		}
		return null;
	}

	@Override
	public void dispose() {
	}
}
