package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Linker input and library options (inputFile, standardLibrary, setjmpLibrary): the files their
 * commands name reach the linker through the linkage order list
 * (CCRHLinkerOrderListValueInitializer.getInputFilePaths), not through the options themselves; the
 * linkage order list itself, whose files the linker's input command generator writes, is kept off too.
 * Options whose values another option's command generator writes (User Before, message numbers, the
 * compiler's Stuff bss/const/data) take it as well: shown and enabled, never on the line by themselves.
 */
public class LinkerOptionLinkOrderInputApplicabilityCalculator implements IOptionApplicability {

  @Override
  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    return true;
  }

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    return true;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    return false;
  }
}
