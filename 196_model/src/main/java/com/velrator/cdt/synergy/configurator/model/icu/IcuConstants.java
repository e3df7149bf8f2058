/*
 * Holds the project-relative path where IcuProjectGenAssist writes the header.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

public class IcuConstants
{
    public static final String GENERATE_FILENAME_BSP_IRQ_CFG = "synergy_cfg/ssp_cfg/bsp/bsp_irq_cfg.h"; //$NON-NLS-1$
}
