package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.icu.IcuConfiguration;
import java.util.HashMap;
import java.util.Map;

/**
 * Root model of a configuration. It owns the HAL thread and the lookup tables used to carry older
 * property ids over to the current module, interface and ICU layout.
 */
public class SwpConfiguration extends AbstractSwpModuleContainer implements ISwpModuleObservable {
	private SwpThread fSwpHal;
	private BspConfiguration fBspConfig;
	private IcuConfiguration fIcuConfig;
	private Object fPinsConfig;
	/**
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
		fModuleNamePropertyMap.put("module.driver.touch_on_ctsu","module.driver.ctsu.dtc_use_for_ctsu.name");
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

}
