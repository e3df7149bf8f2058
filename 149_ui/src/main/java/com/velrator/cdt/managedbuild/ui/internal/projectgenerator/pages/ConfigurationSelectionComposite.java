/*
 * Shows one build configuration as a check box with a caption and, when the mapping names a launch
 * configuration type, a read-only combo of debugger launch subtypes beneath it. After
 * construction, setDevice is the entry point: it turns the device and board into a device name and
 * the board's onboard debugger type. refreshDebugSubtypes then asks the factory manager for that
 * type's subtypes, filters them against the device, picks a default and refills the combo.
 * currentBoard and currentDefaultSelection carry state between refreshes, so the user's choice
 * survives a refresh unless the board or the computed default changes. Check box clicks are
 * re-sent as SWT.Modify events on this composite.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ICLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * ConfigurationSelectionComposite is a selection widget for a single build and launch configuration combination.
 *
 * It consists of a check box with a label and, if the mapping has a launch configuration type, a combo box to select
 * the debugger launch subtype.
 */
public class ConfigurationSelectionComposite extends Composite {

    /**
     * Looks up the factory for the mapping's launch config type; the protected constructor lets a
     * different manager be supplied instead of the shared instance.
     */
    protected final @NonNull ICLaunchConfigurationFactoryManager claunchConfigFactoryMgr;
    private Button fCreateHardwareLaunchButton;
    /**
     * Stays null when the mapping has no launch config type id, and every method that touches the
     * combo checks for that first.
     */
    protected ComboViewer fDebugComboViewer;
    private Label fConfigLabel;
    private @NonNull IBuildConfigurationMapping fMapping;
    private Image fWarningDecoration;
    private ControlDecoration fDebugComboControlDecorator;
    /**
     * Last board passed to setDevice, compared by identity to detect a board switch.
     */
    private IBoard currentBoard;
    /**
     * Default subtype computed by the previous refresh; if the next refresh computes a different
     * one, the combo is forced back to the default.
     */
    private ILaunchSubType currentDefaultSelection;

    public ConfigurationSelectionComposite(Composite parent, int style, @NonNull IBuildConfigurationMapping mapping) {
        this(parent, style, mapping, CLaunchConfigurationFactoryManager.getInstance());
    }

    protected ConfigurationSelectionComposite(Composite parent, int style, @NonNull IBuildConfigurationMapping mapping,
            @NonNull ICLaunchConfigurationFactoryManager claunchConfigFactoryMgr) {
        super(parent, style);
        this.claunchConfigFactoryMgr = claunchConfigFactoryMgr;
        // Two columns: the check box and caption form the first row, and an empty placeholder
        // label plus the combo form the second, so the combo lines up under the caption.
        setLayout(new GridLayout(2, false));

        fMapping = mapping;

        fWarningDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING)
                .getImage();

