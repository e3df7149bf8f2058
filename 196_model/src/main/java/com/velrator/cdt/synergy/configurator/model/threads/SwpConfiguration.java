package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.bsp.BspContribution;
import com.velrator.cdt.synergy.configurator.model.clock.ClockNode;
import com.velrator.cdt.synergy.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.synergy.configurator.model.icu.IcuGroup;
import com.velrator.cdt.synergy.configurator.model.icu.IcuNode;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.synergy.configurator.model.properties.ConstraintEvaluator;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.synergy.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyCategory;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.synergy.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.synergy.configurator.model.utils.IDirectedGraphNode;
import com.velrator.cdt.synergy.configurator.model.utils.ReversedListIterator;
import com.velrator.cdt.synergy.configurator.model.utils.TopologicalSorter;
import com.velrator.cdt.synergy.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Software package configuration: the threads, modules and factories of a
 * project together with its BSP, ICU and pin configurations.
 * <p>
 * Root model of a configuration. It owns the HAL thread and the lookup tables used to carry older
 * property ids over to the current module, interface and ICU layout.
 * <p>
 * The purpose of this class is to represent a complete and valid SSP configuration.
 */
public class SwpConfiguration extends AbstractSwpModuleContainer implements
		ISwpModuleObservable {

	// our tags in the SWP configuration file we are looking for
	private static final String DOCUMENT_ELEMENT_NAME = "synergyModuleDescription";
	private static final String RTOS_ELEMENT_NAME = "rtos";
	private static final String MODULE_ELEMENT_NAME = "module";
	private static final String OBJECT_ELEMENT_NAME = "object";
	private static final String THREAD_ELEMENT_NAME = "thread";
	private static final String START_ELEMENT_NAME = "start";
	private static final String PROPERTY_ELEMENT_NAME = "property";
	private static final String REQUIRES_ELEMENT_NAME = "requires";
	private static final String PROVIDES_ELEMENT_NAME = "provides";
	private static final String OVERRIDE_ELEMENT_NAME = "override";
	private static final String CONSTRAINT_ELEMENT_NAME = "constraint";
	private static final String INTERRUPT_ELEMENT_NAME = "interrupt";
	private static final String PERIPHERAL_ELEMENT_NAME = "peripheral";

	private static final String ID_ATTRIBUTE_NAME = "id";
	private static final String DISPLAY_ATTRIBUTE_NAME = "display";
	private static final String VERSION_ATTRIBUTE_NAME = "version";
	private static final String VALUE_ATTRIBUTE_NAME = "value";
	private static final String INTERFACE_ATTRIBUTE_NAME = "interface";
	private static final String PROPERTY_ATTRIBUTE_NAME = "property";
	private static final String NODE_ATTRIBUTE_NAME = "node";
	private static final String COMPONENT_ATTRIBUTE_NAME = "component";
	private static final String FIND_ATTRIBUTE_NAME = "find";
	/**
	 * Same text as MODULE_VISIBLE_ATTRIBUTE_NAME; the two are kept apart because they are read on
	 * different elements.
	 */
	private static final String INTERFACE_VISIBLE_ATTRIBUTE_NAME = "visible";

	private static final String PROMOTE_ATTRIBUTE_NAME = "promote";

	// modules have their own sub-domain that defines header files, config
	// settings, functions, that sort of thing
	private static final String HEADER_ELEMENT_NAME = "header";
	private static final String MODULE_CONFIG_ELEMENT_NAME = "config";
	private static final String MODULE_CONFIG_MACRO_ATTRIBUTE_NAME = "macro";
	private static final String MODULE_CONFIG_PATH_ATTRIBUTE_NAME = "path";
	private static final String MODULE_CONFIG_CONTENT_ELEMENT_NAME = "content";
	/**
	 * Same text as MODULE_CONFIG_ELEMENT_NAME, but used as an attribute name, not an element name.
	 */
	private static final String MODULE_CONFIG_ID_ATTRIBUTE_NAME = "config";

	private static final String MODULE_COMMON_ATTRIBUTE_NAME = "common";
	private static final String MODULE_VISIBLE_ATTRIBUTE_NAME = "visible";
	private static final String MODULE_DEPRECATED_ATTRIBUTE_NAME = "deprecated";
	private static final String MODULE_CATEGORY_ATTRIBUTE_NAME = "category";
	private static final String MODULE_URL_ATTRIBUTE_NAME = "url";

	private static final String INCLUDES_ELEMENT_NAME = "includes";
	private static final String MACROS_ELEMENT_NAME = "macros";
	private static final String DECLARATIONS_ELEMENT_NAME = "declarations";
	private static final String FUNCTIONS_ELEMENT_NAME = "functions";
	private static final String INIT_ELEMENT_NAME = "init";
	private static final String ENTRY_ELEMENT_NAME = "entry";

	private static final String CONFIG_ELEMENT_NAME = "synergyModuleConfiguration";

	private static final String CONTEXT_ELEMENT_NAME = "context";
	private static final String STACK_ELEMENT_NAME = "stack";
	private static final String MODULE_ATTRIBUTE_NAME = "module";
	private static final String REQUIRES_ATTRIBUTE_NAME = "requires";

	/**
	 * Public because other classes use this suffix to recognise the HAL thread, which is kept
	 * apart from fSwpThreads in fSwpHal.
	 */
	public static final String HAL_ID = "_hal";
	private static final String HAL_DATA_FILEROOT = "hal_data";
	private static final String COMMON_DATA_FILEROOT = "common_data";

	private static final String SYNERGY_CFG_FOLDER = "synergy_cfg";

	/**
	 * Suffixes appended to generated C symbol names, one for the module instance and one for its
	 * context.
	 */
	private static final String INSTANCE_TOKEN = "_instance";
	private static final String CONTEXT_TOKEN = "_context";

	/**
	 * Wraps generated C declarations so a C++ compiler gives them C linkage; EXTERN_C_BEGIN and
	 * EXTERN_C_END must always be emitted as a pair or the generated header will not compile.
	 */
	private static final String EXTERN_C_BEGIN = "#ifdef __cplusplus"
			+ System.lineSeparator() + "extern \"C\" {" + System.lineSeparator()
			+ "#endif" + System.lineSeparator();
	private static final String EXTERN_C_END = "#ifdef __cplusplus"
			+ System.lineSeparator() + "} /* extern \"C\" */"
			+ System.lineSeparator() + "#endif" + System.lineSeparator();

	private static final String C_SOURCE_SUFFIX = ".c";
	private static final String CPP_SOURCE_SUFFIX = ".cpp";

	public static final String COLLAPSE_PREFERENCE_NODE = "collapse";

	/**
	 * Matches ICU priority property ids such as board.icu.common.irq.priority12; the captured
	 * group holds only the digits (12), so the prefix must match exactly for the number to be
	 * read.
	 */
	private static final Pattern PRIORITY_PATTERN = Pattern
			.compile("board.icu.common.irq.priority(\\d+)");

	private List<SwpThread> fSwpThreads = new ArrayList<>();
	private List<SwpModuleConfig> fSwpModuleConfigs = new ArrayList<>();
	private List<SwpModuleFactory> fSwpModuleFactories = new ArrayList<>();
	private List<SwpObjectFactory> fSwpObjectFactories = new ArrayList<>();
	private List<SwpThreadFactory> fSwpThreadFactories = new ArrayList<>();
	/**
	 * Keyed by a factory id, so a second component under the same key replaces the first.
	 */
	private Map<String, AvailableSynergyComponent> fFactoryComponents = new HashMap<>();
	private SwpThread fSwpHal;
	private BspConfiguration fBspConfig;
	private IcuConfiguration fIcuConfig;
	private PinConfiguration fPinConfig;
	private Object fPinsConfig;
	/**
	 * Hash sets, so registering the same listener twice has no extra effect and the order in which
	 * listeners are notified is not defined.
	 */
	// Set of listeners that listen to Configuration changes.
	private Set<ISwpConfigurationChangeListener> fSwpConfigListeners = new HashSet<>();
	// Set of listeners that listen to module changes.
	private Set<ISwpModuleObservable.ISwpModuleChangeListener> moduleChangeListeners = new HashSet<>();
	// STACK UPGRADE RELATED STUFF - START
	/**
	 * These upgrade maps have no initializer and stay null until assigned, so code that reads them
	 * must check for null first.
	 * <p>
	 * Per-module table from an old lower-level property id to the interface instance id that
	 * replaces it. It is filled only through addStackUpgradeMapping in the constructor.
	 */
	private Map<String, Map<String, String>> fStackUpgradeInterfaceMaps;
	private Map<String, String> fStackUpgradeModuleInstanceMap;
	/**
	 * Module id to the id of its name property. Several modules can share one target: both flash
	 * variants map to module.driver.flash.name, and so do the two timer, i2c, spi, transfer and
	 * watchdog variants. Keys must stay distinct.
	 */
	private Map<String, String> fModuleNamePropertyMap;
	/**
	 * Per-module table from an ICU container id (all start with board.icu) to the module property
	 * that holds the interrupt priority. It is filled only through addIcuDataUpgradeMapping.
	 */
	private Map<String, Map<String, String>> fIcuDataUpgradePropertyMaps;
	private boolean fSsp11ToSsp12Upgrade = false;
	private boolean fSspVersionUpgrade = false;
	private String fSspVersionUpgradeProjectName;
	// STACK UPGRADE RELATED STUFF - END
	private List<SwpPropertyCategory> fPropertyCategories = new ArrayList<>();

	/**
	 * The id goes straight to the base container. This object has no parent and no factory, so it
	 * is the top of the tree.
	 */
	public SwpConfiguration(String id) {
		super(id, null, null);
		// The HAL thread is created here with the fixed id "_hal.0" and this configuration as its
		// owner. It therefore exists before any module is added, and callers can rely on it never
		// being null after construction.
		fSwpHal = new SwpThread("_hal.0", new SwpThreadFactory("_hal", "HAL/Common", "") , this);

		/* refer to models of different configuration trees */
		fBspConfig = null;
		// The BSP, ICU and pin models come from separate configuration trees. They stay null until
		// attached elsewhere, so readers of these fields must handle null.
		fIcuConfig = null;
		fPinsConfig = null;

		/*
		 * Map for module constant name and property id.
		 */
		fModuleNamePropertyMap = new HashMap<String, String>();
		// All maps are created before the first put and before the add helpers run below. Moving
		// these lines after the puts would fail on a null map.
		fStackUpgradeModuleInstanceMap = new HashMap<>();
		fStackUpgradeInterfaceMaps = new HashMap<>();
		fIcuDataUpgradePropertyMaps = new HashMap<>();
		// Each put replaces any earlier value for the same key. If a module id is listed twice,
		// only the last target property is kept.
		fModuleNamePropertyMap.put("module.driver.jpeg_decode","module.driver.jpeg_decode.name");
		fModuleNamePropertyMap.put("module.framework.sf_touch_panel_on_sf_touch_panel_i2c","module.framework.sf_touch_panel.name");
		fModuleNamePropertyMap.put("module.driver.watchdog_on_wdt","module.driver.watchdog.name");
		fModuleNamePropertyMap.put("module.driver.watchdog_on_iwdt","module.driver.watchdog.name");
		fModuleNamePropertyMap.put("module.el.ux","module.el.ux.name");
		fModuleNamePropertyMap.put("module.driver.flash_on_flash_hp","module.driver.flash.name");
		fModuleNamePropertyMap.put("module.driver.sdmmc_on_sdmmc","module.driver.sdmmc.name");
		fModuleNamePropertyMap.put("module.driver.sdio_on_sdmmc","module.driver.sdio.name");
		fModuleNamePropertyMap.put("module.driver.cac_on_cac","module.driver.cac.name");
		fModuleNamePropertyMap.put("module.driver.rtc_on_rtc","module.driver.rtc.name");
		fModuleNamePropertyMap.put("module.driver.transfer_on_dmac","module.driver.transfer.name");
		fModuleNamePropertyMap.put("module.framework.sf_touch_ctsu_button","module.framework.sf_touch_ctsu_button.name");
		fModuleNamePropertyMap.put("module.driver.lpm","module.driver.lpm.name");
		fModuleNamePropertyMap.put("module.framework.sf_el_ux_comms","module.framework.sf_comms.name");
		fModuleNamePropertyMap.put("module.driver.display_on_glcd","module.driver.display.name");
		fModuleNamePropertyMap.put("module.framework.sf_audio_playback_hw","module.framework.sf_audio_playback_hw.name");
		fModuleNamePropertyMap.put("module.framework.sf_el_fx","module.framework.sf_el_fx.name");
		fModuleNamePropertyMap.put("module.framework.sf_message","module.framework.sf_message.name");
		fModuleNamePropertyMap.put("module.framework.sf_el_nx","module.framework.sf_el_nx.name");
		fModuleNamePropertyMap.put("module.driver.touch_on_ctsu","module.driver.ctsu.name");
		fModuleNamePropertyMap.put("module.driver.elc_on_elc","module.driver.elc.name");
		fModuleNamePropertyMap.put("module.driver.qspi_on_qspi","module.driver.qspi.name");
		fModuleNamePropertyMap.put("module.driver.keymatrix_on_kint","module.driver.keymatrix.name");
		fModuleNamePropertyMap.put("module.framework.sf_external_irq_on_sf_external_irq","module.framework.sf_external_irq.name");
		fModuleNamePropertyMap.put("module.driver.cgc_on_cgc","module.driver.cgc.name");
		fModuleNamePropertyMap.put("module.driver.ioport_on_ioport","module.driver.ioport.name");
		fModuleNamePropertyMap.put("module.framework.sf_jpeg_decode","module.framework.sf_jpeg_decode.name");
		fModuleNamePropertyMap.put("module.driver.spi_on_rspi","module.driver.spi.name");
		fModuleNamePropertyMap.put("module.framework.sf_comms","module.framework.sf_comms.name");
		fModuleNamePropertyMap.put("module.framework.sf_console","module.framework.sf_console.name");
		fModuleNamePropertyMap.put("module.framework.sf_power_profiles_on_sf_power_profiles","module.framework.sf_power_profiles.name");
		fModuleNamePropertyMap.put("module.driver.dac_on_dac","module.driver.dac.name");
		fModuleNamePropertyMap.put("module.driver.flash_on_flash_lp","module.driver.flash.name");
		fModuleNamePropertyMap.put("module.framework.sf_comms_on_sf_uart_comms","module.framework.sf_comms.name");
		fModuleNamePropertyMap.put("module.framework.sf_touch_ctsu","module.framework.sf_touch_ctsu.name");
		fModuleNamePropertyMap.put("module.el.nx_telnet_server","module.el.nx_telnet_server.name");
		fModuleNamePropertyMap.put("module.driver.crc_on_crc","module.driver.crc.name");
		fModuleNamePropertyMap.put("module.driver.adc_on_adc","module.driver.adc.name");
		fModuleNamePropertyMap.put("module.framework.block_media_on_sdmmc","module.framework.block_media.name");
		fModuleNamePropertyMap.put("module.driver.slcdc_on_slcdc","module.driver.slcdc.name");
		fModuleNamePropertyMap.put("module.driver.uart_on_sci_uart","module.driver.uart.name");
		fModuleNamePropertyMap.put("module.el.nx","module.el.nx.name");
		fModuleNamePropertyMap.put("module.driver.timer_on_agt","module.driver.timer.name");
		fModuleNamePropertyMap.put("module.framework.sf_spi_bus_on_sf_spi","module.framework.sf_spi_bus.name");
		fModuleNamePropertyMap.put("module.framework.sf_spi_on_sf_spi","module.framework.sf_spi.name");
		fModuleNamePropertyMap.put("module.framework.fx","module.framework.fx.name");
		fModuleNamePropertyMap.put("module.driver.doc_on_doc","module.driver.doc.name");
		fModuleNamePropertyMap.put("module.framework.sf_audio_playback_common_on_sf_audio_playback","module.framework.sf_audio_playback_common.name");
		fModuleNamePropertyMap.put("module.framework.sf_audio_playback_on_sf_audio_playback","module.framework.sf_audio_playback.name");
		fModuleNamePropertyMap.put("module.driver.spi_on_sci_spi","module.driver.spi.name");
		fModuleNamePropertyMap.put("module.el.ux_device_class_cdc_acm","module.el.ux_device_class_cdc_acm.name");
		fModuleNamePropertyMap.put("module.framework.sf_el_ux","module.framework.sf_el_ux.name");
		fModuleNamePropertyMap.put("module.framework.sf_adc_periodic_on_sf_adc_periodic","module.framework.sf_adc_periodic.name");
		fModuleNamePropertyMap.put("module.driver.transfer_on_dtc","module.driver.transfer.name");
		fModuleNamePropertyMap.put("module.framework.thread_monitor","module.framework.sf_thread_monitor.name");
		fModuleNamePropertyMap.put("module.driver.i2c_on_riic","module.driver.i2c.name");
		fModuleNamePropertyMap.put("module.framework.sf_el_gx","module.framework.sf_el_gx.name");
		fModuleNamePropertyMap.put("module.driver.timer_on_gpt","module.driver.timer.name");
		fModuleNamePropertyMap.put("module.driver.i2c_on_sci_i2c","module.driver.i2c.name");
		fModuleNamePropertyMap.put("module.framework.sf_i2c_bus_on_sf_i2c","module.framework.sf_i2c_bus.name");
		fModuleNamePropertyMap.put("module.framework.sf_i2c_on_sf_i2c","module.framework.sf_i2c.name");
		fModuleNamePropertyMap.put("module.driver.external_irq_on_icu","module.driver.external_irq.name");
		fModuleNamePropertyMap.put("module.driver.fmi_on_fmi","module.driver.fmi.name");

		//
		// Map old lower-level properties to the new interface instances
		//
		addStackUpgradeMapping("module.driver.uart_on_sci_uart","module.driver.uart.p_transfer_rx","module.driver.uart_on_sci_uart.requires.transfer_rx");
		// The arguments are the module id, the old property id, and the new interface instance id.
		// One module may have several entries, one per lower-level dependency; uart, for example,
		// has separate rx and tx transfer entries.
		addStackUpgradeMapping("module.driver.uart_on_sci_uart","module.driver.uart.p_transfer_tx","module.driver.uart_on_sci_uart.requires.transfer_tx");
		// The new ids follow the pattern "<module id>.requires.<interface>", so the old named-link
		// property becomes a reference to the required interface slot.
		addStackUpgradeMapping("module.framework.sf_comms_on_sf_uart_comms","module.framework.sf_comms.lowerleveluartname","module.framework.sf_comms_on_sf_uart_comms.requires.uart");
		addStackUpgradeMapping("module.framework.sf_external_irq_on_sf_external_irq","module.framework.sf_external_irq.lowerlevelname","module.framework.sf_external_irq_on_sf_external_irq.requires.external_irq");
		addStackUpgradeMapping("module.framework.sf_touch_panel_on_sf_touch_panel_i2c","module.framework.sf_touch_panel.lowerleveli2cname","module.framework.sf_touch_panel_on_sf_touch_panel_i2c.requires.i2c");
		addStackUpgradeMapping("module.framework.sf_touch_panel_on_sf_touch_panel_i2c","module.framework.sf_touch_panel.lowerlevelsfexternalirqname","module.framework.sf_touch_panel_on_sf_touch_panel_i2c.requires.sf_external_irq");
		addStackUpgradeMapping("module.framework.sf_touch_panel_on_sf_touch_panel_i2c","module.framework.sf_touch_panel.messagename","module.framework.sf_touch_panel_on_sf_touch_panel_i2c.requires.sf_message");
		addStackUpgradeMapping("module.framework.sf_el_fx","module.framework.sf_el_fx.lowerlevelname","module.framework.sf_el_fx.requires.sf_block_media");
		addStackUpgradeMapping("module.el.nx","module.el.nx.lowerlevelname","module.el.nx.requires.sf_el_nx");
		addStackUpgradeMapping("module.framework.block_media_on_sdmmc","module.framework.block_media.lowerlevelsdmmcname","module.framework.block_media_on_sdmmc.requires.sdmmc");
		// Old property ids are not unique across modules. module.framework.sf_comms.lowerlevelname
		// appears here and under module.framework.sf_comms, so the module id is needed to choose
		// the right target.
		addStackUpgradeMapping("module.framework.sf_el_ux_comms","module.framework.sf_comms.lowerlevelname","module.framework.sf_el_ux_comms.requires.ux_device_class_cdc_acm");
		addStackUpgradeMapping("module.framework.sf_audio_playback_on_sf_audio_playback","module.framework.sf_audio_playback.commonname","module.framework.sf_audio_playback.requires.sf_audio_playback_common");
		addStackUpgradeMapping("module.framework.thread_monitor","module.framework.thread_monitor.lowerlevelapi","module.framework.thread_monitor.requires.wdt");
		addStackUpgradeMapping("module.el.ux_device_class_cdc_acm","module.el.ux_device_class_cdc_acm.lowerlevelname","module.el.ux_device_class_cdc_acm.requires.ux");
		addStackUpgradeMapping("module.el.nx_telnet_server","module.el.nx_telnet_server.lowerlevelname","module.el.nx_telnet_server.requires.nx");
		addStackUpgradeMapping("module.framework.sf_comms","module.framework.sf_comms.lowerlevelname","module.framework.sf_el_nx_comms.requires.nx_telnet_server");
		addStackUpgradeMapping("module.framework.sf_comms","module.framework.sf_comms.lowerleveldrivername","module.framework.sf_el_nx_comms.requires.sf_el_nx");
		addStackUpgradeMapping("module.framework.sf_i2c_on_sf_i2c","module.framework.sf_i2c.lowerleveli2cname","module.framework.sf_i2c_on_sf_i2c.requires.i2c");
		addStackUpgradeMapping("module.framework.sf_i2c_on_sf_i2c","module.framework.sf_i2c.busname","module.framework.sf_i2c_on_sf_i2c.requires.sf_i2c_bus");
		addStackUpgradeMapping("module.framework.sf_el_gx","module.framework.sf_el_gx.p_display_instance","module.framework.sf_el_gx.requires.display");
		addStackUpgradeMapping("module.framework.sf_adc_periodic_on_sf_adc_periodic","module.framework.sf_adc_periodic.lowerlevel_adc_name","module.framework.sf_adc_periodic.requires.adc");
		addStackUpgradeMapping("module.framework.sf_adc_periodic_on_sf_adc_periodic","module.framework.sf_adc_periodic.lowerlevel_timer_name","module.framework.sf_adc_periodic.requires.timer");
		addStackUpgradeMapping("module.framework.sf_adc_periodic_on_sf_adc_periodic","module.framework.sf_adc_periodic.lowerlevel_transfer_name","module.framework.sf_adc_periodic.requires.transfer");
		addStackUpgradeMapping("module.framework.sf_power_profiles_on_sf_power_profiles","module.framework.sf_power_profiles.lowerlevel_rtc_name","module.framework.sf_power_profiles_on_sf_power_profiles.requires.rtc");
		addStackUpgradeMapping("module.framework.sf_power_profiles_on_sf_power_profiles","module.framework.sf_power_profiles.lowerlevel_lpm_name","module.framework.sf_power_profiles_on_sf_power_profiles.requires.lpm");
		addStackUpgradeMapping("module.framework.sf_jpeg_decode","module.framework.sf_jpeg_decode.g_lower_lvl_instance","module.framework.sf_jpeg_decode.requires.jpeg_decode");
		addStackUpgradeMapping("module.framework.sf_audio_playback_common_on_sf_audio_playback","module.framework.sf_audio_playback_common.lowerlevelname","module.framework.sf_audio_playback_common.requires.sf_audio_playback_hw");
		addStackUpgradeMapping("module.framework.sf_audio_playback_common_on_sf_audio_playback","module.framework.sf_audio_playback_common.messagename","module.framework.sf_audio_playback_common.requires.sf_message");
		addStackUpgradeMapping("module.framework.fx","module.framework.fx.lowerlevelname","module.framework.fx.requires.sf_el_fx");
		addStackUpgradeMapping("module.el.ux","module.el.ux.lowerlevelname","module.el.ux.requires.sf_el_ux");
		addStackUpgradeMapping("module.framework.sf_spi_on_sf_spi","module.framework.sf_spi.lowerlevelspiname","module.framework.sf_spi_on_sf_spi.requires.spi");
		addStackUpgradeMapping("module.framework.sf_spi_on_sf_spi","module.framework.sf_spi.busname","module.framework.sf_spi_on_sf_spi.requires.sf_spi_bus");
		addStackUpgradeMapping("module.framework.sf_touch_ctsu","module.framework.sf_touch_ctsu.lowerlevelctsuname","module.framework.sf_touch_ctsu.requires.ctsu");
		addStackUpgradeMapping("module.framework.sf_touch_ctsu_button","module.framework.sf_touch_ctsu_button.lowerlevelctsuname","module.framework.sf_touch_ctsu_button.requires.sf_touch_on_ctsu");
		addStackUpgradeMapping("module.framework.sf_console","module.framework.sf_console.lowerlevelname","module.framework.sf_console.requires.sf_comms");
		addStackUpgradeMapping("module.framework.sf_audio_playback_hw","module.framework.sf_audio_playback_hw.lowerleveltransfername","module.framework.sf_audio_playback_hw_dac.requires.transfer");
		addStackUpgradeMapping("module.framework.sf_audio_playback_hw","module.framework.sf_audio_playback_hw.lowerleveltimername","module.framework.sf_audio_playback_hw_dac.requires.timer");
		addStackUpgradeMapping("module.framework.sf_audio_playback_hw","module.framework.sf_audio_playback_hw.lowerleveldacname","module.framework.sf_audio_playback_hw_dac.requires.dac");

		// All ICU containers start with board.icu
		// IRQ
		addIcuDataUpgradeMapping("module.driver.adc_on_adc", "board.icu.adc.adc${module.driver.adc.unit}.scan_end", "module.driver.adc.scan_end_ipl");
		addIcuDataUpgradeMapping("module.driver.adc_on_adc", "board.icu.adc.adc${module.driver.adc.unit}.scan_end_b", "module.driver.adc.scan_end_b_ipl");
		addIcuDataUpgradeMapping("module.driver.timer_on_agt", "board.icu.agt.agt${module.driver.timer.channel}.int", "module.driver.timer.irq_ipl");
		addIcuDataUpgradeMapping("module.driver.cac_on_cac", "board.icu.cac.frequency_error", "module.driver.cac.frequency_error_ipl");
		addIcuDataUpgradeMapping("module.driver.cac_on_cac", "board.icu.cac.measurement_end", "module.driver.cac.measurement_end_ipl");
		addIcuDataUpgradeMapping("module.driver.cac_on_cac", "board.icu.cac.overflow", "module.driver.cac.overflow_ipl");
		addIcuDataUpgradeMapping("module.driver.can_on_can", "board.icu.can.can${module.driver.can.channel}.error", "module.driver.can.error_ipl");
		addIcuDataUpgradeMapping("module.driver.can_on_can", "board.icu.can.can${module.driver.can.channel}.mailbox_rx", "module.driver.can.mailbox_rx_ipl");
		addIcuDataUpgradeMapping("module.driver.can_on_can", "board.icu.can.can${module.driver.can.channel}.mailbox_tx", "module.driver.can.mailbox_tx_ipl");
		addIcuDataUpgradeMapping("module.driver.touch_on_ctsu", "board.icu.ctsu.write", "module.driver.ctsu.write_ipl");
		addIcuDataUpgradeMapping("module.driver.touch_on_ctsu", "board.icu.ctsu.read", "module.driver.ctsu.read_ipl");
		addIcuDataUpgradeMapping("module.driver.touch_on_ctsu", "board.icu.ctsu.end", "module.driver.ctsu.end_ipl"); 
		// A "*" in the container id stands for any instance number here, instead of a ${...}
		// property reference.
		addIcuDataUpgradeMapping("module.driver.transfer_on_dmac", "board.icu.dmac.dmac*.int", "module.driver.transfer.irq_ipl");
		addIcuDataUpgradeMapping("module.driver.doc_on_doc", "board.icu.doc.int", "module.driver.doc.irq_ipl");
		addIcuDataUpgradeMapping("module.driver.transfer_on_dtc", "board.icu.elc.software_event_*", "module.driver.transfer.irq_ipl");
		// The same container id can appear under different modules: board.icu.fcu.frdyi is listed
		// for both flash_on_flash_hp and flash_on_flash_lp. The entries are kept apart by their
		// module id.
		addIcuDataUpgradeMapping("module.driver.flash_on_flash_hp", "board.icu.fcu.frdyi", "module.driver.flash.irq_ipl");
		addIcuDataUpgradeMapping("module.driver.flash_on_flash_hp", "board.icu.fcu.fiferr", "module.driver.flash.err_irq_ipl");
		addIcuDataUpgradeMapping("module.driver.flash_on_flash_lp", "board.icu.fcu.frdyi", "module.driver.flash.irq_ipl");
		addIcuDataUpgradeMapping("module.driver.display_on_glcd", "board.icu.glcdc.line_detect", "module.driver.display.line_detect_ipl");
		addIcuDataUpgradeMapping("module.driver.display_on_glcd", "board.icu.glcdc.underflow_1", "module.driver.display.underflow_1_ipl");
		addIcuDataUpgradeMapping("module.driver.display_on_glcd", "board.icu.glcdc.underflow_2", "module.driver.display.underflow_2_ipl");
		addIcuDataUpgradeMapping("module.driver.timer_on_gpt", "board.icu.gpt.gpt${module.driver.timer.channel}.counter_overflow", "module.driver.timer.irq_ipl");
		addIcuDataUpgradeMapping("module.driver.input_capture_on_gpt", "board.icu.gpt.gpt${module.driver.input_capture.channel}.capture_compare_a", "module.driver.input_capture.capture_ipl");
		addIcuDataUpgradeMapping("module.driver.input_capture_on_gpt", "board.icu.gpt.gpt${module.driver.input_capture.channel}.counter_overflow", "module.driver.input_capture.overflow_ipl");
		addIcuDataUpgradeMapping("module.driver.external_irq_on_icu", "board.icu.icu.irq${module.driver.external_irq.channel}", "module.driver.external_irq.irq_ipl");
		addIcuDataUpgradeMapping("module.driver.jpeg_decode", "board.icu.jpeg.jedi", "module.driver.jpeg_decode.jedi_ipl");
		addIcuDataUpgradeMapping("module.driver.jpeg_decode", "board.icu.jpeg.jdti", "module.driver.jpeg_decode.jdti_ipl");
		addIcuDataUpgradeMapping("module.driver.keymatrix_on_kint", "board.icu.key.int", "module.driver.keymatrix.irq_ipl"); 
		addIcuDataUpgradeMapping("module.driver.lvd", "board.icu.lvd.lvd${module.driver.lvd.monitor_number}", "module.driver.lvd.monitor_ipl");
		addIcuDataUpgradeMapping("module.driver.pdc_on_pdc", "board.icu.pdc.frame_end", "module.driver.pdc.frame_end_ipl");
		addIcuDataUpgradeMapping("module.driver.pdc_on_pdc", "board.icu.pdc.int", "module.driver.pdc.irq_ipl");
		addIcuDataUpgradeMapping("module.driver.i2c_on_riic", "board.icu.iic.iic${module.driver.i2c.channel}.rxi", "module.driver.i2c.rxi_ipl");
		addIcuDataUpgradeMapping("module.driver.i2c_on_riic", "board.icu.iic.iic${module.driver.i2c.channel}.txi", "module.driver.i2c.txi_ipl");
		addIcuDataUpgradeMapping("module.driver.i2c_on_riic", "board.icu.iic.iic${module.driver.i2c.channel}.tei", "module.driver.i2c.tei_ipl");
		addIcuDataUpgradeMapping("module.driver.i2c_on_riic", "board.icu.iic.iic${module.driver.i2c.channel}.eri", "module.driver.i2c.eri_ipl");
		addIcuDataUpgradeMapping("module.driver.spi_on_rspi", "board.icu.spi.spi${module.driver.spi.channel}.rxi", "module.driver.spi.rxi_ipl");
		addIcuDataUpgradeMapping("module.driver.spi_on_rspi", "board.icu.spi.spi${module.driver.spi.channel}.txi", "module.driver.spi.txi_ipl");
		addIcuDataUpgradeMapping("module.driver.spi_on_rspi", "board.icu.spi.spi${module.driver.spi.channel}.eri", "module.driver.spi.eri_ipl");
		addIcuDataUpgradeMapping("module.driver.rtc_on_rtc", "board.icu.rtc.alarm", "module.driver.rtc.alarm_ipl");
		addIcuDataUpgradeMapping("module.driver.rtc_on_rtc", "board.icu.rtc.period", "module.driver.rtc.periodic_ipl");
		addIcuDataUpgradeMapping("module.driver.rtc_on_rtc", "board.icu.rtc.carry", "module.driver.rtc.carry_ipl");
		addIcuDataUpgradeMapping("module.driver.i2c_on_sci_i2c", "board.icu.sci.sci${module.driver.i2c.channel}.rxi", "module.driver.i2c.rxi_ipl");
		addIcuDataUpgradeMapping("module.driver.i2c_on_sci_i2c", "board.icu.sci.sci${module.driver.i2c.channel}.txi", "module.driver.i2c.txi_ipl");
		addIcuDataUpgradeMapping("module.driver.i2c_on_sci_i2c", "board.icu.sci.sci${module.driver.i2c.channel}.tei", "module.driver.i2c.tei_ipl");
		addIcuDataUpgradeMapping("module.driver.i2c_on_sci_i2c", "board.icu.sci.sci${module.driver.i2c.channel}.eri", "module.driver.i2c.eri_ipl");
		addIcuDataUpgradeMapping("module.driver.spi_on_sci_spi", "board.icu.sci.sci${module.driver.spi.channel}.rxi", "module.driver.spi.rxi_ipl");
		addIcuDataUpgradeMapping("module.driver.spi_on_sci_spi", "board.icu.sci.sci${module.driver.spi.channel}.txi", "module.driver.spi.txi_ipl");
		addIcuDataUpgradeMapping("module.driver.spi_on_sci_spi", "board.icu.sci.sci${module.driver.spi.channel}.tei", "module.driver.spi.tei_ipl");
		addIcuDataUpgradeMapping("module.driver.spi_on_sci_spi", "board.icu.sci.sci${module.driver.spi.channel}.eri", "module.driver.spi.eri_ipl");
		addIcuDataUpgradeMapping("module.driver.uart_on_sci_uart", "board.icu.sci.sci${module.driver.uart.channel}.rxi", "module.driver.uart.rxi_ipl");
		addIcuDataUpgradeMapping("module.driver.uart_on_sci_uart", "board.icu.sci.sci${module.driver.uart.channel}.txi", "module.driver.uart.txi_ipl");
		addIcuDataUpgradeMapping("module.driver.uart_on_sci_uart", "board.icu.sci.sci${module.driver.uart.channel}.tei", "module.driver.uart.tei_ipl");
		addIcuDataUpgradeMapping("module.driver.uart_on_sci_uart", "board.icu.sci.sci${module.driver.uart.channel}.eri", "module.driver.uart.eri_ipl");
		addIcuDataUpgradeMapping("module.driver.sdmmc_on_sdmmc", "board.icu.sdhimmc.sdhimmc${module.driver.sdmmc.channel}.accs", "module.driver.sdmmc.access_ipl");
		addIcuDataUpgradeMapping("module.driver.sdmmc_on_sdmmc", "board.icu.sdhimmc.sdhimmc${module.driver.sdmmc.channel}.card", "module.driver.sdmmc.card_ipl");
		addIcuDataUpgradeMapping("module.driver.sdmmc_on_sdmmc", "board.icu.sdhimmc.sdhimmc${module.driver.sdmmc.channel}.dma_req", "module.driver.sdmmc.dma_req_ipl");
		addIcuDataUpgradeMapping("module.driver.sdio_on_sdmmc", "board.icu.sdhimmc.sdhimmc${module.driver.sdio.channel}.accs", "module.driver.sdio.access_ipl");
		addIcuDataUpgradeMapping("module.driver.sdio_on_sdmmc", "board.icu.sdhimmc.sdhimmc${module.driver.sdio.channel}.sdio", "module.driver.sdio.sdio_ipl");
		addIcuDataUpgradeMapping("module.driver.sdio_on_sdmmc", "board.icu.sdhimmc.sdhimmc${module.driver.sdio.channel}.card", "module.driver.sdio.card_ipl");
		addIcuDataUpgradeMapping("module.driver.sdio_on_sdmmc", "board.icu.sdhimmc.sdhimmc${module.driver.sdio.channel}.dma_req", "module.driver.sdio.dma_req_ipl");
		addIcuDataUpgradeMapping("module.driver.i2s_on_ssi", "board.icu.ssi.ssi${module.driver.i2s.channel}.txi", "module.driver.i2s.txi_ipl");
		addIcuDataUpgradeMapping("module.driver.i2s_on_ssi", "board.icu.ssi.ssi${module.driver.i2s.channel}.rxi", "module.driver.i2s.txi_ipl");
		addIcuDataUpgradeMapping("module.driver.i2s_on_ssi", "board.icu.ssi.ssi${module.driver.i2s.channel}.int", "module.driver.i2s.txi_ipl");
		addIcuDataUpgradeMapping("module.driver.i2s_on_ssi", "board.icu.ssi.ssi${module.driver.i2s.channel}.txi_rxi", "module.driver.i2s.txi_ipl");
		addIcuDataUpgradeMapping("module.driver.i2s_on_ssi", "board.icu.ssi.ssi${module.driver.i2s.channel}.txi_rxi", "module.driver.i2s.rxi_ipl");
		// These entries are keyed by config.framework ids rather than module ids, so they are
		// looked up under the configuration id.
		addIcuDataUpgradeMapping("config.framework.sf_el_nx", "board.icu.edmac.edmac*.eint", "config.framework.sf_el_nx.irq_ipl");
		addIcuDataUpgradeMapping("config.framework.sf_el_ux", "board.icu.usbfs.int", "config.framework.sf_el_ux.irq_ipl");
		addIcuDataUpgradeMapping("config.framework.sf_tes_2d_drw", "board.icu.drw.int", "config.framework.sf_tes_2d_drw.irq_ipl");
	}

	public void addConfigListener(ISwpConfigurationChangeListener listener) {
		fSwpConfigListeners.add(listener);
	}

	public void removeConfigListener(ISwpConfigurationChangeListener listener) {
		fSwpConfigListeners.remove(listener);
	}

	/**
	 * Returns the live list, and callers that modify it change this configuration directly.
	 */
	public List<SwpModuleFactory> getModuleFactories() { return fSwpModuleFactories; }

	public List<SwpObjectFactory> getObjectFactories() { return fSwpObjectFactories; }

	public List<SwpThreadFactory> getThreadFactories() { return fSwpThreadFactories; }

	/**
	 * Returns a fresh list, so adding or removing entries does not affect this configuration's
	 * references.
	 */
	public List<SwpModule> getModules() {
		List<SwpModule> result = new ArrayList<SwpModule>();
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			result.add(moduleReference.getModule());
		}
		return result;
	}

	/**
	 * Collects every container that directly references moduleToFind. It does not descend below a
	 * match, and the same container may be added more than once if it holds several references to
	 * the module.
	 */
	private void addModuleContainersToList(AbstractSwpModuleContainer container, SwpModule moduleToFind, List<AbstractSwpModuleContainer> moduleList) {
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			if (moduleReference.getModule().equals(moduleToFind)) {
				moduleList.add(container);
			} else {
				addModuleContainersToList(moduleReference.getModule(), moduleToFind, moduleList);
			}
		}		
	}

	public List<AbstractSwpModuleContainer> findModuleContainers(SwpModule moduleToFind) {
		List<AbstractSwpModuleContainer> result = new ArrayList<AbstractSwpModuleContainer>();
		for (SwpThread swpThread : getAllThreads()) {
			addModuleContainersToList(swpThread, moduleToFind, result);
		}

		return result;
	}

	private List<SwpModuleFactory> findAllModuleFactories(SwpModuleConfig swpModuleConfig) {
		List<SwpModuleFactory> result = new ArrayList<SwpModuleFactory>();
		
		for (SwpModuleFactory swpModuleFactory : fSwpModuleFactories) {
			if (swpModuleFactory.getModuleConfig().equals(swpModuleConfig))
				result.add(swpModuleFactory);
		}
		return result;
	}

	private List<SwpObject> findAllObjects(SwpObjectFactory swpObjectFactory) {
		List<SwpObject> swpObjectList = new ArrayList<SwpObject>();
		for (SwpThread swpThread : fSwpThreads) {
			swpObjectList.addAll(swpThread.findObjects(swpObjectFactory));
		}
		return swpObjectList;
	}

	/**
	 * Post-order removal. Children are pruned before their parent is tested, and the recursion
	 * runs even when the parent is then removed itself. Returns true if anything at any depth was
	 * removed.
	 */
	private boolean removeModules(AbstractSwpModuleContainer swpContainer, SwpModuleFactory swpModuleFactoryToRemove) {
		boolean wasConfigChangedByRemovingModules = false;
		
		// First recurse down the tree and remove modules
		List<SwpModuleReference> moduleReferences = swpContainer.getModuleReferences();
		
		Iterator<SwpModuleReference> moduleIterator = moduleReferences.iterator();

		while (moduleIterator.hasNext()) {
			SwpModuleReference moduleReference = moduleIterator.next();

			// The recursive call comes first in the expression, so it is never skipped by the
			// short-circuit once the flag is already true.
			wasConfigChangedByRemovingModules = removeModules(moduleReference.getModule(), swpModuleFactoryToRemove) || wasConfigChangedByRemovingModules;
			
			// Then remove any modules that have our module factory as their module factory
			if (moduleReference.getModule().getFactory().equals(swpModuleFactoryToRemove)) {
				// Removal goes through the iterator so the list can be changed during traversal
				// without a ConcurrentModificationException.
				moduleIterator.remove();
				wasConfigChangedByRemovingModules = true;
			}
		}
		
		return wasConfigChangedByRemovingModules;
	}

	private boolean removeObjects(SwpThread swpContainer, SwpObjectFactory swpObjectFactoryToRemove) {
		boolean wasObjectRemovedFromConfig = false;
		
		Iterator<SwpObject> it = swpContainer.getObjects().iterator();
		
		while (it.hasNext()) {
			SwpObject object = it.next();
			
			if (object.getFactory().equals(swpObjectFactoryToRemove)) {
				it.remove();
				wasObjectRemovedFromConfig = true;
			}
		}
		return wasObjectRemovedFromConfig;
	}

	public boolean removeModuleFactory(SwpModuleFactory existingModuleFactory) {
		
		boolean wasModuleFactoryRemovedFromConfig = false;
		
		// First remove all modules with the module factory to be removed
		for (SwpThread swpThread : fSwpThreads) {
			if (removeModules(swpThread, existingModuleFactory)) {
				wasModuleFactoryRemovedFromConfig = true;
			}
		}
		// The HAL thread is handled separately from fSwpThreads, and fSwpHal must be non-null
		// here.
		if (removeModules(fSwpHal, existingModuleFactory)) {
			wasModuleFactoryRemovedFromConfig = true;
		}

		// Now remove matching module references from the overall configuration itself
		removeModules(this, existingModuleFactory);
		
		// Finally remove the actual module factory itself
		fSwpModuleFactories.remove(existingModuleFactory);
		
		return wasModuleFactoryRemovedFromConfig;
	}

	public boolean removeObjectFactory(SwpObjectFactory existingObjectFactory) {
		
		boolean wasObjectFactoryRemovedFromConfig = false;
		
		// First remove all objects with the object factory to be removed
		for (SwpThread swpThread : fSwpThreads) {
			if (removeObjects(swpThread, existingObjectFactory)) {
				wasObjectFactoryRemovedFromConfig = true;
			}
		}
		
		// Finally remove the actual object factory itself
		fSwpObjectFactories.remove(existingObjectFactory);
		
		return wasObjectFactoryRemovedFromConfig;
	}

	/**
	 * Returns the first config whose id matches, or null when none does. The same
	 * first-match-or-null rule applies to the factory lookups below.
	 */
	private SwpModuleConfig findModuleConfig(String moduleConfigIdToLookFor) {
		for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
			if (moduleConfig.getId().equals(moduleConfigIdToLookFor)) 
				return moduleConfig;
		}
		return null;
	}

	public SwpPropertyCategory[] getSwpPropertyCategories() {
		// Returns a copy in array form, so changes to the array leave fPropertyCategories
		// untouched.
		return fPropertyCategories.toArray(new SwpPropertyCategory[]{});		
	}

	public List<File> getAllModuleConfigHeaderFiles(ISynergyProject project) {
		List<File> result = new ArrayList<File>();
		
		for (SwpModuleConfig swpModuleConfig : fSwpModuleConfigs) {
			if(!swpModuleConfig.getConfigPath().isEmpty()) {
				// Header files resolve to <project location>/synergy_cfg/<config path>. Configs
				// with an empty config path are skipped.
				IPath headerPath = project.getLocation().append("synergy_cfg").append(swpModuleConfig.getConfigPath());
				result.add(headerPath.toFile());
			}
		}
		return result;
	}

	public List<SwpThread> findThreads(SwpThreadFactory swpThreadFactory) {
		List<SwpThread> result = new ArrayList<SwpThread>();
		
		for (SwpThread swpThread : fSwpThreads) {
			if (swpThread.getFactory().equals(swpThreadFactory)) {
				result.add(swpThread);
			}
		}
		
		return result;
	}

	private SwpModuleFactory findModuleFactory(String id) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		return null;
	}

	private SwpObjectFactory findObjectFactory(String id) {
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		return null;
	}

	private SwpThreadFactory findThreadFactory(String id) {
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		return null;
	}

	public boolean removeThreadFactory(SwpThreadFactory threadFactoryToRemove) {
		boolean threadRemoved = false;
		
		Iterator<SwpThread> it = fSwpThreads.iterator();
		
		while (it.hasNext()) {
			SwpThread thread = it.next();
			if (thread.getFactory().equals(threadFactoryToRemove)) {
				it.remove();
				threadRemoved = true;
			}
		}
		
		fSwpThreadFactories.remove(threadFactoryToRemove);

		return threadRemoved;
	}

	/**
	 * Depth-first walk that swaps every reference to moduleToReplace below moduleContainer. A
	 * matched reference is not descended into, so modules beneath the replaced one are left as
	 * they are. This relies on fStackUpgradeModuleInstanceMap and fModuleNamePropertyMap being
	 * non-null.
	 */
	void replaceModule(AbstractSwpModuleContainer moduleContainer, SwpModule moduleToReplace, SwpModule replacementModule) {
		for (SwpModuleReference moduleReference : moduleContainer.getModuleReferences()) {
			if (moduleReference.getModule().equals(moduleToReplace)) {
				moduleReference.setModule(replacementModule);

				// Now upgrade the stack
				if (moduleReference.getInterfaceId() == null && !fStackUpgradeModuleInstanceMap.isEmpty()) {
					String moduleName = null;
					String moduleNamePropertyId = fModuleNamePropertyMap.get(moduleToReplace.getFactory().getId());
					if (moduleNamePropertyId != null) {
						SwpProperty moduleNameProperty = moduleToReplace.getProperty(moduleNamePropertyId);
						if (moduleNameProperty != null) {
							moduleName = moduleNameProperty.getExportValue();
						}
					}
					if (moduleName != null) {
						// The old module's exported name is the key that setupStackUpgrade stored
						// from lower-level property values. It maps to the new interface id.
						String interfaceInstanceId = fStackUpgradeModuleInstanceMap.get(moduleName);
						if (interfaceInstanceId != null) {
							moduleReference.setInterfaceId(interfaceInstanceId);	
						}
					}
				}
			} else {
				replaceModule(moduleReference.getModule(), moduleToReplace, replacementModule);	
			}
		}
	}

	/**
	 * Creates the per-factory map on first use. A repeated interfaceId for the same factory
	 * replaces the earlier newInterfaceId.
	 */
	private void addStackUpgradeMapping(String oldModuleFactoryId, String interfaceId, String newInterfaceId) {
		Map<String, String> interfaceMap = fStackUpgradeInterfaceMaps.get(oldModuleFactoryId);
		if (interfaceMap == null) {
			// If we don't have an existing interface map create a new one
			interfaceMap = new HashMap<String, String>();
			fStackUpgradeInterfaceMaps.put(oldModuleFactoryId, interfaceMap);
		}
		interfaceMap.put(interfaceId, newInterfaceId);
	}

	/**
	 * Same create-on-first-use rule as addStackUpgradeMapping. A repeated oldIcuNodeId replaces
	 * the earlier property id.
	 */
	private void addIcuDataUpgradeMapping(String oldModuleFactoryId, String oldIcuNodeId, String newPropertyId) {
		Map<String, String> propertyMap = fIcuDataUpgradePropertyMaps.get(oldModuleFactoryId);
		if (propertyMap == null) {
			// If we don't have an existing property map create a new one
			propertyMap = new HashMap<String, String>();
			fIcuDataUpgradePropertyMaps.put(oldModuleFactoryId, propertyMap);
		}
		propertyMap.put(oldIcuNodeId, newPropertyId);
	}

	public void setupSsp11ToSsp12Upgrade(String projectName) {
		fSsp11ToSsp12Upgrade = true;
		fSspVersionUpgradeProjectName = projectName;
	}

	/**
	 * Shares the project name field with setupSsp11ToSsp12Upgrade, so whichever runs last sets the
	 * name.
	 */
	public void setupSspVersionUpgrade(String projectName) {
		fSspVersionUpgrade = true;
		fSspVersionUpgradeProjectName = projectName;
	}

	/**
	 * Rebuilds the instance-name to new-interface-id map from the top-level module references
	 * only. A later lower-level value that repeats an earlier one replaces it, so the last module
	 * processed wins.
	 */
	public void setupStackUpgrade() {
		fStackUpgradeModuleInstanceMap.clear();
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			
			Map<String, String> interfaceMap = fStackUpgradeInterfaceMaps.get(module.getFactory().getId());
			
			if (interfaceMap != null) {
				for (Map.Entry<String, String> entry : interfaceMap.entrySet()) {
					// See if the module has a lower-level property that matches the entry
					SwpProperty lowerLevelProperty = module.getProperty(entry.getKey());
					if (lowerLevelProperty != null) {
						fStackUpgradeModuleInstanceMap.put(lowerLevelProperty.getExportValue(), entry.getValue());
					}
				}
			} 
		}
	}

	/**
	 * Attaches each module in legacyModuleMap to the modules that name it through a lower-level
	 * property. It only adds references and removes none. Modules named by no such property go to
	 * modules in the same thread that require an interface they provide. When neither exists, the
	 * module goes straight onto its thread.
	 */
	private void createLegacyStacks(Map<SwpModule, SwpThread> legacyModuleMap) {
		// Map each lower-level module instance name to the modules that refer to it
		Map<String, List<SwpModule>> requiringModulesMap = new HashMap<String, List<SwpModule>>();

		for (SwpModuleReference moduleReference : getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			
			Map<String, String> interfaceMap = fStackUpgradeInterfaceMaps.get(module.getFactory().getId());
			
			if (interfaceMap != null) {
				for (String lowerLevelPropertyId : interfaceMap.keySet()) {
					// See if the module has a lower-level property that matches the entry
					SwpProperty lowerLevelProperty = module.getProperty(lowerLevelPropertyId);
					if (lowerLevelProperty != null) {
						List<SwpModule> requiringModulesList = requiringModulesMap.get(lowerLevelProperty.getExportValue());
						
						if (requiringModulesList == null) {
							requiringModulesList = new ArrayList<SwpModule>();
							requiringModulesMap.put(lowerLevelProperty.getExportValue(), requiringModulesList);
						}
						
						requiringModulesList.add(module);
					}
				}
			} 
		}
		
		for (SwpModule legacyModule : legacyModuleMap.keySet()) {
			String legacyModuleName = new String();
			String legacyModuleNamePropertyId = fModuleNamePropertyMap.get(legacyModule.getFactory().getId());
			if (legacyModuleNamePropertyId != null) {
				SwpProperty legacyModuleNameProperty = legacyModule.getProperty(legacyModuleNamePropertyId);
				if (legacyModuleNameProperty != null) {
					legacyModuleName = legacyModuleNameProperty.getExportValue();
				}
			}
			
			// legacyModuleName stays the empty string when the factory has no name property or the
			// module lacks it. In that case the lookup only matches a requiring module whose
			// exported property value is also empty.
			List<SwpModule> modules = requiringModulesMap.get(legacyModuleName);
			
			if (modules == null) {
				// No module refers to the Legacy module by instance name, so fall back to the modules
				// in the same thread that require an interface the Legacy module provides
				SwpThread legacyThread = legacyModuleMap.get(legacyModule);
				
				modules = new ArrayList<SwpModule>();
				
				// The fallback scans every legacy module, including this one. Two modules in the
				// same thread can therefore end up referencing each other when each requires an
				// interface the other provides.
				for (Map.Entry<SwpModule, SwpThread> entry : legacyModuleMap.entrySet()) {
					if (entry.getValue().equals(legacyThread)) {
						for (String requiredInterface : entry.getKey().getRequiredInterfaces().keySet()) {
							if (legacyModule.getProvidedInterfaces().contains(requiredInterface)) {
								// These module and interface pairs are not connected to the Legacy module
								if (!((requiredInterface.equals("interface.el.gx") && entry.getKey().getFactory().getId().equals("module.framework.sf_el_gx")) ||
									  (requiredInterface.equals("interface.framework.tes.dave2d") && entry.getKey().getFactory().getId().equals("module.framework.sf_tes_2d_drw")))) {
									modules.add(entry.getKey());
									// The break stops at the first matching required interface, so
									// a requiring module is added once, not once per shared
									// interface.
									break;									
								}
							}
						}
					}
				}
			}		
			
			// Reached when the name lookup found nothing and the same-thread fallback matched no
			// module. The thread itself then holds the reference, with a null interface id.
			if (modules.isEmpty()) {
				// If we could not connect to anything just connect to the thread 
				legacyModuleMap.get(legacyModule).addModuleReference(new SwpModuleReference(legacyModule, null));
			} else {
				for (SwpModule module : modules) {
					module.addModuleReference(new SwpModuleReference(legacyModule, null));
				}
			}
		}
	}

	/*
	 * Reads a module description document and registers its module factories, configs,
	 * RTOS object factories and thread factories, replacing already loaded ones with the
	 * same id. Returns the ids of everything read from the document.
	 */
	public List<String> addDocument(Document doc, Set<String> existingFactoryIds, Set<String> existingModuleConfigIds) {
		List<String> factoryIds = new ArrayList<String>();
		Element docElement = doc.getDocumentElement();
		
		// Documents whose root is not synergyModuleDescription are ignored, and an empty id list
		// is returned.
		if (docElement.getNodeName().equals("synergyModuleDescription")) { //$NON-NLS-1$
			NodeList nodeNodes = docElement.getChildNodes();
			for (int n = 0; n < nodeNodes.getLength(); ++n) {
				Node node = nodeNodes.item(n);
				if (node.getNodeName().equals("module")) { //$NON-NLS-1$
					// The id and display attributes are mandatory: a missing one makes
					// getNamedItem return null and this line throws NullPointerException, which
					// aborts the rest of the document.
					String moduleId = node.getAttributes().getNamedItem("id").getNodeValue(); //$NON-NLS-1$
					Node versionNode = node.getAttributes().getNamedItem("version"); //$NON-NLS-1$
					// A missing version becomes the empty string, so a factory without a version
					// matches only another factory without one when deciding whether to carry
					// state over.
					String moduleVersion = versionNode == null ? new String() : versionNode.getNodeValue();
					SwpModuleFactory oldModuleFactory = null;
					
					factoryIds.add(moduleId);
					// Only ids the caller marks as already loaded are treated as replacements. An
					// id that is loaded but not in that set is only logged as a duplicate, and
					// both factories stay registered.
					if (existingFactoryIds.contains(moduleId)) {
						oldModuleFactory = findModuleFactory(moduleId);
					} else if (findModuleFactory(moduleId) != null) {
						Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "Duplicate module ID '" + moduleId + "' loading " + doc.getDocumentURI()));
					}
					
					SwpModuleFactory moduleFactory = new SwpModuleFactory(moduleId, node.getAttributes().getNamedItem("display").getNodeValue(), moduleVersion); //$NON-NLS-1$

					Node moduleConfigIdNode = node.getAttributes().getNamedItem("config"); //$NON-NLS-1$
					if (moduleConfigIdNode != null) {
						moduleFactory.setModuleConfigId(moduleConfigIdNode.getNodeValue());
					}
					Node commonNode = node.getAttributes().getNamedItem("common"); //$NON-NLS-1$
					if (commonNode != null) {
						// Integer.decode accepts decimal, hex with 0x or # and octal with a
						// leading 0, so "0x10" gives 16. A malformed value throws
						// NumberFormatException.
						moduleFactory.setCommonMax(Integer.decode(commonNode.getNodeValue()));
					}
					Node visibleNode = node.getAttributes().getNamedItem("visible"); //$NON-NLS-1$
					if (visibleNode != null) {
						// Boolean.valueOf gives true only for "true", ignoring case. Any other
						// text, such as "yes", gives false.
						moduleFactory.setVisible(Boolean.valueOf(visibleNode.getNodeValue()));
					}
					Node deprecatedNode = node.getAttributes().getNamedItem("deprecated"); //$NON-NLS-1$
					if (deprecatedNode != null) {
						moduleFactory.setDeprecated(Boolean.valueOf(deprecatedNode.getNodeValue()));
					}
					Node urlNode = node.getAttributes().getNamedItem("url"); //$NON-NLS-1$
					if (urlNode != null) {
						moduleFactory.setUrl(urlNode.getNodeValue());
					}
					Node categoryNode = node.getAttributes().getNamedItem("category"); //$NON-NLS-1$
					if (categoryNode != null) {
						moduleFactory.setCategory(categoryNode.getNodeValue());
					}
					
					// The new factory is fully built from the document before any old state is
					// copied onto it, so the copy sees the new property set.
					ConfigurationUtils.initProperties(node, moduleFactory);
					ConfigurationUtils.initSymbols(node, moduleFactory);
					initInterfaces(node, moduleFactory);
					initSwpChildElements(node, moduleFactory);
					initInterrupts(node, moduleFactory);
					initPeripherals(node, moduleFactory);
					
					// A reload with the same version keeps every placed module: each is rebuilt on
					// the new factory with its property values and child modules copied, then
					// swapped into every thread and into the module reference list. With a
					// different version the old factory is only removed, and existing modules are
					// not migrated.
					if (oldModuleFactory != null) {
						if (oldModuleFactory.getVersion().equals(moduleVersion)) {
							for (SwpModuleReference oldModuleReference : findModuleReferences(oldModuleFactory)) {
								SwpModule oldModule = oldModuleReference.getModule();
								SwpModule newModule = new SwpModule(oldModule.getId(), moduleFactory, this);
								
								newModule.copyPropertyValues(oldModule);
								newModule.copyModules(oldModule);

								for (SwpThread thread : getAllThreads()) {
									replaceModule(thread, oldModule, newModule);
								}
								// The new reference replaces the old one at the same index, so
								// ordering is kept. The interface id and collapsed flag are carried
								// over.
								getModuleReferences().set(getModuleReferences().indexOf(oldModuleReference),
										new SwpModuleReference(newModule, oldModuleReference.getInterfaceId(),
												oldModuleReference.isCollapsed()));
							}
							
							// Tokens are re-resolved after every rebuilt module is in place. The
							// list grows as the loop runs, so each module resolves against itself
							// and the modules listed before it, never against later ones.
							List<AbstractSwpInstance> allInstances = new ArrayList<AbstractSwpInstance>();
							
							for (SwpModuleReference newModuleReference : getModuleReferences()) {
								allInstances.add(newModuleReference.getModule());
								resolveInstanceTokens(newModuleReference.getModule(), allInstances);
							}
						}
						removeModuleFactory(oldModuleFactory);
					}
					
					// The factory is registered before its code fragments are read. The fragments
					// are set on the same object, so they still show through the list.
					fSwpModuleFactories.add(moduleFactory);
					NodeList moduleNodes = node.getChildNodes();
					
					for (int m = 0; m < moduleNodes.getLength(); ++m) {
						Node threadNode = moduleNodes.item(m);
						if (threadNode.getNodeName().equals("header")) { //$NON-NLS-1$
							// Each fragment is trimmed and given exactly one platform line
							// separator. If a tag appears more than once, the last one wins.
							moduleFactory.setHeaderFragment(threadNode.getTextContent().trim() + System.lineSeparator());
						} else if (threadNode.getNodeName().equals("includes")) { //$NON-NLS-1$
							moduleFactory.setIncludesFragment(threadNode.getTextContent().trim() + System.lineSeparator());
						} else if (threadNode.getNodeName().equals("macros")) { //$NON-NLS-1$
							moduleFactory.setMacrosFragment(threadNode.getTextContent().trim() + System.lineSeparator());
						} else if (threadNode.getNodeName().equals("declarations")) { //$NON-NLS-1$
							moduleFactory.setDeclarationsFragment(threadNode.getTextContent().trim() + System.lineSeparator());
						} else if (threadNode.getNodeName().equals("functions")) { //$NON-NLS-1$
							moduleFactory.setFunctionsFragment(threadNode.getTextContent().trim() + System.lineSeparator());
						} else if (threadNode.getNodeName().equals("init")) { //$NON-NLS-1$
							moduleFactory.setInitFragment(threadNode.getTextContent().trim() + System.lineSeparator());
						}
					}
				} else if (node.getNodeName().equals("config")) { //$NON-NLS-1$
					String moduleConfigId = node.getAttributes().getNamedItem("id").getNodeValue(); //$NON-NLS-1$
					Node versionNode = node.getAttributes().getNamedItem("version"); //$NON-NLS-1$
					// A missing version on a config becomes the empty string, the same rule the
					// module factories use.
					String moduleConfigVersion = versionNode == null ? new String() : versionNode.getNodeValue();
					SwpModuleConfig oldModuleConfig = null;
					
					factoryIds.add(moduleConfigId);
					if (existingModuleConfigIds.contains(moduleConfigId)) {
						oldModuleConfig = findModuleConfig(moduleConfigId);
					} else if (findModuleConfig(moduleConfigId) != null) {
						Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "Duplicate config ID '" + moduleConfigId + "' loading " + doc.getDocumentURI()));
					}
					
					SwpModuleConfig moduleConfig = new SwpModuleConfig(moduleConfigId, moduleConfigVersion, this);
					
					ConfigurationUtils.initProperties(node, moduleConfig);
					
					// A config of the same version keeps its user-set property values. Whatever
					// the version, every module factory that pointed at the old config is moved to
					// the new one before the old config is dropped, so no factory keeps a stale
					// config.
					if (oldModuleConfig != null) {
						if (oldModuleConfig.getVersion().equals(moduleConfigVersion)) {
							moduleConfig.copyPropertyValues(oldModuleConfig);
						}
						for (SwpModuleFactory factory : findAllModuleFactories(oldModuleConfig)) {
							factory.setModuleConfig(moduleConfig);
						}
						fSwpModuleConfigs.remove(oldModuleConfig);
					}
					fSwpModuleConfigs.add(moduleConfig);
					
					// The path attribute is mandatory. It is read after the config is registered,
					// so a missing path throws with the new config already in the list.
					moduleConfig.setConfigPath(node.getAttributes().getNamedItem("path").getNodeValue()); //$NON-NLS-1$
					Node macroNode = node.getAttributes().getNamedItem("macro"); //$NON-NLS-1$
					if (macroNode != null) {
						moduleConfig.setConfigMacro(macroNode.getNodeValue());
					}
					
					NodeList moduleConfigNodes = node.getChildNodes();
					for (int p = 0; p < moduleConfigNodes.getLength(); ++p) {
						Node moduleConfigNode = moduleConfigNodes.item(p);
						if (moduleConfigNode.getNodeName().equals("content")) { //$NON-NLS-1$
							moduleConfig.setConfigContent(moduleConfigNode.getTextContent().trim() + System.lineSeparator());
						}
					}
				} else if (node.getNodeName().equals("rtos")) { //$NON-NLS-1$
					NodeList rtosNodes = node.getChildNodes();
					for (int k = 0; k < rtosNodes.getLength(); ++k) {
						Node rtosChild = rtosNodes.item(k);
						if (rtosChild.getNodeName().equals("object")) { //$NON-NLS-1$
							String objectId = rtosChild.getAttributes().getNamedItem("id").getNodeValue(); //$NON-NLS-1$
							// Here the version is taken from the enclosing rtos element, not from
							// the object element, so every object in one rtos block shares that
							// version.
							Node versionNode = node.getAttributes().getNamedItem("version"); //$NON-NLS-1$
							String objectVersion = versionNode == null ? new String() : versionNode.getNodeValue();
							SwpObjectFactory oldObjectFactory = null;
							
							factoryIds.add(objectId);
							if (existingFactoryIds.contains(objectId)) {
								oldObjectFactory = findObjectFactory(objectId);
							} else if (findObjectFactory(objectId) != null) {
								Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "Duplicate object ID '" + objectId + "' loading " + doc.getDocumentURI()));
							}
							
							// Code fragments for an object are limited to header, declarations and
							// init. Other tags are ignored.
							SwpObjectFactory objectFactory = new SwpObjectFactory(objectId, rtosChild.getAttributes().getNamedItem("display").getNodeValue(), objectVersion); //$NON-NLS-1$
							ConfigurationUtils.initProperties(rtosChild, objectFactory);
							ConfigurationUtils.initSymbols(rtosChild, objectFactory);
							initInterfaces(rtosChild, objectFactory);
							initSwpChildElements(rtosChild, objectFactory);
							
							if (oldObjectFactory != null) {
								// Objects are matched to threads through their parent, which is
								// assumed to be an SwpThread. The replacement keeps the object's
								// id and property values and takes the old object's slot in that
								// thread's object list.
								if (oldObjectFactory.getVersion().equals(objectVersion)) {
									for (SwpObject oldObject : findAllObjects(oldObjectFactory)) {
										SwpThread thread = (SwpThread)oldObject.getParent();
										SwpObject newObject = new SwpObject(oldObject.getId(), objectFactory, thread);
										
										newObject.copyPropertyValues(oldObject);
										thread.getObjects().set(thread.getObjects().indexOf(oldObject), newObject);
									}
								}
								removeObjectFactory(oldObjectFactory);
							}
							
							fSwpObjectFactories.add(objectFactory);
							
							NodeList objectNodes = rtosChild.getChildNodes();
							for (int m = 0; m < objectNodes.getLength(); ++m) {
								Node objectNode = objectNodes.item(m);
								if (objectNode.getNodeName().equals("header")) { //$NON-NLS-1$
									objectFactory.setHeaderFragment(objectNode.getTextContent().trim() + System.lineSeparator());
								} else if (objectNode.getNodeName().equals("declarations")) { //$NON-NLS-1$
									objectFactory.setDeclarationsFragment(objectNode.getTextContent().trim() + System.lineSeparator());
								} else if (objectNode.getNodeName().equals("init")) { //$NON-NLS-1$
									objectFactory.setInitFragment(objectNode.getTextContent().trim() + System.lineSeparator());
								}
							}
						} else if (rtosChild.getNodeName().equals("thread")) { //$NON-NLS-1$
							String threadId = rtosChild.getAttributes().getNamedItem("id").getNodeValue(); //$NON-NLS-1$
							// As with objects, the thread version comes from the enclosing rtos
							// element.
							Node versionNode = node.getAttributes().getNamedItem("version"); //$NON-NLS-1$
							String threadVersion = versionNode == null ? new String() : versionNode.getNodeValue();
							SwpThreadFactory oldThreadFactory = null;
							
							factoryIds.add(threadId);
							if (existingFactoryIds.contains(threadId)) {
								oldThreadFactory = findThreadFactory(threadId);
							} else if (findThreadFactory(threadId) != null) {
								Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "Duplicate thread ID '" + threadId + "' loading " + doc.getDocumentURI()));
							}
							
							// The factory id is read again from the element and is the same value
							// as threadId.
							SwpThreadFactory threadFactory = new SwpThreadFactory(rtosChild.getAttributes().getNamedItem("id").getNodeValue(), rtosChild.getAttributes().getNamedItem("display").getNodeValue(), threadVersion); //$NON-NLS-1$ //$NON-NLS-2$
							Node moduleConfigIdNode = rtosChild.getAttributes().getNamedItem("config"); //$NON-NLS-1$
							if (moduleConfigIdNode != null) {
								threadFactory.setModuleConfigId(moduleConfigIdNode.getNodeValue());
							}
							ConfigurationUtils.initProperties(rtosChild, threadFactory);
							ConfigurationUtils.initSymbols(rtosChild, threadFactory);
							initInterfaces(rtosChild, threadFactory);
							initSwpChildElements(rtosChild, threadFactory);
							
							if (oldThreadFactory != null) {
								if (oldThreadFactory.getVersion().equals(threadVersion)) {
									for (SwpThread oldThread : findThreads(oldThreadFactory)) {
										// Each replaced thread is put back into the configuration
										// it came from, taken from the old thread's root, so the
										// new thread keeps its id, its position in that thread
										// list, its modules, objects and property values.
										SwpConfiguration config = (SwpConfiguration)oldThread.getRoot();
										SwpThread newThread = new SwpThread(oldThread.getId(), threadFactory, config);
										
										newThread.copyModules(oldThread);
										newThread.copyObjects(oldThread);
										newThread.copyPropertyValues(oldThread);
										config.getThreads().set(config.getThreads().indexOf(oldThread), newThread);
									}
								}
								removeThreadFactory(oldThreadFactory);
							}
							
							fSwpThreadFactories.add(threadFactory);
							
							NodeList threadNodes = rtosChild.getChildNodes();
							// Thread factories also accept entry and start fragments, which module
							// factories do not read.
							for (int m = 0; m < threadNodes.getLength(); ++m) {
								Node threadNode = threadNodes.item(m);
								if (threadNode.getNodeName().equals("header")) { //$NON-NLS-1$
									threadFactory.setHeaderFragment(threadNode.getTextContent().trim() + System.lineSeparator());
								} else if (threadNode.getNodeName().equals("includes")) { //$NON-NLS-1$
									threadFactory.setIncludesFragment(threadNode.getTextContent().trim() + System.lineSeparator());
								} else if (threadNode.getNodeName().equals("macros")) { //$NON-NLS-1$
									threadFactory.setMacrosFragment(threadNode.getTextContent().trim() + System.lineSeparator());
								} else if (threadNode.getNodeName().equals("declarations")) { //$NON-NLS-1$
									threadFactory.setDeclarationsFragment(threadNode.getTextContent().trim() + System.lineSeparator());
								} else if (threadNode.getNodeName().equals("functions")) { //$NON-NLS-1$
									threadFactory.setFunctionsFragment(threadNode.getTextContent().trim() + System.lineSeparator());
								} else if (threadNode.getNodeName().equals("init")) { //$NON-NLS-1$
									threadFactory.setInitFragment(threadNode.getTextContent().trim() + System.lineSeparator());
								} else if (threadNode.getNodeName().equals("entry")) { //$NON-NLS-1$
									threadFactory.setEntryFragment(threadNode.getTextContent().trim() + System.lineSeparator());
								} else if (threadNode.getNodeName().equals("start")) { //$NON-NLS-1$
									threadFactory.setStartFragment(threadNode.getTextContent().trim() + System.lineSeparator());
								}
							}
						}
					}
				}
				// Link factories to their module configs, falling back to an empty config of their own
				for (SwpModuleFactory factory : fSwpModuleFactories) {
					// Matching is by exact config id. A factory whose config id is null never
					// matches, because equals on a non-null id returns false for null.
					if (factory.getModuleConfig() == null) {
						for (SwpModuleConfig config : fSwpModuleConfigs) {
							if (config.getId().equals(factory.getModuleConfigId())) {
								factory.setModuleConfig(config);
							}
						}
					}
					
					// No factory leaves this pass without a config. Those with no matching id get
					// an empty-version config owned by the factory itself, keyed by the factory
					// id.
					if (factory.getModuleConfig() == null) {
						factory.setModuleConfig(new SwpModuleConfig(factory.getId(), "", factory)); //$NON-NLS-1$
					}
				}
				for (SwpThreadFactory factory : fSwpThreadFactories) {
					if (factory.getModuleConfig() == null) {
						for (SwpModuleConfig config : fSwpModuleConfigs) {
							if (config.getId().equals(factory.getModuleConfigId())) {
								factory.setModuleConfig(config);
							}
						}
					}
					
					if (factory.getModuleConfig() == null) {
						factory.setModuleConfig(new SwpModuleConfig(factory.getId(), "", factory)); //$NON-NLS-1$
					}
				}
			}
		}
		return factoryIds;
	}

	public void init(List<AvailableSynergyComponent> components) {
		setModules(components);
	}

	private void initInterfaces(Node parentNode, AbstractSwpFactory factory) {
		NodeList nodes = parentNode.getChildNodes();
		
		for (int n = 0; n < nodes.getLength(); ++n) {
			Node node = nodes.item(n);
			if (node.getNodeName().equals("requires")) { //$NON-NLS-1$
				String interfaceId = node.getAttributes().getNamedItem("interface").getNodeValue(); //$NON-NLS-1$
				Node displayNode = node.getAttributes().getNamedItem("display"); //$NON-NLS-1$
				Node interfaceInstanceIdNode = node.getAttributes().getNamedItem("id"); //$NON-NLS-1$
				Node findNode = node.getAttributes().getNamedItem("find"); //$NON-NLS-1$
				Node visibleNode = node.getAttributes().getNamedItem("visible"); //$NON-NLS-1$
				// The display name is optional and stays null when absent. The interface attribute
				// is mandatory.
				SwpInterface iface = new SwpInterface(interfaceId, displayNode == null ? null : displayNode.getNodeValue());
				
				if (interfaceInstanceIdNode != null) {
					iface.setInstanceId(interfaceInstanceIdNode.getNodeValue());
				}
				if (findNode != null) {
					// parseBoolean gives true only for "true", ignoring case. If the attribute is
					// absent, the interface keeps its own default.
					iface.setFindEnabled(Boolean.parseBoolean(findNode.getNodeValue()));
				}
				if (visibleNode != null) {
					iface.setVisible(Boolean.parseBoolean(visibleNode.getNodeValue()));
				}
				
				NodeList childNodes = node.getChildNodes();
				for (int m = 0; m < childNodes.getLength(); ++m) {
					Node childNode = childNodes.item(m);
					// Each override pairs a property id with a value for the required interface.
					// Both attributes are mandatory.
					if (childNode.getNodeName().equals("override")) { //$NON-NLS-1$
						String propertyId = childNode.getAttributes().getNamedItem("property").getNodeValue(); //$NON-NLS-1$
						String value = childNode.getAttributes().getNamedItem("value").getNodeValue(); //$NON-NLS-1$
					
						iface.addOverride(propertyId, value);
					}
				}
				factory.addRequiredInterface(iface);
			} else if (node.getNodeName().equals("provides")) { //$NON-NLS-1$
				String interfaceId = node.getAttributes().getNamedItem("interface").getNodeValue(); //$NON-NLS-1$
				factory.addProvidedInterface(interfaceId);
			}
		}
	}

	private void initSwpChildElements(Node parentNode, AbstractSwpFactory factory) {
		NodeList nodes = parentNode.getChildNodes();
		
		for (int n = 0; n < nodes.getLength(); ++n) {
			Node node = nodes.item(n);
			// Attributes are null for non-element nodes such as text. They are only dereferenced
			// inside the tag-name branches below.
			NamedNodeMap attributes = node.getAttributes();
			
			if (node.getNodeName().equals("constraint")) { //$NON-NLS-1$
				factory.addConstraint(new SwpConstraint(attributes.getNamedItem("display").getNodeValue(), node.getTextContent().trim())); //$NON-NLS-1$
			} else if (node.getNodeName().equals("propertyCategory")) { //$NON-NLS-1$
				Node groupValues = attributes.getNamedItem("groupValue");
				Node desendingValue = attributes.getNamedItem("descending");
				Node showDefaultValue = attributes.getNamedItem("showDefault");
				
				// Categories are collected on the configuration, not on the factory, so they are
				// shared across all loaded documents. Defaults when absent: groupValue false,
				// descending false, showDefault true.
				fPropertyCategories.add(new SwpPropertyCategory(
						attributes.getNamedItem("id").getNodeValue(), attributes.getNamedItem("display").getNodeValue(), //$NON-NLS-1$ //$NON-NLS-2$
						groupValues != null ? Boolean.parseBoolean(groupValues.getNodeValue()) : false,
						desendingValue != null ? Boolean.parseBoolean(desendingValue.getNodeValue()) : false,
						showDefaultValue != null ? Boolean.parseBoolean(showDefaultValue.getNodeValue()) : true));

			}
		}
	}

	/**
	 * Every property is re-bound on each call. Ones without an enumeration id are cleared to null,
	 * so stale bindings do not survive. The id "_pincfg" selects the pin configuration's
	 * enumeration, and any other id is looked up in the BSP configuration.
	 */
	private void initEnumerations(AbstractSwpContainer container) {
		for (String propertyKey : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(propertyKey);
			String enumId = property.getEnumerationId();
			if (enumId != null) {
				SwpEnumeration enumeration = "_pincfg".equals(enumId) //$NON-NLS-1$
					? fPinConfig.getEnumeration()
					: fBspConfig.findEnumeration(enumId);
				property.setEnumeration(enumeration);
			} else {
				property.setEnumeration(null);
			}
		}
	}

	private void initInterrupts(Node parentNode, AbstractSwpFactory factory) {
		NodeList nodes = parentNode.getChildNodes();
		
		for (int n = 0; n < nodes.getLength(); ++n) {
			Node node = nodes.item(n);
			if (node.getNodeName().equals("interrupt")) { //$NON-NLS-1$
				// The node attribute is mandatory on every interrupt element.
				factory.addInterrupt(node.getAttributes().getNamedItem("node").getNodeValue()); //$NON-NLS-1$
			}
		}
	}

	private void initPeripherals(Node parentNode, AbstractSwpFactory factory) {
		NodeList nodes = parentNode.getChildNodes();
		for (int n = 0; n < nodes.getLength(); n++) {
			Node node = nodes.item(n);
			if (node.getNodeName().equals("peripheral")) {
				// Every peripheral element is expected to carry a component attribute.
				factory.addPeripheral(node.getAttributes().getNamedItem("component").getNodeValue());
			}
		}
	}

	public void addThread(SwpThread thread) {
		fSwpThreads.add(thread);
	}

	public void removeThread(SwpThread thread) {
		// remove all module references from thread
		List<SwpModuleReference> references = new ArrayList<>(thread.getModuleReferences());
		for (SwpModuleReference reference: references) {
			removeModuleReference(thread, reference);
		}
		
		fSwpThreads.remove(thread);

		notifyConfigChange(thread);
		
		// Reselection runs after the thread is removed from the list, so the component is
		// deselected when this was its last thread and no module from that factory remains.
		updateComponentSelection(fFactoryComponents.get(thread.getFactory().getId()));
	}

	public List<SwpThread> getThreads() {
		return fSwpThreads;
	}

	public SwpThread getHal() {
		return fSwpHal;
	}

	public SwpThread createThread(String factoryId) {
		for (SwpThreadFactory factory: fSwpThreadFactories) {
			if (factory.getId().equals(factoryId)) {
				SwpThread thread = factory.createThread(this);
				
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				for (SwpThread threadInstance: getAllThreads()) {
					if (threadInstance.getFactory().equals(factory)) {
						allInstances.add(threadInstance);
					}
				}
				resolveInstanceTokens(thread, allInstances);
				
				setComponentSelected(fFactoryComponents.get(factoryId), true);
				return thread;
			}
		}
		return null;
	}

	public SwpThread createThread(String id, String factoryId) {
		for (SwpThreadFactory factory: fSwpThreadFactories) {
			if (factory.getId().equals(factoryId)) {
				SwpThread thread = factory.createThread(id, this);
				setComponentSelected(fFactoryComponents.get(factoryId), true);
				return thread;
			}
		}
		return null;
	}

	/**
	 * Create a copy of a module stack into another module container (configuration, module or common data).
	 * If the module is not a common module, a new module instance is created (together with copies of its
	 * child modules), otherwise a new reference to the existing common module's instance is added into
	 * provided module container.
	 * @param sourceReference Module reference to be copied
	 * @param destContainer Module container where new module reference is added
	 * @return New module reference.
	 */
	public SwpModuleReference copyModuleStack(SwpModuleReference sourceReference, AbstractSwpModuleContainer destContainer) {
		SwpModuleFactory factory = sourceReference.getModule().getFactory();
		SwpModuleReference copy = null;
		
		// A commonMax of zero or less marks a non-common module. These are deep-copied together
		// with their children, while common modules are shared by adding another reference.
		if (factory.getCommonMax() <= 0) {
			copy = new SwpModuleReference(factory.createModule(this).getModule(), sourceReference.getInterfaceId(), sourceReference.isCollapsed());
			copy.copyPropertyValues(sourceReference.getModule());
			
			for (SwpModuleReference childReference : sourceReference.getModule().getModuleReferences()) {
				copyModuleStack(childReference, copy.getModule());
			}	
		}
		else {
			// make sure common module is included in configuration
			if (findModuleReferences(sourceReference.getModule()).isEmpty()) {
				getModuleReferences().add(sourceReference);
			}
			copy = new SwpModuleReference(sourceReference.getModule(), sourceReference.getInterfaceId(), sourceReference.isCollapsed());
		}
		
		destContainer.addModuleReference(copy);
		setComponentSelected(fFactoryComponents.get(factory.getId()), true);
		
		return copy;
	}

	/**
	 * Add modules for required interfaces of existing modules that are not satisfied yet,
	 * when exactly one factory provides the interface.
	 */
	public void addLegacyStackModules() {
		// Iterates over copies of the reference lists because modules may be added to the
		// configuration while the loop runs.
		for (SwpModuleReference moduleReference : new ArrayList<SwpModuleReference>(getModuleReferences())) {
			for (SwpInterface iface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
				if (iface.getDisplay() != null && iface.findEnabled()) {
					boolean satisfied = false;
					for (SwpModuleReference childReference : moduleReference.getModule().getModuleReferences()) {
						// A child with no interface id counts as satisfying any required
						// interface.
						if (childReference.getInterfaceId() == null || 
								  childReference.getInterfaceId().equals(iface.getInstanceId())) {
							satisfied = true;
							break;
						}
					}
					if (!satisfied) {
						List<SwpModuleFactory> providingFactories = findProvidingModuleFactories(iface.getId(), true);
						if (providingFactories.size() == 1) {
							SwpModuleFactory providingFactory = providingFactories.get(0);
							if (providingFactory.getCommonMax() > 0) {
								List<SwpModuleReference> commonModuleReferences = findModuleReferences(providingFactory);
								// Follows the same single-provider and common-module rules as
								// createModule, but this pass always includes deprecated
								// factories.
								if (commonModuleReferences.size() == 1 && providingFactory.getCommonMax() == 1) {
									moduleReference.getModule().addModuleReference(
											new SwpModuleReference(commonModuleReferences.get(0).getModule(), iface.getInstanceId()));
								}
								else if (commonModuleReferences.isEmpty()) {
									// create common module
									SwpModuleReference newModuleReference = new SwpModuleReference(createModule(providingFactory.getId(), true), iface.getInstanceId());
									moduleReference.getModule().addModuleReference(newModuleReference);
									Activator.logInfo("Added Synergy module instance '" + newModuleReference.getDisplay() + "' in project '" + fSspVersionUpgradeProjectName + "'");
								}
							}
							else {
								// create new module instance
								SwpModuleReference newModuleReference = new SwpModuleReference(createModule(providingFactory.getId(), true), iface.getInstanceId());
								moduleReference.getModule().addModuleReference(newModuleReference);
								Activator.logInfo("Added Synergy module instance '" + newModuleReference.getDisplay() + "' in project '" + fSspVersionUpgradeProjectName + "'");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Remove unnecessary legacy modules that do not satisfy any required interface.
	 */
	public void removeLegacyStackModules() {
		// Iterates over copies because removeModuleReference changes both the parent's references
		// and the configuration's references.
		for (SwpModuleReference moduleReference : new ArrayList<SwpModuleReference>(getModuleReferences())) {
			for (SwpModuleReference childReference : new ArrayList<SwpModuleReference>(moduleReference.getModule().getModuleReferences())) {
				boolean required = false;
				for (SwpInterface iface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
					// Unlike addLegacyStackModules, a child with no interface id is never counted
					// as required here, so it is removed.
					if (childReference.getInterfaceId() != null && 
						  childReference.getInterfaceId().equals(iface.getInstanceId())) {
						required = true;
						break;
					}
				}
				if (!required) {
					removeModuleReference(moduleReference.getModule(), childReference);
				}
			}
		}
	}

	public SwpModule createModule(String factoryId, boolean includeDeprecated) {
		return createModule(factoryId, null, null, includeDeprecated);
	}

	private boolean factoryProvidesInterface(String factoryId, String interfaceId) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(factoryId)) {
				if (factory.getProvidedInterfaces().contains(interfaceId)) {
					return true;
				}
			}
		}
		return false;
	}

	public SwpModule createModule(String factoryPath, SwpModuleReference extendedModule, String instanceId, boolean includeDeprecated) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			// Only the first segment of a slash-separated factory path picks the factory here; the
			// rest of the path names the factories for the intermediate modules created further
			// down.
			if (factory.getId().equals(factoryPath.split("/", 2)[0])) {
				// create module
				SwpModuleReference moduleReference = factory.createModule(this);
				
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				for (SwpModuleReference ref: getModuleReferences()) {
					allInstances.add(ref.getModule());
				}
				resolveInstanceTokens(moduleReference.getModule(), allInstances);
				
				setComponentSelected(fFactoryComponents.get(factory.getId()), true);
				
				// create common modules and extended stack if required
				for (SwpInterface iface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
					// An extended stack is only attached when it provides the interface, and, if
					// an instanceId is given, only on the interface instance with that id.
					if (iface.getDisplay() != null && iface.getInstanceId() != null &&
						  extendedModule != null && extendedModule.getModule().getProvidedInterfaces().contains(iface.getId()) &&
						  (instanceId == null || iface.getInstanceId().equals(instanceId))) {
						// create extended stack reference
						moduleReference.getModule().addModuleReference(
								new SwpModuleReference(extendedModule.getModule(), iface.getInstanceId()));
					}
					else if (iface.getDisplay() != null && iface.getInstanceId() != null && 
							 factoryPath.split("/").length > 1 && factoryProvidesInterface(factoryPath.split("/")[1], iface.getId())) {
						// create intermediate module instance from the next factory in the path
						String nextFactoryId = factoryPath.split("/")[1];

						for (SwpModuleFactory f : fSwpModuleFactories) {
							if (f.getId().equals(nextFactoryId)) {
								// create new module instance configured with extended stack
								moduleReference.getModule().addModuleReference(
										new SwpModuleReference(createModule(factoryPath.split("/", 2)[1], extendedModule, instanceId, includeDeprecated), iface.getInstanceId()));
							}
						}
					}
					else if (iface.getDisplay() != null && iface.findEnabled()) {
						List<SwpModuleFactory> providingFactories = findProvidingModuleFactories(iface.getId(), includeDeprecated);
						Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> problemFactoriesMap = findUnsatisfiableInterfaces(new ArrayList<AbstractSwpFactory>(providingFactories));
						
						// filter problem interface providing modules if they are hidden
						for (Iterator<SwpModuleFactory> iterator = providingFactories.iterator(); iterator.hasNext();) {
							SwpModuleFactory providingFactory = iterator.next();
							Set<SwpInterface> problemInterfaces = problemFactoriesMap.get(providingFactory);
							if (problemInterfaces != null) {
								boolean isVisible = true;
								for (SwpInterface problemInterface : problemInterfaces) {
									isVisible &= problemInterface.isVisible();
								}
								if (!isVisible) {
									iterator.remove();
								}
							}
						}
						
						// A module is added automatically only when exactly one provider is left.
						// With none, or with several, the interface is left open for the user to
						// fill.
						if (providingFactories.size() == 1) { 
							SwpModuleFactory providingFactory = providingFactories.get(0);
							if (providingFactory.getCommonMax() > 0) {
								List<SwpModuleReference> commonModuleReferences = findModuleReferences(providingFactory);
								// An existing common module is reused only when its factory allows
								// exactly one instance. When instances already exist and more are
								// allowed, nothing is linked.
								if (commonModuleReferences.size() == 1 && providingFactory.getCommonMax() == 1) {
									moduleReference.getModule().addModuleReference(
											new SwpModuleReference(commonModuleReferences.get(0).getModule(), iface.getInstanceId()));
								}
								else if (commonModuleReferences.isEmpty()) {
									// create common module configured with extended stack
									moduleReference.getModule().addModuleReference(
											new SwpModuleReference(createModule(providingFactory.getId(), extendedModule, instanceId, includeDeprecated), iface.getInstanceId()));
								}
							}
							else {
								// create new module instance configured with extended stack
								moduleReference.getModule().addModuleReference(
										new SwpModuleReference(createModule(providingFactory.getId(), extendedModule, instanceId, includeDeprecated), iface.getInstanceId()));
							}
						}
					}
				}
				
				// Property overrides are refreshed only after all child modules exist, so the new
				// stack is covered in full.
				updatePropertyOverrides();
				notifyModuleChange(factory.getId(), moduleReference.getModule(), SwpModuleChangeType.ADDED);
				return moduleReference.getModule();
			}
		}
		return null;
	}

	public SwpModule createModule(String id, String factoryId) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(factoryId)) {
				// create module or reference to an existing common module
				SwpModuleReference moduleReference = null;
				// With commonMax of 1, the first existing instance is returned and nothing new is
				// created, selected or overridden.
				if (factory.getCommonMax() == 1) {
					List<SwpModuleReference> existingModuleReferences = findModuleReferences(factory);
					if (!existingModuleReferences.isEmpty()) {
						moduleReference = existingModuleReferences.get(0);
					}
				}
				if (moduleReference == null) {
					moduleReference = factory.createModule(id, this);
					setComponentSelected(fFactoryComponents.get(factoryId), true);
					updatePropertyOverrides();
				}

				return moduleReference.getModule();
			}
		}
		return null;
	}

	public void removeModule(SwpModule module) {
		
		for (Iterator<SwpModuleReference> iterator = getModuleReferences().iterator(); iterator.hasNext();) {
			SwpModuleReference moduleReference = iterator.next();
			if (moduleReference.getModule().equals(module)) {
				iterator.remove();
			}
		}

		updateComponentSelection(fFactoryComponents.get(module.getFactory().getId()));

		updatePropertyOverrides();
		notifyModuleChange(module.getFactory().getId(), module, SwpModuleChangeType.REMOVED);
	}

	public void removeModuleReference(AbstractSwpModuleContainer parent, SwpModuleReference moduleReference) {
		// Collects the whole subtree before unlinking it. After the reference is detached, each
		// module that no container references any more is removed, while shared modules still
		// referenced elsewhere are kept.
		List<SwpModuleReference> allReferences = moduleReference.getModule().findAllModuleReferences();
		allReferences.add(moduleReference);

		parent.removeModuleReference(moduleReference);
		
		for (SwpModuleReference reference : allReferences) {
			if (findModuleContainers(reference.getModule()).isEmpty()) {
				removeModule(reference.getModule());
			}
		}
	}

	public SwpObject createObject(SwpThread thread, String factoryId) {
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (factory.getId().equals(factoryId)) {
				// create object
				SwpObject object = factory.createObject(thread);
				
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				for (SwpThread threadInstance: getAllThreads()) {
					for (SwpObject objectInstance: threadInstance.getObjects()) {
						if (objectInstance.getFactory().equals(factory)) {
							allInstances.add(objectInstance);
						}
					}
				}
				resolveInstanceTokens(object, allInstances);
				
				return object;
			}
		}
		return null;
	}

	public SwpObject createObject(SwpThread thread, String id, String factoryId) {
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (factory.getId().equals(factoryId)) {
				// create object
				return factory.createObject(id, thread);
			}
		}
		return null;
	}

	/**
	 * Find and update existing instance tokens and replace it with next instance number.
	 */
	private void resolveInstanceTokens(AbstractSwpInstance newInstance, List<AbstractSwpInstance> allInstances) {
		for (String key : newInstance.getPropertyKeys()) {
			SwpProperty newProperty = newInstance.getProperty(key);
			// Only a property whose export value holds the literal ${_instance} token is
			// renumbered; every other property keeps the value the factory gave it.
			if (newProperty.getExportValue().contains("${_instance}")) {
				// get next available instance token value
				int n = 0;
				while (true) {
					boolean clash = false;
					// Tries numbers from 0 upward and takes the first one whose substituted value
					// matches no other instance's value for the same key. For example, if a value
					// of "uart${_instance}" is already taken as "uart0" and "uart1", the result is
					// "uart2".
					String newPropertyValue = newProperty.getExportValue().replaceAll("\\$\\{_instance\\}", String.valueOf(n));
					for (AbstractSwpInstance instance : allInstances) {
						// The new instance may already be in allInstances, so it is skipped here
						// or it would always clash with itself.
						if (!newInstance.equals(instance)) {
							SwpProperty property = instance.getProperty(key);
							if ((property != null) && property.getExportValue().equals(newPropertyValue)) {
								clash = true;
								break;
							}
						}
					}
					// n is raised before the check, so after trying 99 the loop stops at n == 100
					// and keeps the clashing value for 99 rather than looping forever.
					n++;
					if (clash == false || n >= 100) {
						newProperty.setValue(newPropertyValue);
						break;
					}
				}
			}
		}
	}

	private void setComponentSelected(AvailableSynergyComponent component, boolean selected) {
		// Notifies listeners only when the selection state actually changes.
		if (component.isSelected() != selected) {
			component.setSelected(selected);
			notifyConfigChange(component);
		}
	}

	/**
	 * Set component selected if there is at least single instance of module or thread using a factory associated with this component.
	 * @param component Component to be selected or deselected.
	 */
	private void updateComponentSelection(AvailableSynergyComponent component) {
		// Stops at the first module or thread whose factory maps to this component. Only when
		// neither is found is the component deselected.
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			if (component.equals(fFactoryComponents.get(moduleReference.getModule().getFactory().getId()))) {
				setComponentSelected(component, true);
				return;
			}
		}
		for (SwpThread thread : fSwpThreads) {
			if (component.equals(fFactoryComponents.get(thread.getFactory().getId()))) {
				setComponentSelected(component, true);
				return;
			}
		}
		setComponentSelected(component, false);
	}

	public AvailableSynergyComponent getAvailableSynergyComponent(String factoryId) {
		return fFactoryComponents.get(factoryId);
	}

	private void addModuleReferencesToSortedList(SwpModuleReference containerReference,
			List<SwpModuleReference> list, boolean includeCommonModules) {
		SwpModule container = containerReference.getModule();
		// Any nonzero commonMax marks a common module. Its whole subtree is skipped unless common
		// modules are included.
		if (!includeCommonModules && container.getFactory().getCommonMax() != 0) {
			return;
		}
		list.add(containerReference);
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			addModuleReferencesToSortedList(moduleReference, list, includeCommonModules);
		}
	}

	private void addModulesToReferencedModuleSet(SwpModule module, Set<SwpModule> set) {
		for (SwpModuleReference moduleReference : module.getModuleReferences()) {
			set.add(moduleReference.getModule());
			addModulesToReferencedModuleSet(moduleReference.getModule(), set);
		}
	}

	/**
	 * Depth first search - add parents before their children
	 */
	private List<SwpModuleReference> createSortedModuleReferenceList(SwpThread thread, 
			boolean includeCommonModules) {
		List<SwpModuleReference> list = new ArrayList<>();
		for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
			addModuleReferencesToSortedList(moduleReference, list, includeCommonModules);
		}
		return list;
	}

	/**
	 * Depth first search - add referenced modules (i.e. dependencies) before the module itself
	 */
	private void addCommonModulesToSortedList(SwpModule module, List<SwpModule> list, Set<SwpModule> visited) {
		// A module already visited is not entered again, so a dependency loop ends here.
		if (!visited.add(module)) {
			return;
		}
		for (SwpModuleReference moduleReference : module.getModuleReferences()) {
			addCommonModulesToSortedList(moduleReference.getModule(), list, visited);
		}
		// A module reachable along several paths is added once, at its first position after its
		// dependencies.
		if (!list.contains(module)) {
			list.add(module);
		}
	}

	private void addModulesToCommonModuleSet(SwpModule module, Set<SwpModule> set) {
		if (!set.add(module)) {
			return;
		}
		for (SwpModuleReference moduleReference : module.getModuleReferences()) {
			addModulesToCommonModuleSet(moduleReference.getModule(), set);
		}
	}

	/**
	 * Sort common modules list in dependency order.
	 * Common modules can have dependencies to other modules through their module references.
	 * This method adds these dependency modules too and orders all of them topologically.
	 * @param topLevelCommonModules Set of top-level common modules (not referenced by another module).
	 * @return List of common modules sorted in dependency order.
	 */
	private List<SwpModule> createSortedCommonModuleList(Set<SwpModule> topLevelCommonModules) {
		Set<SwpModule> set = new LinkedHashSet<>();
		for (SwpModule module : topLevelCommonModules) {
			addModulesToCommonModuleSet(module, set);
		}
		// create directed dependency graph
		List<SwpModuleNode> graph = new ArrayList<>();
		for (SwpModule module: set) {
			graph.add(new SwpModuleNode(module));
		}
		for (SwpModuleNode source: graph) {
			for (SwpModuleReference moduleReference: source.getModule().getModuleReferences()) {
				for (SwpModuleNode target: graph) {
					if (target.getModule().equals(moduleReference.getModule())) {
						// An edge runs from the referencing module to each referenced module, so
						// the sorter places modules that reference others before the modules they
						// reference.
						target.addPredecessor(source);
					}
				}
			}
		}
		TopologicalSorter<SwpModuleNode> sorter = new TopologicalSorter<>();
		sorter.sort(graph);
		List<SwpModule> list = new ArrayList<>();
		// A loop has no topological order, so the depth-first order, which puts dependencies
		// first, is used instead and an error is logged.
		if (sorter.getLoops().size() > 0) {
			// Cycle in dependency graph; log it and fall back to depth first order.
			Activator.getDefault().getLog().log(new Status(Status.ERROR, "com.velrator.cdt.synergy.configurator.model", "Common data has module dependency loop(s)"));
			Set<SwpModule> visited = new HashSet<>();
			for (SwpModule module : topLevelCommonModules) {
				addCommonModulesToSortedList(module, list, visited);
			}
		}
		else {
			for (SwpModuleNode node: sorter.getSorted()) {
				list.add(node.getModule());
			}
		}
		return list;
	}

	private void addTopLevelCommonModulesToSet(SwpModule container, Set<SwpModule> set) {
		// Walks down through non-common modules only. The first common module on each branch
		// counts as top level, and its own references are not searched.
		if (container.getFactory().getCommonMax() == 0) {
			for (SwpModuleReference moduleReference : container.getModuleReferences()) {
				addTopLevelCommonModulesToSet(moduleReference.getModule(), set);
			}
			return;
		}
		set.add(container);
	}

	private Set<SwpModule> findTopLevelCommonModules(SwpThread thread) {
		Set<SwpModule> set = new LinkedHashSet<>();
		for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
			addTopLevelCommonModulesToSet(moduleReference.getModule(), set);
		}
		return set;
	}

	/**
	 * Builds a dependency graph of a thread's modules from their provided and required
	 * interfaces, sorts it, and adds the module references to the thread in the resulting order.
	 */
	private void createLegacyModuleReferences(SwpThread thread, List<SwpModule> modules) {

		// Create graph of thread modules
		Set<SwpModuleNode> graph = new LinkedHashSet<>();
		for (SwpModule module : modules) {
			graph.add(new SwpModuleNode(module));
		}

		// Find predecessors
		for (SwpModuleNode provider : graph) {
			Set<String> provided = provider.getModule().getProvidedInterfaces();
			// A module can be its own predecessor if it provides an interface it also requires.
			for (SwpModuleNode requirer : graph) {
				Set<String> required = requirer.getModule().getRequiredInterfaces().keySet();
				for (String legacyInterface : required) {
					String namedInterface = null;
					for (SwpInterface newInterface : requirer.getModule().getFactory().getRequiredInterfaces()) {
						// Each match overwrites the previous one, so the last factory interface
						// whose id the provider offers decides the instance id.
						if (newInterface.getInstanceId() == null || !provided.contains(newInterface.getId())) continue;
						namedInterface = newInterface.getInstanceId();
					}
					// The requirer's instance-named interface wins over the plain interface id;
					// namedInterface stays null when no factory interface has an instance id the
					// provider offers, and the null check then takes the legacy branch.
					if (namedInterface != null) {
						// instance ID
						provider.addPredecessorWithInterface(requirer, namedInterface);
					} else if (provided.contains(legacyInterface)) {
						// interface only
						provider.addPredecessor(requirer);
					}
				}
			}
		}

		// Sort graph
		TopologicalSorter<SwpModuleNode> sorter = new TopologicalSorter<>();
		sorter.sort(graph);

		// On any loop no connection is made at all, and every module is referenced directly in the
		// order of the modules list.
		if (sorter.getLoops().size() > 0) {
			// Loop(s) found; don't add any connections, just reference
			// the modules in the original provided order.
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.configurator.model",
					"Thread '" + thread.getDisplay() + "' has module dependency loop(s)"));
			for (SwpModule module : modules) {
				thread.addModuleReference(new SwpModuleReference(module, null));
			}
		} else {
			// No loops; add graph connections and module references to thread
			for (SwpModuleNode node : graph) {
				// A node with no predecessors is referenced by the thread itself; every other node
				// is referenced only through the modules that precede it.
				if (node.getPredecessors().isEmpty()) {
					thread.addModuleReference(new SwpModuleReference(node.getModule(), null));
				} else {
					for (IDirectedGraphNode predecessor : node.getPredecessors()) {
						((SwpModuleNode) predecessor).getModule().addModuleReference(new SwpModuleReference(node.getModule(), node.getInterfaceId()));
					}
				}
			}
		}
	}

	public List<File> exportSourceFiles(IPath exportPath, ISynergyProject project) throws IOException {
		File srcFolder = project.getLocation().append(exportPath).toFile();
		List<File> exportedFiles = new ArrayList<>();

		Set<SwpModule> topLevelCommonModules = findTopLevelCommonModules(fSwpHal);

		StringBuffer threadIncludes = new StringBuffer();
		StringBuffer threadInitCode = new StringBuffer();

		Map<SwpModuleConfig, String> moduleUsage = new HashMap<>();
		IPath userEntrySourcePath = project.getUserEntrySourcePath();
		File userEntrySourceFolder = project.getLocation().append(userEntrySourcePath).toFile();
		for (SwpThread thread : fSwpThreads) {
			StringBuffer moduleInitCode = new StringBuffer();
			StringBuffer objectInitCode = new StringBuffer();

			topLevelCommonModules.addAll(findTopLevelCommonModules(thread));

			List<SwpModuleReference> sortedModuleReferences = createSortedModuleReferenceList(thread, false);
			ReversedListIterator<SwpModuleReference> moduleReferenceIterator = new ReversedListIterator<>(sortedModuleReferences);
			List<SwpModuleFactory> moduleFactories = new ArrayList<>();

			for (SwpModuleReference moduleReference : moduleReferenceIterator) {
				if (!moduleFactories.contains(moduleReference.getModule().getFactory()))
					moduleFactories.add(moduleReference.getModule().getFactory());
			}

			for (SwpObject object : thread.getObjects()) {
				objectInitCode.append(object.withPropertyValues(object.getFactory().getInitFragment()));
			}

			Set<SwpModule> requiredModules = new HashSet<>();
			for (SwpModuleReference moduleReference : sortedModuleReferences) {
				for (SwpModuleReference child : moduleReference.getModule().getModuleReferences())
					requiredModules.add(child.getModule());
			}

			for (SwpModuleReference moduleReference : moduleReferenceIterator) {
				SwpModule module = moduleReference.getModule();

				//only add module if it is not a child of another module (only root level is required)
				if (!requiredModules.contains(module)) {
					moduleInitCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
				}

				String usage = moduleUsage.get(module.getFactory().getModuleConfig());
				if (usage == null)
					usage = new String();
				String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
				if (!moduleMacro.isEmpty())
					usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro())
								+ " (1) /* " + thread.getDisplay() + " - " + module.getDisplay() + " */" + System.lineSeparator();

				moduleUsage.put(module.getFactory().getModuleConfig(), usage);
			}

			SwpThreadFactory threadFactory = thread.getFactory();

			String symbol = thread.getProperty("_symbol").getValue(); //$NON-NLS-1$
			File headerFile = new File(srcFolder.getPath() + "/" + symbol + ".h"); //$NON-NLS-1$ //$NON-NLS-2$
			String guardMacro = headerFile.getName().replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$

			StringBuffer headerBuffer = new StringBuffer();
			headerBuffer.append("/* generated thread header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
			headerBuffer.append("#ifndef " + guardMacro + System.lineSeparator()); //$NON-NLS-1$
			headerBuffer.append("#define " + guardMacro + System.lineSeparator()); //$NON-NLS-1$
			headerBuffer.append(thread.withPropertyValues(threadFactory.getIncludesFragment()));

			for (SwpModuleFactory factory : moduleFactories)
				headerBuffer.append(factory.getIncludesFragment());

			headerBuffer.append(EXTERN_C_BEGIN);
			for (SwpModuleReference moduleReference : moduleReferenceIterator) {
				String headerFragment = moduleReference.getModule().getFactory().getHeaderFragment();
				headerFragment = moduleReference.withPropertyValues(headerFragment);
				headerFragment = withNotDefinedMacro(headerFragment);
				headerBuffer.append(headerFragment);
			}

			for (SwpObject object : thread.getObjects())
				headerBuffer.append(object.withPropertyValues(object.getFactory().getHeaderFragment()));
			headerBuffer.append(EXTERN_C_END);

			headerBuffer.append("#endif /* " + guardMacro + " */" + System.lineSeparator()); //$NON-NLS-1$
			headerFile.getParentFile().mkdirs();
			exportedFiles.add(headerFile);
			ContentGenerationUtils.writeContentToFile(headerFile, project.formatText(headerBuffer.toString()));

			StringBuffer sourceBuffer = new StringBuffer();
			sourceBuffer.append("/* generated thread source file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
			sourceBuffer.append(generateThreadHeaderInclude(symbol));
			sourceBuffer.append(thread.withPropertyValues(threadFactory.getMacrosFragment()));
			for (SwpModuleFactory factory : moduleFactories)
				sourceBuffer.append(factory.getMacrosFragment());
			sourceBuffer.append(thread.withPropertyValues(threadFactory.getDeclarationsFragment()));
			for (SwpModuleReference moduleReference : moduleReferenceIterator) {
				String declarationsFragment = moduleReference.getModule().getFactory().getDeclarationsFragment();
				declarationsFragment = moduleReference.withPropertyValues(declarationsFragment);
				declarationsFragment = withNotDefinedMacro(declarationsFragment);
				sourceBuffer.append(declarationsFragment);
			}
			for (SwpObject object : thread.getObjects()) {
				sourceBuffer.append(object.withPropertyValues(object.getFactory().getDeclarationsFragment()));
			}
			for (SwpModuleFactory factory : moduleFactories)
				sourceBuffer.append(factory.getFunctionsFragment());
			String functionsFragment = threadFactory.getFunctionsFragment();
			functionsFragment = functionsFragment.replace(
					"${_init}", //$NON-NLS-1$
					new StringBuilder("${_object_init}") //$NON-NLS-1$
						.append(System.lineSeparator()).append("${_module_init}").toString()); //$NON-NLS-1$
			functionsFragment = functionsFragment.replace("${_object_init}", objectInitCode.toString().trim()); //$NON-NLS-1$
			functionsFragment = functionsFragment.replace("${_module_init}", moduleInitCode.toString().trim()); //$NON-NLS-1$


			sourceBuffer.append(thread.withPropertyValues(functionsFragment));

			File filePath = new File(srcFolder.getPath() + "/" + symbol + ".c"); //$NON-NLS-1$ //$NON-NLS-2$
			filePath.getParentFile().mkdirs();
			exportedFiles.add(filePath);
			ContentGenerationUtils.writeContentToFile(filePath, project.formatText(sourceBuffer.toString()));

			threadInitCode.append(thread.withPropertyValues(thread.getFactory().getInitFragment()));
			threadIncludes.append(thread.withPropertyValues(thread.getFactory().getHeaderFragment()));

			//generate user entry main
			if (project.getBuildArtefactType() == BuildArtefactType.EXECUTABLE)
				generateUserEntrySource(project, thread, userEntrySourceFolder);

		}

		List<SwpModule> sortedCommonModules = createSortedCommonModuleList(topLevelCommonModules);

		Set<SwpModule> requiredModules = new HashSet<>();
		for (SwpThread thread : getAllThreads()) {
			for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
				addModulesToReferencedModuleSet(moduleReference.getModule(), requiredModules);
			}
		}

		StringBuffer commonInitCode = new StringBuffer();
		List<SwpModuleFactory> commonModuleFactories = new ArrayList<>();
		ReversedListIterator<SwpModule> commonModuleIterator = new ReversedListIterator<>(sortedCommonModules);
		for (SwpModule module : commonModuleIterator) {
			if (!commonModuleFactories.contains(module.getFactory()))
				commonModuleFactories.add(module.getFactory());

			if (module.getFactory().getCommonMax() > 0) {
				commonInitCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
			}

			String usage = moduleUsage.get(module.getFactory().getModuleConfig());
			if (usage == null)
				usage = new String();
			String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
			if (!moduleMacro.isEmpty())
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro())
							+ " (1) /* common - " + module.getDisplay() + " */" + System.lineSeparator();

			moduleUsage.put(module.getFactory().getModuleConfig(), usage);

		}

		StringBuffer commonSourceBuffer = new StringBuffer();
		commonSourceBuffer.append("/* generated common source file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		commonSourceBuffer.append("#include \"common_data.h\"" + System.lineSeparator()); //$NON-NLS-1$
		for (SwpModuleFactory factory : commonModuleFactories)
			commonSourceBuffer.append(factory.getMacrosFragment());
		for (SwpModule module : commonModuleIterator) {
			String declarationsFragment = module.getFactory().getDeclarationsFragment();
			declarationsFragment = module.withPropertyValues(declarationsFragment);
			declarationsFragment = withNotDefinedMacro(declarationsFragment);
			commonSourceBuffer.append(declarationsFragment);
		}
		for (SwpModuleFactory factory : commonModuleFactories)
			commonSourceBuffer.append(factory.getFunctionsFragment());
		commonSourceBuffer.append("void g_common_init(void) {"+System.lineSeparator()); //$NON-NLS-1$
		commonSourceBuffer.append(commonInitCode);
		commonSourceBuffer.append("}"+System.lineSeparator()); //$NON-NLS-1$

		File filePath = new File(srcFolder.getPath() + "/" + "common_data" + ".c"); //$NON-NLS-1$ //$NON-NLS-2$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(commonSourceBuffer.toString()));

		StringBuffer commonHeaderBuffer = new StringBuffer();
		String commonHeaderMacro = "common_data.h".replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$
		commonHeaderBuffer.append("/* generated common header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append("#ifndef " + commonHeaderMacro + System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append("#define " + commonHeaderMacro + System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append("#include <stdint.h>" + System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append("#include \"bsp_api.h\"" + System.lineSeparator()); //$NON-NLS-1$
		for (SwpModuleFactory factory : commonModuleFactories)
			commonHeaderBuffer.append(factory.getIncludesFragment());

		commonHeaderBuffer.append(EXTERN_C_BEGIN);
		for (SwpModule module : commonModuleIterator) {
			String headerFragment = module.getFactory().getHeaderFragment();
			headerFragment = module.withPropertyValues(headerFragment);
			headerFragment = withNotDefinedMacro(headerFragment);
			commonHeaderBuffer.append(headerFragment);
		}
		commonHeaderBuffer.append("void g_common_init(void);"+System.lineSeparator()); //$NON-NLS-1$
		commonHeaderBuffer.append(EXTERN_C_END);

		commonHeaderBuffer.append("#endif /* " + commonHeaderMacro + " */" + System.lineSeparator()); //$NON-NLS-1$

		filePath = new File(srcFolder.getPath() + "/" + "common_data" + ".h"); //$NON-NLS-1$ //$NON-NLS-2$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(commonHeaderBuffer.toString()));

		StringBuffer halSourceBuffer = new StringBuffer();
		halSourceBuffer.append("/* generated HAL source file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$

		List<SwpModuleFactory> halModuleFactories = new ArrayList<>();
		List<SwpModuleReference> sortedModules = createSortedModuleReferenceList(fSwpHal, false);
		ReversedListIterator<SwpModuleReference> moduleIterator = new ReversedListIterator<>(sortedModules);
		for (SwpModuleReference moduleReference : moduleIterator) {
			SwpModule module = moduleReference.getModule();
			if (!halModuleFactories.contains(module.getFactory()))
				halModuleFactories.add(module.getFactory());
		}

		List<SwpModuleReference> sortedHalModules = createSortedModuleReferenceList(fSwpHal, false);

		//generate set of modules that are referenced by other modules
		Set<SwpModule> requiredHalModules = new HashSet<>();
		for (SwpModuleReference moduleReference : sortedHalModules) {
			for (SwpModuleReference child : moduleReference.getModule().getModuleReferences())
				requiredHalModules.add(child.getModule());
		}

		halSourceBuffer.append("#include \"hal_data.h\"" + System.lineSeparator()); //$NON-NLS-1$

		StringBuffer initCode = new StringBuffer();
		ReversedListIterator<SwpModuleReference> halModuleIterator = new ReversedListIterator<>(sortedHalModules);
		for (SwpModuleReference moduleReference : halModuleIterator) {
			SwpModule module = moduleReference.getModule();
			if (module.getRequiredInterfaces().keySet().contains("_hal") //$NON-NLS-1$
					&& !requiredHalModules.contains(module)) {
				initCode.append(module.withPropertyValues(module.getFactory().getInitFragment()));
			}

			String usage = moduleUsage.get(module.getFactory().getModuleConfig());
			if (usage == null)
				usage = new String();
			String moduleMacro = module.getFactory().getModuleConfig().getConfigMacro();
			if (!moduleMacro.isEmpty())
				usage += "#define " + module.withPropertyValues(module.getFactory().getModuleConfig().getConfigMacro())
							+ " (1) /* HAL - " + module.getDisplay() + " */" + System.lineSeparator();
			moduleUsage.put(module.getFactory().getModuleConfig(), usage);

			String declarationsFragment = module.getFactory().getDeclarationsFragment();
			declarationsFragment = moduleReference.withPropertyValues(declarationsFragment);
			declarationsFragment = withNotDefinedMacro(declarationsFragment);
			halSourceBuffer.append(declarationsFragment);
		}
		halSourceBuffer.append("void g_hal_init(void) {"+System.lineSeparator()); //$NON-NLS-1$
		halSourceBuffer.append("g_common_init();"+System.lineSeparator()); //$NON-NLS-1$
		halSourceBuffer.append(initCode);
		halSourceBuffer.append("}"+System.lineSeparator()); //$NON-NLS-1$

		filePath = new File(srcFolder.getPath() + "/" + "hal_data" + ".c"); //$NON-NLS-1$ //$NON-NLS-2$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(halSourceBuffer.toString()));

		StringBuffer halHeaderBuffer = new StringBuffer();
		String halHeaderMacro = "hal_data.h".replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$
		halHeaderBuffer.append("/* generated HAL header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#ifndef " + halHeaderMacro + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#define " + halHeaderMacro + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#include <stdint.h>" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#include \"bsp_api.h\"" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("#include \"common_data.h\"" + System.lineSeparator()); //$NON-NLS-1$
		for (SwpModuleFactory factory : halModuleFactories)
			halHeaderBuffer.append(factory.getIncludesFragment());
		halHeaderBuffer.append(EXTERN_C_BEGIN);
		for (SwpModuleReference moduleReference : halModuleIterator) {
			String headerFragment = moduleReference.getModule().getFactory().getHeaderFragment();
			headerFragment = moduleReference.withPropertyValues(headerFragment);
			headerFragment = withNotDefinedMacro(headerFragment);
			halHeaderBuffer.append(headerFragment);
		}
		halHeaderBuffer.append("void hal_entry(void);" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append("void g_hal_init(void);" + System.lineSeparator()); //$NON-NLS-1$
		halHeaderBuffer.append(EXTERN_C_END);
		halHeaderBuffer.append("#endif /* " + halHeaderMacro + " */" + System.lineSeparator()); //$NON-NLS-1$

		filePath = new File(srcFolder.getPath() + "/" + "hal_data" + ".h"); //$NON-NLS-1$ //$NON-NLS-2$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(halHeaderBuffer.toString()));

		project.addIncludePath(exportPath);

		Map<String, Integer> interfaces = new HashMap<>();
		for (SwpModule module : getModules()) {
			for (String providedInterface : module.getProvidedInterfaces()) {
				Integer count = interfaces.get(providedInterface);
				interfaces.put(providedInterface, count == null ? 1 : count + 1);
			}
		}

		// only when a single thread factory is configured
		if (fSwpThreadFactories.size() == 1) {
			for (SwpThread thread : getThreads()) {
				for (String providedInterface : thread.getProvidedInterfaces()) {
					Integer count = interfaces.get(providedInterface);
					interfaces.put(providedInterface, count == null ? 1 : count + 1);
				}
			}
		}

		List<SwpModuleConfig> allModuleConfigs = new ArrayList<>(fSwpModuleConfigs);
		for (SwpModuleConfig config : getBspModuleConfigs())
			if (config.getConfigPath() != null && !config.getConfigPath().isEmpty()) {
				allModuleConfigs.add(config);
			}

		for (SwpModuleConfig config : allModuleConfigs) {
			if (!config.getConfigPath().isEmpty()) {
				IPath configPath = new Path("synergy_cfg").append(config.getConfigPath()); //$NON-NLS-1$

				File configFile = project.getLocation().append(configPath).toFile();
				String guardMacro = configFile.getName().replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$

				File configFolder = new File(configFile.getParent());
				AvailableSynergyComponent component = fFactoryComponents.get(config.getId());
				if (component.isSelected() && (configFolder.isDirectory() || configFolder.mkdirs())) {
					StringBuffer configBuffer = new StringBuffer();
					configBuffer.append("/* generated configuration header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
					configBuffer.append("#ifndef " + guardMacro + System.lineSeparator()); //$NON-NLS-1$
					configBuffer.append("#define " + guardMacro + System.lineSeparator()); //$NON-NLS-1$

					String content = config.getConfigContent();
					content = config.withPropertyValues(content);
					content = withInterfaceValues(content, interfaces);
					content = withNotDefinedMacro(content);
					configBuffer.append(content);

					String usage = moduleUsage.get(config);
					if (usage != null)
						configBuffer.append(usage);

					configBuffer.append("#endif /* " + guardMacro + " */" + System.lineSeparator()); //$NON-NLS-1$

					exportedFiles.add(configFile);
					ContentGenerationUtils.writeContentToFile(configFile, project.formatText(configBuffer.toString()));
					project.addIncludePath(configPath.removeLastSegments(1));
				}
			}
		}

		String threadInitFragment = (fSwpThreadFactories.size() == 1 && !fSwpThreads.isEmpty()) ? fSwpThreadFactories.get(0).getStartFragment()
				: new StringBuilder("extern void hal_entry(void);").append(System.lineSeparator()) //$NON-NLS-1$
					.append("int main(void) {").append(System.lineSeparator()) //$NON-NLS-1$
					.append("hal_entry();").append(System.lineSeparator()) //$NON-NLS-1$
					.append("return 0;").append(System.lineSeparator()) //$NON-NLS-1$
					.append("}").toString(); //$NON-NLS-1$

		threadInitFragment = threadInitFragment.replace(
				"${_init}", //$NON-NLS-1$
				threadInitCode.toString().trim());
		threadInitFragment = threadInitFragment.replace("${_include}", threadIncludes.toString().trim()); //$NON-NLS-1$

		StringBuffer mainBuffer = new StringBuffer();
		mainBuffer.append("/* generated main source file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		mainBuffer.append(threadInitFragment);

		filePath = new File(srcFolder.getPath() + "/main.c"); //$NON-NLS-1$
		filePath.getParentFile().mkdirs();
		exportedFiles.add(filePath);
		ContentGenerationUtils.writeContentToFile(filePath, project.formatText(mainBuffer.toString()));

		//generate user entry main
		if ((fSwpThreadFactories.size() != 1 || fSwpThreads.isEmpty())
				&& project.getBuildArtefactType() == BuildArtefactType.EXECUTABLE)
			generateHALUserEntrySource(project, userEntrySourceFolder);

		exportedFiles.add(new File(srcFolder.getPath() + "/" + "message_data.c")); //$NON-NLS-1$ //$NON-NLS-2$

		return exportedFiles;
	}

	/**
	 * Export all user entry source files that are not already existing.
	 * Notice that this does NOT overwrite the source file if it already exists.
	 * This does NOT refresh the source, so user content in the entry functions is kept.
	 * @throws IOException 
	 */
	public void exportUserEntrySourceFilesOnly(ISynergyProject activeProject) throws IOException {
		IPath userEntrySourcePath = activeProject.getUserEntrySourcePath();
		File userEntrySourceFolder = activeProject.getLocation().append(userEntrySourcePath).toFile();
		for (SwpThread swpThread : fSwpThreads) {
			// Only executable projects get entry sources; libraries produce none, even with
			// threads present.
			if (activeProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
				generateUserEntrySource(activeProject, swpThread, userEntrySourceFolder);
			}
		}
		// Generate HAL-only entry function.
		if (fSwpThreadFactories.size() != 1 || fSwpThreads.isEmpty()) {
			if (activeProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
				generateHALUserEntrySource(activeProject, userEntrySourceFolder);
			}
		}
	}

	private void generateUserEntrySource(ISynergyProject activeProject, SwpThread swpThread, File userEntrySourceFolder) throws IOException {
		String symbol = swpThread.getProperty("_symbol").getValue();

		File userSourceFile = new File(userEntrySourceFolder.getPath() + "/" + symbol + "_entry" + (activeProject.isCppProject() ? ".cpp" : ".c"));
		File altSourceFile = new File(userEntrySourceFolder.getPath() + "/" + symbol + "_entry" + (activeProject.isCppProject() ? ".c" : ".cpp"));

		// A file with either extension counts as the user's own, so switching between C and C++
		// never creates a duplicate entry function.
		if (userSourceFile.exists() || altSourceFile.exists()) {
			// Leave existing user files untouched.
			return;
		}

		// An empty fragment writes no file, so no empty entry stub is left.
		if (!swpThread.getFactory().getEntryFragment().isEmpty()) {
			// Only generate a user file if we have content.
			String userSource = swpThread.withPropertyValues(swpThread.getFactory().getEntryFragment());

			// The folder may not exist yet on first export.
			userSourceFile.getParentFile().mkdirs();
			FileWriter userSourceWriter = new FileWriter(userSourceFile);
			try {
				userSourceWriter.write(activeProject.formatText(userSource));
			} finally {
				userSourceWriter.close();
			}
		}
	}

	private void generateHALUserEntrySource(ISynergyProject activeProject, File userEntrySourceFolder) throws IOException {
		File halEntrySourceFile = new File(userEntrySourceFolder.getPath() + "/hal_entry" + (activeProject.isCppProject() ? ".cpp" : ".c"));
		File altEntrySourceFile = new File(userEntrySourceFolder.getPath() + "/hal_entry" + (activeProject.isCppProject() ? ".c" : ".cpp"));

		if (halEntrySourceFile.exists() || altEntrySourceFile.exists()) {
			// Leave existing user files untouched.
			return;
		}

		String halEntrySource = "/* HAL-only entry function */" + System.lineSeparator()
				+ "#include \"hal_data.h\"" + System.lineSeparator()
				+ "void hal_entry(void) {" + System.lineSeparator()
				+ "/* TODO: add your own code here */" + System.lineSeparator()
				+ "}" + System.lineSeparator();

		halEntrySourceFile.getParentFile().mkdirs();
		FileWriter halEntrySourceWriter = new FileWriter(halEntrySourceFile);
		try {
			halEntrySourceWriter.write(activeProject.formatText(halEntrySource));
		} finally {
			halEntrySourceWriter.close();
		}
	}

	private String withInterfaceValues(String input, Map<String, Integer> interfaces) {
		String output = input;
		for (Map.Entry<String, Integer> entry : interfaces.entrySet()) {
			// quoteReplacement keeps "$" and "\" in values literal. The key itself goes into the
			// regex unescaped, so regex characters in it change the match.
			output = output.replaceAll("\\$\\{" + entry.getKey() + "\\}", Matcher.quoteReplacement(entry.getValue().toString()));
		}
		return output;
	}

	private String withNotDefinedMacro(String input) {
		// Any ${...} still left becomes SYNERGY_NOT_DEFINED; this must run after the real values
		// are filled in, or it would erase them.
		return input.replaceAll("\\$\\{[^\\{]+?\\}", "SYNERGY_NOT_DEFINED");
	}

	private String generateThreadHeaderInclude(String threadSymbol) {
		return "#include \"" + threadSymbol + ".h\"" + System.lineSeparator();
	}

	// -------------------
	// -- XML handling --
	// -------------------

	private void saveProperties(Node parent, AbstractSwpContainer container) {
		for (String key : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(key);
			// Properties without a display name are internal, so they are left out of both the XML
			// and the report.
			if (property.getDisplay() == null) {
				continue;
			}
			Element propertyElement = parent.getOwnerDocument().createElement("property");
			propertyElement.setAttribute("id", key);
			propertyElement.setAttribute("value", property.getRawValue());
			if (property.isPromoted()) {
				// "promote" is written only when true; a missing attribute means not promoted.
				propertyElement.setAttribute("promote", Boolean.toString(property.isPromoted()));
			}
			parent.appendChild(propertyElement);
		}
	}

	private void savePropertyRecords(SynergyReportRecord record, AbstractSwpContainer container) {
		for (String key : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(key);
			if (property.getDisplay() == null) {
				continue;
			}
			SynergyReportRecord propertyReport = record.createRecord(property.getDisplay() + ": " + property.getDisplayValue());
			if (property.isPromoted()) {
				propertyReport.append(" (promoted)");
			}
		}
		// The separator depends on having keys, not on having visible ones, so a container with
		// only hidden properties still gets an empty record.
		if (!container.getPropertyKeys().isEmpty()) {
			record.createRecord(); // Empty separator record.
		}
	}

	private void saveThread(Node root, SwpThread swpThread, Preferences stacksPrefs) {
		Document document = root.getOwnerDocument();
		Element contextElement = document.createElement("context");
		root.appendChild(contextElement);
		contextElement.setAttribute("id", swpThread.getId());
		saveProperties(contextElement, swpThread);
		root.appendChild(contextElement);
		saveStacks(contextElement, swpThread, stacksPrefs);
		for (SwpObject swpObject : swpThread.getObjects()) {
			Element objectElement = document.createElement("object");
			objectElement.setAttribute("id", swpObject.getId());
			saveProperties(objectElement, swpObject);
			contextElement.appendChild(objectElement);
		}
	}

	private void saveThreadRecords(SynergyReportRecord report) {
		for (SwpThread swpThread : getAllThreads()) {
			// Threads whose ID starts with "_hal" are reported as the single "HAL" entry instead
			// of by name.
			SynergyReportRecord record = report.createRecord(swpThread.getId().startsWith("_hal") ? "HAL" : "Thread \"" + swpThread.getDisplay() + "\"");
			savePropertyRecords(record, swpThread);
			saveModuleRecords(record, swpThread);
			saveObjectRecords(record, swpThread);
		}
	}

	private void saveModuleConfigRecords(SynergyReportRecord report) {
		// A LinkedHashSet reports each factory once, in order of first use, even when it has
		// several instances.
		Set<SwpModuleFactory> factories = new LinkedHashSet<SwpModuleFactory>();
		for (SwpModule swpModule : getModules()) {
			factories.add(swpModule.getFactory());
		}
		for (SwpModuleFactory factory : factories) {
			SynergyReportRecord record = report.createRecord("Module \"" + factory.getFactoryDisplay() + "\"");
			savePropertyRecords(record, factory.getModuleConfig());
		}
	}

	private void saveObjectRecords(SynergyReportRecord record, SwpThread swpThread) {
		for (SwpObject swpObject : swpThread.getObjects()) {
			SynergyReportRecord threadRecord = record.createRecord("Object \"" + swpObject.getDisplay() + "\"");
			savePropertyRecords(threadRecord, swpObject);
		}
	}

	private void saveStacks(Node parent, AbstractSwpModuleContainer container, Preferences stacksPrefs) {
		Document document = parent.getOwnerDocument();
		Set<String> bspInterfaces = getBspInterfaces();
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			String interfaceId = moduleReference.getInterfaceId();
			Element stackElement = document.createElement("stack");
			stackElement.setAttribute("module", moduleReference.getModule().getId());
			if (interfaceId != null) {
				stackElement.setAttribute("requires", interfaceId);
			}
			parent.appendChild(stackElement);

			// Specify whether a stack should be collapsed or expanded based on whether it
			// has any non-board-provided dependent interfaces.
			for (SwpInterface requiredInterface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
				if (requiredInterface.getDisplay() == null) {
					// Interfaces without a name do not influence expand/collapse.
					continue;
				}
				// Interfaces with an instance ID that the board already provides don't make a
				// stack collapsible.
				if ((requiredInterface.getInstanceId() != null) && (bspInterfaces.contains(requiredInterface.getId()))) {
					continue;
				}
				if (stacksPrefs != null) {
					// The OR makes a collapsed flag sticky: once true in preferences, it stays
					// true even if the stack is expanded now.
					stacksPrefs.putBoolean(moduleReference.getId(), stacksPrefs.getBoolean(moduleReference.getId(), false) || moduleReference.isCollapsed());
				}
				// One qualifying interface is enough, so the loop stops after the first one.
				break;
			}

			// Recursion writes nested <stack> elements under this one, mirroring the module tree.
			saveStacks(stackElement, moduleReference.getModule(), stacksPrefs);
		}
	}

	private void saveModuleRecords(SynergyReportRecord record, AbstractSwpModuleContainer container) {
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule swpModule = moduleReference.getModule();
			SynergyReportRecord moduleReport = record.createRecord("Instance \"" + swpModule.getDisplay() + "\"");
			savePropertyRecords(moduleReport, swpModule);
			saveModuleRecords(moduleReport, swpModule);
		}
	}

	private void saveModules(Node root) {
		Document document = root.getOwnerDocument();
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			Element moduleElement = document.createElement("module");
			moduleElement.setAttribute("id", moduleReference.getModule().getId());
			saveProperties(moduleElement, moduleReference.getModule());
			root.appendChild(moduleElement);
		}
	}

	private void saveStackToFragment(Node parent, SwpModuleReference moduleReference, Set<SwpModule> usedModules) {
		Document document = parent.getOwnerDocument();
		String interfaceId = moduleReference.getInterfaceId();

		Element stackElement = document.createElement("stack");
		stackElement.setAttribute("module", moduleReference.getModule().getId());
		if (interfaceId != null) {
			stackElement.setAttribute("requires", interfaceId);
		}
		parent.appendChild(stackElement);

		// Modules are collected in depth-first order; the set stops a shared module from being
		// written twice.
		usedModules.add(moduleReference.getModule());

		for (SwpModuleReference childReference : moduleReference.getModule().getModuleReferences()) {
			saveStackToFragment(stackElement, childReference, usedModules);
		}
	}

	public void saveStackToFragment(Document document, SwpModuleReference moduleReference, boolean includeCommonProperties) {
		Element documentElement = document.getDocumentElement();
		NodeList childStacks = documentElement.getChildNodes();
		Node moduleConfigurationElement = null;
		for (int i = 0; i < childStacks.getLength(); i++) {
			Node node = childStacks.item(i);
			if (node.getNodeName().equals("synergyModuleConfiguration")) {
				moduleConfigurationElement = node;
				break;
			}
		}
		if (moduleConfigurationElement == null) {
			moduleConfigurationElement = document.createElement("synergyModuleConfiguration");
			// A new section is created when the document has none; DocumentUtils decides where it
			// goes.
			DocumentUtils.insertChildNode(documentElement, moduleConfigurationElement);
		}
		Element contextElement = document.createElement("context");
		// Each fragment gets a fresh context ID, so importing it does not clash with existing
		// contexts.
		contextElement.setAttribute("id", SwpThread.createInstanceId("_context"));

		// Ensure <context> is placed before existing <config> elements (if any exist) so that
		// all segments of the XDS configuration end up in the correct order.
		Node firstModuleConfigElement = null;
		for (Node n = moduleConfigurationElement.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals("config")) {
				firstModuleConfigElement = n;
				break;
			}
		}
		if (firstModuleConfigElement == null) {
			moduleConfigurationElement.appendChild(contextElement);
		} else {
			// <context> must come before any <config>, otherwise the XDS segments are out of
			// order.
			moduleConfigurationElement.insertBefore(contextElement, firstModuleConfigElement);
		}

		Set<SwpModule> usedModules = new LinkedHashSet<SwpModule>();
		saveStackToFragment(contextElement, moduleReference, usedModules);

		Set<SwpModuleConfig> usedModuleConfigs = new LinkedHashSet<SwpModuleConfig>();
		for (SwpModule swpModule : usedModules) {
			Element moduleElement = document.createElement("module");
			moduleElement.setAttribute("id", swpModule.getId());
			saveProperties(moduleElement, swpModule);

			// Ensure <module> is placed before any <context> elements so that
			// all segments of the XDS configuration end up in the correct order.
			moduleConfigurationElement.insertBefore(moduleElement, moduleConfigurationElement.getFirstChild());
			usedModuleConfigs.add(swpModule.getFactory().getModuleConfig());
		}

		if (includeCommonProperties) {
			// Replace existing <config> elements in place, append new ones at the end.
			Map<String, Node> existingModuleConfigElements = new HashMap<String, Node>();
			// Scanning happens after the modules and context are inserted, but only <config> nodes
			// are collected, so the new nodes don't matter here.
			Node child = moduleConfigurationElement.getFirstChild();
			while (child != null) {
				if (child.getNodeName().equals("config")) {
					// Every existing <config> must carry an "id" attribute; if it is missing,
					// getNamedItem returns null and this throws. Two configs with the same id
					// leave only the later one replaceable.
					existingModuleConfigElements.put(child.getAttributes().getNamedItem("id").getNodeValue(), child);
				}
				child = child.getNextSibling();
			}

			for (SwpModuleConfig moduleConfig : usedModuleConfigs) {
				Element configElement = document.createElement("config");
				configElement.setAttribute("id", moduleConfig.getId());

				Node existingModuleConfigElement = existingModuleConfigElements.get(moduleConfig.getId());
				if (existingModuleConfigElement == null) {
					moduleConfigurationElement.appendChild(configElement);
				} else {
					// Replacing in place keeps the position of an existing config; only new ones
					// are appended after it.
					moduleConfigurationElement.replaceChild(configElement, existingModuleConfigElement);
				}

				// Properties are filled after the element is in the tree; the order doesn't matter
				// because the element is the same object.
				saveProperties(configElement, moduleConfig);
			}
		}
	}

	public void save(Document document, IEclipsePreferences stacksPrefs) {
		Element documentElement = document.getDocumentElement();
		NodeList childStacks = documentElement.getChildNodes();
		Node oldModuleConfigurationElement = null;
		for (int i = 0; i < childStacks.getLength(); i++) {
			Node n = childStacks.item(i);
			if (n.getNodeName().equals("synergyModuleConfiguration")) {
				oldModuleConfigurationElement = n;
				break;
			}
		}
		Node moduleConfigurationElement = document.createElement("synergyModuleConfiguration");
		if (oldModuleConfigurationElement == null) {
			DocumentUtils.insertChildNode(documentElement, moduleConfigurationElement);
		} else {
			// The whole old section is replaced rather than merged, so anything not written by
			// this method is dropped on save.
			documentElement.replaceChild(moduleConfigurationElement, oldModuleConfigurationElement);
		}
		saveModules(moduleConfigurationElement);
		// Collapse state lives under the "collapse" child node. With no preferences, saving still
		// writes the XML but records no collapse state.
		Preferences collapsePrefs = stacksPrefs == null ? null : stacksPrefs.node("collapse");
		for (SwpThread swpThread : getAllThreads()) {
			saveThread(moduleConfigurationElement, swpThread, collapsePrefs);
		}
		for (SwpModuleConfig swpModuleConfig : fSwpModuleConfigs) {
			AvailableSynergyComponent configComponent = fFactoryComponents.get(swpModuleConfig.getId());
			// Only configs of selected components are saved. Every config ID must have an entry in
			// fFactoryComponents or this call fails.
			if (configComponent.isSelected()) {
				Element moduleConfigElement = document.createElement("config");
				moduleConfigElement.setAttribute("id", swpModuleConfig.getId());
				saveProperties(moduleConfigElement, swpModuleConfig);
				moduleConfigurationElement.appendChild(moduleConfigElement);
			}
		}
	}

	public void generateReport(SynergyReportRecord configurationRecord) {
		saveModuleConfigRecords(configurationRecord);
		saveThreadRecords(configurationRecord);
	}

	private void updateLegacyStacks(AbstractSwpModuleContainer container) {
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();

			// Only references between modules (not from threads) with no interface get one
			// inferred. The first required interface the child provides wins.
			if ((container instanceof SwpModule) && (moduleReference.getInterfaceId() == null)) {
				for (SwpInterface requiringInterface : container.getFactory().getRequiredInterfaces()) {
					if ((requiringInterface.getInstanceId() != null) && (module.getProvidedInterfaces().contains(requiringInterface.getId()))) {
						moduleReference.setInterfaceId(requiringInterface.getInstanceId());
						break;
					}
				}
			}

			// Recursion upgrades the whole stack depth-first.
			updateLegacyStacks(module);
		}
	}

	/**
	 * Replace the property values of imported Synergy modules based on
	 * the transient ICU properties read from a legacy configuration.
	 */
	private void updateLegacyIcuData() {
		// For each Synergy module instance...
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			// A property map for this module's factory must exist.
			Map<String, String> propertyMap = fIcuDataUpgradePropertyMaps.get(moduleReference.getModule().getFactory().getId());
			// Factories with no upgrade map are left untouched.
			if (propertyMap != null) {
				// For each (ICU ID, Synergy ID) pair found within the property map...
				for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
					// Search the ICU configurator for an ICU entry matching the specified ICU ID.
					String icuNodeId = entry.getKey();
					// Update the ICU ID with the currently selected values for Synergy property references
					// of the form ${SYNERGY_ID}.
					for (String synergyPropertyKey : moduleReference.getPropertyKeys()) {
						// ${KEY} references in the ICU ID are filled with this instance's export
						// values before lookup; for example "irq.${channel}" with channel
						// exporting "2" becomes "irq.2". Unknown references stay literal, so the
						// node lookup fails quietly.
						icuNodeId = icuNodeId.replace("${" + synergyPropertyKey + "}", moduleReference.getProperty(synergyPropertyKey).getExportValue());
					}

					// Search for the ICU node.
					IcuNode icuNode = null;
					if (icuNodeId.contains("*")) {
						// Lowest priority number wins; MAX_VALUE as the start means the first node
						// with a parsable priority always replaces the fallback. On equal numbers
						// the lower digit is kept, because the comparison is strict.
						int minimumPriority = Integer.MAX_VALUE;
						// The same digit replaces every "*" in the ID, so "irq.*.x" is tried as
						// "irq.0.x" through "irq.7.x"; IDs needing a wildcard outside 0 to 7 are
						// never found.
						for (int i = 0; i < 8; i++) {
							String testNodeId = icuNodeId.replace("*", Integer.toString(i));
							IcuNode testNode = fIcuConfig.getSelectedBoard().findNode(testNodeId);
							if (testNode != null) {
								// If we find any ICU node, pick the first one as a fallback.
								if (icuNode == null) {
									icuNode = testNode;
								}
								// If we found an ICU node with the priority field, pick the lowest value (and highest actual priority).
								String priorityText = testNode.getSelection().getId();
								Matcher matcher = PRIORITY_PATTERN.matcher(priorityText);
								// find() matches anywhere in the selection ID, so a prefix or
								// suffix around the priority key is accepted. Nodes whose
								// selection has no priority still count as the fallback.
								if (matcher.find()) {
									// The pattern accepts any run of digits, so a very long number
									// makes Integer.valueOf throw NumberFormatException and ends
									// the whole upgrade.
									int priorityValue = Integer.valueOf(matcher.group(1));
									if (minimumPriority > priorityValue) {
										minimumPriority = priorityValue;
										icuNode = testNode;
									}
								}
							}
						}
					} else {
						icuNode = fIcuConfig.getSelectedBoard().findNode(icuNodeId);
					}

					// If the ICU node was found, update the specified Synergy property with the
					// ICU node value.
					if (icuNode != null) {
						// If it exists, set it to the property selection ID from the ICU data.
						String icuNodeSelectionId = icuNode.getSelection().getId();
						SwpProperty property = moduleReference.getProperty(entry.getValue());

						if (property != null) {
							// With options, the ICU value is applied only when it equals an option
							// ID; otherwise the property keeps its value but the info log below is
							// still written.
							if (!property.getOptions().isEmpty()) {
								for (SwpPropertyOption option : property.getOptions()) {
									if (option.getId().equals(icuNodeSelectionId)) {
										property.setValue(icuNodeSelectionId);
									}
								}
							} else {
								property.setValue(icuNodeSelectionId);
							}

							// Add new info log entry.
							String infoLogEntry = "Set Synergy module instance '" + moduleReference.getDisplay() + "' property '"
									+ property.getDisplay() + "' to '" + property.getDisplayValue() + "' from legacy ICU entry '"
									+ icuNode.getDisplay() + "' value '" + icuNode.getSelection().getDisplay() + "' in project '"
									+ fSspVersionUpgradeProjectName + "'";
							Activator.logInfo(infoLogEntry);
						}
					}
				}
			}
		}

		// Module configs get no ${...} substitution, unlike module instances above, so their ICU
		// IDs must be literal apart from the "*" wildcard.
		for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
			// A property map for this UI config must exist.
			Map<String, String> propertyMap = fIcuDataUpgradePropertyMaps.get(moduleConfig.getId());
			if (propertyMap != null) {
				// For each (ICU ID, Synergy ID) pair found within the property map...
				for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
					// Search the ICU configurator for an ICU entry matching the specified ICU ID.
					String icuNodeId = entry.getKey();
					// Search for the ICU node.
					IcuNode icuNode = null;

					if (icuNodeId.contains("*")) {
						int minimumPriority = Integer.MAX_VALUE;
						for (int i = 0; i < 8; i++) {
							String testNodeId = icuNodeId.replace("*", Integer.toString(i));
							IcuNode testNode = fIcuConfig.getSelectedBoard().findNode(testNodeId);
							if (testNode != null) {
								// If we find any ICU node, pick the first one as a fallback.
								if (icuNode == null) {
									icuNode = testNode;
								}
								// If we found an ICU node with the priority field, pick the lowest value (and highest actual priority).
								String priorityText = testNode.getSelection().getId();
								Matcher matcher = PRIORITY_PATTERN.matcher(priorityText);
								if (matcher.find()) {
									int priorityValue = Integer.valueOf(matcher.group(1));
									if (minimumPriority > priorityValue) {
										minimumPriority = priorityValue;
										icuNode = testNode;
									}
								}
							}
						}
					} else {
						icuNode = fIcuConfig.getSelectedBoard().findNode(icuNodeId);
					}

					// If the ICU node was found, update the specified Synergy property with the
					// ICU node value.
					if (icuNode != null) {
						// If it exists, set it to the property selection ID from the ICU data.
						String icuNodeSelectionId = icuNode.getSelection().getId();
						SwpProperty property = moduleConfig.getProperty(entry.getValue());

						if (property != null) {
							// Same rule as for instances: a free-form property takes any ICU
							// value, an option property only a matching one. No log entry is
							// written here.
							if (property.getOptions().isEmpty()) {
								moduleConfig.getProperty(entry.getValue()).setValue(icuNodeSelectionId);
							} else {
								for (SwpPropertyOption option : property.getOptions()) {
									if (option.getId().equals(icuNodeSelectionId)) {
										moduleConfig.getProperty(entry.getValue()).setValue(icuNodeSelectionId);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private void loadStack(Node node, AbstractSwpModuleContainer container, Preferences collapsePreferences) {
		// The "module" attribute is required; a stack element without it fails here.
		String moduleId = node.getAttributes().getNamedItem("module").getNodeValue();
		Node requiresNode = node.getAttributes().getNamedItem("requires");
		String requires = requiresNode == null ? null : requiresNode.getNodeValue();
		SwpInterface requiredInterface = null;
		if (requires != null) {
			// An unknown "requires" id leaves requiredInterface null, and the reference is then
			// created without an interface.
			for (SwpInterface swpInterface : container.getFactory().getRequiredInterfaces()) {
				if (requires.equals(swpInterface.getInstanceId())) {
					requiredInterface = swpInterface;
					break;
				}
			}
		}
		boolean found = false;
		for (SwpModule module : getModules()) {
			if (module.getId().equals(moduleId)) {
				found = true;
				SwpModuleReference moduleReference = new SwpModuleReference(module, requiredInterface == null ? null : requiredInterface.getInstanceId());
				moduleReference.setCollapsed(collapsePreferences == null ? false : collapsePreferences.getBoolean(moduleReference.getId(), false));
				container.addModuleReference(moduleReference);
				// Children are followed only while the module has no references of its own yet. A
				// module shared by several stacks therefore gets its sub-stack built once, from
				// the first node that names it, and later nodes only add a reference to it.
				if (module.getModuleReferences().isEmpty()) {
					NodeList list = node.getChildNodes();
					for (int i = 0; i < list.getLength(); i++) {
						Node child = list.item(i);
						if (child.getNodeName().equals("stack")) {
							loadStack(child, module, collapsePreferences);
						}
					}
				}
				break;
			}
		}
		// When the named instance does not exist but its factory allows exactly one instance, the
		// stack is linked to the instance already in the configuration. This keeps a singleton
		// shared instead of dropping the link. If the factory has no instance at all, nothing is
		// added.
		if (!found) {
			// Instance ids are the factory id plus a final dot-separated suffix; everything before
			// the last '.' is the factory id. An id without any '.' makes lastIndexOf return -1,
			// and substring then throws.
			String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
			SwpModuleFactory factory = findModuleFactory(factoryId);
			if (factory != null && factory.getCommonMax() == 1) {
				List<SwpModuleReference> moduleReferences = findModuleReferences(factory);
				if (!moduleReferences.isEmpty()) {
					container.addModuleReference(new SwpModuleReference(moduleReferences.get(0).getModule(), requiredInterface == null ? null : requiredInterface.getInstanceId()));
				}
			}
		}
	}

	private void importStack(Node node, AbstractSwpModuleContainer container, String reqIntId, Map<String, String> moduleIdMap) {
		String moduleId = node.getAttributes().getNamedItem("module").getNodeValue();
		// Stacks whose module was not given a new or reused instance in importStacks have no
		// mapping and are skipped, along with their children.
		String newModuleId = moduleIdMap.get(moduleId);
		if (newModuleId == null) {
			return;
		}
		// The caller's interface id applies only to the top-level stack. Recursive calls pass
		// null, so nested stacks read their own "requires" attribute.
		String requires = reqIntId;
		if (requires == null) {
			Node requiresNode = node.getAttributes().getNamedItem("requires");
			requires = requiresNode == null ? null : requiresNode.getNodeValue();
		}
		SwpInterface requiredInterface = null;
		if (requires != null) {
			for (SwpInterface swpInterface : container.getFactory().getRequiredInterfaces()) {
				if (requires.equals(swpInterface.getInstanceId())) {
					requiredInterface = swpInterface;
					break;
				}
			}
		}
		boolean found = false;
		for (SwpModule module : getModules()) {
			if (module.getId().equals(newModuleId)) {
				found = true;
				SwpModuleReference moduleReference = new SwpModuleReference(module, requiredInterface == null ? null : requiredInterface.getInstanceId());
				container.addModuleReference(moduleReference);
				if (module.getModuleReferences().isEmpty()) {
					NodeList list = node.getChildNodes();
					for (int i = 0; i < list.getLength(); i++) {
						Node child = list.item(i);
						if (child.getNodeName().equals("stack")) {
							importStack(child, module, null, moduleIdMap);
						}
					}
				}
				break;
			}
		}
		if (!found) {
			String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
			SwpModuleFactory factory = findModuleFactory(factoryId);
			if (factory != null && factory.getCommonMax() == 1) {
				List<SwpModuleReference> moduleReferences = findModuleReferences(factory);
				if (!moduleReferences.isEmpty()) {
					container.addModuleReference(new SwpModuleReference(moduleReferences.get(0).getModule(), requiredInterface == null ? null : requiredInterface.getInstanceId()));
				}
			}
		}
	}

	/**
	 * Ids are collected recursively but only through "stack" elements; any other child ends the
	 * descent. The set removes duplicates when a module appears in several stacks.
	 */
	private void calcStackModules(Node node, Set<String> ids) {
		if (node.getNodeName().equals("stack")) {
			ids.add(node.getAttributes().getNamedItem("module").getNodeValue());
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);
				calcStackModules(child, ids);
			}
		}
	}

	/**
	 * Copies the stacks rooted at the modules in moduleIds from another configuration document
	 * under top. New instances get fresh ids, so imported modules never clash with existing ones.
	 * When modProps is true, the matching module-wide config properties are loaded as well.
	 */
	public void importStacks(Document document, AbstractSwpModuleContainer top, Set<String> moduleIds, String reqIntId, boolean modProps) {
		Element root = document.getDocumentElement();
		NodeList rootChilds = root.getChildNodes();
		Set<String> importable = new HashSet<>();
		Map<String, String> moduleIdMap = new HashMap<>();
		// A first pass over the contexts collects every module id reachable from the selected
		// top-level stacks. This must finish before any module element is read, because only those
		// ids get new instances.
		for (int i = 0; i < rootChilds.getLength(); i++) {
			Node rootChild = rootChilds.item(i);
			if (rootChild.getNodeName().equals("synergyModuleConfiguration")) {
				NodeList synergyModuleConfigChilds = rootChild.getChildNodes();
				for (int j = 0; j < synergyModuleConfigChilds.getLength(); j++) {
					Node synergyModuleConfigChild = synergyModuleConfigChilds.item(j);
					if (synergyModuleConfigChild.getNodeName().equals("context")) {
						NodeList contextChilds = synergyModuleConfigChild.getChildNodes();
						for (int k = 0; k < contextChilds.getLength(); k++) {
							Node contextChild = contextChilds.item(k);
							if (contextChild.getNodeName().equals("stack") && contextChild.hasAttributes()) {
								Node moduleId = contextChild.getAttributes().getNamedItem("module");
								if (moduleId != null) {
									String stackId = moduleId.getNodeValue();
									if (moduleIds.contains(stackId)) {
										calcStackModules(contextChild, importable);
									}
								}
							}
						}
					}
				}
				// The second pass walks the children in document order. Modules must come before
				// the contexts that stack them, since importStack resolves ids through moduleIdMap
				// as it is filled here. The same holds for configs, which only match factories
				// already recorded in moduleConfigIds.
				Set<String> moduleConfigIds = new HashSet<>();
				for (int j = 0; j < synergyModuleConfigChilds.getLength(); j++) {
					Node synergyModuleConfigChild = synergyModuleConfigChilds.item(j);
					if (synergyModuleConfigChild.getNodeName().equals("module") && synergyModuleConfigChild.hasAttributes()) {
						Node idNode =  synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String moduleId = idNode.getNodeValue();
							if (importable.contains(moduleId)) {
								String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
								SwpModuleFactory factory = findModuleFactory(factoryId);
								if (factory != null) {
									moduleConfigIds.add(factory.getModuleConfigId());
									Set<SwpModule> oldModules = new HashSet<>();
									for (SwpModuleReference reference : findModuleReferences(factory)) {
										oldModules.add(reference.getModule());
									}
									// A common max of zero or less means no instance limit. Below
									// the limit a fresh instance is created; at a limit of one,
									// with one instance already present, the imported id is mapped
									// onto that existing instance. Any other full case leaves the
									// id unmapped, so importStack later skips that stack node.
									if (factory.getCommonMax() <= 0 || oldModules.size() < factory.getCommonMax()) {
										SwpModule newModule = createModule(AbstractSwpInstance.createInstanceId(factoryId), factoryId);
										moduleIdMap.put(moduleId, newModule.getId());
										ConfigurationUtils.loadProperties(synergyModuleConfigChild, newModule);
									} else if (oldModules.size() == 1) {
										moduleIdMap.put(moduleId, oldModules.iterator().next().getId());
									}
								} else {
									Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for module '" + idNode.getNodeValue() + "' loading " + document.getDocumentURI()));
								}
							}
						}
					} else if (synergyModuleConfigChild.getNodeName().equals("context")&& synergyModuleConfigChild.hasAttributes()) {
						NodeList contextChilds = synergyModuleConfigChild.getChildNodes();
						for (int k = 0; k < contextChilds.getLength(); k++) {
							Node contextChild = contextChilds.item(k);
							if (contextChild.getNodeName().equals("stack") && contextChild.hasAttributes()) {
								Node moduleId = contextChild.getAttributes().getNamedItem("module");
								if (moduleId != null) {
									String stackId = moduleId.getNodeValue();
									if (moduleIds.contains(stackId)) {
										importStack(contextChild, top, reqIntId, moduleIdMap);
									}
								}
							}
						}
					} else if (modProps && synergyModuleConfigChild.getNodeName().equals("config")) {
						Node idNode = synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String configId = idNode.getNodeValue();
							if (moduleConfigIds.contains(configId)) {
								for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
									if (moduleConfig.getId().equals(configId)) {
										ConfigurationUtils.loadProperties(synergyModuleConfigChild, moduleConfig);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		updatePropertyOverrides();
	}

	public void load(Document document) {
		load(document, null);
	}

	/**
	 * Loads an entire SSP configuration including modules, threads and their stacks.
	 * @param document The document containing the SSP configuration.
	 * @param prefs A preferences node from which to obtain module reference collapsing data.
	 * May contain node 'collapse' containing String -> Boolean pairs, with the string being the module
	 * reference ID and the boolean whether it is collapsed.
	 */
	public void load(Document document, IEclipsePreferences prefs) {
		Element root = document.getDocumentElement();
		NodeList rootChilds = root.getChildNodes();
		// Modules listed directly inside a context, rather than in a stack, are remembered with
		// their thread. After all elements are read they are turned into stacks by
		// createLegacyStacks.
		Map<SwpModule, SwpThread> legacyModules = new HashMap<>();
		for (int i = 0; i < rootChilds.getLength(); i++) {
			Node rootChild = rootChilds.item(i);
			if (rootChild.getNodeName().equals("synergyModuleConfiguration")) {
				NodeList synergyModuleConfigChilds = rootChild.getChildNodes();
				for (int j = 0; j < synergyModuleConfigChilds.getLength(); j++) {
					Node synergyModuleConfigChild = synergyModuleConfigChilds.item(j);
					if (synergyModuleConfigChild.getNodeName().equals("module") && synergyModuleConfigChild.hasAttributes()) {
						Node idNode =  synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String moduleId = idNode.getNodeValue();
							String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
							SwpModule module = createModule(moduleId, factoryId);
							if (module != null) {
								ConfigurationUtils.loadProperties(synergyModuleConfigChild, module);
							} else {
								Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for module '" + idNode.getNodeValue() + "' loading " + document.getDocumentURI()));
							}
						}
					} else if (synergyModuleConfigChild.getNodeName().equals("context") && synergyModuleConfigChild.hasAttributes()) {
						Node idNode = synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String threadId = idNode.getNodeValue();
							String factoryId = threadId.substring(0, threadId.lastIndexOf('.'));
							// A context whose factory id is "_hal" maps onto the one existing HAL
							// thread instead of creating a new thread.
							SwpThread thread = factoryId.equals("_hal") ? getHal() : createThread(threadId, factoryId);
							if (thread != null) {
								ConfigurationUtils.loadProperties(synergyModuleConfigChild, thread);
								List<SwpModule> stackModules = new ArrayList<>();
								NodeList contextChilds = synergyModuleConfigChild.getChildNodes();
								// The "collapse" node is looked up once per context. Without
								// preferences every reference loads expanded.
								Preferences collapsePreferences = prefs == null ? null : prefs.node("collapse");
								for (int k = 0; k < contextChilds.getLength(); k++) {
									Node contextChild = contextChilds.item(k);
									if (contextChild.getNodeName().equals("stack") && contextChild.hasAttributes()) {
										// Stacks are linked while the document is still being
										// read. A stack that names a module declared later in the
										// file is not found, and falls back to the singleton rule
										// in loadStack.
										loadStack(contextChild, thread, collapsePreferences);
									} else if (contextChild.getNodeName().equals("module") && contextChild.hasAttributes()) {
										Node idAttribute =  contextChild.getAttributes().getNamedItem("id");
										if (idAttribute != null) {
											String moduleId = idAttribute.getNodeValue();
											String moduleFactoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
											SwpModule module = createModule(moduleId, moduleFactoryId);
											if (module != null) {
												ConfigurationUtils.loadProperties(contextChild, module);
												stackModules.add(module);
												legacyModules.put(module, thread);
											} else {
												Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for module '" + idAttribute.getNodeValue() + "' loading " + document.getDocumentURI()));
											}
										}
									} else if (contextChild.getNodeName().equals("object")) {
										Node objectNode = contextChild.getAttributes().getNamedItem("id");
										if (objectNode != null) {
											String objectId = objectNode.getNodeValue();
											String objectFactoryId = objectId.substring(0, objectId.lastIndexOf('.'));
											SwpObject object = createObject(thread, objectId, objectFactoryId);
											if (object != null) {
												ConfigurationUtils.loadProperties(contextChild, object);
											} else {
												Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for object '" + objectNode.getNodeValue() + "' loading " + document.getDocumentURI()));
											}
										}
									}
								}
							} else {
								Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No factory for thread '" + idNode.getNodeValue() + "' loading " + document.getDocumentURI()));
							}
						}
					} else if (synergyModuleConfigChild.getNodeName().equals("config")) {
						Node idNode = synergyModuleConfigChild.getAttributes().getNamedItem("id");
						if (idNode != null) {
							String configId = idNode.getNodeValue();
							boolean found = false;
							for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
								if (moduleConfig.getId().equals(configId)) {
									found = true;
									ConfigurationUtils.loadProperties(synergyModuleConfigChild, moduleConfig);
									break;
								}
							}
							if (!found) {
								Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.synergy.configurator.model", "No description for configuration '" + configId + "' loading " + document.getDocumentURI()));
							}
						}
					}
				}
			}
		}
		// Legacy stacks are built only after the whole document is read, so every module and
		// thread they refer to already exists.
		if (!legacyModules.isEmpty()) {
			createLegacyStacks(legacyModules);
		}
		// Property overrides are recomputed once, after all properties are loaded, so they reflect
		// the final values.
		updatePropertyOverrides();
	}

	@Override
	public void notifyPropertyChange(Object changedProperty) {
		// Overrides are updated before listeners are told, so listeners see the derived values
		// already adjusted.
		updatePropertyOverrides();
		notifyConfigChange(changedProperty);
	}

	/**
	 * Sets the list of modules for which this configuration file is done.
	 * When modules are present afterwards, the module change listeners are notified.
	 * @param availableSynergyComponentsList The list of available Synergy parts.
	 * @return whether removing factories changed the configuration.
	 */
	public boolean setModules(List<AvailableSynergyComponent> availableSynergyComponentsList) {
		// Factories and configs from the previous call are captured first. addDocument receives
		// their ids, and any id not returned again this time is removed below.
		Map<String, AbstractSwpFactory> prevFactories = new HashMap<>();
		Map<String, SwpModuleConfig> prevConfigs = new HashMap<>();
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			prevFactories.put(factory.getId(), factory);
		}
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			prevFactories.put(factory.getId(), factory);
		}
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			prevFactories.put(factory.getId(), factory);
		}
		for (SwpModuleConfig config : fSwpModuleConfigs) {
			prevConfigs.put(config.getId(), config);
		}
		Set<String> factoryIds = new HashSet<>();
		fFactoryComponents.clear();
		fPropertyCategories.clear();
		for (AvailableSynergyComponent component : availableSynergyComponentsList) {
			if (component.getDocument() != null) {
				Document doc = component.getDocument();
				List<String> newFactoryIds = addDocument(doc, prevFactories.keySet(), prevConfigs.keySet());
				factoryIds.addAll(newFactoryIds);
				for (String newFactoryId : newFactoryIds) {
					fFactoryComponents.put(newFactoryId, component);
				}
			}
		}
		// Collected factory ids decide removal. A factory known before but absent from every
		// component document is removed together with its instances. The return value reports
		// whether any removal changed the configuration.
		fStackUpgradeModuleInstanceMap.clear();
		boolean changed = false;
		for (Map.Entry<String, AbstractSwpFactory> factory : prevFactories.entrySet()) {
			if (!factoryIds.contains(factory.getKey())) {
				if (factory.getValue() instanceof SwpModuleFactory) {
					if (removeModuleFactory((SwpModuleFactory)factory.getValue())) {
						changed = true;
					}
				} else if (factory.getValue() instanceof SwpObjectFactory) {
					if (removeObjectFactory((SwpObjectFactory)factory.getValue())) {
						changed = true;
					}
				} else if (factory.getValue() instanceof SwpThreadFactory) {
					if (removeThreadFactory((SwpThreadFactory)factory.getValue())) {
						changed = true;
					}
				}
			}
		}
		for (Map.Entry<String, SwpModuleConfig> moduleConfig : prevConfigs.entrySet()) {
			if (!factoryIds.contains(moduleConfig.getKey())) {
				fSwpModuleConfigs.remove(moduleConfig.getValue());
			}
		}
		// Module configs not owned by any remaining thread or module factory are dropped, even
		// when their id is still present.
		Set<SwpModuleConfig> loadedModuleConfigs = new HashSet<>();
		for (SwpThreadFactory threadFactory : fSwpThreadFactories) {
			loadedModuleConfigs.add(threadFactory.getModuleConfig());
		}
		for (SwpModuleFactory moduleFactory : fSwpModuleFactories) {
			loadedModuleConfigs.add(moduleFactory.getModuleConfig());
		}
		for (Iterator<SwpModuleConfig> modItr = fSwpModuleConfigs.iterator(); modItr.hasNext();) {
			SwpModuleConfig moduleConfig = modItr.next();
			if (!loadedModuleConfigs.contains(moduleConfig)) {
				modItr.remove();
			}
		}
		// Factories from deselected components stay registered, but their instances are removed
		// from every thread. Object factories are handled only for getThreads, while module
		// factories cover getAllThreads.
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			AvailableSynergyComponent component = fFactoryComponents.get(factory.getId());
			if (!component.isSelected()) {
				for (SwpThread thread : getAllThreads()) {
					removeModules(thread, factory);
				}
			}
		}
		// Enumerations are initialised only once both the BSP and pin configurations are set,
		// since both are needed as inputs.
		if (fBspConfig != null && fPinConfig != null) {
			for (SwpModuleFactory factory : fSwpModuleFactories) {
				initEnumerations(factory);
			}
		}
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			AvailableSynergyComponent component = fFactoryComponents.get(factory.getId());
			if (!component.isSelected()) {
				for (SwpThread thread : getThreads()) {
					removeObjects(thread, factory);
				}
			}
		}
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			AvailableSynergyComponent component = fFactoryComponents.get(factory.getId());
			if (!component.isSelected()) {
				// The iterator is used so threads can be removed while the list is being walked
				// without a ConcurrentModificationException.
				for (Iterator<SwpThread> threadItr = fSwpThreads.iterator(); threadItr.hasNext();) {
					SwpThread thread = threadItr.next();
					if (thread.getFactory().equals(factory)) {
						threadItr.remove();
					}
				}
			}
		}
		for (SwpThread thread : getAllThreads()) {
			updateLegacyStacks(thread);
		}
		// Each upgrade flag is cleared before its work runs, so the upgrade steps happen on a
		// single setModules call only.
		if (fSsp11ToSsp12Upgrade) {
			fSsp11ToSsp12Upgrade = false;
			SwpModuleFactory moduleFactory = findModuleFactory("module.driver.fmi_on_fmi");
			// The module is added to the HAL thread only when the configuration has no instance of
			// it yet, so repeating the upgrade does not duplicate it.
			if (moduleFactory != null && findModuleReferences(moduleFactory).isEmpty()) {
				SwpModuleReference moduleRef = moduleFactory.createModule(this);
				fSwpHal.addModuleReference(new SwpModuleReference(moduleRef.getModule(), null));
				Activator.logInfo("Added Synergy module instance '" + moduleRef.getDisplay() + "' in project '" + fSspVersionUpgradeProjectName + "'");
			}
			addLegacyStackModules();
			updateLegacyIcuData();
		}
		if (fSspVersionUpgrade) {
			fSspVersionUpgrade = false;
			addLegacyStackModules();
		}
		// Legacy stack modules are removed on every call, after any upgrade has had the chance to
		// add them.
		removeLegacyStackModules();
		updatePropertyOverrides();
		// Listeners are notified only when modules exist, with one module per factory id; if a
		// factory has several instances, the last one iterated wins.
		if (!getModules().isEmpty()) {
			Map<String, AbstractSwpModuleContainer> modules = new HashMap<>();
			for (SwpModule module : getModules()) {
				modules.put(module.getFactory().getId(), module);
			}
			for (ISwpModuleChangeListener listener : moduleChangeListeners) {
				listener.modulesLoaded(this, modules);
			}
		}
		return changed;
	}

	@Override
	public String getDisplay() {
		return null;
	}

	/**
	 * Determines if the messaging framework is being used by the current configuration.
	 *
	 * @return - {@code true} if the messaging module factory exists and its list of module
	 *         references is not empty. {@code false} otherwise.
	 */
	public boolean isMessagingEnabled() {
		SwpModuleFactory messagingFactory = findModuleFactory("module.framework.sf_message");
		if (messagingFactory != null) {
			if (!findModuleReferences(messagingFactory).isEmpty()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the required interfaces of moduleFactory that no provider can satisfy, including
	 * those that fail further down a provider's own requirements, and records the result in
	 * missingInterfaceMap. interfaceIdStack holds the interface ids on the current resolution
	 * path.
	 */
	private Set<SwpInterface> getUnsatisfiableInterfaces(SwpModuleFactory moduleFactory,
			Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> missingInterfaceMap, Map<String, Set<AbstractSwpInterfaceProvider>> providedInterfaceMap,
			Deque<String> interfaceIdStack) {
		Set<SwpInterface> factoryUnsatisfiableInterfaces = new HashSet<SwpInterface>();
		for (SwpInterface requiredInterface : moduleFactory.getRequiredInterfaces()) {
			Set<SwpInterface> unsatisfiableInterfaces = new HashSet<SwpInterface>();
			// Required interfaces without a display value are not checked and never count as
			// unsatisfiable.
			if (requiredInterface.getDisplay() != null) {
				// An interface id already on the path means the requirement loops back on itself,
				// so it is reported as unsatisfiable instead of recursing without end.
				if (interfaceIdStack.contains(requiredInterface.getId())) {
					factoryUnsatisfiableInterfaces.add(requiredInterface);
				} else {
					Set<AbstractSwpInterfaceProvider> interfaceProviders = providedInterfaceMap.get(requiredInterface.getId());

					if (interfaceProviders != null) {
						for (AbstractSwpInterfaceProvider interfaceProvider : interfaceProviders) {
							Set<SwpInterface> providedInterfaceUnsatisfiableInterfaces = new HashSet<SwpInterface>();
							// Only module factories are searched further. Any other provider, such
							// as the selected BSP board, leaves its set empty and so satisfies the
							// interface at once.
							if (interfaceProvider instanceof SwpModuleFactory) {
								// The id is pushed before recursing and popped after, so the stack
								// only ever holds the current path. A sibling provider does not
								// see ids left over from an earlier branch.
								interfaceIdStack.push(requiredInterface.getId());
								providedInterfaceUnsatisfiableInterfaces
										.addAll(getUnsatisfiableInterfaces((SwpModuleFactory) interfaceProvider, missingInterfaceMap, providedInterfaceMap, interfaceIdStack));
								interfaceIdStack.pop();
							}

							// One fully satisfiable provider is enough. The failures collected
							// from earlier providers are dropped and the remaining providers are
							// skipped.
							if (providedInterfaceUnsatisfiableInterfaces.isEmpty()) {
								unsatisfiableInterfaces.clear();
								break;
							} else {
								// Only when every provider fails are all of their failures added
								// together and reported against this requirement.
								unsatisfiableInterfaces.addAll(providedInterfaceUnsatisfiableInterfaces);
							}
						}
					} else {
						// No module and no BSP board provides this id at all.
						factoryUnsatisfiableInterfaces.add(requiredInterface);
					}

					factoryUnsatisfiableInterfaces.addAll(unsatisfiableInterfaces);
				}
			}
		}

		// The entry is written after the requirements have been walked, so a factory reached again
		// through another path is evaluated again and its entry is overwritten.
		missingInterfaceMap.put(moduleFactory, factoryUnsatisfiableInterfaces);
		return factoryUnsatisfiableInterfaces;
	}

	/**
	 * Maps each factory in allFactories to the interfaces it cannot get. Module factories are
	 * resolved against all known module factories and the BSP interfaces. Other factories always
	 * map to an empty set.
	 */
	public Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> findUnsatisfiableInterfaces(List<AbstractSwpFactory> allFactories) {
		Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> missingInterfaceMap = new HashMap<>();
		Map<String, Set<AbstractSwpInterfaceProvider>> providedInterfaceMap = new HashMap<>();

		for (SwpModuleFactory moduleFactory : getModuleFactories()) {
			for (String providedInterfaceId : moduleFactory.getProvidedInterfaces()) {
				if (!providedInterfaceMap.containsKey(providedInterfaceId)) {
					providedInterfaceMap.put(providedInterfaceId, new HashSet<AbstractSwpInterfaceProvider>());
				}

				providedInterfaceMap.get(providedInterfaceId).add(moduleFactory);
			}
		}

		// getBspInterfaces is empty when fBspConfig or its selected board is null, so fBspConfig
		// is only dereferenced here when a board is selected.
		for (String providedInterfaceId : getBspInterfaces()) {
			if (!providedInterfaceMap.containsKey(providedInterfaceId)) {
				providedInterfaceMap.put(providedInterfaceId, new HashSet<AbstractSwpInterfaceProvider>());
			}

			providedInterfaceMap.get(providedInterfaceId).add(fBspConfig.getSelectedBoard());
		}

		for (AbstractSwpFactory factory : allFactories) {
			if (factory instanceof SwpModuleFactory) {
				getUnsatisfiableInterfaces((SwpModuleFactory) factory, missingInterfaceMap, providedInterfaceMap, new ArrayDeque<String>());
			} else {
				missingInterfaceMap.put(factory, new HashSet<SwpInterface>());
			}
		}

		return missingInterfaceMap;
	}

	/**
	 * Enumerations are refreshed for the plugin module configs, the factories and the references,
	 * in that order.
	 */
	void updateEnumerations() {
		// Update the enumerations in all configurations
		for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
			initEnumerations(moduleConfig);
		}

		for (SwpModuleFactory moduleFactory : getModuleFactories()) {
			initEnumerations(moduleFactory);
		}

		for (SwpModuleReference moduleReference : getModuleReferences()) {
			initEnumerations(moduleReference);
		}
	}

	@Override
	public void addModuleChangeListener(ISwpModuleChangeListener moduleChangeListener) {
		moduleChangeListeners.add(moduleChangeListener);
	}

	@Override
	public void removeModuleChangeListener(ISwpModuleChangeListener moduleChangeListener) {
		moduleChangeListeners.remove(moduleChangeListener);
	}

	/**
	 * Each listener is called with this configuration as the source of the change.
	 */
	private void notifyModuleChange(String id, AbstractSwpModuleContainer reference, SwpModuleChangeType moduleChangeType) {
		for (ISwpModuleChangeListener listener : moduleChangeListeners) {
			listener.moduleChanged(this, id, reference, moduleChangeType);
		}
	}

	private void notifyConfigChange(Object source) {
		for (ISwpConfigurationChangeListener cl : fSwpConfigListeners) {
			cl.configurationChanged(source);
		}
	}

	/**
	 * Recursive, so nodes in nested groups are added as well. A node id seen again overwrites the
	 * earlier selection.
	 */
	private void addIcuPropertyValues(List<IcuGroup> icuGroups, Map<String, String> valueMap) {
		for (IcuGroup group : icuGroups) {
			for (IcuNode node : group.getNodes()) {
				valueMap.put(node.getId(), node.getSelection().getId());
			}
			addIcuPropertyValues(group.getGroups(), valueMap);
		}
	}

	private List<SwpModuleFactory> findProvidingModuleFactories(String requiredInterfaceId, boolean includeDeprecated) {
		List<SwpModuleFactory> providingModuleFactories = new ArrayList<SwpModuleFactory>();
		for (SwpModuleFactory moduleFactory : getModuleFactories()) {
			if (!includeDeprecated && moduleFactory.isDeprecated()) {
				continue;
			}
			if (!moduleFactory.getProvidedInterfaces().contains(requiredInterfaceId)) {
				continue;
			}

			providingModuleFactories.add(moduleFactory);
		}

		return providingModuleFactories;
	}

	private List<SwpModule> findProvidingModules(AbstractSwpModuleContainer container, String requiredInterfaceId) {
		List<SwpModule> providingModules = new ArrayList<SwpModule>();
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			if (module.getProvidedInterfaces().contains(requiredInterfaceId)) {
				providingModules.add(module);
			}
		}
		return providingModules;
	}

	private List<SwpModuleReference> findProvidingModuleReferences(AbstractSwpModuleContainer container, SwpInterface requiredInterface) {
		List<SwpModuleReference> providingModuleReferences = new ArrayList<SwpModuleReference>();
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			if (module.getProvidedInterfaces().contains(requiredInterface.getId())) {
				// A reference matches only when its interface id equals the required interface's
				// instance id. A requirement with a null instance id matches no reference.
				if (requiredInterface.getInstanceId() != null && requiredInterface.getInstanceId().equals(moduleReference.getInterfaceId())) {
					providingModuleReferences.add(moduleReference);
				}
			}
		}
		return providingModuleReferences;
	}

	/**
	 * The HAL thread is always first, ahead of the user threads.
	 */
	private List<SwpThread> getAllThreads() {
		List<SwpThread> allThreads = new ArrayList<SwpThread>();
		allThreads.add(fSwpHal);
		allThreads.addAll(fSwpThreads);
		return allThreads;
	}

	/**
	 * Pushes the interface overrides set on the reference down to the modules that provide its
	 * required interfaces, then repeats this for every child reference, so overrides reach the
	 * whole tree below.
	 */
	private void updatePropertyOverrides(SwpModuleReference reference) {
		AbstractSwpModuleContainer referenceContainer = reference.getModule();
		// Update property overrides for all top-level children
		for (SwpInterface requiredInterface : referenceContainer.getFactory().getRequiredInterfaces()) {
			List<SwpModuleReference> providingModuleReferences = findProvidingModuleReferences(referenceContainer, requiredInterface);

			for (SwpModuleReference providingModuleReference : providingModuleReferences) {
				for (String propertyKey : providingModuleReference.getModule().getPropertyKeys()) {
					String override = reference.getInterfaceOverride(requiredInterface, propertyKey);
					if (override != null) {
						providingModuleReference.getModule().setPropertyOverride(propertyKey, override, referenceContainer);
					}
				}
			}
		}

		// Now process over-ridden properties for children
		for (SwpModuleReference child : referenceContainer.getModuleReferences()) {
			updatePropertyOverrides(child);
		}

	}

	/**
	 * All overrides are cleared before any are applied again. Without this, an override removed
	 * from a reference would stay on the module.
	 */
	public void updatePropertyOverrides() {

		for (SwpModule module : getModules()) {
			module.clearOverrides();
		}

		for (SwpThread thread : getAllThreads()) {
			for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
				updatePropertyOverrides(moduleReference);
			}
		}
	}

	public Set<String> getBspInterfaces() {
		Set<String> providedInterfaceIds = new HashSet<String>();
		if (fBspConfig != null) {
			BspBoard selectedBoard = fBspConfig.getSelectedBoard();
			if (selectedBoard != null) {
				providedInterfaceIds.addAll(selectedBoard.getProvidedInterfaces());
				for (BspContribution contribution : selectedBoard.getContributions()) {
					providedInterfaceIds.addAll(contribution.getProvidedInterfaces());
				}
			}
		}
		return providedInterfaceIds;
	}

	private List<SwpModuleConfig> getBspModuleConfigs() {
		List<SwpModuleConfig> moduleConfigs = new ArrayList<SwpModuleConfig>();
		if (fBspConfig != null) {
			BspBoard selectedBoard = fBspConfig.getSelectedBoard();
			if (selectedBoard != null) {
				moduleConfigs.add(selectedBoard.getModuleConfig());
				for (BspContribution contribution : selectedBoard.getContributions()) {
					moduleConfigs.add(contribution.getModuleConfig());
				}
			}
		}
		return moduleConfigs;
	}

	/**
	 * Returns null when the BSP, ICU or pin configuration is missing. Otherwise it returns one
	 * "instance: message" entry for each failed constraint and replaces each instance's problem
	 * text.
	 */
	public Set<String> evaluateProblems(Map<String, String> fPinInfoValuesMap) {

		if ((fBspConfig == null) || (fIcuConfig == null) || (fPinConfig == null))
			return null;

		// Clocks and related properties
		// Populate values for the plugin module and clocks
		Map<String, String> moduleConfigValues = new HashMap<String, String>();
		for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
			for (String key : moduleConfig.getPropertyKeys()) {
				moduleConfigValues.put(key, moduleConfig.getProperty(key).getValue());
			}
		}
		for (SwpModuleConfig moduleConfig : getBspModuleConfigs()) {
			for (String key : moduleConfig.getPropertyKeys()) {
				moduleConfigValues.put(key, moduleConfig.getProperty(key).getValue());
			}
		}

		if (fBspConfig.getSelectedBoard() != null) {
			for (ClockNode node : fBspConfig.getSelectedBoard().getClocks().getClockNodes()) {
				// Every peripheral fed by a clock node gets that node's computed clock value as a
				// string.
				String clockValue = node.calcClockValue().toString();
				for (String id : node.getPeripherals()) {
					moduleConfigValues.put(id, clockValue);
				}
			}
		}
		if (fIcuConfig.getSelectedBoard() != null) {
			addIcuPropertyValues(fIcuConfig.getSelectedBoard().getGroups(), moduleConfigValues);
		}

		if (fPinInfoValuesMap != null) {
			moduleConfigValues.putAll(fPinInfoValuesMap);
		}

		// Do the actual evaluation
		// Iterate over every instance

		Set<String> solutionProblems = new HashSet<String>();

		// Matches one placeholder "${id}" whose id has at least one character and no braces.
		// Nested braces are therefore never matched as a single placeholder.
		Pattern pattern = Pattern.compile("\\$\\{.[^\\{\\}]*\\}");

		// Start from the leaves
		List<AbstractSwpInstance> allInstances = new ArrayList<AbstractSwpInstance>();
		List<SwpModule> allModules = getModules();
		List<SwpThread> allThreads = new ArrayList<SwpThread>(fSwpThreads);
		allThreads.add(fSwpHal);

		for (SwpThread thread : allThreads) {
			allInstances.addAll(thread.getObjects());
		}
		allInstances.addAll(allThreads);
		allInstances.addAll(allModules);

		// Calculate total count of modules that provide an interface
		Map<String, Integer> interfaceProvideCount = new HashMap<String, Integer>();
		for (SwpModule module : allModules) {
			for (String providedInterfaceId : module.getProvidedInterfaces()) {
				Integer count = interfaceProvideCount.get(providedInterfaceId);

				interfaceProvideCount.put(providedInterfaceId, count == null ? 1 : count + 1);
			}
		}

		for (SwpThread thread : allThreads) {
			for (String providedInterfaceId : thread.getProvidedInterfaces()) {
				Integer count = interfaceProvideCount.get(providedInterfaceId);

				interfaceProvideCount.put(providedInterfaceId, count == null ? 1 : count + 1);
			}

			for (SwpObject object : thread.getObjects()) {
				for (String providedInterfaceId : object.getProvidedInterfaces()) {
					Integer count = interfaceProvideCount.get(providedInterfaceId);

					interfaceProvideCount.put(providedInterfaceId, count == null ? 1 : count + 1);
				}
			}
		}

		for (String providedInterfaceId : getBspInterfaces()) {
			Integer count = interfaceProvideCount.get(providedInterfaceId);

			interfaceProvideCount.put(providedInterfaceId, count == null ? 1 : count + 1);
		}

		for (Map.Entry<String, Integer> entry : interfaceProvideCount.entrySet()) {
			moduleConfigValues.put(entry.getKey(), entry.getValue().toString());
		}

		// Problem text is reset before evaluation because failures are appended to it below.
		for (AbstractSwpInstance instance : allInstances) {
			instance.setProblems(new String());
		}

		// Cache relationships..
		Map<SwpModule, List<SwpModule>> moduleProvideMap = new HashMap<SwpModule, List<SwpModule>>();
		for (SwpModule module : allModules) {
			for (String requiredInterface : module.getRequiredInterfaces().keySet()) {
				// Check the referenced modules and get the ones that satisfy this, keeping the
				// providers of every required interface, each once.
				List<SwpModule> providingModules = moduleProvideMap.computeIfAbsent(module, m -> new ArrayList<SwpModule>());
				for (SwpModule provider : findProvidingModules(module, requiredInterface)) {
					if (!providingModules.contains(provider)) {
						providingModules.add(provider);
					}
				}
			}
		}

		for (AbstractSwpInstance instance : allInstances) {
			for (SwpConstraint constraint : instance.getFactory().getConstraints()) {
				boolean success = true;
				String constraintExpr = constraint.getExpression();

				// Substitution passes repeat until a pass replaces nothing. This also resolves
				// placeholders that were introduced by substituted values. A placeholder that
				// nothing can resolve is left in the expression for the evaluator.
				do {
					success = false;
					Matcher matcher = pattern.matcher(constraintExpr);
					while (matcher.find()) {
						// Strips the leading "${" and trailing "}". For example, "${a.b}" gives
						// "a.b".
						String id = matcher.group().substring(2, matcher.group().length() - 1);

						SwpProperty property = instance.getProperty(id);
						if (property != null) {
							// The instance's own property takes precedence. The later sources are
							// skipped for this placeholder.
							constraintExpr = constraintExpr.replace(matcher.group(), property.getValue());
							success = true;
							continue;
						}

						// Try to get from Interfaces..
						// Get all interfaces and all modules assigned...
						if (instance instanceof SwpModule) {

							// An id of the form "interfaceId::property" is looked up on the
							// module's references bound to that interface id. The split is limited
							// to 2, so any further "::" stays part of the property name.
							String[] idComponents = id.split("::", 2);

							if (idComponents.length == 2) {
								SwpModule module = (SwpModule) instance;
								for (SwpModuleReference msr : module.getModuleReferences()) {
									if (msr.getInterfaceId() != null && msr.getInterfaceId().equals(idComponents[0])) {
										SwpProperty reqProperty = msr.getProperty(idComponents[1]);
										if (reqProperty != null) {
											// Once a source has replaced the placeholder, later
											// sources find nothing left to replace. Earlier
											// sources therefore win.
											constraintExpr = constraintExpr.replace(matcher.group(), reqProperty.getValue());
											success = true;
										}
									}
								}
							}
						}

						// Got to satisfied modules with an interface and add properties..
						// Is it an instance of an interface?
						List<SwpModule> satisfiedModules = moduleProvideMap.get(instance);
						if (satisfiedModules != null) {
							for (SwpModule satisfiedModule : satisfiedModules) {

								SwpProperty reqProperty = satisfiedModule.getProperty(id);
								if (reqProperty != null) {
									constraintExpr = constraintExpr.replace(matcher.group(), reqProperty.getValue());
									success = true;
								}
							}
						}

						// Try to get from BSP, Clocks etc...
						String value = moduleConfigValues.get(id);
						if (value != null) {
							constraintExpr = constraintExpr.replace(matcher.group(), value);
							success = true;
						}
					}
				} while (success);

				boolean result = ConstraintEvaluator.getInstance().isSatisfied(constraintExpr);

				if (!result) {
					String message = constraint.getDisplay();
					for (String key : instance.getPropertyKeys()) {
						// The message shows display values, not raw values, for the instance's own
						// properties. Other placeholders in the message remain unchanged.
						message = message.replace("${" + key + "}", instance.getProperty(key).getDisplayValue());
					}

					instance.setProblems(instance.getProblems() + message + "\n");
					solutionProblems.add(instance.getDisplay() + ": " + message);
				}
			}
		}

		return solutionProblems;
	}

	/**
	 * Enumerations are only refreshed once both the BSP and the pin configuration are set.
	 * Whichever setter is called second triggers the refresh.
	 */
	public void setBspConfiguration(BspConfiguration bspConfig) {
		this.fBspConfig = bspConfig;
		if (fPinConfig != null) {
			updateEnumerations();
		}
	}

	public void setIcuConfiguration(IcuConfiguration icuConfig) {
		this.fIcuConfig = icuConfig;
	}

	public IcuConfiguration getIcuConfiguration() {
		return fIcuConfig;
	}

	public void setPinsConfiguration(Object pinsConfig) {
		this.fPinsConfig = pinsConfig;
	}

	public void setPinConfiguration(PinConfiguration pinConfig) {
		this.fPinConfig = pinConfig;
		if (fBspConfig != null) {
			updateEnumerations();
		}
	}

	public Object getPinsConfiguration() {
		return fPinsConfig;
	}

	// graph node for ordering modules by their dependencies
	private class SwpModuleNode implements IDirectedGraphNode {

		Collection<IDirectedGraphNode> fPredecessors;
		SwpModule fModule;
		String fInterfaceId;

		public SwpModuleNode(SwpModule module) {
			// A LinkedHashSet drops a predecessor added twice and keeps insertion order, so
			// walking the graph visits dependencies in the order they were added.
			fPredecessors = new LinkedHashSet<IDirectedGraphNode>();
			fModule = module;
			// Stays null until a predecessor is added through addPredecessorWithInterface, so
			// callers of getInterfaceId must handle null.
			fInterfaceId = null;
		}

		/**
		 * Adds a dependency edge: the predecessor's module is ordered before this node's module.
		 */
		public void addPredecessor(SwpModuleNode predecessor) {
			fPredecessors.add(predecessor);
		}

		/**
		 * The interface id is one value per node, not per edge, so a later call overwrites the id
		 * kept from an earlier one even though both predecessors remain in the set.
		 */
		public void addPredecessorWithInterface(SwpModuleNode predecessor,
				String interfaceId) {
			fInterfaceId = interfaceId;
			fPredecessors.add(predecessor);
		}

		/**
		 * @return the fModule
		 */
		public SwpModule getModule() {
			return fModule;
		}

		/**
		 * @return the fInterfaceId
		 */
		public String getInterfaceId() {
			return fInterfaceId;
		}

		/* (non-Javadoc)
		 * @see com.velrator.cdt.synergy.configurator.model.utils.IDirectedGraphNode#getPredecessors()
		 */
		@Override
		public Collection<IDirectedGraphNode> getPredecessors() {
			return fPredecessors;
		}
	}
}
