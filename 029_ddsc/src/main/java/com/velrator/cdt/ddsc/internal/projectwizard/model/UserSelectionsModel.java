/*
 * Sets up the project wizard's default and dependent selections. The constructor keeps a
 * selections data model and a primary-inputs model, then immediately installs bindings and change
 * listeners between them. Target device and board id are bound both ways through converters, and
 * the zone list is recomputed from the chosen core and TrustZone type. Each input list or value
 * gets an initialiser tied to the matching selection, some with a chooser such as newest FSP
 * version or preferred debugger. The C++ and formatter flags are set directly at the end.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneZone;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DeviceRestrictionUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.projectwizard.model.data.DdscPgPrimaryInputsDataModel;
import com.velrator.cdt.ddsc.internal.projectwizard.model.data.UserSelectionsDataModel;
import com.velrator.cdt.ddsc.projectwizard.init.ListChangeInitialiser;
import com.velrator.cdt.ddsc.projectwizard.init.ValueChangeInitialiser;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscPgZoneList;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.util.EcoreUtil;

import projgen.Device;

public class UserSelectionsModel
{
    /**
     * Orders debugger names so the debugger with id "com.velrator.hardwaredebug.rz.jlink" sorts
     * first, with the others following by id. A name with no matching contribution maps to a null
     * id and sorts last.
     */
    private static class DefaultDebuggerComparator implements Comparator<String>
    {
        /**
         * The first key is a Boolean, where false sorts before true, so reversing puts the
         * matching id first; the reversal covers only that key because thenComparing is chained
         * after it. For example, ids "b", null, the J-Link id and "a" sort as J-Link id, "a", "b",
         * null.
         */
        private static final Comparator<String> DEFAULT_DEBUGGER_ID_COMPARATOR = Comparator.nullsLast(Comparator
                .comparing("com.velrator.hardwaredebug.rz.jlink"::equals)
                .reversed()
                .thenComparing(Object::toString));

        /**
         * Searched on every comparison to turn a debugger name into its server id.
         */
        private final List<GDBServerContribution> allDebuggers;

        public DefaultDebuggerComparator(List<GDBServerContribution> allDebuggersIn)
        {
            this.allDebuggers = allDebuggersIn;
        }

        @Override
        public int compare(String n1, String n2)
        {
            return DEFAULT_DEBUGGER_ID_COMPARATOR.compare(idFromName(n1), idFromName(n2));
        }

        /**
         * Takes the first contribution whose server name matches; name must be non-null because
         * equals is called on it.
         */
        private String idFromName(String name)
        {
            return allDebuggers.stream().filter(d -> name.equals(d.getServerName())).findFirst().map(GDBServerContribution::getServerId).orElse(null);
        }
    }

    /**
     * Only SECURE and NONSECURE are mapped; any other or null project type falls to UNDEFINED
     * through getOrDefault below, since EnumMap treats a null key as absent.
     */
    private static final Map<IDdscDataModel.ProjectTzType, ICmsisZoneAssignments.Security> TRUSTZONE_SECURITY_MAP = new EnumMap<>(
            Map.of(IDdscDataModel.ProjectTzType.SECURE, ICmsisZoneAssignments.Security.SECURE, IDdscDataModel.ProjectTzType.NONSECURE,
                    ICmsisZoneAssignments.Security.NON_SECURE));

    private final UserSelectionsDataModel dataModel;
    private final DdscPgPrimaryInputsDataModel pgInputs;

    public UserSelectionsModel(UserSelectionsDataModel dataModelIn,
            DdscPgPrimaryInputsDataModel pgInputsIn)
    {
        this.dataModel = dataModelIn;
        this.pgInputs = pgInputsIn;

        // Must run after both fields are assigned, because the converters and listeners read
        // dataModel and pgInputs when they fire.
        addInitializers();
    }

    private void addInitializers()
    {
        DataBindingContext dbc = new DataBindingContext();

        // Ignores the new device value: the current board is kept only if its default device id is
        // empty. Otherwise the board becomes the "board.custom" id, or null if no such board
        // exists. For example, with board "X" whose default device is "D1", changing the device
        // switches the board to "board.custom".
        IConverter<String, String> boardIdFromDevice = IConverter.create(String.class, String.class,
                dev -> pgInputs.getBoards()
                        .stream()
                        .filter(b -> b.getId().equals(dataModel.getBoardId().getValue()) && b.getDefaultDeviceId().isEmpty())
                        .findFirst()
                        .map(b -> b.getId())
                        .orElse(pgInputs.getBoards()
                                .stream()
                                .filter(b -> b.getId().equals("board.custom"))
                                .findFirst()
                                .map(AbstractSwpContainer::getId)
                                .orElse(null)));

        // Picks the board's default device only if the current device list resolves it. An unknown
        // board, or a default device the list cannot resolve, leaves the current target device
        // unchanged.
        IConverter<String, String> deviceFromBoardId = IConverter.create(String.class, String.class,
                boardid -> pgInputs.getBoards()
                        .stream()
                        .filter(b -> b.getId().equals(boardid))
                        .findFirst()
                        .map(b -> b.getDefaultDeviceId())
                        .filter(devid -> DeviceRestrictionUtils.getDevice(pgInputs.getDevices().getValue(), devid) != null)
                        .orElseGet(() -> dataModel.getTargetDevice().getValue()));
        // Target device is the target side and board id the model side, so device changes run
        // boardIdFromDevice and board changes run deviceFromBoardId.
        dbc.bindValue(dataModel.getTargetDevice(), dataModel.getBoardId(), UpdateValueStrategy.create(boardIdFromDevice),
                UpdateValueStrategy.create(deviceFromBoardId));

        // The computed value re-evaluates when the core id or TrustZone type observable changes,
        // producing one zone for the selected core. Updates flow only into the zones selection,
        // wrapped in a DdscPgZoneList, never back.
        dbc.bindValue(dataModel.getZones(), ComputedValue.create(() ->
        {
            String coreValue = dataModel.getCoreId().getValue();
            IDdscDataModel.ProjectTzType tzValue = dataModel.getTzType().getValue();
            ICmsisZoneAssignments.Security security = TRUSTZONE_SECURITY_MAP.getOrDefault(tzValue, ICmsisZoneAssignments.Security.UNDEFINED);
            return List.of(new CmsisZoneZone(coreValue, security));
        }), UpdateValueStrategy.never(),
                UpdateValueStrategy.create(IConverter.create(DdscPgZoneList::new)));

        // New project defaults - preselect the newest FSP version

        pgInputs.getFspVersions().addListChangeListener(new ListChangeInitialiser<>(Function.identity(), c ->
        {
            // With the comparator reversed, the first element is the highest version; an empty
            // list yields null.
            return c.stream()
                    .sorted(SemVersion.SemVersionComparator.reversed())
                    .findFirst()
                    .orElse(null);
        }, dataModel.getFspVersion()));

        pgInputs.getIdeProjectTypes().addListChangeListener(new ListChangeInitialiser<>(Function.identity(), dataModel.getIdeProjType()));

        pgInputs.getToolchains().addListChangeListener(new ListChangeInitialiser<>(ToolchainInfo::getId, dataModel.getToolchainId()));
        pgInputs.getToolchainVersions().addListChangeListener(new ListChangeInitialiser<>(Function.identity(), dataModel.getToolchainVersion()));

        // Debuggers are keyed by server name, and the chooser takes the first name under
        // DefaultDebuggerComparator, built from the current debugger list each time.
        pgInputs.getDebuggers().addListChangeListener(new ListChangeInitialiser<>(GDBServerContribution::getServerName, c ->
        {
            return c.stream()
                    .sorted(new DefaultDebuggerComparator(pgInputs.getDebuggers()))
                    .findFirst()
                    .orElse(null);
        }, dataModel.getDebuggerId()));

        // Devices arrive as a single value rather than a list, so the function walks its whole EMF
        // content tree to build the list of device names.
        pgInputs.getDevices().addValueChangeListener(new ValueChangeInitialiser<>(cpuTypes ->
        {
            List<String> devices = new ArrayList<>();
            // collect the short names of all devices in the model
            TreeIterator<Object> it = EcoreUtil.getAllContents(cpuTypes);
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof Device) {
                    devices.add(((Device)obj).getShortName());
                }
            }
            return devices;
        }, dataModel.getTargetDevice()));

        pgInputs.getDeviceCores().addListChangeListener(
                new ListChangeInitialiser<>(ICmsisZoneDeviceCore::getName, dataModel.getCoreId()));

        pgInputs.getBoards().addListChangeListener(new ListChangeInitialiser<>(AbstractSwpContainer::getId, dataModel.getBoardId()));

        pgInputs.getRtoses().addListChangeListener(new ListChangeInitialiser<>(Function.identity(), dataModel.getRtosObject()));

        pgInputs.getProjectTzTypes().addListChangeListener(new ListChangeInitialiser<>(Function.identity(), dataModel.getTzType()));
        pgInputs.getBuildArtifacts().addListChangeListener(new ListChangeInitialiser<>(Function.identity(), dataModel.getBuildArtifact()));

        // These two flags have no input list, so they are set directly after all listeners are in
        // place.
        dataModel.getCpp().setValue(false);
        dataModel.getUseRaFormatter().setValue(true); //Default to true
    }

}