        fCreateHardwareLaunchButton = new Button(this, SWT.CHECK);
        fCreateHardwareLaunchButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Re-sent as SWT.Modify on this composite so the enclosing settings composite,
                // which listens for it, can revalidate.
                notifyListeners(SWT.Modify, null);
            }
        });
        fConfigLabel = new Label(this, SWT.NONE);
        fConfigLabel.setText(""); //$NON-NLS-1$

        if (mapping.getLaunchConfigTypeId() != null) {
            new Label(this, SWT.NONE);
            fDebugComboViewer = new ComboViewer(this, SWT.READ_ONLY);
            Combo combo = fDebugComboViewer.getCombo();
            fDebugComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            fDebugComboViewer.setContentProvider(new ArrayContentProvider());
            fDebugComboViewer.setLabelProvider(new LabelProvider() {
                @Override
                public String getText(Object element) {
                    if (element instanceof ILaunchSubType) {
                        return ((ILaunchSubType) element).getName();
                    }
                    return null;
                }
            });

            // Multi purpose field decorator
            fDebugComboControlDecorator = new ControlDecoration(combo, SWT.TOP | SWT.LEFT);
            fDebugComboControlDecorator.setDescriptionText(Messages.ConfigurationSelectionComposite_Error_NoLaunch);
            fDebugComboControlDecorator.setImage(fWarningDecoration);
            // Hidden at first, but the refresh on the next line passes no device, so the warning
            // ends up shown until setDevice supplies one.
            fDebugComboControlDecorator.hide();
            refreshDebugSubtypes(null, null, false);
        }
    }

    private void setTypesPreservingSelection(ILaunchSubType[] types, @Nullable ILaunchSubType selectedType,
            boolean resetToDefault) {
        // Read before setInput so the earlier choice can be restored if it is still among the new
        // types.
        ILaunchSubType current = (ILaunchSubType) fDebugComboViewer.getStructuredSelection().getFirstElement();
        fDebugComboViewer.setInput(types);
        if (types != null && types.length > 0) {
            // Selection order: the default when a reset is requested and the default is among the
            // new types, otherwise the previous selection if still present, otherwise the first
            // type. Matches use identity, so an equal but different subtype object counts as
            // absent. Null or empty types leave the combo with no selection.
            if (resetToDefault && selectedType != null && Arrays.stream(types).anyMatch(x -> x == selectedType)) {
                fDebugComboViewer.setSelection(new StructuredSelection(selectedType));
            } else if (current != null && Arrays.stream(types).anyMatch(x -> x == current)) {
                fDebugComboViewer.setSelection(new StructuredSelection(current));
            } else {
                fDebugComboViewer.setSelection(new StructuredSelection(types[0]));
            }
        }
    }

    private ILaunchSubType[] filterTypes(ILaunchSubType[] types, String device) {
        @NonNull
        Map<@NonNull String, @NonNull String> model = new HashMap<>();
        // A null device is stored as an empty string so the map never holds null; each subtype's
        // isApplicable decides against this single DEVICE entry.
        model.put("DEVICE", device != null ? device : ""); //$NON-NLS-1$ //$NON-NLS-2$
        return Arrays.stream(types).filter(t -> t.isApplicable(model)).toArray(size -> new ILaunchSubType[size]);
    }

    private @Nullable ILaunchSubType getDefaultSelected(ILaunchSubType[] types, @Nullable String device,
            String preferedDebuggerType) {
        Stream<ILaunchSubType> debuggerTypeFilter = Arrays.stream(types)
                .filter(t -> isSubTypeForBoard(t, preferedDebuggerType));
        Stream<ILaunchSubType> preferredSubtypeFilter = Arrays.stream(types)
                .filter(t -> isPreferredSubTypeForDevice(t, device));
        // A board match wins over the mapping's preferred subtype. Example: types [A with debugger
        // X, B with id P], board debugger X and mapping subtype P give A; with no board type they
        // give B; if neither matches, the result is null. Both orElse arguments are evaluated, so
        // the preferred-subtype stream is always consumed.
        return debuggerTypeFilter.findFirst().orElse(preferredSubtypeFilter.findFirst().orElse(null));
    }

    protected boolean isPreferredSubTypeForDevice(ILaunchSubType launchSubType, String device) {
        @Nullable
        String preferredSubType = fMapping.getLaunchConfigSubType();

        // Matches only the mapping's stored subtype id; a null preferred id never matches.
        if (preferredSubType != null && preferredSubType.equals(launchSubType.getId())) {
            return true;
        }
        return false;
    }

    protected boolean isSubTypeForBoard(ILaunchSubType launchSubType, String preferedDebuggerType) {
        // Compares against the subtype's debugger type; a null board debugger type never matches.
        if (preferedDebuggerType != null && preferedDebuggerType.equals(launchSubType.getDebuggerType())) {
            return true;
        }
        return false;

    }

    /**
     * filter the list of available debugger launch configuration types for the given device and select a default
     * implementation, if any. The linked board is considered during that process, in order to prefer the debugger
     * type of the board's onboard debug hardware.
     * 
     * setDevice() is called with the device which will be linked to the launch configuration. While this function might
     * indicate that no launch configuration is available, the final dialog will indicate this fact based on the
     * changed overall selection.
     */
    protected void refreshDebugSubtypes(String device, String preferedDebuggerType, boolean boardChanged) {
        // no debug configuration combo viewer - no need to filter
        if (fDebugComboViewer == null) {
            return;
        }
        // no device: clear the list and show the warning
        if (device == null) {
            // Clears the list but does not return, so the lookup below still runs with a null
            // device and the final ok check decides whether the decorator is shown.
            fDebugComboViewer.setInput(null);
            if (fDebugComboControlDecorator != null) {
                fDebugComboControlDecorator.show();
            }
        }
        String typeId = fMapping.getLaunchConfigTypeId();
        ICLaunchConfigurationFactory factory = null;
        if (typeId != null) {
            factory = claunchConfigFactoryMgr.getFactory(typeId);
        }
        boolean ok = false;
        if (factory != null) {
            ILaunchSubType[] types = filterTypes(factory.getSubTypes(), device);
            ILaunchSubType defaultSelection = getDefaultSelected(types, device, preferedDebuggerType);
            // Example: with the same board and the default still A, the user's pick is kept; if
            // the board changed, or the default moved from A to B, the combo resets to the new
            // default. The default is compared by identity.
            boolean resetToDefault = boardChanged || currentDefaultSelection != defaultSelection;
            currentDefaultSelection = defaultSelection;

            setTypesPreservingSelection(types, defaultSelection, resetToDefault);
            // ok is true only when at least one subtype passed the filter; a missing factory also
            // leaves ok false, which shows the warning.
            ok = types != null && types.length > 0;
        }
        if (fDebugComboControlDecorator != null) {
            if (ok) {
                fDebugComboControlDecorator.hide();
            } else {
                fDebugComboControlDecorator.show();
            }
        }
    }

    private String getBoardDebuggerType(IBoard board) {
        if (board != null) {
            @Nullable
            String boardDebuggerType = board.getOnboardDebuggerType().orElse(null);
            // Empty or blank onboard types become null, so no subtype matches on debugger type.
            if (boardDebuggerType != null && !boardDebuggerType.isBlank()) {
                return boardDebuggerType;
            }
        }
        return null;
    }

    public void setDevice(IPGDevice device, @Nullable IBoard board) {
        // Identity check: passing the same board again keeps the user's selection unless the
        // computed default changes.
        boolean boardChanged = board != currentBoard;
        currentBoard = board;

        // A null device sends a null name, which clears the combo and shows the warning.
        refreshDebugSubtypes(device != null ? device.getDebuggerDeviceName() : null, getBoardDebuggerType(board),
                boardChanged);
    }

    protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components
    }

    public void setConfigLabel(String label) {
        fConfigLabel.setText(label);
    }

    public boolean isChecked() {
        return fCreateHardwareLaunchButton.getSelection();
    }

    public void setChecked(boolean checked) {
        fCreateHardwareLaunchButton.setSelection(checked);
    }

    public @Nullable String getDebugLaunchSubtype() {
        //Get the selected subtype id
        ILaunchSubType current = null;
        if (fDebugComboViewer != null) {
            // Stays null when no combo exists or nothing is selected.
            current = (ILaunchSubType) fDebugComboViewer.getStructuredSelection().getFirstElement();
        }
        return current != null ? current.getId() : null;
    }

    public @NonNull IBuildConfigurationMapping getMapping() {
        //Get the selected debugger
        Object selectedDebugger = null;
        if (fDebugComboViewer != null) {
            selectedDebugger = fDebugComboViewer.getStructuredSelection().getFirstElement();
        }
        // Only a GDBServerContribution selection supplies a subtype here, namely its server id;
        // any other selection, or none, sets the subtype to null.
        if (selectedDebugger instanceof GDBServerContribution) {
            return fMapping.setLaunchConfigSubType(((GDBServerContribution) selectedDebugger).getServerId());
        }
        return fMapping.setLaunchConfigSubType(null);
    }
}
