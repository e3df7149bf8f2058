/*
 * Builds a two-column bar with a label and a read-only combo listing the component and vendor sort
 * categories. Whenever the user picks an entry, it tells registered listeners the chosen
 * SortCategory. Each combo item's text is also the key under which its SortCategory is stored, so
 * reading the selection turns the displayed text back into the enum.
 */
package com.velrator.cdt.ddsc.module.selection.internal.ui;

import com.velrator.cdt.ddsc.module.selection.model.ModulesTreeModel.SortCategory;

import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ModulesCategorizationComposite extends Composite {
	private static final String LABEL_CATEGORIZATION = Messages.ComponentsPage_FilterBar_Category_Label;
	private static final String CATEGORY_NAME_COMPONENT = Messages.ComponentsPage_FilterBar_Category_Component;
	private static final String CATEGORY_NAME_VENDOR = Messages.ComponentsPage_FilterBar_Category_Vendor;
    
	private Combo comboCategories;
	
	/**
	 * A set, so a listener registered twice is notified once. Notification order is unspecified.
	 */
	private HashSet<IModulesCategorizationListener> sortChangelisteners = new HashSet<>();

	public ModulesCategorizationComposite(Composite parent, int style, FormToolkit toolkit, int horzAlignment, SortCategory categoryDefault) {
		super(parent, style);
		
		setLayout(new GridLayout(2, false));		
		// Layout data is set only when the parent uses a GridLayout, since another layout would
		// not accept GridData.
		if (parent.getLayout() instanceof GridLayout) {
			GridData gdComposite = new GridData(horzAlignment, SWT.NONE, true, false, 1, 1);
			setLayoutData(gdComposite);
		}

		if (toolkit!=null) {
			toolkit.adapt(this);
		}

		addCategorizeUI(toolkit, categoryDefault);
	}
	
	public String getSelectedCategoryName() {
		if (comboCategories!=null) {
			return comboCategories.getText();
		}
		return "";
	}
	
	public SortCategory getSelectedCategory() {
		if (comboCategories!=null) {
			String categoryName = comboCategories.getText();
			// Looks up the enum that addComboCategory stored under the displayed text.
			return (SortCategory)comboCategories.getData(categoryName);
		}
		return null;
	}

	private void addCategorizeUI(FormToolkit toolkit, SortCategory categoryDefault) {
		Label labelCategorize = new Label(this, SWT.NONE);
		labelCategorize.setText(LABEL_CATEGORIZATION);
		
		comboCategories = new Combo(this, SWT.READ_ONLY);
		GridData gdComboCategory = new GridData(SWT.LEFT, SWT.NONE, false, false, 1, 1);
		comboCategories.setLayoutData(gdComboCategory);
		
		if (toolkit!=null) {
			toolkit.adapt(labelCategorize, false, false);
			toolkit.adapt(comboCategories, false, false);
		}

		// The default is selected with select(), which fires no Selection event, so listeners hear
		// only of user changes. A default matching neither entry leaves the combo unselected.
		addComboCategory(SortCategory.COMPONENT, CATEGORY_NAME_COMPONENT, categoryDefault==SortCategory.COMPONENT);
		addComboCategory(SortCategory.VENDOR, CATEGORY_NAME_VENDOR, categoryDefault==SortCategory.VENDOR);
		
		// Categorization changed
		comboCategories.addListener(SWT.Selection, e -> sendCategoryListenerNotification(getSelectedCategory()));
	}
	
	/**
	 * The empty override lets SWT accept this Composite subclass instead of raising an error.
	 */
	@Override
	protected void checkSubclass() {
	}
	
	public void addSortCategoryChangeListener(IModulesCategorizationListener listener) {
		sortChangelisteners.add(listener);
	}
	
	public void removeCategoryChangeListener(IModulesCategorizationListener listener) {
		sortChangelisteners.remove(listener);
	}

	private void sendCategoryListenerNotification(Object data) {
		for (IModulesCategorizationListener listener : sortChangelisteners) {
			listener.sortCategoryChanged(data);
		}
	}
    
	private void addComboCategory(SortCategory category, String categoryName, boolean selected) {
		if (comboCategories != null) {
			comboCategories.add(categoryName);
			// Stores the category under its display name, which getSelectedCategory reads back, so
			// display names must be distinct.
			comboCategories.setData(categoryName, category);
			if (selected) {
				comboCategories.select(comboCategories.indexOf(categoryName));
			}
		}
	}
}
