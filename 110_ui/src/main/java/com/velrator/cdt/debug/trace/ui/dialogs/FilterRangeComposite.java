/*
 * Builds the filter page for a numeric column: a start-value field, a Range checkbox that enables
 * an end-value field, and an exclude checkbox when the object has an attribute. Each edit runs
 * validateText, which parses the text as a long in the radix of the object's type and shows a red
 * message on failure. Validity is shared with the owning FilterDialog. A failed parse marks the
 * object invalid and disables OK at once, while a page with both error labels empty marks it valid
 * and asks the dialog to recheck every checked object. setFilterValues copies the fields back into
 * the object.
 */
package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.FilterComposite;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;
import com.velrator.cdt.debug.trace.ui.model.FilterObject.FilterObjectType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

 /**
 * 
 * This is the FilterComposite for numeric filter objects. It takes a start
 * value and, optionally, an end value for a range, validating both as decimal
 * or hexadecimal numbers depending on the type of the filter object.
 *
 */
public class FilterRangeComposite extends FilterComposite{
	
	
	private Text filterValueText;
	private Button filterRangeButton;
	private Text filterRangeText;
	private Button filterExcludeButton;
	private FilterObject filterObject;
	private Label filterValueErrorLabel;
	private Label filterRangeErrorLabel;
	private FilterDialog filterDialog;
	
	
	/**
	 * filterDialog must be non-null, because every validation path calls enableOKButton or
	 * validateFilterObjects on it.
	 */
	public FilterRangeComposite(Composite parent,FilterDialog filterDialog, int style, FilterObject filterObject) {
		super(parent, style);
		this.filterDialog=filterDialog;
		this.filterObject=filterObject;
		//make the filter object has a reference to the composite
		this.filterObject.setComposite(this);

		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		setLayout(new GridLayout(2, false));
		
		//empty spacer labels fill the first column of the layout
		new Label(this, SWT.NONE);
		
		Group filterGroup = new Group(this, SWT.NONE);
		filterGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		GridLayout filterGroupGL=new GridLayout(1, false);
		filterGroup.setLayout(filterGroupGL);
		
		Label lblNewLabel = new Label(filterGroup, SWT.NONE);
		lblNewLabel.setText(filterObject.getColumnName());
		
		new Label(this, SWT.NONE);
		
		filterValueText = new Text(filterGroup, SWT.BORDER);
		filterValueText.setLayoutData(new GridData(SWT.FILL, 16777216, true, false, 1, 1));
		new Label(this, SWT.NONE);
		
		// The start text is set before its modify listener is added, so this initial value is not
		// validated.
		filterValueText.setText(filterObject.getStartDataDisplay());
		

		filterValueErrorLabel = new Label(filterGroup, SWT.NONE);
		GridData filterValueErrorLabelGD = new GridData(SWT.FILL, SWT.NONE, true, false);
		filterValueErrorLabel.setLayoutData(filterValueErrorLabelGD);
		filterValueErrorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		
		//Add listener for the start value text box
		filterValueText.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						validateText(filterValueText,filterValueErrorLabel, filterObject.getType()==FilterObjectType.INT?TraceMessages.TraceView_FilterDialog_Messages_invalidDecimalValue:TraceMessages.TraceView_FilterDialog_Messages_invalidHexadecimalValue );	
					}
				});
		
		filterRangeButton = new Button(filterGroup, SWT.CHECK);
		filterRangeButton.setText(TraceMessages.TraceView_FilterRangeComposite_Range);
		new Label(this, SWT.NONE);
		
		filterRangeText = new Text(filterGroup, SWT.BORDER);
		filterRangeText.setLayoutData(new GridData(SWT.FILL, 16777216, true, false, 1, 1));
		
		filterRangeErrorLabel = new Label(filterGroup, SWT.NONE);
		GridData filterRangeErrorLabelGD = new GridData(SWT.FILL, SWT.NONE, true, false);
		filterRangeErrorLabel.setLayoutData(filterRangeErrorLabelGD);
		filterRangeErrorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));

		
		//Add listener for the end value text box
		filterRangeText.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						validateText(filterRangeText, filterRangeErrorLabel, filterObject.getType()==FilterObjectType.INT?TraceMessages.TraceView_FilterDialog_Messages_invalidDecimalValue:TraceMessages.TraceView_FilterDialog_Messages_invalidHexadecimalValue);
					}
				});
		
		
		// Option 1 matches the rows FilterDialog checks at start-up. In that case the end field is
		// enabled only if the stored range flag is set.
		if (filterObject.getOption()==1){
			filterRangeButton.setEnabled(true);
			filterRangeText.setEnabled(filterObject.isRange());
			filterValueText.setEnabled(true);
		}else{
			filterValueText.setEnabled(false);
			filterRangeButton.setEnabled(false);
			filterRangeText.setEnabled(false);
		}
		
		filterRangeButton.setSelection(filterObject.isRange());
		
		// This text is set after its modify listener is attached, so any modify event it raises
		// already goes through validateText.
		filterRangeText.setText(filterObject.getEndDataDisplay());
		
		new Label(this, SWT.NONE);
		
		filterRangeButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggling Range revalidates the end field at once. A disabled end field clears
				// its error, which can make the page valid again.
				filterRangeText.setEnabled(filterRangeButton.getSelection());
				validateText(filterRangeText, filterRangeErrorLabel, filterObject.getType()==FilterObjectType.INT?TraceMessages.TraceView_FilterDialog_Messages_invalidDecimalValue:TraceMessages.TraceView_FilterDialog_Messages_invalidHexadecimalValue);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		//Only add the exclude option if the FilterObject has an attribute
		if(filterObject.getAttribute() != null)
		{
			filterExcludeButton = new Button(filterGroup, SWT.CHECK);
			filterExcludeButton.setText(TraceMessages.TraceView_FilterRangeComposite_Exclude);
			
			//enable the exclude option if the FilterObject is filtered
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
		
	}

	@Override
	public void setFilterValues() {
		// Start and end text are stored only while the option is 1. The range flag and the exclude
		// choice are stored in every case.
		if (filterObject.getOption()==1){
			filterObject.setStartData(filterValueText.getText());
			filterObject.setEndData(filterRangeText.getText());
		}
		filterObject.setRange(filterRangeButton.getSelection());
		

		if(filterObject.getAttribute() != null)
		{
			filterObject.setExclude(filterExcludeButton.getSelection());
		}
	}

	@Override
	public void enable() {
		super.enable();
		filterValueText.setEnabled(true);
		// Both fields are revalidated, so invalid text kept from earlier shows its error again and
		// disables OK. The end field is re-enabled only if Range is ticked; otherwise its check
		// just clears its error.
		validateText(filterValueText, filterValueErrorLabel, filterObject.getType()==FilterObjectType.INT?TraceMessages.TraceView_FilterDialog_Messages_invalidDecimalValue:TraceMessages.TraceView_FilterDialog_Messages_invalidHexadecimalValue);
		filterRangeButton.setEnabled(true);
		if (filterRangeButton.getSelection()){
			filterRangeText.setEnabled(true);
		}
		validateText(filterRangeText, filterRangeErrorLabel, filterObject.getType()==FilterObjectType.INT?TraceMessages.TraceView_FilterDialog_Messages_invalidDecimalValue:TraceMessages.TraceView_FilterDialog_Messages_invalidHexadecimalValue);


		if(filterObject.getAttribute() != null)
		{
			filterExcludeButton.setEnabled(true);
		}
	}
	
	@Override
	public void disable() {
		super.disable();
		filterValueText.setEnabled(false);
		filterRangeButton.setEnabled(false);
		filterRangeText.setEnabled(false);		
		// Both labels must be empty before the check below, because it reads nothing but the label
		// texts.
		filterValueErrorLabel.setText("");
		filterRangeErrorLabel.setText("");
		
		
		if(filterObject.getAttribute() != null)
		{
			filterExcludeButton.setEnabled(false);
		}
		//a disabled composite has no error messages, so it is marked valid
		validateFilterRangeComposite();
		
		
	}

	@Override
	public void clearFields() {
		// Only the text and Range widgets are reset. If the start field held text, clearing it
		// runs its validator, and an empty string fails Long.parseLong, so an enabled start field
		// then shows its error.
		filterValueText.setText("");
		filterRangeButton.setSelection(false);
		filterRangeText.setEnabled(false);
		filterRangeText.setText("");

	}
	
	/**
	 * A disabled field always counts as valid. An enabled field that parses clears its error.
	 * Otherwise the message is shown, the object is marked invalid and OK is disabled directly.
	 */
	public void validateText(Text filterInput, Label errorLabel, String errorString){
		if (filterInput.isEnabled()){
			try{
			String inputString = filterInput.getText();
			//strip the leading indicator if is supplied (e.g. 0x)
			if(filterObject.getType()==FilterObjectType.HEX && inputString.startsWith("0x")){
				inputString = inputString.substring(2);
			}else if(filterObject.getType()==FilterObjectType.HEX && inputString.startsWith("+0x")){
				inputString = inputString.substring(3);
			}else if(filterObject.getType()==FilterObjectType.HEX && inputString.startsWith("-0x")){
				// The minus sign is kept in front of the digits, so "-0x1F" becomes "-1F", which
				// is -31 in base 16.
				inputString = '-'+inputString.substring(3);
			}		
			// The parsed value is thrown away; only whether parsing succeeds matters. Values
			// outside the long range, such as sixteen hex F digits, fail here too.
			Long.parseLong(inputString,filterObject.getType().getRadix());
			errorLabel.setText("");	
			validateFilterRangeComposite();
			}catch(NumberFormatException ex){
				errorLabel.setText(errorString);
				filterObject.setValid(false);
				filterDialog.enableOKButton(false);
			}
		}else{
			//if the textbox is disabled it is ignored, so it is in a valid state
			errorLabel.setText("");	
			validateFilterRangeComposite();			
		}
	}

	/**
	 * It never marks the object invalid; only validateText does that. With both labels empty, the
	 * dialog's recheck of all checked objects decides the OK button.
	 */
	private void validateFilterRangeComposite(){
		//if both number entry boxes in the filter composite are in a 
		//valid state mark the filter composite as valid
		if(filterValueErrorLabel.getText().isEmpty()
				&&filterRangeErrorLabel.getText().isEmpty()){
			filterObject.setValid(true);
			filterDialog.validateFilterObjects();
		}		
	}
}
