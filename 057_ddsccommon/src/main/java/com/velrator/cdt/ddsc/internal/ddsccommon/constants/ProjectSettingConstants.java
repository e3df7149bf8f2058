/*
 * Makes every ProjectSettingConstantsCore key reachable from this package by plain inheritance.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.constants;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.ProjectSettingConstantsCore;

public class ProjectSettingConstants extends ProjectSettingConstantsCore {}
