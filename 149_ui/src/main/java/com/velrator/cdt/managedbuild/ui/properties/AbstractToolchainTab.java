/*
 * Builds a property tab where the user turns a configuration's toolchain on or off and picks a
 * toolchain type and one of its installed versions, kept through ToolchainInfoStore.
 * createControls lays out an enable checkbox, a read-only group showing the stored toolchain, and
 * a group with a type combo and a version combo. Choosing a type refills the version combo, and
 * choosing a version writes it to the configuration and calls the three-argument migration hook.
 * updateData shows the stored toolchain and reselects it under fSelectingStoredToolchain, so
 * displaying it writes nothing back. performApply copies the enable flag and version from source
 * to destination configuration, and the base class splits multi-configurations into pairs.
 */
package com.velrator.cdt.managedbuild.ui.properties;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IMultiConfiguration;
import org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Subclasses pass the type IDs they support and may override createAdditionalSettingControls and
 * either migration hook; createControls is final, so extra widgets go only through that hook.
 */
public abstract class AbstractToolchainTab extends AbstractVelratorBuildPropertyTab {
    /**
     * Applied as GridData.minimumWidth to both combos so they keep at least this pixel width when
     * the dialog is narrow.
     */
    private static final int MIN_WIDTH_TOOLCHAIN_COMBO = 200;
    private Button fToolchainEnable;
    // Current toolchain info
    private Label fCurrentToolchainLabel;
    private Label fCurrentVersionLabel;
    /**
     * Warning markers beside the stored-version and stored-type labels, shown when
     * populateExistingToolchain cannot resolve the stored type or instance.
     */
    private ControlDecoration fCurrentVersionDecoration;
    private ControlDecoration fCurrentToolchainDecoration;
    private Group fGrpCurrentToolchain;

    /**
     * One warning image from the JFace field decoration registry, shared by all four decorations.
     */
    private Image fWarningDecoration;

    /**
     * Order is kept in the type combo; IDs the ToolchainManager does not know are dropped by
     * populateToolchainTypes.
     */
    private @NonNull String @NonNull [] fToolchainIds;

    // Toolchain selection info
    private ComboViewer fToolchainVersionComboViewer;
    private ComboViewer fToolchainComboViewer;
    /**
     * Shown when none of fToolchainIds resolve to a type.
     */
    private ControlDecoration fToolchainTypeControlDecoration;
    /**
     * Shown when the selected type has no enabled instances, hidden again once a list with entries
     * is loaded.
     */
    private ControlDecoration fToolchainVersionControlDecoration;

    /**
     * Parent of everything below the checkbox, so disabling it recursively greys out all toolchain
     * controls together.
     */
    private Composite fToolchainComp;

    /**
     * True only while selectToolchainInstance runs; the version listener checks it so that showing
     * stored state neither writes the store nor runs the migration hook.
     */
    private boolean fSelectingStoredToolchain;

    /**
     * @param toolchainIds
     *            the IDs of the toolchain types supported by this tab/page. Only
     *            toolchains with these types will be presented in the combo box.
     */
    protected AbstractToolchainTab(@NonNull String @NonNull ... toolchainIds) {
        // Keeps the caller's array as given.
        fToolchainIds = toolchainIds;
    }

