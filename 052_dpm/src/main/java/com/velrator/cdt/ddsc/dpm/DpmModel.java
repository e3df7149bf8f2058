/*
 * Holds the settings of the device partition manager dialog as bound properties: each setter
 * stores its value and then fires a change event only when the value really changed. The action
 * map always has one entry per Action, rebuilt in enum order at construction and after JAXB
 * loading, and entries from a saved file keep their selection. Values come from a saved XML file,
 * from command-line options through initFromArgs, or from an RPD properties file or project
 * preferences that fill the memory-region fields. Support-file targets and vendor probes are
 * looked up in the shared extension registry on each call rather than stored.
 */
package com.velrator.cdt.ddsc.dpm;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.service.prefs.Preferences;

/**
 * Settings of the device partition manager dialog (a bean for data binding, saved as XML). The
 * console text, the command path and the support-file location are derived and not saved.
 */
@XmlRootElement(name = "dpmSettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class DpmModel {
	/**
	 * Name of the child elements of a support-file target that carry id/value pairs;
	 * getFamilyElementValue searches them.
	 */
	private static final String FAMILY_ELEMENT = "familyElement"; //$NON-NLS-1$

	/**
	 * Transient fields are left out because with FIELD access JAXB binds only non-static,
	 * non-transient fields; after loading, the three derived strings start as null.
	 */
	private transient PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private transient String consoleContent;
	private transient String cliCommand;
	private transient String supportFileLocation;

	private String dpmSupportFileTarget;
	/**
	 * A LinkedHashMap keeps entries in insertion order, which addMissingActions sets to the
	 * declaration order of Action.
	 */
	private Map<Action, DpmAction> dpmActions = new LinkedHashMap<>();
	private EmulatorType emulatorType;
	private String vendorProbeId;
	private ConnectionType connectionType;
	private EmulatorConnection emulatorConnection;
	private String serialNo;
	private Voltage supplyVoltage;
	private ConnectionSpeed baudRate;
	private DLMState targetDLMState;
	private Boolean loadRpd = Boolean.FALSE;
	private String rpdFileName;
	/**
	 * Never null after construction or loading, since afterUnmarshal puts back an empty list if
	 * the file left it null.
	 */
	private List<String> rpdFileList = new ArrayList<>();
	private String codeFlashSecure;
	private String codeFlashNsc;
	private String dataFlashSecure;
	private String sramSecure;
	private String sramNsc;
	private String sipFlashSecure;

	public DpmModel() {
		// Filling the map here means getDpmActions().get(action) is non-null for every Action,
		// which initFromArgs relies on when it selects actions.
		addMissingActions();
	}

	/** Gives every action an entry, in the order of {@link Action}. */
	private void addMissingActions() {
		// Builds a fresh map instead of inserting into the old one, so the order follows the enum
		// whatever order the loaded map had. Example: a loaded map that holds only the last
		// Action, marked selected, becomes a map of all actions in declared order, with only that
		// one selected.
		Map<Action, DpmAction> all = new LinkedHashMap<>();
		for (Action action : Action.values()) {
			DpmAction dpmAction = dpmActions.get(action);
			all.put(action, dpmAction != null ? dpmAction : new DpmAction(action));
		}
		dpmActions = all;
	}

	/** Called by JAXB: a settings file may lack actions. */
	@SuppressWarnings("unused")
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// JAXB calls this after it has filled the fields; actions missing from the file are added
		// unselected.
		addMissingActions();
		if (rpdFileList == null) {
			rpdFileList = new ArrayList<>();
		}
	}

	/**
	 * Takes settings given on the command line, in the options of the partition manager's own
	 * command line ({@code -deviceFamily}, {@code -action A,B}, {@code -emuType} ...). Other
	 * arguments, unknown options and values that name nothing known are skipped.
	 */
	public void initFromArgs(String[] args) {
		// With null arguments nothing changes.
		if (args == null) {
			return;
		}
		// Requiring i + 1 < args.length means every option has a value, and an option in the last
		// position is ignored. Example: {"x", "-emuName", "E1", "-action"}: "x" hits default and
		// continues, "-emuName" sets the serial number to E1, and the i++ after the switch skips
		// "E1"; the trailing "-action" is never examined.
		for (int i = 0; i + 1 < args.length; i++) {
			String value = args[i + 1];
			switch (args[i]) {
			case "-deviceFamily": //$NON-NLS-1$
				// The value may be a target id or a device family value; if neither is found, the
				// current target stays.
				String target = findSupportFileTarget(value);
				if (target != null) {
					setDpmSupportFileTarget(target);
				}
				break;
			case "-action": //$NON-NLS-1$
				// Names are comma-separated, trimmed and matched ignoring case; listed actions are
				// only selected, and actions not listed keep their state.
				for (String name : value.split(",")) { //$NON-NLS-1$
					Action action = valueOf(Action.class, name.trim());
					if (action != null) {
						dpmActions.get(action).setSelected(true);
					}
				}
				break;
			case "-emuType": //$NON-NLS-1$
				// Compares the value with each type's id, ignoring case. When nothing matches, the
				// setting stays as it was, but the value is still consumed.
				for (EmulatorType type : EmulatorType.values()) {
					if (type.getId().equalsIgnoreCase(value)) {
						setEmulatorType(type);
					}
				}
				break;
			case "-vendorprobe": //$NON-NLS-1$
				setVendorProbeId(value);
				break;
			case "-bootInterface": //$NON-NLS-1$
				for (ConnectionType type : ConnectionType.values()) {
					if (type.getId().equalsIgnoreCase(value)) {
						setConnectionType(type);
					}
				}
				break;
			case "-emuConn": //$NON-NLS-1$
				for (EmulatorConnection connection : EmulatorConnection.values()) {
					if (connection.getId().equalsIgnoreCase(value)) {
						setEmulatorConnection(connection);
					}
				}
				break;
			case "-emuName": //$NON-NLS-1$
				setSerialNo(value);
				break;
			case "-supplyVoltage": //$NON-NLS-1$
				for (Voltage voltage : Voltage.values()) {
					// Matches the exact decimal text of getVoltage(): a voltage of 5 matches "5"
					// but not "05" or "5.0".
					if (Integer.toString(voltage.getVoltage()).equals(value)) {
						setSupplyVoltage(voltage);
					}
				}
				break;
			case "-connBaudRate": //$NON-NLS-1$
				for (ConnectionSpeed speed : ConnectionSpeed.values()) {
					if (speed.getValue().equalsIgnoreCase(value)) {
						setBaudRate(speed);
					}
				}
				break;
			case "-dlmTargetState": //$NON-NLS-1$
				DLMState state = valueOf(DLMState.class, value);
				if (state != null) {
					setTargetDLMState(state);
				}
				break;
			case "-idauCFS": //$NON-NLS-1$
				// The memory-region values are stored as given, without any check of their format.
				setCodeFlashSecure(value);
				break;
			case "-idauCFNSC": //$NON-NLS-1$
				setCodeFlashNsc(value);
				break;
			case "-idauDFS": //$NON-NLS-1$
				setDataFlashSecure(value);
				break;
			case "-idauSRAMS": //$NON-NLS-1$
				setSramSecure(value);
				break;
			case "-idauSRAMNSC": //$NON-NLS-1$
				setSramNsc(value);
				break;
			case "-idauSFS": //$NON-NLS-1$
				setSipFlashSecure(value);
				break;
			default:
				// Skips the i++ below, so the next argument is examined as a possible option
				// instead of being consumed as a value.
				continue;
			}
			// Steps over the value that the matched option consumed.
			i++;
		}
	}

	private static <E extends Enum<E>> E valueOf(Class<E> type, String name) {
		try {
			// Upper-casing with Locale.ENGLISH makes the match ignore case without depending on
			// the default locale, such as a Turkish dotless i. The IllegalArgumentException for an
			// unknown name becomes null, and callers skip null.
			return Enum.valueOf(type, name.toUpperCase(java.util.Locale.ENGLISH));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The support-file target named by its id or by its device family value, or null. */
	private String findSupportFileTarget(String family) {
		// The first match in the registry map's iteration order wins; for each target the id is
		// compared first, then the devicefamily element value, and an absent value compares as
		// unequal.
		for (Map.Entry<String, IConfigurationElement> target : getDpmSupportFileTargets().entrySet()) {
			if (target.getKey().equals(family)
					|| family.equals(getFamilyElementValue(target.getValue(), "devicefamily"))) { //$NON-NLS-1$
				return target.getKey();
			}
		}
		return null;
	}

	private static String getFamilyElementValue(IConfigurationElement target, String id) {
		// Returns the value attribute of the first family element whose id matches; that attribute
		// may itself be null when it is absent.
		for (IConfigurationElement familyElement : target.getChildren(FAMILY_ELEMENT)) {
			if (id.equals(familyElement.getAttribute("id"))) { //$NON-NLS-1$
				return familyElement.getAttribute("value"); //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * @return the value of the selected support-file target's family element with this id, or null
	 */
	public String getTargetFamilyElementValue(String id) {
		// Returns null when no target is selected or the selected id is no longer in the registry.
		IConfigurationElement target = dpmSupportFileTarget != null ? getDpmSupportFileTargets().get(dpmSupportFileTarget) : null;
		return target != null ? getFamilyElementValue(target, id) : null;
	}

	/**
	 * Fills the memory regions from an RPD file: lines {@code NAME=size} where NAME is one of
	 * {@link PartitionNames}. A missing or unreadable file leaves the regions as they are.
	 */
	public void setRpdMemRegions(String rpdFile) {
		// Null or blank input returns at once, without reading a file or logging.
		if (rpdFile == null || rpdFile.isBlank()) {
			return;
		}
		Properties regions = new Properties();
		// Files.newBufferedReader decodes UTF-8, and Properties.load accepts key=value or key:
		// value lines and # comments. Paths.get throws InvalidPathException for a malformed path;
		// either failure is logged and leaves the regions unchanged.
		try (Reader reader = Files.newBufferedReader(Paths.get(rpdFile))) {
			regions.load(reader);
		} catch (IOException | InvalidPathException e) {
			BundleUtils.logError("Cannot read RPD file " + rpdFile + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// Example: a line "RAM_S = 0x4000 " gives getProperty("RAM_S") the value "0x4000 ", which
		// setMemRegions trims before storing it as sramSecure.
		setMemRegions(regions::getProperty);
	}

	/**
	 * Fills the memory regions that the project keeps in its preferences (node of this plug-in,
	 * keys {@link PartitionNames}). Without a project nothing changes.
	 */
	public void setSbdMemRegions(IDDSCProject project) {
		// A project without a preference scope also leaves the regions unchanged.
		if (project == null || project.getPreferenceScope() == null) {
			return;
		}
		// The node is named by this plug-in's id, and its keys are the PartitionNames constant
		// names; get returns null for absent keys, so those regions keep their values.
		Preferences node = project.getPreferenceScope().getNode(BundleUtils.PLUGIN_ID);
		setMemRegions(name -> node.get(name, null));
	}

	private void setMemRegions(java.util.function.Function<String, String> sizes) {
		// Collects only the names that the source provides, trimmed; a name that is present but
		// empty still maps to an empty string.
		Map<PartitionNames, String> found = new EnumMap<>(PartitionNames.class);
		for (PartitionNames name : PartitionNames.values()) {
			String size = sizes.apply(name.name());
			if (size != null) {
				found.put(name, size.trim());
			}
		}
		// Only FLASH_S, FLASH_C, DATA_FLASH_S, RAM_S and RAM_C are applied, in this order, and
		// each setter fires its own change event.
		if (found.containsKey(PartitionNames.FLASH_S)) {
			setCodeFlashSecure(found.get(PartitionNames.FLASH_S));
		}
		if (found.containsKey(PartitionNames.FLASH_C)) {
			setCodeFlashNsc(found.get(PartitionNames.FLASH_C));
		}
		if (found.containsKey(PartitionNames.DATA_FLASH_S)) {
			setDataFlashSecure(found.get(PartitionNames.DATA_FLASH_S));
		}
		if (found.containsKey(PartitionNames.RAM_S)) {
			setSramSecure(found.get(PartitionNames.RAM_S));
		}
		if (found.containsKey(PartitionNames.RAM_C)) {
			setSramNsc(found.get(PartitionNames.RAM_C));
		}
	}

	/** Support-file target id to its declaring element. */
	public Map<String, IConfigurationElement> getDpmSupportFileTargets() {
		// Asks the registry singleton on each call; nothing is cached here, so a saved target id
		// may be missing from the map.
		return DpmSupportFileLocationExtensionRegistry.getInstance().getSupportFileTargets();
	}

	/** Probe id to the vendor probes that can stand in for a built-in emulator. */
	public Map<String, VendorProbe> getVendorProbes() {
		return DpmSupportFileLocationExtensionRegistry.getInstance().getVendorProbes();
	}

	/** The vendor probe selected by its id, or null. */
	public VendorProbe getVendorProbe() {
		// Returns null when no probe id is set or when the id is not in the registry.
		return vendorProbeId != null ? getVendorProbes().get(vendorProbeId) : null;
	}

	/** The support-files service of the running platform, or null when there is none. */
	public ISupportFilesService getSupportFileService() {
		// this bundle has no activator and may not be started: then ask through the bundle that
		// serves the interface
		BundleContext context = null;
		// DpmModel's bundle is asked first. Bundle.getBundleContext returns null unless the bundle
		// is starting, active or stopping, and then the bundle of ISupportFilesService is tried;
		// FrameworkUtil.getBundle returns null for a class not loaded from a bundle.
		for (Class<?> type : new Class<?>[] { DpmModel.class, ISupportFilesService.class }) {
			Bundle bundle = FrameworkUtil.getBundle(type);
			if (context == null && bundle != null) {
				context = bundle.getBundleContext();
			}
		}
		if (context == null) {
			BundleUtils.logError("BundleContext is missing for " + BundleUtils.PLUGIN_ID); //$NON-NLS-1$
			return null;
		}
		ServiceReference<ISupportFilesService> reference = context.getServiceReference(ISupportFilesService.class);
		// Returns null when no service is registered under the interface.
		return reference != null ? context.getService(reference) : null;
	}

	public Map<Action, DpmAction> getDpmActions() {
		// Returns the live map; selection changes go through its DpmAction entries, which fire
		// their own events and not the model's.
		return dpmActions;
	}

	private void set(String property, Object oldValue, Object newValue) {
		// Compares with equals, so null to null or an equal value fires nothing.
		if (!Objects.equals(oldValue, newValue)) {
			changes.firePropertyChange(property, oldValue, newValue);
		}
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changes.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changes.removePropertyChangeListener(propertyName, listener);
	}

	public String getDpmSupportFileTarget() {
		return dpmSupportFileTarget;
	}

	public void setDpmSupportFileTarget(String dpmSupportFileTarget) {
		// Every setter assigns the field before firing, so a listener that reads the model during
		// the event sees the new value.
		String old = this.dpmSupportFileTarget;
		this.dpmSupportFileTarget = dpmSupportFileTarget;
		set("dpmSupportFileTarget", old, dpmSupportFileTarget); //$NON-NLS-1$
	}

	/**
	 * Derived and transient, so it is not saved with the settings and is null after loading.
	 */
	public String getSupportFileLocation() {
		return supportFileLocation;
	}

	public void setSupportFileLocation(String supportFileLocation) {
		String old = this.supportFileLocation;
		this.supportFileLocation = supportFileLocation;
		set("supportFileLocation", old, supportFileLocation); //$NON-NLS-1$
	}

	public EmulatorType getEmulatorType() {
		return emulatorType;
	}

	public void setEmulatorType(EmulatorType emulatorType) {
		EmulatorType old = this.emulatorType;
		this.emulatorType = emulatorType;
		set("emulatorType", old, emulatorType); //$NON-NLS-1$
	}

	public String getVendorProbeId() {
		return vendorProbeId;
	}

	public void setVendorProbeId(String vendorProbeId) {
		String old = this.vendorProbeId;
		this.vendorProbeId = vendorProbeId;
		set("vendorProbeId", old, vendorProbeId); //$NON-NLS-1$
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(ConnectionType connectionType) {
		ConnectionType old = this.connectionType;
		this.connectionType = connectionType;
		set("connectionType", old, connectionType); //$NON-NLS-1$
	}

	public EmulatorConnection getEmulatorConnection() {
		return emulatorConnection;
	}

	public void setEmulatorConnection(EmulatorConnection emulatorConnection) {
		EmulatorConnection old = this.emulatorConnection;
		this.emulatorConnection = emulatorConnection;
		set("emulatorConnection", old, emulatorConnection); //$NON-NLS-1$
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		String old = this.serialNo;
		this.serialNo = serialNo;
		set("serialNo", old, serialNo); //$NON-NLS-1$
	}

	public Voltage getSupplyVoltage() {
		return supplyVoltage;
	}

	public void setSupplyVoltage(Voltage supplyVoltage) {
		Voltage old = this.supplyVoltage;
		this.supplyVoltage = supplyVoltage;
		set("supplyVoltage", old, supplyVoltage); //$NON-NLS-1$
	}

	public ConnectionSpeed getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(ConnectionSpeed baudRate) {
		ConnectionSpeed old = this.baudRate;
		this.baudRate = baudRate;
		set("baudRate", old, baudRate); //$NON-NLS-1$
	}

	public DLMState getTargetDLMState() {
		return targetDLMState;
	}

	public void setTargetDLMState(DLMState targetDLMState) {
		DLMState old = this.targetDLMState;
		this.targetDLMState = targetDLMState;
		set("targetDLMState", old, targetDLMState); //$NON-NLS-1$
	}

	public Boolean getLoadRpd() {
		return loadRpd;
	}

	public void setLoadRpd(Boolean loadRpd) {
		Boolean old = this.loadRpd;
		this.loadRpd = loadRpd;
		set("loadRpd", old, loadRpd); //$NON-NLS-1$
	}

	public String getRpdFileName() {
		return rpdFileName;
	}

	public void setRpdFileName(String rpdFileName) {
		String old = this.rpdFileName;
		this.rpdFileName = rpdFileName;
		set("rpdFileName", old, rpdFileName); //$NON-NLS-1$
	}

	public List<String> getRpdFileList() {
		// Returns the live list, so changes made through it bypass setRpdFileList.
		return rpdFileList;
	}

	public void setRpdFileList(List<String> rpdFileList) {
		// Keeps its own copy, so later changes to the caller's list do not reach the model; the
		// argument must not be null. Unlike the other setters, it fires no event.
		this.rpdFileList = new ArrayList<>(rpdFileList);
	}

	public String getConsoleContent() {
		return consoleContent;
	}

	/**
	 * Transient text shown in the dialog's console; it is not saved.
	 */
	public void setConsoleContent(String consoleContent) {
		String old = this.consoleContent;
		this.consoleContent = consoleContent;
		set("consoleContent", old, consoleContent); //$NON-NLS-1$
	}

	public String getCliCommand() {
		return cliCommand;
	}

	/**
	 * The command text is derived and transient, so it is rebuilt rather than loaded.
	 */
	public void setCliCommand(String cliCommand) {
		String old = this.cliCommand;
		this.cliCommand = cliCommand;
		set("cliCommand", old, cliCommand); //$NON-NLS-1$
	}

	public String getCodeFlashSecure() {
		return codeFlashSecure;
	}

	public void setCodeFlashSecure(String codeFlashSecure) {
		String old = this.codeFlashSecure;
		this.codeFlashSecure = codeFlashSecure;
		set("codeFlashSecure", old, codeFlashSecure); //$NON-NLS-1$
	}

	public String getCodeFlashNsc() {
		return codeFlashNsc;
	}

	public void setCodeFlashNsc(String codeFlashNsc) {
		String old = this.codeFlashNsc;
		this.codeFlashNsc = codeFlashNsc;
		set("codeFlashNsc", old, codeFlashNsc); //$NON-NLS-1$
	}

	public String getDataFlashSecure() {
		return dataFlashSecure;
	}

	public void setDataFlashSecure(String dataFlashSecure) {
		String old = this.dataFlashSecure;
		this.dataFlashSecure = dataFlashSecure;
		set("dataFlashSecure", old, dataFlashSecure); //$NON-NLS-1$
	}

	public String getSramSecure() {
		return sramSecure;
	}

	public void setSramSecure(String sramSecure) {
		String old = this.sramSecure;
		this.sramSecure = sramSecure;
		set("sramSecure", old, sramSecure); //$NON-NLS-1$
	}

	public String getSramNsc() {
		return sramNsc;
	}

	public void setSramNsc(String sramNsc) {
		String old = this.sramNsc;
		this.sramNsc = sramNsc;
		set("sramNsc", old, sramNsc); //$NON-NLS-1$
	}

	public String getSipFlashSecure() {
		return sipFlashSecure;
	}

	/**
	 * Only initFromArgs and direct calls set this region; setMemRegions never touches it.
	 */
	public void setSipFlashSecure(String sipFlashSecure) {
		String old = this.sipFlashSecure;
		this.sipFlashSecure = sipFlashSecure;
		set("sipFlashSecure", old, sipFlashSecure); //$NON-NLS-1$
	}
}
