/*
 * Supplies the toolchain type ids offered when choosing a toolchain version during migration, and
 * here that is a single GCC id.
 */
package com.velrator.cdt.managedbuild.re.internal.ui.toolchainversionmigration;

import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractToolchainVersionSelectionUI;

import org.eclipse.jdt.annotation.NonNull;

/**
 * UI for selecting toolchain version during project specific migration.
 */
public class AsspGccToolchainVersionSelectionUI extends AbstractToolchainVersionSelectionUI {

  @Override
  protected @NonNull String @NonNull[] getToolchainTypeIds() {
    return new @NonNull String @NonNull[] {"gcc-arm-embedded"};
  }

}
