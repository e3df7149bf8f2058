package com.velrator.cdt.synergy.pinconfigurator.view;

import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * <code>SynergyPinsPackageView</code> is a class which represents package view for pin configurator.
 */
public class SynergyPinsPackageView extends PageBookView {

	public static final String ID = "com.velrator.cdt.synergy.pinconfigurator.SynergyPinsPackageView";

	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		initPage(page);
		page.createControl(getPageBook());
		return page;
	}

	/**
	 * Each editor gets its own page, and a package view listener is started for it; doDestroyPage
	 * stops that listener.
	 */
	protected PageRec doCreatePage(IWorkbenchPart part) {
		// Create a page for the part
		IPageBookViewPage page = new PackageTopPage(part);
		initPage(page);
		page.createControl(getPageBook());

		PinConfiguratorFacade.startPackageViewListener(part);

		return new PageRec(part, (IPage) page);
	}

	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		PinConfiguratorFacade.stopPackageViewListener(part);
	}

	protected IWorkbenchPart getBootstrapPart() {
		return getSite().getPage().getActiveEditor();
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		if (part instanceof IEditorPageSupport) {
			return true;
		}

		return false;
	}

	private class PackageTopPage extends Page {
		private IWorkbenchPart fPart;
		private Composite fParent;
		private Control fControl;
		/**
		 * Project name used as the configurator key; when the part is not IEditorPageSupport it
		 * stays null and the part itself is used as the key.
		 */
		private String fPinCfgKey;

		public PackageTopPage(IWorkbenchPart part) {
			fPart = part;
			if (part instanceof IEditorPageSupport) {
				fPinCfgKey = ((IEditorPageSupport) part).getProjectName();
			}
		}

		@Override
		public void createControl(Composite parent) {
			fControl = PinConfiguratorFacade.createPackageViewContents(fPinCfgKey != null ? fPinCfgKey : fPart, parent);
			fParent = parent;
		}

		/**
		 * Recreates the content if it was disposed while the parent is still alive, and brings it
		 * to the front of the page book when this is the current page; returns null once the parent is gone.
		 */
		public Control getControl() {
			if ((fParent != null) && (!fParent.isDisposed())) {
				if ((fControl == null) || (fControl.isDisposed())) {
					createControl(fParent);
				}
				if ((fControl != null) && (getCurrentPage() == this)) {
					getPageBook().showPage(fControl);
				}
				return fControl;
			}
			return null;
		}

		public void setFocus() {
			if ((fControl != null) && (!fControl.isDisposed())) {
				fControl.setFocus();
			}
		}
	}
}
