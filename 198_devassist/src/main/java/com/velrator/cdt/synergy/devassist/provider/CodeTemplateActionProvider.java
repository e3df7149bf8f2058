/*
 * Offers a Copy action, both in the navigator's edit menu group and as the global Copy handler,
 * when exactly one code template node is selected, and places that template on the clipboard. init
 * builds the action and a clipboard only for a workbench view site; otherwise both stay null and
 * nothing is contributed. The action's enablement check also records the selected node, which run
 * depends on.
 */
package com.velrator.cdt.synergy.devassist.provider;

import com.velrator.cdt.synergy.devassist.internal.ISynergyCodeTemplateNode;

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
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;
import org.eclipse.ui.navigator.ICommonViewerSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

public class CodeTemplateActionProvider extends CommonActionProvider {

    private class CodeTemplateCopyAction extends Action {

        private static final String COPY_LABEL = "&Copy";
        private static final String COPY_TOOLTIP = "Copy Code Template";

        /**
         * Set as a side effect of isEnabled and read by run, so run calls isEnabled again before
         * using it.
         */
        private ISynergyCodeTemplateNode fNode;
        private ISelectionProvider fSelectionProvider;

        public CodeTemplateCopyAction(IWorkbenchPage page, ISelectionProvider sp) {
            this.setText(COPY_LABEL);
            this.setToolTipText(COPY_TOOLTIP);
            this.setImageDescriptor(page.getWorkbenchWindow().getWorkbench().getSharedImages()
                    .getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
            fSelectionProvider = sp;
        }

        @Override
        public boolean isEnabled() {
            ISelection selection = fSelectionProvider.getSelection();
            // Only a single selected code template node enables the action; an empty selection or
            // a multiple selection clears fNode.
            if(!selection.isEmpty()) {
                IStructuredSelection sSelection = (IStructuredSelection) selection;
                if(sSelection.size() == 1 && sSelection.getFirstElement() instanceof ISynergyCodeTemplateNode) {
                    fNode = (ISynergyCodeTemplateNode) sSelection.getFirstElement();
                    return true;
                }
            }
            fNode = null;
            return false;
        }

        @Override
        public void run() {
            if (isEnabled()) {
                List<Object> clipData = new ArrayList<>();
                List<Transfer> transfers = new ArrayList<>();

                // Add a transfer for TemplatePersistenceData (aka Code Template)
                // only if the templates transfer could be accessed
                Transfer templatesTransfer = TemplateUtilsAccessor.getTemplatesTransfer();
                // When the templates transfer cannot be obtained, only the plain text form is
                // copied.
                if(templatesTransfer != null) {
                    TemplatePersistenceData template = fNode
                            .getAdapter(TemplatePersistenceData.class);
                    // A node whose template cannot be adapted adds no template entry, but its text
                    // content is still copied.
                    if(template != null) {
                        clipData.add(new TemplatePersistenceData[] {template});
                        transfers.add(templatesTransfer);
                    }
                }

                // The text content is always added, and each data item is paired with the transfer
                // added alongside it, so the two lists keep matching positions.
                clipData.add(fNode.getTemplate().getContent());
                transfers.add(TextTransfer.getInstance());

                // setContents pairs each data item with the transfer at the same position in the
                // arrays.
                fClipboard.setContents(clipData.toArray(), transfers.toArray(new Transfer[0]));
            }
        }
    }

    private IAction fCodeTemplateCopyAction;
    private Clipboard fClipboard;

    @Override
    public void init(ICommonActionExtensionSite aSite) {
        super.init(aSite);

        ICommonViewerSite viewSite = aSite.getViewSite();

        if (viewSite instanceof ICommonViewerWorkbenchSite) {
            ICommonViewerWorkbenchSite workSite = (ICommonViewerWorkbenchSite) viewSite;
            fCodeTemplateCopyAction = new CodeTemplateCopyAction(workSite.getPage(), workSite
                    .getSelectionProvider());
            // One clipboard per action provider, bound to the view's display and released in
            // dispose.
            fClipboard = new Clipboard(viewSite.getShell().getDisplay());
        } else {
            fCodeTemplateCopyAction = null;
            fClipboard = null;
        }
    }

    public void fillActionBars(IActionBars actionBars) {
        // Enablement is checked when the bars are filled, so the global handler is set only while
        // a template node is selected.
        if (fCodeTemplateCopyAction != null && fCodeTemplateCopyAction.isEnabled()) {
            actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), fCodeTemplateCopyAction);
        }
    }

    @Override
    public void fillContextMenu(IMenuManager menu) {
        // The same check applies to the context menu, where the action goes into the standard edit
        // group.
        if(fCodeTemplateCopyAction != null && fCodeTemplateCopyAction.isEnabled()) {
            menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, fCodeTemplateCopyAction);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The clipboard is null when init received a site that is not a workbench site.
        if (fClipboard != null) {
            fClipboard.dispose();
        }
    }

}
