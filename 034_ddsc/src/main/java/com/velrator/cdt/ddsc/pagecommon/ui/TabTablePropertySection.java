package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.internal.pagecommon.ui.Messages;
import com.velrator.cdt.ddsc.pagecommon.properties.epl.PropertySheetSorter;
import com.velrator.cdt.ddsc.pagecommon.properties.epl.SwpPropertySheetPage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A tabbed properties table section which contains a {@link SwpPropertySheetPage}.
 */
public class TabTablePropertySection extends AbstractPropertySection {

	private static final String SHOW_IN_FILE_ACTION_TEXT = Messages.TabTablePropertySection_ShowInFile;
	private static final String PROMOTE_ACTION_TEXT = Messages.TabTablePropertySection_Promote;
	/**
	 * Null when the icon cannot be found, which leaves the menu action without an image.
	 */
	private static final ImageDescriptor SHOW_IN_FILE_IMAGE_DESCRIPTOR = ResourceLocator.imageDescriptorFromBundle(TabTablePropertySection.class, "icons/elcl16/search_goto.png").orElse(null); //$NON-NLS-1$

	/** A {@link SwpPropertySheetPage} for this section. */
	protected SwpPropertySheetPage page;
	
	/** Selection passed by client **/
	private ISelection selection = null;

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		this.selection = selection;
		// The page must be created in createControls before the framework calls setInput.
		page.selectionChanged(part, selection);
	}


	/**
	 * A {@link PropertySheetSorter} that does not sort the properties.
	 */
	final PropertySheetSorter nullSorter = new PropertySheetSorter() {

		/**
		 * Doesn't sort the properties.
		 * @param entries the properties to be sorted
		 */
		@Override
		public void sort(final IPropertySheetEntry[] entries) {
			// Do nothing here in order to not sort elements.
		}
	};

	@Override
	public void createControls(final Composite parent, final TabbedPropertySheetPage atabbedPropertySheetPage) {
		super.createControls(parent, atabbedPropertySheetPage);

		// Create a property sheet page which differs from the default one
		page = new SwpPropertySheetPage() {
			/** {@inheritDoc} */
			@Override
			public void createControl(final Composite parentComposite) {
				super.createControl(parentComposite);
				// super.setSorter is used because this page's own setSorter is overridden to do
				// nothing.
				super.setSorter(nullSorter);	// Do not sort properties
				PropertySheetPageToolTipSupport.enableFor(getControl());
				// Sets menu and status line into page
				IMenuManager menuManager = atabbedPropertySheetPage.getSite().getActionBars().getMenuManager();
				IToolBarManager toolbarManager = atabbedPropertySheetPage.getSite().getActionBars().getToolBarManager();
				IStatusLineManager statusLineManager = atabbedPropertySheetPage.getSite().getActionBars().getStatusLineManager();
				// Contributions use the tabbed page's action bars, so this section's actions
				// appear in the host view's menu, toolbar and status line.
				makeContributions(menuManager, toolbarManager, statusLineManager);
			}

			/**
			 * Ignores any sorter set later, so properties stay unsorted.
			 * @see org.eclipse.ui.views.properties.PropertySheetPage#setSorter(org.eclipse.ui.views.properties.PropertySheetSorter)
			 */
			@Override
			protected void setSorter(final PropertySheetSorter sorter) {
				//do nothing
			}
		};
		
		Composite composite = getWidgetFactory().createComposite(parent);
        composite.setLayout(new GridLayout());
		
        page.createControl(composite);
		GridData data = new GridData(GridData.FILL_BOTH);
		// Zero size hints stop the page's preferred size from forcing the tabbed sheet to grow;
		// the page fills whatever space the section gets.
		data.heightHint= 0;
		data.widthHint= 0;
		page.getControl().setLayoutData(data);
		page.getControl().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent e) {
				// The tabbed sheet recomputes its scrolled area whenever the page size changes.
				atabbedPropertySheetPage.resizeScrolledComposite();
				// Request layout of the control so the last part of the properties stays visible
				page.getControl().requestLayout();
			}
		});
		
		
		// Get the pop up menu manager of the page control
        MenuManager mm = (MenuManager) page.getControl().getMenu().getData(MenuManager.MANAGER_KEY);
        
        //Promote action
        PromotePropertyAction promoteAction = new PromotePropertyAction();
        promoteAction.setText(PROMOTE_ACTION_TEXT);
        mm.add(promoteAction);
        
        //Show in file action
        ShowInFilePropertyAction showInFileAction = new ShowInFilePropertyAction();
        showInFileAction.setText(SHOW_IN_FILE_ACTION_TEXT);
        showInFileAction.setImageDescriptor(SHOW_IN_FILE_IMAGE_DESCRIPTOR);
        mm.add(showInFileAction);
        
        //Setup the menu items to the context of which property they shall work on
        mm.addMenuListener(new PropertyMenuListener(page.getControl()) {
			@SuppressWarnings({ "synthetic-access", "nls" })
			@Override
			protected void propertyMenuAboutToShow(Object source, Object id) {
            	promoteAction.setProperty(source, id);
            	showInFileAction.setProperty(source, id);
			}
		});
		
	}
	
	/**
	 * PromotePropertyAction is an action that is added to the context
	 * menu of the property sheet to toggle promote/demote on a property.
	 *
	 * <p>It acts on the last right-clicked property in the page.
	 */
	private class PromotePropertyAction extends Action{
		@SuppressWarnings("synthetic-access")
		public void setProperty(Object propertySource, Object propertyReference) {
            
			if (propertySource instanceof IPromotablePropertySource) {
				fPropertySource = (IPromotablePropertySource) propertySource;
				fPropertyReference = propertyReference;

				// Enabled and checked come from the source, so the checkbox reflects the current
				// promote state of that property.
				setEnabled(fPropertySource.isPropertyPromotable(propertyReference));
				setChecked(fPropertySource.isPropertyPromoted(propertyReference));
			}
			else {
				fPropertySource = null;
				fPropertyReference = null;

				setEnabled(false);
				setChecked(false);
			}
       }

        @SuppressWarnings("synthetic-access")
		@Override
		public void run()
        {
        	// Only run while enabled, which needs a promotable source from setProperty; the
        	// checked state has already been toggled when run is called.
        	fPropertySource.setPropertyPromoted(fPropertyReference, isChecked());
        }
                        
        /**
         * Default constructor, sets instance references to nothing, and default settings.
         */
        @SuppressWarnings("javadoc")
		public PromotePropertyAction(){
        }
        private IPromotablePropertySource fPropertySource;
        private Object fPropertyReference;
    }
	
	private class ShowInFilePropertyAction extends Action {
		private IShowableInFilePropertySource fPropertySource = null;
		private Object fPropertyReference = null;

		@SuppressWarnings("synthetic-access")
		public void setProperty(Object propertySource, Object propertyReference) {
			if (propertySource instanceof IShowableInFilePropertySource) {
				fPropertySource = (IShowableInFilePropertySource) propertySource;
				fPropertyReference = propertyReference;

				setEnabled(fPropertySource.hasShowInFile(propertyReference));
			}
			else {
				fPropertySource = null;
				fPropertyReference = null;

				setEnabled(false);
			}
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void run() {
			// Only run while enabled, which needs a source set by setProperty.
			fPropertySource.showInFile(fPropertyReference);
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		// Guards the case where createControls never ran; the field is cleared so refresh after
		// dispose fails rather than using a disposed page.
		if (page != null) {
			page.dispose();
			page = null;
		}		
	}
	
	/**
	 * Refresh the page with the current selection.
	 */
	public void refresh() {
		// Reuses the selection last given to setInput; before any input it is null.
		page.refresh(selection);
	}

	
	@Override
	public boolean shouldUseExtraSpace() {
		// Adapt content to utilize extra client area
		return true;
	}

}
