/*
 * Edits one linker input-file entry in a modal dialog. An existing entry string is split into a
 * file path, an extension and an optional parenthesised sub-option, and these fill the widgets.
 * When OK is pressed, a new entry string is built and quoted if needed, and callers read it
 * through getResult. The format combo decides which sub-option fields are enabled, and disabled
 * fields read back as empty, so they drop out of the result. Every registered Selection and Modify
 * event goes through handleEvent, which rechecks the file name against the chosen format and turns
 * the OK button and the warning decoration on or off.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.ui.newui.CDTStatusInfo;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * The dialog is itself the single Listener for its widgets: Selection on the format combo and both
 * browse buttons, and Modify on the file-name and section-name text boxes.
 */
public class LinkerInputFileDialog extends Dialog implements Listener {
    /**
     * The entry must end with an allowed extension, may be followed by a closing brace, and may
     * end with a parenthesised option. For example, "${workspace_loc:/P/a.obj}" gives ext "obj"
     * and a null option, and "data.bin(SEC:4)" gives ext "bin" and option "(SEC:4)".
     */
    private static final Pattern FILE_EXT_PATTERN = Pattern
            .compile("(?<pathName>.+).(?<ext>obj|rel|libelf|lib|bin|bmp)}?(?<option>\\(.+\\))?");
    /**
     * Splits the text inside a binary option into section[:alignment][/attribute][,symbol]. For
     * example, "SEC:4/CODE,sym" gives section "SEC", alignment "4", attribute "CODE" and symbol
     * "sym"; only the section name is required.
     */
    private static final Pattern OPTION_PATTERN = Pattern
            .compile("(?<sectionName>[^:\\/,]+)(?::(?<boundaryAlignment>\\d+))?(?:\\/(?<sectionAttribute>\\w+))?(?:,(?<symbolName>.+))?");
    private static final String WORKSPACELOC_VAR = "workspace_loc"; //$NON-NLS-1$
    private static final String PROJECTNAME_VAR = "ProjName"; //$NON-NLS-1$
    /**
     * This is the ProjName variable expression wrapped in a Path, so project-local resources can
     * be written relative to whichever project the variable resolves to.
     */
    private static final IPath PROJECTNAME_PATH =
            new Path(VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression(PROJECTNAME_VAR, null));

    /**
     * These indices must follow the item order given to cbFormat in createControl.
     */
    private static final int INPUT_FORMAT_INDEX = 0;
    private static final int LIBRARY_FORMAT_INDEX = 1;
    private static final int BINARY_FORMAT_INDEX = 2;

    /**
     * These indices must follow the item order given to cbSectionAttribute in createControl.
     */
    private static final int NONE_SECTION_INDEX = 0;
    private static final int CODE_SECTION_INDEX = 1;
    private static final int DATA_SECTION_INDEX = 2;

    /**
     * These indices must follow the "1" to "32" item order given to cbBoundaryAlignment.
     */
    private static final int BOUNDARY_1_INDEX = 0;
    private static final int BOUNDARY_2_INDEX = 1;
    private static final int BOUNDARY_4_INDEX = 2;
    private static final int BOUNDARY_8_INDEX = 3;
    private static final int BOUNDARY_16_INDEX = 4;
    private static final int BOUNDARY_32_INDEX = 5;

    private static final int DIALOG_WIDTH = 900;

    private Shell shell;

    private Combo cbFormat;
    private Text txtFileName;
    private Button btnWorkspace;
    private Button btnFileSystem;
    private Label lblModuleName;
    private Text txtModuleName;
    private Label lblSectionName;
    private Text txtSectionName;
    private Label lblBoundaryAlignment;
    private Combo cbBoundaryAlignment;
    private Label lblSectionAttribute;
    private Combo cbSectionAttribute;
    private Label lblSymbolName;
    private Text txtSymbolName;

    /**
     * Warning icon on the file-name box, shown only by toggleWarningMessage.
     */
    private ControlDecoration decorator;

