/*
 * Modal JFace dialog that edits the CSV export settings held in a SaveProp, which is loaded from
 * and saved back to a property file under saveFilePath. createDialogArea loads the settings and
 * builds the file, range and column sections and two checkboxes. Each widget listener writes its
 * value straight into saveProp, re-validates its own section, shows or clears that section's
 * warning label and recomputes whether OK is enabled from saveProp.checkIsPropValid(). On OK,
 * close() saves the settings and openReturnsProp hands them to the caller; otherwise the caller
 * gets null and nothing is written.
 */
package com.velrator.cdt.debug.mmu.ui;

import com.velrator.cdt.debug.mmu.utils.MmuFileUtils;
import com.velrator.cdt.debug.mmu.utils.MmuLogUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;

public class SaveConfigurationDialog extends Dialog {

	/**
	 * Prefix handed to SaveProp; the property file name is appended to it when loading and saving.
	 */
	private String saveFilePath;
	/**
	 * Working settings, created in createDialogArea; JFace builds the dialog area before the
	 * button bar, so this is set before createButtonsForButtonBar computes btnOK's first state.
	 */
	private SaveProp saveProp;

	private CLabel lblWarnEmptyColumn;
	private CLabel lblWarnInvalidRange;
	private CLabel lblWarnInvalidFile;

	private Text txtLeft;
	private Text txtRight;
	/**
	 * Assigned only in createButtonsForButtonBar, after the dialog area exists, so no listener
	 * that touches it may fire while the area is being built; this is why text fields get their
	 * initial text before their modify listeners are added.
	 */
	private Button btnOK;
	private String projectPath;

	public static final int DIALOG_WIDTH = 510;
	public static final int DIALOG_HEIGHT = 480;
	public static final int FILE_TEXTBOX_WIDTH = 270;
	public static final int RANGE_TEXTBOX_WIDTH = 40;

	/**
	 * Loaded once per dialog and shown on whichever warning label reports an error.
	 */
	private final Image errorImage;

	/**
	 * コンストラクタ.
	 * 
	 * @param parent セーブダイアログの親ウィンドウ
	 * @param saveFilePath セーブプロパティの格納されているパス
	 * @param projectPath プロジェクトフォルダのパス
	 */
	public SaveConfigurationDialog(Shell parent, String saveFilePath, String projectPath) {
		super(parent);
		this.saveFilePath = saveFilePath;
		this.projectPath = projectPath;
		errorImage = ResourceManager.getPluginImage("com.velrator.cdt.debug.mmu", "icons/error.gif");
	}

