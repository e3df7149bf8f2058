package com.velrator.cdt.ddsc.internal.configurator.model.clock;

public class ClockConstants {

    // file name of the generated clock configuration header
    public static final String GENERATE_FILENAME_CLOCK_BSP_CFG = "bsp_clock_cfg.h";

}
