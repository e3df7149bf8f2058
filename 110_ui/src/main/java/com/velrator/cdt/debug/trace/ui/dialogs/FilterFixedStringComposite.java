/*
 * Builds the filter page for a column whose allowed values form a fixed list. Each tab-separated
 * token of the column's condition string becomes a checkable table row, and a row starts checked
 * when its text appears in the filter object's pipe-separated data. The constructor registers
 * itself as the object's composite, which is how FilterDialog finds and shows this page.
 * setFilterValues writes the checked rows back as one pipe-joined string. enable and disable
 * toggle the table and, when the object has an attribute, the exclude checkbox.
 */
package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.FilterComposite;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * This is the FilterComposite for handling the fixed strings
 * 
 */

public class FilterFixedStringComposite extends FilterComposite {

	private Table filterList;
	private Button filterExcludeButton;
	private FilterObject filterObject;

	public FilterFixedStringComposite(Composite parent, int style, FilterObject filterObject) {
		super(parent, style);
		this.filterObject=filterObject;
		//make the filter object has a reference to the composite
		filterObject.setComposite(this);

		// FilterDialog casts this layout data to GridData to set exclude when it switches pages,
		// so it must stay a GridData.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		setLayout(new GridLayout(1, false));
		
		Group filterGroup = new Group(this, SWT.NONE);
		filterGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		GridLayout filterGroupGL=new GridLayout(1, false);
		filterGroup.setLayout(filterGroupGL);
		
		Label lblNewLabel_1 = new Label(filterGroup, SWT.NONE);
		lblNewLabel_1.setText(filterObject.getColumnName());
		
		Composite listComposite = new Composite(filterGroup, SWT.NONE);
		listComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		listComposite.setLayout(new GridLayout(1, false));		
		
		filterList = new Table(listComposite, SWT.BORDER | SWT.CHECK);
		GridData listGD = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		listGD.heightHint=129;
		filterList.setLayoutData(listGD);
		
		
		
		String conditions= filterObject.getTraceColumnInfo().getCondition();
		String delims = "[\\t]+";
		// Runs of tabs count as one separator, so "a\tb\t\tc" gives three rows.
		String[] tokens = conditions.split(delims);
		for(int i=0;i<tokens.length;i++){
			TableItem tableItem=new TableItem(filterList, SWT.NONE);
			tableItem.setText(tokens[i]);
			if(filterObject.getData()!=null){
				// The stored data is split again for every row. A row is checked only on an exact
				// match with one entry, so data "a|c" checks rows a and c.
				String[] strings=getStrings(filterObject.getData());
				for(String string: strings){
					if(tableItem.getText().equals(string)){
						tableItem.setChecked(true);
					}
				}
			}
		}
		
		//Enable or disable the list depending on whether the filter object is filtered
		if (this.filterObject.isObjectFiltered()==1){
			filterList.setEnabled(true);
		}else{
			filterList.setEnabled(false);
		}
		 
		//Only create the exclude button if the FilterObject has an attribute
		if(filterObject.getAttribute()!=null)
		{
			 filterExcludeButton = new Button(filterGroup, SWT.CHECK);
			filterExcludeButton.setText(TraceMessages.TraceView_FilterFixedStringComposite_Exclude);
			
			//Enable the filter if the FilterObject is filtered
			if (filterObject.getOption()==1){
				filterExcludeButton.setEnabled(true);
			}else{
				filterExcludeButton.setEnabled(false);
			}
			
			if (filterObject.isExclude()){
				filterExcludeButton.setSelection(true);
			}else {
				filterExcludeButton.setSelection(false);
			}
		}
		
		
		Composite composite_3 = new Composite(this, SWT.NONE);
		composite_3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	}

	private String[] getStrings(String data) {
		return data.split("\\|");
	}

	@Override
	public void clearFields() {
		// Index -1 is not a row, so this only drops the row selection. The check marks stay as
		// they are.
		filterList.setSelection(-1);

	}

	@Override
	public void setFilterValues() {
		String strings="";
		List<TableItem> checkedTableItems=new ArrayList<TableItem>();
		for(int i = 0; i<filterList.getItems().length;i++){
			TableItem tableItem=filterList.getItem(i);
			if(tableItem.getChecked()){
				checkedTableItems.add(tableItem);
			}
		}
	
		// Joins the texts of the checked rows with "|" and adds no trailing separator: rows a and
		// c give "a|c", and with nothing checked the data becomes the empty string.
		for(int i = 0; i<checkedTableItems.size();i++){
			if(i<checkedTableItems.size()-1){
				strings+=checkedTableItems.get(i).getText()+"|";
			}else{
				strings+=checkedTableItems.get(i).getText();
			}
		}
		filterObject.setData(strings);
		// The exclude button only exists when the attribute is non-null, so every use of it sits
		// behind this same check.
		if(filterObject.getAttribute()!=null){
			filterObject.setExclude(filterExcludeButton.getSelection());
		}

	}

	@Override
	public void enable() {
		super.enable();
		filterList.setEnabled(true);
		if(filterObject.getAttribute()!=null){
			filterExcludeButton.setEnabled(true);
		}

	}
	@Override
	public void disable() {
		super.disable();
		filterList.setEnabled(false);
		if(filterObject.getAttribute()!=null){
			filterExcludeButton.setEnabled(false);
		}
	}
}
