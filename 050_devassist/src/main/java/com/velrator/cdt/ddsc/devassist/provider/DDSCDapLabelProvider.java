/*
 * Supplies the node text, icon and body text for the DevAssist tree by testing the node's
 * interface type in a fixed order. Module icons come from an icon helper whose attribute provider
 * reports no problem for any object. Icons for all other node kinds come from the shared image
 * registry. Unrecognised nodes get a fixed text and the STOP icon. Only module and API function
 * nodes have body text.
 */
package com.velrator.cdt.ddsc.devassist.provider;

import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCApiFuncNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCCodeTemplateNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCGroupNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCHalThreadNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCModuleNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCThreadNode;
import com.velrator.cdt.ddsc.devassist.internal.SynDevAssistImageRegistry;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.SwpModuleAttributeProvider;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.DDSCModuleIconHelper;
import com.velrator.developerassistance.provider.IDapLabelProvider;
import com.velrator.developerassistance.provider.IDapNode;

import org.eclipse.swt.graphics.Image;

/**
 *  Label provider of the {@link DapDescriptor}.
 *
 */
public class DDSCDapLabelProvider implements IDapLabelProvider {

	/**
	 * hasProblem returns false for every object, so the module icon helper never sees a module as
	 * having a problem.
	 */
	private static class AttributeProvider extends SwpModuleAttributeProvider {
		@Override
		public boolean hasProblem(Object object) {
			return false;
		}
	}

	private final DDSCModuleIconHelper fModuleIconsHelper = new DDSCModuleIconHelper();

	/**
	 * Constructor of the label provider of the {@link DapDescriptor}.
	 */
	public DDSCDapLabelProvider() {
		fModuleIconsHelper.setAttributeProvider(new AttributeProvider());
	}

	@Override
	public String getText(IDapNode element) {
		// The first matching type wins, so a node implementing several of these interfaces takes
		// the text of the earliest one checked.
		if (element instanceof IDDSCThreadNode) {
			return ((IDDSCThreadNode)element).getThread().getDisplay();
		} else if (element instanceof IDDSCModuleNode) {
			return ((IDDSCModuleNode)element).getModuleRef().getDisplay();
		} else if (element instanceof IDDSCApiFuncNode) {
			return ((IDDSCApiFuncNode)element).getFunction().getText();
		} else if (element instanceof IDDSCCodeTemplateNode) {
			return ((IDDSCCodeTemplateNode)element).getTemplate().getDisplay();
		} else if (element instanceof IDDSCGroupNode) {
			return ((IDDSCGroupNode)element).getText();
		}
		// Fallback text for any node type not listed above.
		return "Unknown DevAssist DAP node"; //$NON-NLS-1$
	}

	@Override
	public Image getImage(IDapNode element) {
		if (element instanceof IDDSCModuleNode) {
			return fModuleIconsHelper.getModuleImage(((IDDSCModuleNode)element).getModuleRef().getModule(), false, false);
		} else if (element instanceof IDDSCApiFuncNode) {
			return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.PUBLIC_FUNC);
		} else if (element instanceof IDDSCCodeTemplateNode) {
			return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.TEMPLATE);
		} else if (element instanceof IDDSCHalThreadNode) {
			return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.HAL_THREAD);
		} else if (element instanceof IDDSCThreadNode) {
			return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.THREAD);
		} else if (element instanceof IDDSCGroupNode) {
			return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.FOLDER);
		}
		return SynDevAssistImageRegistry.getInstance().getImage(SynDevAssistImageRegistry.Icons.STOP);
	}

	@Override
	public String getBodyText(IDapNode element) {
		if (element instanceof IDDSCModuleNode) {
			IDDSCApiDescription api = ((IDDSCModuleNode)element).getApiDescription();
			// A module without an API description yields null, the same result as node types with
			// no body text.
			return api != null ? api.getDescription() : null;
		} else if (element instanceof IDDSCApiFuncNode) {
			return ((IDDSCApiFuncNode)element).getFunction().getDescription();
		}
		return null;
	}

	@Override
	public void dispose() {
		// Only the icon helper is disposed here; images taken from the shared registry singleton
		// are not released by this provider.
		fModuleIconsHelper.dispose();
	}

}
