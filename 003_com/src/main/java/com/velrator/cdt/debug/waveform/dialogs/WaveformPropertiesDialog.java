/*
 * Builds and runs a resizable dialog for waveform display settings: sample data size, mono or
 * stereo channel, buffer size, the Y-axis length used with 32-bit data, and an optional
 * user-specified Y minimum and maximum. The caller sets the initial values through the setters
 * before the dialog opens, because createDialogArea reads those fields when it builds the widgets.
 * Every widget edit calls validateAll, which enables OK only when both the Y-axis check and the
 * buffer-size check pass. okPressed parses the widgets back into the fields and calls
 * waveformPropertyChanged on the rendering control if any value differs from before. The caller
 * then reads the results through the getters.
 */
package com.velrator.cdt.debug.waveform.dialogs;

import com.velrator.cdt.debug.waveform.Messages;
import com.velrator.cdt.debug.waveform.WaveformPlugin;
import com.velrator.cdt.debug.waveform.memory.WaveformRenderingControl;

import java.util.Objects;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class WaveformPropertiesDialog extends TitleAreaDialog {

	/**
	 * Divisors used by checkBufferSize for the alignment rules that depend on channel and data
	 * size.
	 */
	public static final Integer QUOTIENT_2 = 2; // for even check
	public static final Integer QUOTIENT_4 = 4; // for quartic check
	public static final Integer QUOTIENT_8 = 8; // for octic check

	protected Object result;
	protected Shell shlWaveformProperties;
	boolean isOKpress = false;
	/**
	 * Index into the cbDataSize items: 0 is 8-bit, 1 is 16-bit, 2 is 32-bit. It is read when the
	 * widgets are built and overwritten in okPressed.
	 */
	private int dataSizeType = 0; // Widget value Data Size
	/**
	 * 0 is mono, and any other value selects the stereo radio button when the dialog is built.
	 */
	private int dataChannel = 0; // Widget value Channel
	private int bufferSizeValue = 0; // Widget value Buffer Size
	/**
	 * Index into the Y-length combo items (0 is 24-bit, 1 is 32-bit). okPressed commits a new
	 * value only while the data size is 32-bit.
	 */
	private int YlengthSize = 0;
	/**
	 * Stored and returned only; nothing in this dialog reads it.
	 */
	private int playSampleRate;
	/**
	 * May be null, in which case okPressed changes the fields without notifying anyone.
	 */
	private WaveformRenderingControl wfRenderingControl;

	// dialog items
	Label lblDataSize;
	Combo cbDataSize;

	Label lblBufferSize;
	Text txtBufferSize;

	Button btnRadioMono;
	Button btnRadioStereo;
	Group grpChannel;

	Button btnOK;
	Button btnCancel;

	// HelpContext
	public static final String HELP_CONTEXT = "com.velrator.cdt.debug.waveform.Waveform_Properties_HelpContext";
	private Label lblYLength;
	private Combo combo;
	private Button btnUserSpecified;
	private Text txtMinimumValue;
	private Text txtMaximumValue;
	/**
	 * Null until a caller sets it or a user-specified value is committed on OK. Null shows as an
	 * empty text field.
	 */
	private Integer minValue = null;
	private Integer maxValue = null;
	/**
	 * Checkbox state from before this session. checkUserSpecifiedItemsChange compares the new
	 * state against it and then updates it.
	 */
	private boolean isUserSpecifiedSize = false;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public WaveformPropertiesDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(Messages.WaveformPropertiesDialog_Title);

		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);

		int numberColSpan1 = 1;
		int numberColSpan2 = 2;
		int numberColSpan3 = 3;
		int numberColSpan7 = 7;

		// Seven equal columns, so the first row is the data-size label spanning 2, a blank
		// spanning 2 and the combo spanning 3.
		final GridLayout layout = new GridLayout(numberColSpan7, true);
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 20;
		layout.marginLeft = 10;
		layout.marginTop = 10;
		layout.marginBottom = 20;
		GridData gridDataContainer = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gridDataContainer);
		container.setLayout(layout);

		// HelpContext
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, HELP_CONTEXT);

		// Display in the center of the parent shell.
		Rectangle bounds = this.getParentShell().getBounds();
		// The container's bounds are read before any layout has run, and the offset is computed
		// from them and from the parent shell's bounds.
		Rectangle rect = container.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		container.setLocation(x, y);

		// Setting up Data Size label
		lblDataSize = new Label(container, SWT.NONE);
		lblDataSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan2, numberColSpan1));
		lblDataSize.setText(Messages.WaveformPropertiesDialog_Label_DataSize);
		Label lbEmpty = new Label(container, SWT.NONE); // Empty label
		lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan2, numberColSpan1));

		// Data Size combo
		cbDataSize = new Combo(container, SWT.READ_ONLY);
		cbDataSize.setItems(new String[] { Messages.Waveform_8bit, Messages.Waveform_16bit, Messages.Waveform_32bit });
		cbDataSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan3, numberColSpan1));
		// A value outside 0 to 2 leaves the combo with no selection, so getSelectionIndex later
		// returns -1.
		if (dataSizeType == 0) {
			cbDataSize.select(0);
		} else if (dataSizeType == 1) {
			cbDataSize.select(1);
		} else if (dataSizeType == 2) {
			cbDataSize.select(2);
		}

		// Changing the data size can switch the Y-length combo on or off, because that combo
		// applies only to 32-bit data.
		cbDataSize.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateStatusOfDialogItems(btnUserSpecified.getSelection());
			}
		});

		cbDataSize.addModifyListener(e -> {
			validateAll();
		});

		// Y-Axis Group
		GridLayout glYAxis = new GridLayout(numberColSpan2, true);
		Group grpYAxis = new Group(container, SWT.NONE);
		grpYAxis.setText(Messages.WaveformPropertiesDialog_Label_YAxis);
		grpYAxis.setLayout(glYAxis);
		grpYAxis.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan7, numberColSpan1));
		{
			lblYLength = new Label(grpYAxis, SWT.NONE);
			lblYLength.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
			lblYLength.setText(Messages.WaveformPropertiesDialog_Label_YLength);

			combo = new Combo(grpYAxis, SWT.READ_ONLY);
			combo.setItems(new String[] { Messages.Waveform_24bit, Messages.Waveform_32bit });
			combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
			// SWT ignores an out-of-range index here, so the combo then stays unselected.
			combo.select(YlengthSize);
			combo.addModifyListener(e -> {
				validateAll();
			});

			// Same rule as updateStatusOfDialogItems; that call further down reapplies it once the
			// checkbox state is known.
			if (cbDataSize.getSelectionIndex() == 2) {
				combo.setEnabled(true);
			} else {
				combo.setEnabled(false);
			}

			btnUserSpecified = new Button(grpYAxis, SWT.CHECK);
			btnUserSpecified.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
			btnUserSpecified.setText(Messages.WaveformPropertiesDialog_Label_User_Specified);

			lbEmpty = new Label(grpYAxis, SWT.NONE);
			lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));

			Label lblMinimumValue = new Label(grpYAxis, SWT.NONE);
			lblMinimumValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
			lblMinimumValue.setText(Messages.WaveformPropertiesDialog_Label_Minimum_Value);
			txtMinimumValue = new Text(grpYAxis, SWT.BORDER);
			txtMinimumValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
			txtMinimumValue.setText(minValue != null ? minValue.toString() : ""); //$NON-NLS-1$
			// Each later setFocus takes focus away again, so the buffer-size text, focused last,
			// ends up holding it.
			txtMinimumValue.setFocus();
			txtMinimumValue.selectAll();

			txtMinimumValue.addModifyListener(e -> {
				validateAll();
			});

			Label lblMaximumValue = new Label(grpYAxis, SWT.NONE);
			lblMaximumValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
			lblMaximumValue.setText(Messages.WaveformPropertiesDialog_Label_Maximum_Value);
			txtMaximumValue = new Text(grpYAxis, SWT.BORDER);
			txtMaximumValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
			txtMaximumValue.setText(maxValue != null ? maxValue.toString() : ""); //$NON-NLS-1$
			txtMaximumValue.setFocus();
			txtMaximumValue.selectAll();

			txtMaximumValue.addModifyListener(e -> {
				validateAll();
			});

			// Update status of the setting items in user specified.
			btnUserSpecified.setSelection(isUserSpecifiedSize);
			updateStatusOfDialogItems(btnUserSpecified.getSelection());

			btnUserSpecified.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateStatusOfDialogItems(btnUserSpecified.getSelection());
					validateAll();
				}
			});
		}

		// Setting up Channel (Radio button Group) data
		GridLayout gl = new GridLayout(5, true);
		gl.marginTop = 15;
		grpChannel = new Group(container, SWT.NONE);
		grpChannel.setLayout(gl);
		grpChannel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan7, numberColSpan1));
		grpChannel.setText(Messages.WaveformPropertiesDialog_Label_Channel);

		lbEmpty = new Label(grpChannel, SWT.NONE); // Empty
		lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));

		btnRadioMono = new Button(grpChannel, SWT.RADIO);
		btnRadioMono.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
		btnRadioMono.setText(Messages.Waveform_Mono);
		lbEmpty = new Label(grpChannel, SWT.NONE); // Empty
		lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
		btnRadioStereo = new Button(grpChannel, SWT.RADIO);
		btnRadioStereo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan1, numberColSpan1));
		btnRadioStereo.setText(Messages.Waveform_Stereo);
		lbEmpty = new Label(grpChannel, SWT.NONE); // Empty
		lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan2, numberColSpan1));

		// Any non-zero channel selects stereo, so at most one radio button starts selected.
		if (dataChannel == 0) {
			btnRadioMono.setSelection(true);
		} else {
			btnRadioStereo.setSelection(true);
		}

		btnRadioMono.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateAll();
			}
		});
		btnRadioStereo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateAll();
			}
		});

		lblBufferSize = new Label(container, SWT.NONE);
		lblBufferSize.setLayoutData(new GridData(SWT.FILL, SWT.RIGHT, true, false, numberColSpan2, numberColSpan1));
		lblBufferSize.setText(Messages.WaveformPropertiesDialog_Label_BufferSize);
		lbEmpty = new Label(container, SWT.NONE); // Empty
		lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan2, numberColSpan1));

		// Buffer Size text
		txtBufferSize = new Text(container, SWT.BORDER);
		txtBufferSize.setToolTipText(Messages.WaveformPropertiesDialog_Message_BufferSize_Tooltip);
		txtBufferSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numberColSpan3, numberColSpan1));
		txtBufferSize.setText(Integer.toString(bufferSizeValue));
		txtBufferSize.setFocus();
		txtBufferSize.selectAll();

		// The first edit clears the "enter buffer size" prompt set below.
		txtBufferSize.addModifyListener(e -> {
			validateAll();
			setMessage(null);
		});

		setMessage(Messages.WaveformPropertiesDialog_Message_Enter_BufferSize);

		return area;
	}

	/**
	 * While user-specified limits are on, the Y-length combo is disabled whatever the data size.
	 * Otherwise the combo is enabled only when the 32-bit item (index 2) is selected.
	 */
	private void updateStatusOfDialogItems(boolean isUserSpecified) {
		if (isUserSpecified) {
			txtMinimumValue.setEnabled(true);
			txtMaximumValue.setEnabled(true);
			combo.setEnabled(false);
		} else {
			txtMinimumValue.setEnabled(false);
			txtMaximumValue.setEnabled(false);

			if (cbDataSize.getSelectionIndex() == 2) {
				combo.setEnabled(true);
			} else {
				combo.setEnabled(false);
			}
		}
	}

	/**
	 * Return the buffer size
	 * 
	 * @return
	 */
	public int getBufferSize() {
		return bufferSizeValue;
	}

	/**
	 * Return the data size
	 * 
	 * @return
	 */
	public int getDataSize() {
		return dataSizeType;
	}

	/**
	 * Return the data channel
	 * 
	 * @return
	 */
	public int getDataChannel() {
		return dataChannel;
	}

	/**
	 * Set the data size.
	 * 
	 * @param dataSize
	 *            Always the values 0, 1, and 2 are assigned from the widget. 0:
	 *            8 bit, 1: 16 bit and 2: 32 bit
	 */
	public void setDataSize(int dataSize) {
		dataSizeType = dataSize;
	}

	/**
	 * Set the data channel.
	 * 
	 * @param channel
	 *            Always the values 0 and 1 are assigned from the widget. 0:
	 *            Mono and 1: Stereo
	 */
	public void setDataChannel(int channel) {
		dataChannel = channel;
	}

	public void setBufferSize(int buffer) {
		bufferSizeValue = buffer;
	}

	public int getYlengthSize() {
		return YlengthSize;
	}

	public void setYlengthSize(int ylengthSize) {
		YlengthSize = ylengthSize;
	}

	public void setRenderingControl(WaveformRenderingControl wfRenderingControl) {
		this.wfRenderingControl = wfRenderingControl;
	}

	/**
	 * Relies on the OK button already existing, created in createButtonsForButtonBar. Because &&
	 * short-circuits, a failing Y-axis check skips the buffer check and its error message stays
	 * shown. If the Y-axis check passes, checkBufferSize clears the message and sets its own.
	 */
	private void validateAll() {
		getButton(IDialogConstants.OK_ID).setEnabled(checkYaxisSetting() && checkBufferSize() ? true : false);
	}

	/**
	 * Integer.decode accepts decimal, "0x" or "#" hex and a leading 0 for octal. For example,
	 * "0x100" gives 256 and "010" gives 8. Non-numeric text returns false at once with the format
	 * error.
	 */
	private boolean checkBufferSize() {
		setErrorMessage(null);
		int size = 0;
		String bufString = txtBufferSize.getText();
		boolean returnResult = true;

		try {
			size = (Integer.decode(bufString)).intValue();
		} catch (Exception ex) {
			setErrorMessage(Messages.WaveformPropertiesDialog_Message_BufferSize_Error_Wrong_Format);
			return false;
		}

		// TODO: Maximum Buffer Size
		if ((size <= 0) || (size > 0x1000000)) {
			setErrorMessage(Messages.WaveformPropertiesDialog_Message_BufferSize_Error_Out_Of_Range);
			returnResult = false;
		}

		// Reads the live widgets, not the fields, so the rules follow unsaved edits. The index is
		// -1 if nothing is selected, and no rule then matches that index.
		int selecteDataSize = cbDataSize.getSelectionIndex(); // 0: 8 bit, 1: 16 bit, 2: 32 bit
		int channel = 0; // 0: Mono, 1: Stereo
		if (btnRadioMono.getSelection()) {
			channel = 0;
		} else if (btnRadioStereo.getSelection()) {
			channel = 1;
		}

		// The value must be divided by 8 in stereo and 32bit.
		if ((channel == 1) && (selecteDataSize == 2) && (size % QUOTIENT_8 != 0)) {
			setErrorMessage(Messages.WaveformPropertiesDialog_Message_BufferSize_Error_Divided_By_8);
			returnResult = false;

			// The value must be divided by 4 in stereo and 16bit or in 32bit.
		} else if ((((channel == 1) && (selecteDataSize == 1)) || (selecteDataSize == 2)) && (size % QUOTIENT_4 != 0)) {
			setErrorMessage(Messages.WaveformPropertiesDialog_Message_BufferSize_Error_Divided_By_4);
			returnResult = false;

			// The value must be even number in stereo or in 16bit.
		} else if (((channel == 1) || (selecteDataSize == 1)) && (size % QUOTIENT_2 != 0)) {
			setErrorMessage(Messages.WaveformPropertiesDialog_Message_BufferSize_Error_Even_Number);
			returnResult = false;
		}
		return returnResult;
	}

	/**
	 * Passes without looking at the text fields while the checkbox is clear. When it is set, both
	 * fields must decode (parse failures are also logged), and the minimum must be strictly below
	 * the maximum, so 5 and 5 is rejected.
	 */
	private boolean checkYaxisSetting() {
		setErrorMessage(null);
		boolean returnResult = true;

		Integer checkingMinValue = 0;
		Integer checkingMaxValue = 0;

		if (btnUserSpecified.getSelection()) {
			String minValueString = txtMinimumValue.getText();
			try {
				checkingMinValue = (Integer.decode(minValueString)).intValue();
			} catch (Exception ex) {
				setErrorMessage(Messages.WaveformPropertiesDialog_Message_Minimum_Wrong_Format);
				WaveformPlugin.logError(ex.getMessage(), ex);
				return false;
			}

			String maxValueString = txtMaximumValue.getText();
			try {
				checkingMaxValue = (Integer.decode(maxValueString)).intValue();
			} catch (Exception ex) {
				setErrorMessage(Messages.WaveformPropertiesDialog_Message_Maximum_Wrong_Format);
				WaveformPlugin.logError(ex.getMessage(), ex);
				return false;
			}

			if (checkingMinValue.intValue() >= checkingMaxValue.intValue()) {
				setErrorMessage(Messages.WaveformPropertiesDialog_Message_Maximum_Greater_Than_Minimum);
				return false;
			}
		}

		return returnResult;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK starts disabled, so it stays off until some edit triggers validateAll and both checks
		// pass.
		createButton(parent, IDialogConstants.OK_ID, Messages.WaveformPropertiesDialog_ButtonOK_Text, true).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed() {
		// Snapshot taken before setBufferSizeValue and setYAxisValue overwrite the fields, so
		// changes can be detected afterwards.
		int oldBufferSize = bufferSizeValue;
		Integer oldMinValue = minValue;
		Integer oldMaxValue = maxValue;
		Boolean isPropertiesChanged = false;

		setBufferSizeValue();
		setYAxisValue();

		if (oldBufferSize != bufferSizeValue) {
			isPropertiesChanged = true;
		}

		// 0: 8 bit, 1: 16 bit, 2: 32 bit
		if (dataSizeType != cbDataSize.getSelectionIndex()) {
			dataSizeType = cbDataSize.getSelectionIndex();
			isPropertiesChanged = true;
		}

		// If neither radio button is selected, dataChannel keeps its old value.
		if (btnRadioMono.getSelection()) {
			if (dataChannel != 0) {
				dataChannel = 0;
				isPropertiesChanged = true;
			}
		} else if (btnRadioStereo.getSelection()) {
			if (dataChannel != 1) {
				dataChannel = 1;
				isPropertiesChanged = true;
			}
		}

		// The Y length is committed only for 32-bit data. For other sizes the stored index stays
		// as it was even if the combo shows something else.
		if ((dataSizeType == 2) && (YlengthSize != combo.getSelectionIndex())) {
			YlengthSize = combo.getSelectionIndex();
			isPropertiesChanged = true;
		}

		// Must run after setYAxisValue so that getMinValue and getMaxValue return the newly parsed
		// limits.
		isPropertiesChanged = checkUserSpecifiedItemsChange(oldMinValue, oldMaxValue, isPropertiesChanged);

		if ((wfRenderingControl != null) && isPropertiesChanged) {
			wfRenderingControl.waveformPropertyChanged();
		}

		// Runs before super.okPressed, which closes the dialog.
		preClosingDialog();
		super.okPressed();
	}

	@Override
	protected void cancelPressed() {
		preClosingDialog();
		super.cancelPressed();
	}

	/**
	 * Closes the help tray if one is open and clears both the prompt and the error message. Both
	 * okPressed and cancelPressed call it before closing.
	 */
	public void preClosingDialog() {
		if (getTray() != null) {
			closeTray();
		}

		setMessage(null);
		setErrorMessage(null);
	}

	/**
	 * Returns true if the checkbox was newly set, newly cleared, or kept set with a different
	 * minimum or maximum. Otherwise it returns the flag it was given unchanged. For example, old
	 * limits 0 and 100 with new limits 0 and 200 give true. It also records the new checkbox state
	 * in isUserSpecifiedSize.
	 */
	public Boolean checkUserSpecifiedItemsChange(Integer oldMinValue, Integer oldMaxValue, Boolean isPropertiesChanged) {
		if (btnUserSpecified.getSelection()) {
			if (isUserSpecifiedSize) { // Already true before
				// Objects.equals treats two nulls as equal and a null against a number as
				// different, so a first-time value counts as a change.
				if (!Objects.equals(oldMinValue, getMinValue()) || !Objects.equals(oldMaxValue, getMaxValue())) {
					isPropertiesChanged = true;
				}
			} else { // Before, false.
				isPropertiesChanged = true;
			}
			isUserSpecifiedSize = true;
		} else if (isUserSpecifiedSize) { // Already true before
			isUserSpecifiedSize = false;
			isPropertiesChanged = true;
		}
		return isPropertiesChanged;
	}

	/**
	 * If the text does not decode, the failure is logged and bufferSizeValue keeps its previous
	 * value.
	 */
	public void setBufferSizeValue() {
		try {
			String bufString = txtBufferSize.getText();
			bufferSizeValue = (Integer.decode(bufString)).intValue();
		} catch (Exception ex) {
			WaveformPlugin.logError(ex.getMessage(), ex);
		}
	}

	/**
	 * Reads both texts but parses them only while the checkbox is set. If the minimum parses and
	 * the maximum does not, minValue is updated, maxValue is not, and the error is logged.
	 */
	public void setYAxisValue() {
		try {
			String minValueString = txtMinimumValue.getText();
			String maxValueString = txtMaximumValue.getText();

			if (btnUserSpecified.getSelection()) {
				minValue = (Integer.decode(minValueString)).intValue();
				maxValue = (Integer.decode(maxValueString)).intValue();
			}
		} catch (Exception ex) {
			WaveformPlugin.logError(ex.getMessage(), ex);
		}
	}

	/**
	 * Set the play sample rate.
	 *
	 * @param playSampleRate
	 *
	 */
	public void setPlaySampleRate(int playSampleRate) {
		this.playSampleRate = playSampleRate;
	}

	/**
	 * Return the play sample rate.
	 *
	 * @return
	 *
	 */
	public int getPlaySampleRate() {
		return playSampleRate;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	public Integer getMinValue() {
		return minValue;
	}

	/**
	 * Call before the dialog opens to prefill the minimum text field. After OK, the field holds
	 * the committed value.
	 */
	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}

	public Integer getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}

	public boolean isUserSpecifiedSize() {
		return isUserSpecifiedSize;
	}

	/**
	 * Call before the dialog opens so the checkbox and the enabled state of the widgets start from
	 * this value.
	 */
	public void setIsUserSpecifiedSize(boolean isUserSpecifiedSize) {
		this.isUserSpecifiedSize = isUserSpecifiedSize;
	}
}
