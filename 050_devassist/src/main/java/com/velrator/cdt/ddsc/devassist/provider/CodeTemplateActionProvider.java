/*
 * Adds a copy command for code template nodes to a common navigator viewer, both in the context
 * menu and as the global Copy handler. init creates the action and a clipboard only when the
 * viewer site is a workbench site. Otherwise both stay null, and the menu and action-bar hooks add
 * nothing. The action's isEnabled checks the current selection and also caches the single selected
 * template node, which run then reads. The template content always goes to the clipboard as plain
 * text, plus template persistence data when a templates transfer is available. dispose releases
 * the clipboard.
 */
package com.velrator.cdt.ddsc.devassist.provider;

import com.velrator.cdt.ddsc.devassist.internal.IDDSCCodeTemplateNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;
import org.eclipse.ui.navigator.ICommonViewerSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/**
 * An action provider that provides menu entries related to template code.
 *
 */
public class CodeTemplateActionProvider extends CommonActionProvider {
	private static final String COPY_LABEL = Messages.CodeTemplateActionProvider_LabelCopy;
	private static final String COPY_TOOLTIP = Messages.CodeTemplateActionProvider_LabelCopy_Tooltip;

	/**
	 * Non-static inner class, so run writes to the outer provider's fClipboard.
	 */
	private class CodeTemplateCopyAction extends Action {
		private ISelectionProvider fSelectionProvider;
		/**
		 * Set only as a side effect of isEnabled: it is the selected template node, or null when
		 * the selection does not qualify.
		 */
		private IDDSCCodeTemplateNode fNode;

		public CodeTemplateCopyAction(IWorkbenchPage page, ISelectionProvider selectionProvider) {
			setText(COPY_LABEL);
			setToolTipText(COPY_TOOLTIP);
			setImageDescriptor(page.getWorkbenchWindow().
					getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_COPY")); //$NON-NLS-1$
			fSelectionProvider = selectionProvider;
		}

		@Override
		public boolean isEnabled() {
			ISelection selection = fSelectionProvider.getSelection();
			// Enables only for exactly one selected element that is a template node; selecting two
			// template nodes, for example, returns false and clears fNode.
			if (!selection.isEmpty()) {
				IStructuredSelection sSelection = (IStructuredSelection)selection;
				if (sSelection.size() == 1 && sSelection.getFirstElement() instanceof IDDSCCodeTemplateNode) {
					fNode = (IDDSCCodeTemplateNode) sSelection.getFirstElement();
					return true;
				}
			}
			fNode = null;
			return false;
		}

		@Override
		public void run() {
			// Re-evaluating the selection here refreshes fNode, so the node copied is the one
			// selected now, not the one seen when the menu was filled.
			if (isEnabled()) {
				// Copy template to clipboard
				List<Object> clipData = new ArrayList<>();
				List<Transfer> transfers = new ArrayList<>();
				Transfer templatesTransfer = TemplateUtilsAccessor.getTemplatesTransfer();
				// When no templates transfer exists, only the plain text below is placed on the
				// clipboard.
				if (templatesTransfer != null) {
					// add a template persistence data object to the data on the clipboard
					TemplatePersistenceData template = 
							fNode.getAdapter(TemplatePersistenceData.class);
					if (template != null) {
						// The data list and transfer list are kept index-aligned: the entry at
						// index i is carried by the transfer at index i.
						clipData.add(new TemplatePersistenceData[] { template });
						transfers.add(templatesTransfer);
					}
				}
				// The plain-text entry is added in every case, so the clipboard always holds at
				// least one data/transfer pair.
				clipData.add(fNode.getTemplate().getContent());
				transfers.add(TextTransfer.getInstance());
				fClipboard.setContents(clipData.toArray(), 
						transfers.toArray(new Transfer[0]));
			}
		}
	}

	/**
	 * Created in init on the viewer shell's display and disposed in dispose; null when the site is
	 * not a workbench site.
	 */
	private Clipboard fClipboard;
	private IAction fCodeTemplateCopyAction;

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		ICommonViewerSite viewSite= aSite.getViewSite();
		if (viewSite instanceof ICommonViewerWorkbenchSite) {
			ICommonViewerWorkbenchSite workSite = (ICommonViewerWorkbenchSite)viewSite;
			fCodeTemplateCopyAction = new CodeTemplateCopyAction(workSite.getPage(), workSite.getSelectionProvider());
			fClipboard = new Clipboard(viewSite.getShell().getDisplay());
		} else {
			fCodeTemplateCopyAction = null;
			fClipboard = null;
		}
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		// The Copy handler is registered only if the action is enabled at fill time, which also
		// caches the node for a later run.
		if (fCodeTemplateCopyAction != null && fCodeTemplateCopyAction.isEnabled()) {
			actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), fCodeTemplateCopyAction);
		}
	}
	@Override
	public void fillContextMenu(IMenuManager menu) {
		if (fCodeTemplateCopyAction != null && fCodeTemplateCopyAction.isEnabled()) {
			menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, fCodeTemplateCopyAction);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (fClipboard != null) {
			fClipboard.dispose();
		}
	}

}
