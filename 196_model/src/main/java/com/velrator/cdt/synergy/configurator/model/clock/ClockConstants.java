/*
 * Holds the relative path of the generated clock configuration header.
 */
package com.velrator.cdt.synergy.configurator.model.clock;

public class ClockConstants {

    public static final String GENERATE_FILENAME_CLOCK_BSP_CFG = "synergy_cfg/ssp_cfg/bsp/bsp_clock_cfg.h"; //$NON-NLS-1$

}