	@Override
	protected Point getInitialSize() {
		return new Point(DIALOG_WIDTH, DIALOG_HEIGHT);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(MmuViewMessages.SaveDialog_saveMmu);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Reads the stored settings or falls back to defaults; every section below takes its
		// initial widget state from this object.
		saveProp = SaveProp.getSaveProp(saveFilePath);
		Composite parentComposite = (Composite) super.createDialogArea(parent);
		parentComposite.setLayout(new GridLayout(1, false));

		createFileComp(parentComposite);

		createRangeComp(parentComposite);

		createColumnComp(parentComposite);

		Button btnCP15 = new Button(parentComposite, SWT.CHECK);
		btnCP15.setText(MmuViewMessages.SaveDialog_CP15Save);
		btnCP15.setSelection(saveProp.getIsCP15());
		btnCP15.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveProp.setIsCP15(btnCP15.getSelection());
			}
		});

		Button btnSPTE = new Button(parentComposite, SWT.CHECK);
		btnSPTE.setText(MmuViewMessages.SaveDialog_SPTESave);
		btnSPTE.setSelection(saveProp.getIsSPTE());
		btnSPTE.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveProp.setIsSPTE(btnSPTE.getSelection());
			}
		});

		return parentComposite;
	}

	/**
	 * Builds the range section: an all-range checkbox that disables the lower and upper inputs
	 * while checked. Checking it clears the warning directly, because SaveProp.setIsAllRange(true)
	 * already marks the range valid. Unchecking re-validates whatever numbers are still typed, so
	 * a bad value left from earlier disables OK again.
	 */
	private void createRangeComp(Composite parentComposite) {
		Composite rangeComposite = new Composite(parentComposite, SWT.BORDER);
		rangeComposite.setLayout(new GridLayout(1, false));
		rangeComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Label lblRangeSelect = new Label(rangeComposite, SWT.NONE);
		lblRangeSelect.setText(MmuViewMessages.SaveDialog_range);

		Button btnAllRange = new Button(rangeComposite, SWT.CHECK);
		btnAllRange.setText(MmuViewMessages.SaveDialog_allRange);
		btnAllRange.setSelection(saveProp.getIsAllRange());

		final Composite selectRangeComposite = createSelectRangeComp(rangeComposite);
		// The initial enabled state mirrors the stored all-range flag.
		setEnabledIncludeChildren(selectRangeComposite, !btnAllRange.getSelection());

		btnAllRange.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveProp.setIsAllRange(btnAllRange.getSelection());
				setEnabledIncludeChildren(selectRangeComposite, !btnAllRange.getSelection());
				if (btnAllRange.getSelection()) {
					lblWarnInvalidRange.setText("");
					lblWarnInvalidRange.setImage(null);
					lblWarnInvalidRange.pack();
					btnOK.setEnabled(saveProp.checkIsPropValid());
				} else {
					checkRangeText();
				}
			}
		});
	}

	/**
	 * Same pattern as the range section: checking all-column disables the per-column boxes and,
	 * through setIsAllColumn(true), forces column validity; unchecking runs checkEachColumn so
	 * that selecting no column blocks OK.
	 */
	private void createColumnComp(Composite parentComposite) {
		Composite columnComposite = new Composite(parentComposite, SWT.BORDER);
		columnComposite.setLayout(new GridLayout(1, false));
		columnComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Label lblcolumnSelect = new Label(columnComposite, SWT.NONE);
		lblcolumnSelect.setText(MmuViewMessages.SaveDialog_columnSave);

		Button btnAllColumn = new Button(columnComposite, SWT.CHECK);
		btnAllColumn.setText(MmuViewMessages.SaveDialog_allColumn);
		btnAllColumn.setSelection(saveProp.getIsAllColumn());

		final Composite columnSelectComposite = createColumnSelectComp(columnComposite);
		setEnabledIncludeChildren(columnSelectComposite, !btnAllColumn.getSelection());

		btnAllColumn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveProp.setIsAllColumn(btnAllColumn.getSelection());
				setEnabledIncludeChildren(columnSelectComposite, !btnAllColumn.getSelection());
				if (btnAllColumn.getSelection()) {
					lblWarnEmptyColumn.setText("");
					lblWarnEmptyColumn.setImage(null);
					lblWarnEmptyColumn.pack();
					btnOK.setEnabled(saveProp.checkIsPropValid());
				} else {
					checkEachColumn();
				}
			}
		});
	}

	/**
	 * Builds the file row (label, text, browse button) and a warning label spanning all three grid
	 * columns. The warning starts from the error type that getSaveProp re-checked on load, so a
	 * stored path that is no longer usable shows its error at once.
	 */
	private void createFileComp(final Composite parentComposite) {
		Composite fileComposite = new Composite(parentComposite, SWT.BORDER);
		GridLayout glFileComposite = new GridLayout(3, false);
		fileComposite.setLayout(glFileComposite);
		fileComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Label lblInput = new Label(fileComposite, SWT.NONE);
		lblInput.setText(MmuViewMessages.SaveDialog_fileName);

		final Text txtFile = new Text(fileComposite, SWT.BORDER);
		GridData gdFileText = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdFileText.widthHint = FILE_TEXTBOX_WIDTH;

		txtFile.setText(saveProp.getFileName());
		txtFile.setLayoutData(gdFileText);

		Button btnRefer = new Button(fileComposite, SWT.NONE);
		btnRefer.setText(MmuViewMessages.SaveDialog_browse);

		lblWarnInvalidFile = new CLabel(fileComposite, SWT.NONE);
		lblWarnInvalidFile.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		lblWarnInvalidFile.setText(getFileErrorMessage(saveProp.getFileErrorType()));
		lblWarnInvalidFile.setImage(saveProp.getFileErrorType() != MmuFileUtils.FILE_OK ? errorImage : null);
		lblWarnInvalidFile.pack();

		btnRefer.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 192 is passed as the SWT style bits for the file dialog, together with SWT.SAVE.
				FileDialog saveDialog = new FileDialog(parentComposite.getShell(), 192 | SWT.SAVE);
				saveDialog.setText("Save as");
				saveDialog.setFilterExtensions(new String[] { "*.csv" });
				saveDialog.setFilterNames(new String[] { "*.csv" });

				// A null or empty project path leaves the file dialog at its own default
				// directory.
				if (projectPath != null && !projectPath.isEmpty()) {
					saveDialog.setFilterPath(projectPath);
				}

				// open() returns null when the user cancels, and the text field is then left as it
				// was.
				String saveFile = saveDialog.open();
				if (saveFile != null) {
					// Example: choosing "dump" yields "dump.csv", while "dump.csv" is kept as is.
					if (!saveFile.endsWith(".csv")) {
						saveFile += ".csv";
					}

					txtFile.setText(saveFile);
					checkFileInput(saveFile);
				}
			}
		});

		// Added after the initial setText, so it never runs before btnOK exists; each edit
		// validates the whole current path.
		txtFile.addModifyListener(e -> {
			checkFileInput(((Text) e.getSource()).getText());
		});
	}

	/**
	 * Stores the path and classifies it with MmuFileUtils.checkFileErrorType. It shows the
	 * matching message, with the error icon for any non-zero code, and records the code so that
	 * checkIsPropValid can combine it with the range and column flags.
	 */
	private void checkFileInput(String filePath) {
		saveProp.setFileName(filePath);
		int fileErrorType = MmuFileUtils.checkFileErrorType(filePath);
		lblWarnInvalidFile.setText(getFileErrorMessage(fileErrorType));
		lblWarnInvalidFile.setImage(fileErrorType != 0 ? errorImage : null);
		lblWarnInvalidFile.pack();
		saveProp.setFileName(filePath);
		saveProp.setFileErrorType(fileErrorType);
		btnOK.setEnabled(saveProp.checkIsPropValid());
	}

	/**
	 * Creates one checkbox for each entry of COLUMN_NAME except index 0, in a four-column grid,
	 * with the warning label spanning a full row below them.
	 */
	private Composite createColumnSelectComp(Composite columnComposite) {
		Composite columnSelectComposite = new Composite(columnComposite, SWT.NONE);

		GridLayout glColumnSelectComposite = new GridLayout(4, false);
		glColumnSelectComposite.marginWidth = 0;
		columnSelectComposite.setLayout(glColumnSelectComposite);

		for (int i = 1; i < PageTableColumnsInfo.COLUMN_NAME.length; i++) {
			// Checkbox i maps to SaveProp slot i - 1, matching the array sized COLUMN_NAME.length
			// - 1; with five names, boxes 1 to 4 use slots 0 to 3.
			int suffix = i - 1;
			final Button btnEachColumn = new Button(columnSelectComposite, SWT.CHECK);
			btnEachColumn.setText(PageTableColumnsInfo.COLUMN_NAME[i]);
			btnEachColumn.setSelection(saveProp.getIsEachColumn()[suffix]);
			btnEachColumn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// getIsEachColumn returns a copy, so the change takes effect only once the
					// modified copy is written back.
					Boolean[] temp = saveProp.getIsEachColumn();
					temp[suffix] = btnEachColumn.getSelection();
					saveProp.setIsEachColumn(temp);
					checkEachColumn();
				}
			});
		}

		lblWarnEmptyColumn = new CLabel(columnSelectComposite, SWT.NONE);
		lblWarnEmptyColumn.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 4, 1));
		lblWarnEmptyColumn.setText("");
		lblWarnEmptyColumn.pack();

		return columnSelectComposite;
	}

	/**
	 * checkIsColumnValid both answers and caches the column flag inside SaveProp, so it has to run
	 * before checkIsPropValid reads that flag.
	 */
	private void checkEachColumn() {
		if (!saveProp.checkIsColumnValid()) {
			lblWarnEmptyColumn.setText(MmuViewMessages.SaveDialog_invalidNoColumn);
			lblWarnEmptyColumn.setImage(errorImage);
			lblWarnEmptyColumn.pack();
		} else {
			lblWarnEmptyColumn.setText("");
			lblWarnEmptyColumn.setImage(null);
			lblWarnEmptyColumn.pack();
		}
		btnOK.setEnabled(saveProp.checkIsPropValid());
	}

	/**
	 * Builds the lower and upper text fields separated by a dash, plus a warning label on its own
	 * row; both fields share one modify listener that re-validates the pair on any edit.
	 */
	private Composite createSelectRangeComp(Composite parentComposite) {
		// Each range field gets its own layout data; both use the same width hint.
		Composite selectRangeComposite = new Composite(parentComposite, SWT.NONE);
		GridLayout glSelectRangeComposite = new GridLayout(3, false);
		glSelectRangeComposite.marginWidth = 0;
		selectRangeComposite.setLayout(glSelectRangeComposite);

		GridData gdText = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdText.widthHint = RANGE_TEXTBOX_WIDTH;

		txtLeft = new Text(selectRangeComposite, SWT.BORDER);
		txtLeft.setText(Integer.toString(saveProp.getLowerRange()));
		txtLeft.setLayoutData(gdText);

		Label lblWavy = new Label(selectRangeComposite, SWT.NONE);
		lblWavy.setText("-");

		txtRight = new Text(selectRangeComposite, SWT.BORDER);
		txtRight.setText(Integer.toString(saveProp.getUpperRange()));
		GridData gdRightText = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdRightText.widthHint = RANGE_TEXTBOX_WIDTH;
		txtRight.setLayoutData(gdRightText);

		lblWarnInvalidRange = new CLabel(selectRangeComposite, SWT.NONE);
		lblWarnInvalidRange.setText("");
		lblWarnInvalidRange.pack();
		GridData gdWarnInvalidRange = new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1);
		gdWarnInvalidRange.widthHint = 440;
		lblWarnInvalidRange.setLayoutData(gdWarnInvalidRange);

		// Attached only after both fields hold their stored values, so building the fields
		// triggers no validation.
		ModifyListener txtModifyListener = e -> checkRangeText();
		txtLeft.addModifyListener(txtModifyListener);
		txtRight.addModifyListener(txtModifyListener);

		return selectRangeComposite;
	}

	@Override
	public boolean close() {
		// Okなら保存
		if (getReturnCode() == OK) {
			saveProp.setSaveProp(this.saveFilePath);
		}
		return super.close();
	}

	/**
	 * Marks the range invalid first, so every early return and the exception path leave the range
	 * invalid. Both fields must be all digits, each within 1..4096, and lower must not exceed
	 * upper; only then are the bounds stored. Examples: "5"-"3" shows the lower-greater message,
	 * "0"-"10" the out-of-range message and "a"-"10" the not-a-number message.
	 */
	private void checkRangeText() {
		saveProp.setIsRangeValid(false);
		if (txtLeft.getText().matches("[0-9]+") && txtRight.getText().matches("[0-9]+")) {
			try {
				// The regex admits digit strings too long for int; parseInt then throws, the catch
				// logs it, and the range stays invalid.
				int lowerValue = Integer.parseInt(txtLeft.getText());
				int upperValue = Integer.parseInt(txtRight.getText());
				if (lowerValue < 1 || lowerValue > 4096 || upperValue < 1 || upperValue > 4096) {
					// The upper bound is passed into the format placeholder of the localized
					// message.
					lblWarnInvalidRange.setText(String.format(MmuViewMessages.SaveDialog_invalidOutRange, 4096));
					lblWarnInvalidRange.setImage(errorImage);
					lblWarnInvalidRange.pack();
					btnOK.setEnabled(saveProp.checkIsPropValid());
					return;
				}
				if (lowerValue > upperValue) {
					lblWarnInvalidRange.setText(MmuViewMessages.SaveDialog_invalidLess);
					lblWarnInvalidRange.setImage(errorImage);
					lblWarnInvalidRange.pack();
					btnOK.setEnabled(saveProp.checkIsPropValid());
					return;
				}
				// The stored bounds change only for a fully valid pair, so the last good values
				// survive invalid edits.
				saveProp.setLowerRange(lowerValue);
				saveProp.setUpperRange(upperValue);
				saveProp.setIsRangeValid(true);
				lblWarnInvalidRange.setText("");
				lblWarnInvalidRange.setImage(null);
				lblWarnInvalidRange.pack();
				btnOK.setEnabled(saveProp.checkIsPropValid());
			} catch (Exception e) {
				btnOK.setEnabled(saveProp.checkIsPropValid());
				MmuLogUtils.logException(e);
			}
		} else {
			lblWarnInvalidRange.setText(MmuViewMessages.SaveDialog_invalidNumber);
			lblWarnInvalidRange.setImage(errorImage);
			lblWarnInvalidRange.pack();
			btnOK.setEnabled(saveProp.checkIsPropValid());
		}
	}

	/**
	 * Visits only direct children, not grandchildren; each section composite passed here holds a
	 * flat list of widgets.
	 */
	private void setEnabledIncludeChildren(Composite comp, boolean enabled) {
		comp.setEnabled(enabled);
		for (Control c : comp.getChildren()) {
			c.setEnabled(enabled);
		}
	}

	/**
	 * ダイアログを開き、ダイアログ終了時にセーブプロパティをリターンする.
	 * 
	 * @return セーブプロパティ
	 */
	public SaveProp openReturnsProp() {
		if (super.open() == SaveConfigurationDialog.OK) {
			return saveProp;
		}
		return null;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		btnOK = getButton(IDialogConstants.OK_ID);
		// OK starts enabled only if the loaded settings already pass every check; with the
		// defaults, the empty file name keeps it disabled.
		btnOK.setEnabled(saveProp.checkIsPropValid());
	}

	/**
	 * Maps MmuFileUtils status codes to warning text; FILE_OK and any code not listed give empty
	 * text.
	 */
	private String getFileErrorMessage(int fileStatus) {
		switch (fileStatus) {
		case MmuFileUtils.FILE_OK:
			return "";
		case MmuFileUtils.FILE_NOT_CSV:
			return MmuViewMessages.SaveDialog_invalidFileName;
		case MmuFileUtils.FILE_NOT_EXIST:
			return MmuViewMessages.SaveDialog_invalidNotExist;
		case MmuFileUtils.FILE_NOT_WRITABLE:
			return MmuViewMessages.SaveDialog_invalidNotWritable;
		default:
			return "";
		}
	}
}