    /**
     * Set by handleTextBox; true while the file name does not fit the chosen format.
     */
    private boolean isShowMesg = true;
    /**
     * Worked out in handleTextBox and applied to the OK button, either right away or, before the
     * button exists, in createButtonsForButtonBar.
     */
    private boolean isOkBtnEnabled = false;
    /**
     * Stays false while createDialogArea fills the widgets. Modify events fired during that fill
     * reach handleTextBox before the button bar exists, and this flag keeps it from calling
     * getButton(OK) then.
     */
    private boolean isCreate = false;
    /**
     * Null until okPressed runs.
     */
    private String resultDialog;

    private String initialValue;
    private String dialogTitle;

    private IConfiguration currentConfig;

    /**
     * item is the entry being edited, possibly quoted, or null for a new entry; currentConfig
     * supplies the project used for workspace-relative paths.
     */
    public LinkerInputFileDialog(Shell parent, String dialogTitle, String item,
            IConfiguration currentConfig) {
        super(parent);
        this.initialValue = item;
        this.shell = parent;
        this.currentConfig = currentConfig;
        this.dialogTitle = dialogTitle;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);

        Control control = createControl(composite);

        // Parsing an existing entry sets the text boxes and selects the format; its setText calls
        // fire Modify events that already run validation.
        if (initialValue != null) {
            initializeValueDialog();
        }

        // Applies the enablement of the selected format; a new entry keeps the default Input
        // format.
        formatComboHandler();
        // From here on, handleTextBox may update the OK button directly.
        isCreate = true;