    @Override
    public final void createControls(Composite parent) {
        super.createControls(parent);
        usercomp.setLayout(new GridLayout(1, false));

        // Fetched before any decoration is built, because all four take this image.
        this.fWarningDecoration = FieldDecorationRegistry.getDefault()
                .getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();

        // Toolchain enable checkbox
        createToolchainEnableControl(usercomp);

        // Created after the checkbox so the checkbox stays outside it and remains usable when the
        // toolchain controls are disabled.
        fToolchainComp = new Composite(usercomp, SWT.NONE);
        fToolchainComp.setLayout(new GridLayout(1, false));

        // Current toolchain group
        fGrpCurrentToolchain = new Group(fToolchainComp, SWT.NONE);
        fGrpCurrentToolchain.setText(BuildPropertiesTabMessages.AbstractToolchainTab_CurrentToolchainGroup_Title);
        fGrpCurrentToolchain.setLayout(new GridLayout(2, false));

        // Current toolchain
        Label lblCurrentToolchain = new Label(fGrpCurrentToolchain, SWT.NONE);
        lblCurrentToolchain.setText(BuildPropertiesTabMessages.AbstractToolchainTab_Toolchain);
        this.fCurrentToolchainLabel = new Label(fGrpCurrentToolchain, SWT.NONE);
        this.fCurrentToolchainLabel.setText(""); //$NON-NLS-1$

        fCurrentToolchainDecoration = new ControlDecoration(fCurrentToolchainLabel, SWT.TOP | SWT.LEFT);
        fCurrentToolchainDecoration.setDescriptionText(BuildPropertiesTabMessages.AbstractToolchainTab_Error_ToolchainSupportMissing);
        fCurrentToolchainDecoration.setImage(fWarningDecoration);

        // Current toolchain version
        Label lblVersion = new Label(fGrpCurrentToolchain, SWT.NONE);
        lblVersion.setText(BuildPropertiesTabMessages.AbstractToolchainTab_Version);
        this.fCurrentVersionLabel = new Label(fGrpCurrentToolchain, SWT.NONE);
        this.fCurrentVersionLabel.setText(""); //$NON-NLS-1$

        this.fCurrentVersionDecoration = new ControlDecoration(this.fCurrentVersionLabel, SWT.TOP | SWT.LEFT);
        this.fCurrentVersionDecoration.setDescriptionText(BuildPropertiesTabMessages.AbstractToolchainTab_Error_ToolchainSupportMissing);
        this.fCurrentVersionDecoration.setImage(this.fWarningDecoration);

        // Change toolchain group
        Group grpChangeToolchain = new Group(fToolchainComp, SWT.NONE);
        grpChangeToolchain.setText(BuildPropertiesTabMessages.AbstractToolchainTab_ChangeToolchainGroup_Title);
        grpChangeToolchain.setLayout(new GridLayout(2, false));

        // Change toolchain combo
        Label lblToolchain = new Label(grpChangeToolchain, SWT.NONE);
        lblToolchain.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
        lblToolchain.setText(BuildPropertiesTabMessages.AbstractToolchainTab_Toolchain);
        this.fToolchainComboViewer = new ComboViewer(grpChangeToolchain, SWT.READ_ONLY);
        GridData gdToolchainCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gdToolchainCombo.minimumWidth = MIN_WIDTH_TOOLCHAIN_COMBO;
        fToolchainComboViewer.getCombo().setLayoutData(gdToolchainCombo);
        fToolchainComboViewer.setContentProvider(new ArrayContentProvider());
        fToolchainComboViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IToolchainType) {
                    return ((IToolchainType) element).getName();
                } else {
                    return null;
                }
            }
        });
        // The first element is null when the selection is cleared; populateToolchainVersions then
        // loads an empty list and shows the version warning.
        fToolchainComboViewer.addSelectionChangedListener(e -> {
            IToolchainType selectedToolchainType = (IToolchainType) fToolchainComboViewer.getStructuredSelection().getFirstElement();
            populateToolchainVersions(selectedToolchainType);
        });

        this.fToolchainTypeControlDecoration = new ControlDecoration(fToolchainComboViewer.getCombo(), SWT.TOP | SWT.LEFT);
        this.fToolchainTypeControlDecoration.setDescriptionText(BuildPropertiesTabMessages.AbstractToolchainTab_Error_ToolchainSupportMissing);
        this.fToolchainTypeControlDecoration.setImage(this.fWarningDecoration);
        this.fToolchainTypeControlDecoration.hide();

        // Change toolchain version combo
        Label lblNewVersion = new Label(grpChangeToolchain, SWT.NONE);
        lblNewVersion.setText(BuildPropertiesTabMessages.AbstractToolchainTab_Version);
        fToolchainVersionComboViewer = new ComboViewer(grpChangeToolchain, SWT.READ_ONLY);
        GridData gdToolchainVersionCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gdToolchainVersionCombo.minimumWidth = MIN_WIDTH_TOOLCHAIN_COMBO;
        fToolchainVersionComboViewer.getCombo().setLayoutData(gdToolchainVersionCombo);
        fToolchainVersionComboViewer.setContentProvider(new ArrayContentProvider());
        fToolchainVersionComboViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IToolchainInstance) {
                    return ((IToolchainInstance) element).getVersion().getVersionString();
                } else {
                    return null;
                }
            }
        });
        // Reads the old version before writing the new one so the hook receives both; a null
        // selection (empty list) and the stored-selection replay are skipped.
        fToolchainVersionComboViewer.addSelectionChangedListener(e -> {
            IConfiguration config = getConfig();
            IToolchainInstance oldVersion = ToolchainInfoStore.getToolchainInfo(config);
            IToolchainInstance newVersion = (IToolchainInstance) fToolchainVersionComboViewer.getStructuredSelection().getFirstElement();
            if (newVersion != null && !fSelectingStoredToolchain) {
                ToolchainInfoStore.putToolchainInfo(config, newVersion);
                performToolchainVersionMigration(config, oldVersion, newVersion);
            }
        });

        this.fToolchainVersionControlDecoration = new ControlDecoration(fToolchainVersionComboViewer.getCombo(), SWT.TOP | SWT.LEFT);
        this.fToolchainVersionControlDecoration.setDescriptionText(BuildPropertiesTabMessages.AbstractToolchainTab_Error_NoToolchainIntegrated);
        this.fToolchainVersionControlDecoration.setImage(this.fWarningDecoration);
        this.fToolchainVersionControlDecoration.hide();

        // Must run after both combo decorations exist, since it may show the type warning; no type
        // is selected here, so the version combo stays empty until the user or updateData picks
        // one.
        populateToolchainTypes();

        Composite additionalSettingsComp = new Composite(fToolchainComp, SWT.NONE);
        createAdditionalSettingControls(additionalSettingsComp);

        grpChangeToolchain.layout();
        usercomp.layout();

        // Initial state from the stored flag; populateExistingToolchain sets it again when
        // updateData runs.
        setToolchainControlsEnable(ToolchainInfoStore.isToolchainEnabled(getConfig()));
    }

    /**
     * Asserts a configuration exists so listeners can hand a non-null one to ToolchainInfoStore;
     * Assert.isNotNull throws AssertionFailedException otherwise.
     */
    private @NonNull IConfiguration getConfig() {
        IConfiguration retVal = getCfg();
        Assert.isNotNull(retVal);
        return retVal;
    }

    private void createToolchainEnableControl(Composite parent) {
        // Toolchain enable button
        fToolchainEnable = new Button(parent, SWT.CHECK | SWT.LEFT);
        fToolchainEnable.setText(BuildPropertiesTabMessages.AbstractToolchainTab_ToolchainEnable_Label);
        fToolchainEnable.setToolTipText(BuildPropertiesTabMessages.AbstractToolchainTab_ToolchainEnable_Tooltip);
        // Checkbox is only editable when managed build is off; with it on,
        // populateExistingToolchain forces it checked.
        fToolchainEnable.setEnabled(!getCfg().getBuilder().isManagedBuildOn());
        fToolchainEnable.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Stores the flag first, then greys or ungreys the controls to match.
                ToolchainInfoStore.setToolchainEnable(getConfig(), fToolchainEnable.getSelection());
                setToolchainControlsEnable(fToolchainEnable.getSelection());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
    }

    private void setToolchainControlsEnable(boolean enabled) {
        setEnabledRecursive(fToolchainComp, enabled);
    }

    /**
     * Disables each Composite and then walks its children, so nested groups and combos all follow;
     * leaf controls are set directly.
     */
    private void setEnabledRecursive(Control control, boolean enabled) {
        if (control instanceof Composite) {
            Composite composite = (Composite) control;
            composite.setEnabled(enabled);
            for (Control child : composite.getChildren()) {
                setEnabledRecursive(child, enabled);
            }
        } else {
            control.setEnabled(enabled);
        }
    }

    protected void createAdditionalSettingControls(Composite parent) {
        // Nothing here by default.  The intent is for subclasses that need it to override.
    }

    /**
     * Example: IDs {"a","b"} where only "b" is known give a one-entry combo and no warning; if
     * neither is known the combo is empty and the type warning shows.
     */
    private void populateToolchainTypes() {
        ArrayList<IToolchainType> tcTypes = new ArrayList<>();
        for (String tcTypeId : fToolchainIds) {
            IToolchainType tcType = ToolchainManager.getInstance().getTypeById(tcTypeId);
            if (tcType != null) {
                tcTypes.add(tcType);
            }
        }
        fToolchainComboViewer.setInput(tcTypes);
        if (tcTypes.isEmpty()) {
            fToolchainTypeControlDecoration.show();
        }
    }

    /**
     * A null type yields an empty list and the version warning; otherwise only enabled instances
     * of that type are listed, in the order the manager returns them.
     */
    private void populateToolchainVersions(IToolchainType type) {
        ArrayList<IToolchainInstance> tcVersions = new ArrayList<>();
        if (type != null) {
            tcVersions.addAll(Arrays.asList(ToolchainManager.getInstance().getEnabledInstancesByType(type.getId())));
        }
        fToolchainVersionComboViewer.setInput(tcVersions);
        if (tcVersions.isEmpty()) {
            fToolchainVersionControlDecoration.show();
        } else {
            // Picking the first version fires the selection listener, so filling the list also
            // stores that version as the configuration's toolchain, unless the stored one is being shown.
            fToolchainVersionComboViewer.setSelection(new StructuredSelection(tcVersions.get(0)));
            fToolchainVersionControlDecoration.hide();
        }
    }

    /**
     * Reloads the display from stored state via updateData; no stored value is reset.
     */
    protected void performDefaults() {
        updateData(getResDesc());
    }

    /**
     * Left empty, so the tab adds no default or apply button handling of its own.
     */
    @Override
    protected void updateButtons() {
    }

    /**
     * This implementation of performApply (used to handle propagation to
     * sub-configurations of multi-configurations) copies the toolchain enable
     * flag and the toolchain version from the source to the destination
     * configuration, running the version migration when a version is set.
     */
    @Override
    protected void performApply(@NonNull IConfiguration src, @NonNull IConfiguration dst) {
        // The enable flag is copied even when the source has no stored version.
        ToolchainInfoStore.setToolchainEnable(dst, ToolchainInfoStore.isToolchainEnabled(src));
        IToolchainInstance newVersion = ToolchainInfoStore.getToolchainInfo(src);
        if (newVersion != null) {
            IToolchainInstance oldInstance = ToolchainInfoStore.getToolchainInfo(dst);
            ToolchainInfoStore.putToolchainInfo(dst, newVersion);
            // Uses the four-argument hook; the three-argument hook is called only from the version
            // combo listener.
            performToolchainVersionMigration(src, oldInstance, dst, newVersion);
        }
    }

    @Override
    protected void updateData(ICResourceDescription cfg) {
        // The description's configuration may be null or a multi-configuration; both cases are
        // handled below.
        IConfiguration config = AbstractCBuildPropertyTab.getCfg(cfg.getConfiguration());
        if (config instanceof IMultiConfiguration) {
            // Use the first subconfig for querying the toolchain data
            config = (IConfiguration)((IMultiConfiguration)config).getItems()[0];
        }
        if (config != null) {
            populateExistingToolchain(config);
        }
    }

    /**
     * Fills the current-toolchain labels and warnings and syncs the checkbox. Example: a stored
     * type that resolves with a missing instance shows the type name without warning, the stored
     * version string with a warning, and leaves both combos unchanged.
     */
    private void populateExistingToolchain(@NonNull IConfiguration config) {
        IToolchainInstance instance = ToolchainInfoStore.getToolchainInfo(config);
        String toolchainTypeId = ToolchainInfoStore.getToolchainType(config);
        IToolchainType type = ToolchainManager.getInstance().getTypeById(toolchainTypeId);
        // With managed build on the checkbox is disabled, so it is forced checked and the controls
        // stay usable whatever the stored flag says.
        if (config.getBuilder().isManagedBuildOn()) {
            // The toolchain enable checkbox should be defaulted as true and the other controls should be enabled.
            fToolchainEnable.setSelection(true);
            setToolchainControlsEnable(true);
        } else {
            boolean isToolchainEnabled = ToolchainInfoStore.isToolchainEnabled(config);
            fToolchainEnable.setSelection(isToolchainEnabled);
            setToolchainControlsEnable(isToolchainEnabled);
        }
        // Both start as missing and are cleared only when the type, or both type and instance,
        // resolve.
        boolean typeMissing = true;
        boolean versionMissing = true;
        String typeDisplayString = ""; //$NON-NLS-1$
        if (type != null) {
            typeMissing = false;
            typeDisplayString = type.getName();
        }
        String versionDisplayString;
        if ((type != null) && (instance != null)) {
            // Normal case - both type and version accounted for
            versionMissing = false;
            versionDisplayString = instance.getVersion().getVersionString();
            // Selecting the stored instance rebuilds the version list; the version listener
            // stores nothing while it runs.
            selectToolchainInstance(type, instance);
         } else {
            // Missing toolchain type and/or instance

            // Fall back to the stored version string for display.
            versionDisplayString = ToolchainInfoStore.getToolchainVersion(config);
            // Nothing stored becomes an empty label rather than null.
            if (versionDisplayString == null) {
                versionDisplayString = ""; //$NON-NLS-1$
            }
        }
        fCurrentToolchainLabel.setText(typeDisplayString);
        if (typeMissing) {
            fCurrentToolchainDecoration.show();
        } else {
            fCurrentToolchainDecoration.hide();
        }

        fCurrentVersionLabel.setText(versionDisplayString);
        if (versionMissing) {
            this.fCurrentVersionDecoration.show();
        } else {
            this.fCurrentVersionDecoration.hide();
        }

        // Update the contents and layout in the Properties area
        fGrpCurrentToolchain.layout();
        fToolchainComp.layout();
    }

    /**
     * The finally block resets the flag even if a selection call throws, so later user choices are
     * stored again.
     */
    private void selectToolchainInstance(IToolchainType type, IToolchainInstance instance) {
        fSelectingStoredToolchain = true;
        try {
            // Selecting the type fires the type listener, which loads the versions and
            // auto-selects the first; with the flag set, that choice is not stored.
            fToolchainComboViewer.setSelection(new StructuredSelection(type));
            populateToolchainVersions(type);
            // Replaces the auto-selected first version with the stored instance, again without
            // writing it back.
            fToolchainVersionComboViewer.setSelection(new StructuredSelection(instance));
        } finally {
            fSelectingStoredToolchain = false;
        }
    }

    /**
     * The default implementation of this takes no action
     */
    protected void performToolchainVersionMigration(@NonNull IConfiguration srcConfig,
            @Nullable IToolchainInstance oldVersion, @NonNull IConfiguration destConfig,
            @NonNull IToolchainInstance newVersion) {
    }

    /**
     * Called when the toolchain version is changed for a configuration through
     * the version combo box; provides an opportunity to update data or make
     * other modifications.
     * <P>
     * The default implementation takes no action.
     * 
     * @param config
     *            the configuration being modified
     * @param oldVersion
     *            the toolchain version previously referenced by
     *            <code>config</code>. May be null.
     * @param newVersion
     *            the new toolchain version referenced by <code>config</code>
     */
    protected void performToolchainVersionMigration(@NonNull IConfiguration config,
            @Nullable IToolchainInstance oldVersion, @NonNull IToolchainInstance newVersion) {
    }
}
