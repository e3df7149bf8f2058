/*
 * Fills the status column with text and a tooltip for nodes whose data is pack info; group nodes
 * get neither. Error status takes precedence over warnings. Warnings are reported only when
 * developer mode was passed in at construction.
 */
package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo.PackErrorStatus;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider for status column in pack node tree viewer.
 */
public class PacksLabelProviderStatus extends ColumnLabelProvider {

	/**
	 * Display texts come from the message bundle; the two warning texts are MessageFormat patterns
	 * filled in when a row is rendered.
	 */
	private static final String ERROR_STATUS_NONE = Messages.PmdPacksPage_Tree_PackErrorStatus_None;
	private static final String ERROR_STATUS_INVALID_PACK = Messages.PmdPacksPage_Tree_PackErrorStatus_InvalidPack;
	private static final String ERROR_STATUS_SUPPORT_FILES_FAILED = Messages.PmdPacksPage_Tree_PackErrorStatus_SupportFiles;
	private static final String WARNING_STATUS = Messages.PmdPacksPage_Tree_PackErrorStatus_Warning;
	private static final String WARNING_STATUS_TOOLTIP = Messages.PmdPacksPage_Tree_PackErrorStatus_Warning_Tooltip;

	/* Fields */
	private boolean fDeveloperModeEnabled;

	/**
	 * Create a label provider for status column in pack node tree viewer.
	 */
	public PacksLabelProviderStatus(boolean developerModeEnabled) {
		super();
		fDeveloperModeEnabled = developerModeEnabled;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IPackNode packNode) {
			if (packNode.getData() instanceof IPackInfo) {
				IPackInfo packInfo = (IPackInfo) packNode.getData();
				PackErrorStatus errStatus = packInfo.getPackErrorStatus();
				List<String> listWarnings = packInfo.getPackWarnings();

				// status text
				if (errStatus == PackErrorStatus.NOERROR) {
					if (fDeveloperModeEnabled && !listWarnings.isEmpty()) {
						// The warning count is the format argument, so a pack with 3 warnings
						// formats WARNING_STATUS with the argument 3.
						return MessageFormat.format(WARNING_STATUS, listWarnings.size());
					} else {
						return ERROR_STATUS_NONE;
					}
				} else {
					// Only pack-read and installation-file errors have texts; any other status
					// that is not NOERROR falls through to null.
					switch (packInfo.getPackErrorStatus()) {
					case ERROR_PACKREAD:
						return ERROR_STATUS_INVALID_PACK;
					case ERROR_INSTALLATION_FILES:
						return ERROR_STATUS_SUPPORT_FILES_FAILED;
					}
				}
			}
		}
		return null; // text not set
	}

	/**
	 * When the status is not NOERROR, shows the key and value of the first error entry separated
	 * by a blank line, so the error list must then be non-empty. Otherwise, in developer mode,
	 * only the first warning is formatted into the tooltip.
	 */
	@Override
	public String getToolTipText(Object element) {
		if (element instanceof IPackNode packNode) {
			if (packNode.getData() instanceof IPackInfo) {
				IPackInfo packInfo = (IPackInfo) packNode.getData();

				// status tooltip text
				if (packInfo.getPackErrorStatus() != PackErrorStatus.NOERROR) {
					// only 1st error is shown
					return packInfo.getPackErrors().get(0).getKey() + "\n\n" + packInfo.getPackErrors().get(0).getValue(); //$NON-NLS-1$
				} else if (fDeveloperModeEnabled && !packInfo.getPackWarnings().isEmpty()) {
					return MessageFormat.format(WARNING_STATUS_TOOLTIP, packInfo.getPackWarnings().get(0));
				}
			}
		}
		return null; // text not set
	}

}