        return control;
    }

    private Control createControl(Composite composite) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        composite.setLayout(gridLayout);

        Label lblFormat = new Label(composite, SWT.NONE);
        lblFormat.setText(Messages.LinkerInputDialog_FormatCb);

        cbFormat = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        cbFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        cbFormat.setItems(new String[] { Messages.LinkerInputDialog_InputFormat,
                Messages.LinkerInputDialog_LibraryFormat,
                Messages.LinkerInputDialog_BinaryFormat });
        cbFormat.select(INPUT_FORMAT_INDEX);
        cbFormat.addListener(SWT.Selection, this);

        Label lblFileName = new Label(composite, SWT.NONE);
        lblFileName.setText(Messages.LinkerInputDialog_FileNameTxt);

        txtFileName = new Text(composite, SWT.BORDER);
        txtFileName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        txtFileName.addListener(SWT.Modify, this);

        // The warning is built once here but starts hidden; only file-name edits show or hide it.
        decorator = new ControlDecoration(txtFileName, SWT.CENTER | SWT.LEFT);
        FieldDecoration errorDecoration = FieldDecorationRegistry.getDefault()
                .getFieldDecoration(FieldDecorationRegistry.DEC_WARNING);
        decorator.setImage(errorDecoration.getImage());
        decorator.setDescriptionText(Messages.LinkerInputDialog_WarningMessage);

        Composite fileBtnComposite = new Composite(composite, SWT.NONE);
        GridData fileBtnGridData = new GridData(GridData.END, GridData.CENTER, false, false);
        fileBtnGridData.horizontalSpan = 3;
        fileBtnComposite.setLayoutData(fileBtnGridData);
        fileBtnComposite.setLayout(new GridLayout(2, false));

        btnWorkspace = new Button(fileBtnComposite, SWT.PUSH);
        btnWorkspace.setText(Messages.LinkerInputDialog_WorkspaceBtn);
        btnWorkspace.addListener(SWT.Selection, this);

        btnFileSystem = new Button(fileBtnComposite, SWT.PUSH);
        btnFileSystem.setText(Messages.LinkerInputDialog_FileSystemBtn);
        btnFileSystem.addListener(SWT.Selection, this);

        lblModuleName = new Label(composite, SWT.NONE);
        lblModuleName.setText(Messages.LinkerInputDialog_ModuleNameTxt);

        txtModuleName = new Text(composite, SWT.BORDER);
        txtModuleName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        lblSectionName = new Label(composite, SWT.NONE);
        lblSectionName.setText(Messages.LinkerInputDialog_SectionNameTxt);

        txtSectionName = new Text(composite, SWT.BORDER);
        txtSectionName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        txtSectionName.addListener(SWT.Modify, this);

        lblBoundaryAlignment = new Label(composite, SWT.NONE);
        lblBoundaryAlignment.setText(Messages.LinkerInputDialog_BoundaryAlignmentCb);

        cbBoundaryAlignment = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        cbBoundaryAlignment.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The alignment texts are copied as-is into the result; "1" is treated as the default and
        // left out.
        cbBoundaryAlignment.setItems(new String[] { "1", "2", "4", "8", "16", "32" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        cbBoundaryAlignment.select(BOUNDARY_1_INDEX);

        lblSectionAttribute = new Label(composite, SWT.NONE);
        lblSectionAttribute.setText(Messages.LinkerInputDialog_SectionAttributeCb);

        cbSectionAttribute = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        cbSectionAttribute.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        cbSectionAttribute.setItems(new String[] { Messages.LinkerInputDialog_NoneSection,
                Messages.LinkerInputDialog_CodeSection, Messages.LinkerInputDialog_DataSection });
        cbSectionAttribute.select(NONE_SECTION_INDEX);

        lblSymbolName = new Label(composite, SWT.NONE);
        lblSymbolName.setText(Messages.LinkerInputDialog_SymbolNameTxt);

        txtSymbolName = new Text(composite, SWT.BORDER);
        txtSymbolName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        return composite;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(dialogTitle);
    }

    @Override
    protected Point getInitialSize() {
        Point shellSize = super.getInitialSize();
        return new Point(DIALOG_WIDTH, shellSize.y);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Buttons are created after the dialog area, so the validity computed while the initial
        // value was loaded is applied here.
        super.createButtonsForButtonBar(parent);
        getButton(OK).setEnabled(isOkBtnEnabled);
    }

    private void workspaceButtonHandler() {
        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell,
                new WorkbenchLabelProvider(), new WorkbenchContentProvider());
        dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
        dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
        dialog.setTitle(Messages.LinkerInputDialog_WorkspaceTitle);
        dialog.setMessage(Messages.LinkerInputDialog_WorkspaceMessage);
        // Accepts the selection only when every chosen element is a file; a folder or project
        // gives an error status that blocks OK in the tree dialog.
        dialog.setValidator((selection) -> {
            if (selection != null) {
                for (Object sel : selection) {
                    if (!(sel instanceof IFile)) {
                        return new CDTStatusInfo(IStatus.ERROR,
                                Messages.LinkerInputDialog_BrowseWorkspaceDialogFileErr);
                    }
                }
            }
            return new CDTStatusInfo();
        });

        if (dialog.open() == Window.OK) {
            processOpenDialog(dialog);
        }
    }

    /**
     * Converts each chosen resource to a workspace_loc expression, but fills the file-name box
     * only when exactly one resource was returned; any other count leaves the box unchanged.
     */
    private void processOpenDialog(ElementTreeSelectionDialog dialog) {
        IStringVariableManager variableManager = VariablesPlugin.getDefault().getStringVariableManager();
        Object[] rs = dialog.getResult();
        IProject project = currentConfig.getOwner().getProject();
        if (rs != null) {
            String[] values = new String[rs.length];
            int i=0;
            for (Object o : rs) {
                IResource resource = (IResource) o;
                getValueFromPath(variableManager, resource, project, i, values);
                i++;
            }
            // Setting the text fires a Modify event, which revalidates the new path.
            if(values.length == 1) {
                txtFileName.setText(values[0]);
            }
        }
    }
    
    /**
     * Writes the expression for one resource into values[i]. A resource in the configuration's own
     * project becomes ${workspace_loc:/${ProjName}/src/a.obj}. A resource in another project Q
     * becomes ${workspace_loc:/Q/src/a.obj}.
     */
    private String[] getValueFromPath(IStringVariableManager variableManager, IResource resource,
            IProject project, int i, String[] values) {
        if (resource.getProject().equals(project)) {
            values[i] = variableManager.generateVariableExpression(WORKSPACELOC_VAR,
                    PROJECTNAME_PATH.append(resource.getProjectRelativePath()).makeAbsolute().toString());

        } else {
            values[i] = variableManager.generateVariableExpression(WORKSPACELOC_VAR,
                    resource.getFullPath().toString());
        }
        return Arrays.copyOf(values, values.length);
    }

    /**
     * Opens a native file dialog filtered to the extensions of the selected format, for example
     * *.obj and *.rel for Input. A chosen absolute path replaces the file name; cancelling leaves
     * it unchanged.
     */
    private void fileSystemButtonHandler() {
        String[] extensions;
        if (Messages.LinkerInputDialog_InputFormat.equalsIgnoreCase(cbFormat.getText())) {
            extensions = new String[] { "*.obj", "*.rel" }; //$NON-NLS-1$ //$NON-NLS-2$
        } else if (Messages.LinkerInputDialog_LibraryFormat.equalsIgnoreCase(cbFormat.getText())) {
            extensions = new String[] { "*.lib", "*.libelf" }; //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            extensions = new String[] { "*.bin", "*.bmp" }; //$NON-NLS-1$ //$NON-NLS-2$
        }
        FileDialog browseDialog = new FileDialog(shell, SWT.OPEN);
        final String currentFileName = txtFileName.getText();
        // The current file-name text serves as the starting folder.
        browseDialog.setFilterPath(currentFileName);
        browseDialog.setFilterExtensions(extensions);

        final String res = browseDialog.open();
        if (res != null) {
            txtFileName.setText(res);
        }
    }

    /**
     * Input enables only the module name, Library enables no sub-option field, and Binary enables
     * the section name, alignment, attribute and symbol. Disabled fields then read as empty in
     * handleSubOption.
     */
    private void formatComboHandler() {
        // Writes back the trimmed file name; the file-name box is never disabled, so
        // getTextBoxValue returns its trimmed text.
        txtFileName.setText(getTextBoxValue(txtFileName));
        if (Messages.LinkerInputDialog_InputFormat.equalsIgnoreCase(cbFormat.getText())) {
            setEnabledModuleName(true);
            setEnabledSectionName(false);
            setEnabledBoundaryAlignment(false);
            setEnabledSectionAttribute(false);
            setEnabledSymbolName(false);
        } else if (Messages.LinkerInputDialog_LibraryFormat.equalsIgnoreCase(cbFormat.getText())) {
            setEnabledModuleName(false);
            setEnabledSectionName(false);
            setEnabledBoundaryAlignment(false);
            setEnabledSectionAttribute(false);
            setEnabledSymbolName(false);
        } else {
            setEnabledModuleName(false);
            setEnabledSectionName(true);
            setEnabledBoundaryAlignment(true);
            setEnabledSectionAttribute(true);
            setEnabledSymbolName(true);
        }
    }

    /**
     * Quotes are removed first, then FILE_EXT_PATTERN splits the entry. The file name gets
     * everything before the option; if the pattern fails, it gets the whole input, ext stays empty
     * and no format is selected.
     */
    private void initializeValueDialog() {
        String ext = ""; //$NON-NLS-1$
        String option = ""; //$NON-NLS-1$
        if (initialValue != null) {
            String input = VelratorToolUtilities.removeDoubleQuotePath(initialValue);
            Matcher matcher = FILE_EXT_PATTERN.matcher(input);
            if (matcher.matches()) {
                ext = matcher.group("ext"); //$NON-NLS-1$
                option = matcher.group("option"); //$NON-NLS-1$
                if (option != null) {
                    // Cuts the option off the end by its length, so "data.bin(SEC:4)" leaves
                    // "data.bin".
                    String pathName = input.substring(0, input.length() - option.length());
                    txtFileName.setText(pathName);
                    // Keeps the text between the first "(" and the first ")", so "(SEC:4)" becomes
                    // "SEC:4".
                    option = option.substring(option.indexOf("(") + 1, option.indexOf(")")); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    txtFileName.setText(input);
                }
            } else {
                txtFileName.setText(input);
            }

            // The format is selected before the sub-options are filled, so the matching fields are
            // already enabled when analyzeSubOption writes to them.
            initializeFormatCombo(ext);

            analyzeSubOption(ext, option);
        }
    }

    /**
     * An extension outside all three groups, such as the empty one from a failed match, leaves the
     * current selection. Either way, the synthetic Selection event runs formatComboHandler and
     * handleTextBox through handleEvent.
     */
    private void initializeFormatCombo(String extension) {
        if (isInputFormatFile(extension)) {
            cbFormat.select(INPUT_FORMAT_INDEX);
        } else if (isLibraryFormatFile(extension)) {
            cbFormat.select(LIBRARY_FORMAT_INDEX);
        } else if (isBinaryFormatFile(extension)) {
            cbFormat.select(BINARY_FORMAT_INDEX);
        }
        cbFormat.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * For Input files the whole option text becomes the module name. For Binary files it is split
     * by OPTION_PATTERN; a missing alignment or attribute leaves that combo's default. Library
     * options are ignored.
     */
    private void analyzeSubOption(String extension, String option) {
        if (option != null) {
            if (isInputFormatFile(extension)) {
                txtModuleName.setText(option);
            } else if (isBinaryFormatFile(extension)) {
                Matcher m = OPTION_PATTERN.matcher(option);
                if (m.find()) {
                    String sectionName = m.group("sectionName"); //$NON-NLS-1$
                    String boundaryAlignment = m.group("boundaryAlignment"); //$NON-NLS-1$
                    String sectionAttribute = m.group("sectionAttribute"); //$NON-NLS-1$
                    String symbolName = m.group("symbolName"); //$NON-NLS-1$
                    if (sectionName != null) {
                        txtSectionName.setText(sectionName);
                    }
                    initializeBoundaryAlignmentCombo(boundaryAlignment);
                    initializeSectionAttributeCombo(sectionAttribute);
                    if (symbolName != null) {
                        txtSymbolName.setText(symbolName);
                    }
                }
            }
        }
    }

    /**
     * Any value other than 1, 2, 4, 8, 16 or 32 leaves the current selection unchanged.
     */
    private void initializeBoundaryAlignmentCombo(String boundaryAlignment) {
        if (boundaryAlignment != null) {
            switch (boundaryAlignment) {
            case "1": //$NON-NLS-1$
                cbBoundaryAlignment.select(BOUNDARY_1_INDEX);
                break;
            case "2": //$NON-NLS-1$
                cbBoundaryAlignment.select(BOUNDARY_2_INDEX);
                break;
            case "4": //$NON-NLS-1$
                cbBoundaryAlignment.select(BOUNDARY_4_INDEX);
                break;
            case "8": //$NON-NLS-1$
                cbBoundaryAlignment.select(BOUNDARY_8_INDEX);
                break;
            case "16": //$NON-NLS-1$
                cbBoundaryAlignment.select(BOUNDARY_16_INDEX);
                break;
            case "32": //$NON-NLS-1$
                cbBoundaryAlignment.select(BOUNDARY_32_INDEX);
                break;
            }
        }
    }

    /**
     * Compared case-insensitively with the combo's item texts; an unknown attribute leaves the
     * current selection.
     */
    private void initializeSectionAttributeCombo(String sectionAttribute) {
        if (sectionAttribute != null) {
            if (Messages.LinkerInputDialog_NoneSection.equalsIgnoreCase(sectionAttribute)) {
                cbSectionAttribute.select(NONE_SECTION_INDEX);
            } else if (Messages.LinkerInputDialog_CodeSection.equalsIgnoreCase(sectionAttribute)) {
                cbSectionAttribute.select(CODE_SECTION_INDEX);
            } else if (Messages.LinkerInputDialog_DataSection.equalsIgnoreCase(sectionAttribute)) {
                cbSectionAttribute.select(DATA_SECTION_INDEX);
            }
        }
    }

    /**
     * Resets both flags, then sets them only on success. For Input and Library, OK needs a
     * non-empty name whose extension fits the format. For Binary, a binary extension clears the
     * warning, but OK also needs a section name. A null extension leaves OK disabled and the
     * warning flag set.
     */
    private void handleTextBox() {
        isOkBtnEnabled = false;
        isShowMesg = true;
        String fileName = getTextBoxValue(txtFileName);
        String sectionName = getTextBoxValue(txtSectionName);
        String ext = VelratorToolUtilities.getInputFileExtension(fileName);
        if (ext != null) {
            if (Messages.LinkerInputDialog_InputFormat.equalsIgnoreCase(cbFormat.getText())) {
                if (!fileName.isEmpty() && isInputFormatFile(ext)) {
                    isOkBtnEnabled = true;
                    isShowMesg = false;
                }
            } else if (Messages.LinkerInputDialog_LibraryFormat.equalsIgnoreCase(cbFormat.getText())) {
                if (!fileName.isEmpty() && isLibraryFormatFile(ext)) {
                    isOkBtnEnabled = true;
                    isShowMesg = false;
                }
            } else if (isBinaryFormatFile(ext)) {
                isShowMesg = false;
                if (!fileName.isEmpty() && !sectionName.isEmpty()) {
                    isOkBtnEnabled = true;
                }
            }
        }

        // During the initial fill, the button does not exist yet; createButtonsForButtonBar
        // applies the flag instead.
        if (isCreate) {
            getButton(OK).setEnabled(isOkBtnEnabled);
        }
    }

    /**
     * Hides the icon while the file name is empty, so a blank field shows no warning.
     */
    private void toggleWarningMessage(boolean isShowMesg, ControlDecoration decorator) {
        if (getTextBoxValue(txtFileName).isEmpty() || !isShowMesg) {
            decorator.hide();
        } else {
            decorator.show();
        }
    }

    /**
     * Input and Binary entries get their parenthesised sub-option appended; Library entries are
     * the file name alone. The joined text is then quoted if needed and kept for getResult.
     */
    @Override
    protected void okPressed() {
        String result = ""; //$NON-NLS-1$
        if (Messages.LinkerInputDialog_InputFormat.equalsIgnoreCase(cbFormat.getText())
                || Messages.LinkerInputDialog_BinaryFormat.equalsIgnoreCase(cbFormat.getText())) {
            result = getTextBoxValue(txtFileName) + handleSubOption();
        } else {
            result = getTextBoxValue(txtFileName);
        }
        resultDialog = doubleQuotePath(result);
        super.okPressed();
    }

    /**
     * Builds "(" plus the enabled fields plus ")", or an empty string when neither the module name
     * nor the section name is enabled and filled. For example, section SEC, alignment 4, attribute
     * CODE and symbol sym give "(SEC:4/CODE,sym)". Fields that are disabled read as empty and are
     * skipped.
     */
    private String handleSubOption() {
        StringBuilder builder = new StringBuilder();
        if ((txtModuleName.isEnabled() && !getTextBoxValue(txtModuleName).isEmpty())
                || (txtSectionName.isEnabled() && !getTextBoxValue(txtSectionName).isEmpty())) {
            if (!getTextBoxValue(txtModuleName).isEmpty()) {
                builder.append("(").append(getTextBoxValue(txtModuleName)); //$NON-NLS-1$
            }
            if (!getTextBoxValue(txtSectionName).isEmpty()) {
                builder.append("(").append(getTextBoxValue(txtSectionName)); //$NON-NLS-1$
            }
            // Alignment "1" is left out as the default, so "(SEC)" is written rather than
            // "(SEC:1)".
            if (!getComboValue(cbBoundaryAlignment).isEmpty()
                    && !"1".equalsIgnoreCase(getComboValue(cbBoundaryAlignment))) { //$NON-NLS-1$
                builder.append(":").append(getComboValue(cbBoundaryAlignment)); //$NON-NLS-1$
            }
            // Attribute text "None" is left out, compared case-insensitively.
            if (!getComboValue(cbSectionAttribute).isEmpty()
                    && !"None".equalsIgnoreCase(getComboValue(cbSectionAttribute))) { //$NON-NLS-1$
                builder.append("/").append(getComboValue(cbSectionAttribute)); //$NON-NLS-1$
            }
            if (!getTextBoxValue(txtSymbolName).isEmpty()) {
                builder.append(",").append(getTextBoxValue(txtSymbolName)); //$NON-NLS-1$
            }
            builder.append(")"); //$NON-NLS-1$
        }

        return builder.toString();
    }

    /**
     * Sends Selection events to the combo and button handlers and Modify events to text
     * validation; other event types are ignored.
     */
    public void handleEvent(Event evt) {
        if (evt.type == SWT.Selection) {
            handleSelectionEvent(evt);
        } else if (evt.type == SWT.Modify) {
            handleKeyUpEvent(evt);
        }
    }

    private void handleSelectionEvent(Event evt) {
        if (evt.widget == cbFormat) {
            formatComboHandler();
            handleTextBox();
        } else if (evt.widget == btnWorkspace) {
            workspaceButtonHandler();
        } else if (evt.widget == btnFileSystem) {
            fileSystemButtonHandler();
        }
    }

    /**
     * Runs on Modify events. Only the file-name and section-name boxes affect validity. The
     * warning icon is refreshed only for file-name edits, after handleTextBox has updated
     * isShowMesg.
     */
    private void handleKeyUpEvent(Event evt) {
        if (evt.widget == txtFileName || evt.widget == txtSectionName) {
            handleTextBox();
        }

        if(evt.widget == txtFileName) {
            toggleWarningMessage(isShowMesg, decorator);
        }
    }

    private void setEnabledModuleName(boolean enabled) {
        lblModuleName.setEnabled(enabled);
        txtModuleName.setEnabled(enabled);
    }

    private void setEnabledSectionName(boolean enabled) {
        lblSectionName.setEnabled(enabled);
        txtSectionName.setEnabled(enabled);
    }

    private void setEnabledBoundaryAlignment(boolean enabled) {
        lblBoundaryAlignment.setEnabled(enabled);
        cbBoundaryAlignment.setEnabled(enabled);
    }

    private void setEnabledSectionAttribute(boolean enabled) {
        lblSectionAttribute.setEnabled(enabled);
        cbSectionAttribute.setEnabled(enabled);
    }

    private void setEnabledSymbolName(boolean enabled) {
        lblSymbolName.setEnabled(enabled);
        txtSymbolName.setEnabled(enabled);
    }

    /**
     * A disabled box reads as the empty string, which is how fields for other formats drop out of
     * validation and of the result.
     */
    private String getTextBoxValue(Text text) {
        String value = ""; //$NON-NLS-1$
        if (text.isEnabled()) {
            value = text.getText().trim();
        }
        return value;
    }

    private String getComboValue(Combo combo) {
        String value = ""; //$NON-NLS-1$
        if (combo.isEnabled()) {
            value = combo.getText().trim();
        }
        return value;
    }

    private boolean isInputFormatFile(String extension) {
        if ("obj".equalsIgnoreCase(extension) || "rel".equalsIgnoreCase(extension)) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }
        return false;
    }

    private boolean isLibraryFormatFile(String extension) {
        if ("lib".equalsIgnoreCase(extension) || "libelf".equalsIgnoreCase(extension)) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }
        return false;
    }

    private boolean isBinaryFormatFile(String extension) {
        if ("bin".equalsIgnoreCase(extension) || "bmp".equalsIgnoreCase(extension)) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }
        return false;
    }

    /**
     * Returns the quoted entry built in okPressed, or null if OK was never pressed.
     */
    public String getResult() {
        return this.resultDialog;
    }

    /**
     * Trims the path and adds whichever of the opening and closing quote is missing, so an already
     * quoted path is not quoted twice.
     */
    private String doubleQuotePath(String pathName) {
        pathName = pathName.trim();

        boolean bStartsWithQuote = pathName.startsWith("\""); //$NON-NLS-1$
        boolean bEndsWithQuote = pathName.endsWith("\""); //$NON-NLS-1$

        // Quote the path if it contains a space, a backslash or a variable reference
        int i = pathName.indexOf(" ") + pathName.indexOf("\\") + pathName.indexOf("${"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Each indexOf is -1 when not found and at least 0 when found, so the sum is -3 only when
        // none of the three markers is present. For example, "C:\x\a.obj" has a backslash, so the
        // sum is above -3 and the path is quoted.
        if (i != -3) {
            if (!bStartsWithQuote)
                pathName = "\"" + pathName; //$NON-NLS-1$
            if (!bEndsWithQuote)
                pathName += "\""; //$NON-NLS-1$
        }

        return pathName;
    }
}
