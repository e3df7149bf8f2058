/*
 * SWT panel for choosing the GDB server to debug with, split into a hardware list and a simulator
 * list, plus the target device and the endianness. At construction, initProbeMap loads the
 * contributed GDB servers and keeps those whose server ID marks them as hardware or simulator.
 * populateCombos then fills the combos from that map, and selectDefaults picks initial values;
 * each step reads what the previous one built. User choices flow through the listener classes into
 * setDebugger, setDevice and setEndian, which store the value and fire SWT.Modify.
 * refreshTargetDevices keeps the device list in step with the chosen server.
 */
package com.velrator.cdt.launch.dsf.debugonly.projectgen.pages.ui;

import com.velrator.cdt.core.common.CommonTextMenu;
import com.velrator.cdt.launch.dsf.debugonly.projectgen.model.IDebugOnlyProjectGenerationModel;
import com.velrator.cdt.launch.dsf.gdbremote.VelratorTargetDeviceContentProvider;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class DebugHardwareSettingsComposite extends Composite {

    private static final String UNLOCK_DEVICES_LINK = "<a>Unlock Devices...</a>";
    /**
     * A server ID containing any of these substrings is not hardware. Combined with the simulator
     * pattern, this means an ID containing ".custom." but not ".simulator." counts as neither
     * kind, so initProbeMap drops it.
     */
    private static final String[] debugHWFilterPatterns = { ".simulator.", ".custom." };
    /**
     * A server ID containing this substring is a simulator; for example, "a.simulator.b" is a
     * simulator and, through the hardware patterns, not hardware.
     */
    private static final String[] debugSimFilterPatterns = { ".simulator." };

    private static final String ENDIAN_LITTLE = "Little";
    private static final String ENDIAN_BIG = "Big";
    /**
     * These selected values are the panel's result. They change only through setDebugger,
     * setDevice and setEndian, and isHardwareDebugger only through the radio listeners and
     * selectDefaults. The getters return them without any check.
     */
    private String selectedDebuggerName;
    private String selectedDebuggerId;
    private IDebugOnlyProjectGenerationModel.Endian selectedEndian;
    private String selectedDeviceName;
    private boolean isHardwareDebugger;

    // Target tracking for GUI ability to update target list properly
    private GDBServerContribution lastGBDServerContribution = null;

    private Composite compositeHardwareAndDevice;
    private Button radioHardware;
    private Button radioSimulator;
    private Combo comboHardware;
    private Combo comboSimulator;
    /**
     * Keyed by server name, which is the text shown in the combos; a later contribution with the
     * same name replaces an earlier one.
     */
    protected Map<String, GDBServerContribution> probeMap;
    protected Map<String, GDBServerContribution> probeIdMap;
    private Label lblDevice;
    private Composite compositeDeviceSelection;
    private Label lblEndian;
    private Combo comboEndian;
    private CommonTextMenu targetTextMenu;

    /**
     * Shared by both debugger combos. A selection records the debugger and reloads the device
     * list, while a text modification only records the debugger.
     */
    private class DebuggerSelectionListener extends SelectionAdapter implements ModifyListener {
        @Override
        public void widgetSelected(SelectionEvent e) {
            setDebugger(((Combo) e.getSource()).getText());
            // setDebugger must run first, because refreshTargetDevices looks up the newly stored
            // name in probeMap.
            refreshTargetDevices();
        }

        @Override
        public void modifyText(ModifyEvent e) {
            setDebugger(((Combo) e.getSource()).getText());
        }
    }

    private class DebuggerRadioSelectionListener extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            Button source = (Button) e.getSource();
            // SWT fires selection both on the radio being turned off and on the one being turned
            // on, so only the newly selected radio does any work.
            if (source.getSelection()) {
                // Each radio carries its own combo as widget data, attached in the constructor.
                Combo combo = (Combo) source.getData();
                // An empty combo that has entries gets its first entry selected instead of passing
                // an empty name to setDebugger.
                if (combo.getText().isEmpty() && combo.getItemCount() > 0) {
                    // Nothing chosen yet in this combo, select its first entry
                    combo.select(0);
                } else {
                    // Otherwise apply the debugger currently shown in the combo
                    setDebugger(combo.getText());
                }
                refreshTargetDevices();
                // Enables only the combo that belongs to the chosen radio.
                updateDebuggerControlStates();
            }
        }
    }

    /**
     * Handles both a pick from the list and typed text, since the endian combo is editable.
     */
    private class EndianSelectionListener extends SelectionAdapter implements ModifyListener {
        @Override
        public void widgetSelected(SelectionEvent e) {
            selected();
        }

        @Override
        public void modifyText(ModifyEvent e) {
            selected();
        }

        /**
         * Maps the shown label back to the Endian stored with setData. Typed text that matches no
         * label, such as "Lit", maps to null, and validate then reports no valid endian. Empty
         * text is skipped, so the previous endian stays in place.
         */
        public void selected() {
            String textEndian = comboEndian.getText();
            if (textEndian != null && !textEndian.isEmpty())
                setEndian((IDebugOnlyProjectGenerationModel.Endian) comboEndian.getData(textEndian));
        }
    }

    private class TargetDeviceSelectionListener extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            // This listener is the only code that calls setDevice, so selectedDeviceName follows
            // the user's picks in the device menu.
            String newTarget = targetTextMenu.getValue().toString();
            setDevice(newTarget);
        }
    }

    /**
     * alignCompositesHorz set to true puts the hardware group and the device group side by side in
     * two columns; false stacks them.
     */
    public DebugHardwareSettingsComposite(Composite parent, int style, boolean alignCompositesHorz) {
        super(parent, style);
        setLayout(new FillLayout());
        {
            int columns = alignCompositesHorz ? 2 : 1;

            compositeHardwareAndDevice = new Composite(this, SWT.NONE);
            compositeHardwareAndDevice.setLayout(new GridLayout(columns, false));
            {
                Group groupHardware = new Group(compositeHardwareAndDevice, SWT.NONE);
                groupHardware.setText("Debug Hardware");
                groupHardware.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
                groupHardware.setLayout(new GridLayout(2, false));
                {
                    radioHardware = new Button(groupHardware, SWT.RADIO);
                    // The subclass sets isHardwareDebugger after the base handler has run, so
                    // Modify events fired inside that handler still see the previous flag; the
                    // getSelection check again skips the radio being turned off.
                    radioHardware.addSelectionListener(new DebuggerRadioSelectionListener() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            super.widgetSelected(e);
                            if (((Button) e.getSource()).getSelection())
                                isHardwareDebugger = true;
                        }
                    });

                    Label lblHardware = new Label(groupHardware, SWT.NONE);
                    lblHardware.setText("Hardware");

                    // Fills the first grid column, so the hardware combo lines up under its label
                    // in the two-column group.
                    new Label(groupHardware, SWT.NONE); // intentionally empty

                    DebuggerSelectionListener debuggerListener = new DebuggerSelectionListener();

                    comboHardware = new Combo(groupHardware, SWT.DROP_DOWN | SWT.READ_ONLY);
                    GridData gdDebuggerHW = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
                    gdDebuggerHW.widthHint = 200;
                    comboHardware.setLayoutData(gdDebuggerHW);
                    comboHardware.addSelectionListener(debuggerListener);
                    comboHardware.addModifyListener(debuggerListener);
                    radioHardware.setData(comboHardware);

                    radioSimulator = new Button(groupHardware, SWT.RADIO);
                    radioSimulator.addSelectionListener(new DebuggerRadioSelectionListener() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            super.widgetSelected(e);
                            if (((Button) e.getSource()).getSelection())
                                isHardwareDebugger = false;
                        }
                    });

                    Label lblSimulator = new Label(groupHardware, SWT.NONE);
                    lblSimulator.setText("Simulator");

                    new Label(groupHardware, SWT.NONE); // intentionally empty

                    comboSimulator = new Combo(groupHardware, SWT.DROP_DOWN | SWT.READ_ONLY);
                    comboSimulator.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1));
                    comboSimulator.addSelectionListener(debuggerListener);
                    comboSimulator.addModifyListener(debuggerListener);
                    radioSimulator.setData(comboSimulator);

                    // Provisional choice; selectDefaults switches to the simulator when no
                    // hardware server exists.
                    radioHardware.setSelection(true);
                }

                Group groupTarget = new Group(compositeHardwareAndDevice, SWT.NONE);
                groupTarget.setText("Device Settings");
                groupTarget.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
                groupTarget.setLayout(new GridLayout(2, false));
                {

                    lblDevice = new Label(groupTarget, SWT.NONE);
                    lblDevice.setText("Target Device: ");

                    // Use a composite to hold the target device selection widget
                    compositeDeviceSelection = new Composite(groupTarget, SWT.NONE);
                    compositeDeviceSelection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
                    compositeDeviceSelection.setLayout(new GridLayout(1, false));

                    targetTextMenu = new CommonTextMenu(compositeDeviceSelection, 4);
                    GridData targetGridData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
                    targetGridData.widthHint = 150;
                    targetTextMenu.setLayoutData(targetGridData);
                    targetTextMenu.setContentProvider(new VelratorTargetDeviceContentProvider());
                    targetTextMenu.addSelectionListener(new TargetDeviceSelectionListener());

                    // Add a dummy entry to make content more readable
                    new Label(groupTarget, SWT.NONE);

                    Link unlockDevicesLink = new Link(groupTarget, SWT.NONE);
                    unlockDevicesLink.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
                    unlockDevicesLink.setText(UNLOCK_DEVICES_LINK);
                    unlockDevicesLink.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            // The dialog is set to block, so refreshTargetDevices below runs only
                            // after the user closes it.
                            PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
                                    "com.velrator.ws.support.preferences.WsPreferencePage", new String[0], null);
                            dialog.setBlockOnOpen(true);
                            dialog.open();
                            // Refresh device list in case unlock created some devices
                            refreshTargetDevices();
                       }
                    });

                    lblEndian = new Label(groupTarget, SWT.NONE);
                    lblEndian.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
                    lblEndian.setText("Endian: ");

                    EndianSelectionListener endianListener = new EndianSelectionListener();
                    // Created without READ_ONLY, so its text can be typed;
                    // EndianSelectionListener.selected decides what typed text means.
                    comboEndian = new Combo(groupTarget, SWT.NONE);
                    comboEndian.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1));
                    comboEndian.addSelectionListener(endianListener);
                    comboEndian.addModifyListener(endianListener);
                }
            }
        }

        // Order matters: populateCombos reads probeMap, and selectDefaults selects entries that
        // populateCombos added.
        initProbeMap();
        populateCombos();
        selectDefaults();
    }

    /**
     * Rebuilds both maps from scratch and keeps a contribution when it counts as either hardware
     * or simulator.
     */
    protected void initProbeMap() {
        probeMap = new HashMap<>();
        probeIdMap = new HashMap<>();

        // Retrieve the available contributed GDB servers and keep the applicable ones for later use
        GDBServerContribution[] probes = GDBServerContributionFactory.getInstance().getGDBServerContribution();
        for (GDBServerContribution probe : probes) {
            // Filter out non hardware/simulator contributions
            if (isApplicableGDBServerContributionHW(probe) || isApplicableGDBServerContributionSim(probe)) {
                probeMap.put(probe.getServerName(), probe);
                probeIdMap.put(probe.getServerId(), probe);
            }
        }
    }

    /**
     * Fills the hardware, simulator and endian combo boxes.
     */
    private void populateCombos() {

        // Populate debugger hardware combo box with only hardware entries
        ArrayList<String> listDebugHardware = getDebuggerList(true);
        // setItems replaces all previous entries with the list already sorted by getDebuggerList.
        comboHardware.setItems(listDebugHardware.toArray(new String[0]));

        // Populate debugger simulator combo box with only simulator entries
        ArrayList<String> listDebugSimulator = getDebuggerList(false);
        comboSimulator.setItems(listDebugSimulator.toArray(new String[0]));

        comboEndian.add(ENDIAN_LITTLE);
        comboEndian.add(ENDIAN_BIG);
        // The labels double as setData keys, which lets EndianSelectionListener turn the shown
        // text back into the enum.
        comboEndian.setData(ENDIAN_LITTLE, IDebugOnlyProjectGenerationModel.Endian.LITTLE);
        comboEndian.setData(ENDIAN_BIG, IDebugOnlyProjectGenerationModel.Endian.BIG);
    }

    /**
     * Prefers the first hardware server in sorted order, otherwise the first simulator.
     * Combo.select ignores an index that is out of range, so with no servers at all nothing is
     * selected.
     */
    private void selectDefaults() {
        // Default to hardware first
        if (comboHardware.getItemCount() > 0) {
            radioHardware.setSelection(true);
            comboHardware.select(0);
            isHardwareDebugger = true;
        } else {
            // If no hardware debugger, then default select simulator
            radioHardware.setSelection(false);
            radioSimulator.setSelection(true);
            comboSimulator.select(0);
            isHardwareDebugger = false;
        }
        if (comboEndian.getItemCount() > 0) {
            // Default to little endian if possible
            int index = comboEndian.indexOf(ENDIAN_LITTLE);
            // "Little" is added first in populateCombos, so index is 0; the fallback covers a list
            // without that label.
            if (index == -1)
                index = 0;
            comboEndian.select(index);
        }

        // Runs after the debugger is chosen, because refreshTargetDevices looks up getDebuggerName
        // in probeMap.
        refreshTargetDevices();
        updateDebuggerControlStates();
    }

    /**
     * Updates the controls after a state change. Add control dependency checks here (for combo boxes, etc)
     */
    private void updateDebuggerControlStates() {
        comboHardware.setEnabled(radioHardware.getSelection());
        comboSimulator.setEnabled(radioSimulator.getSelection());
    }

    /**
     * Works from probeMap values, so initProbeMap must have run. For example, with servers named
     * "B" (id "x.b") and "A" (id "x.simulator.a"), the hardware list is ["B"] and the simulator
     * list is ["A"]. Names are sorted in String order, so uppercase sorts before lowercase.
     */
    protected ArrayList<String> getDebuggerList(boolean hardware) {
        GDBServerContribution[] availableServers = new GDBServerContribution[probeMap.size()];
        probeMap.values().toArray(availableServers);

        // Keep only the GDB servers of the requested kind (hardware or simulator)
        ArrayList<String> stringList = new ArrayList<>();
        for (GDBServerContribution availableServer : availableServers) {
            if ((hardware && isApplicableGDBServerContributionHW(availableServer)) ||
                    (!hardware && isApplicableGDBServerContributionSim(availableServer)))
                stringList.add(availableServer.getServerName());
        }

        // Sort the list for display
        Collections.sort(stringList);
        return stringList;
    }

    /**
     * Based on the server ID, check if this should be shown as a 'Hardware' GDB Server
     *
     * @param contrib	The GDB Service Contribution to check
     * @return			True if the Contribution is a Hardware target
     */
    protected boolean isApplicableGDBServerContributionHW(GDBServerContribution contrib) {
        // Returns false on the first pattern found; only an ID free of every hardware filter
        // pattern counts as hardware.
        for (String pattern : debugHWFilterPatterns) {
            if (contrib.getServerId().contains(pattern))
                return false;
        }
        return true;
    }

    /**
     * Based on the server ID, check if this should be shown as a 'Simulator' GDB Server
     * This assumes that the server ID is configured correctly
     *
     * @param contrib	The GDB Service Contribution to check
     * @return			True if the Contribution is a Simulator target
     */
    protected boolean isApplicableGDBServerContributionSim(GDBServerContribution contrib) {
        for (String pattern : debugSimFilterPatterns) {
            if (contrib.getServerId().contains(pattern))
                return true;
        }
        return false;
    }

    /**
     * Check to see if an update for the target device is required
     * This is only required if the current device is not in the list anymore
     */
    protected void refreshTargetDevices() {
        // For example, when switching from server S1 to server S2 while device "D" is shown, S2's
        // device list is loaded. "D" stays if S2 supports it; otherwise S2's first device name is
        // shown. If S2 has no devices, the field is cleared and disabled.
        boolean valid = false;

        // A target can only be selected once a debugger is selected
        if (getDebuggerName() != null) {
            // Retrieve the contribution of the selected debugger
            GDBServerContribution gdbServerContribution = probeMap.get(getDebuggerName());

            if (gdbServerContribution != null) {
                IVelratorGDBDevice selectedGDBDevice = gdbServerContribution.getServer();
                // Read before setInput replaces the list, so the previous device can be restored
                // when the new server supports it.
                String currentTarget = targetTextMenu.getValue() != null ? targetTextMenu.getValue().toString() : null;

                // Compared by reference, so the list is reloaded only when a different
                // contribution is chosen; the field starts null, so the first server found always
                // loads its list.
                if (gdbServerContribution != lastGBDServerContribution) {
                    // If the GDB Server has changed, refresh list and populate new values
                    targetTextMenu.setInput(selectedGDBDevice);

                }

                if (currentTarget != null && selectedGDBDevice != null && selectedGDBDevice.supportsTargetDevice(currentTarget)) {
                    // Re-activate the current target if possible and present in new GDB Server
                    targetTextMenu.setValue(currentTarget);
                    valid = true;
                } else if (selectedGDBDevice != null && selectedGDBDevice.getTargetDeviceNames().length > 0) {
                    // Auto-select the first device when the GDB Server changes
                    targetTextMenu.setValue(selectedGDBDevice.getTargetDeviceNames()[0]);
                    valid = true;
                }

            }

            // Recorded even when the name is not in probeMap (null), so choosing a known server
            // afterwards reloads the list; it is left unchanged while no debugger is set.
            lastGBDServerContribution = gdbServerContribution;
        }

        if (!valid) {
            // Reached when no debugger is set, the name is unknown, the server has no device
            // object, or the server lists no devices.
            targetTextMenu.setValue("");
        }
        targetTextMenu.setEnabled(valid);
    }

    public IStatus validate() {
        // Checks run in order and the first failure is returned. For example, a name missing from
        // probeMap passes the first check, but setDebugger left its ID null, giving "Invalid
        // debugger hardware selected".
        if (getDebuggerName() == null || getDebuggerName().isEmpty())
            return new Status(IStatus.ERROR, "unknown", "No debugger hardware selected");
        if (getDebuggerId() == null || getDebuggerId().isEmpty())
            return new Status(IStatus.ERROR, "unknown", "Invalid debugger hardware selected");
        if (getDevice() == null || getDevice().isEmpty())
            return new Status(IStatus.ERROR, "unknown", "No target device selected");
        if (getEndian() == null)
            return new Status(IStatus.ERROR, "unknown", "No valid endian selected");
        return Status.OK_STATUS;
    }

    @Override
    protected void checkSubclass() {
        // Allow to extend
    }

    /**
     * Any name not in probeMap, including the empty text of a combo with no selection, gets a null
     * ID.
     */
    private void setDebugger(String debuggerName) {
        selectedDebuggerName = debuggerName;
        if (probeMap.containsKey(debuggerName)) {
            selectedDebuggerId = probeMap.get(debuggerName).getServerId();
        } else {
            selectedDebuggerId = null;
        }

        // This Modify event is what the wizard page listens to before validating again.
        notifyListeners(SWT.Modify, null);
    }

    private void setDevice(String device) {
        selectedDeviceName = device;
        notifyListeners(SWT.Modify, null);
    }

    private void setEndian(IDebugOnlyProjectGenerationModel.Endian endian) {
        selectedEndian = endian;
        notifyListeners(SWT.Modify, null);
    }

    public String getDebuggerName() {
        return selectedDebuggerName;
    }

    /**
     * @return the selectedDebuggerId
     */
    public String getDebuggerId() {
        return selectedDebuggerId;
    }

    /**
     * @return TRUE if the debugger is a hardware debugger; FALSE if a simulator
     */
    public boolean isHardwareDebugger() {
        return isHardwareDebugger;
    }

    public String getDevice() {
        return selectedDeviceName;
    }

    public IDebugOnlyProjectGenerationModel.Endian getEndian() {
        return selectedEndian;
    }
}
