/*
 * Supplies the project conversion runner. The constructor gives the base runner
 * CcrlLlvmRL78ModelFactory as its model factory. The two hooks each build a CcrlLlvmRL78Converter
 * for a model, one without a logger and one with.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.AbstractProjectConverterRunner;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmProjectConverter;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

/**
 * Entry point of the project converter.
 */
@NonNullByDefault
public class CcrlLlvmProjectConverterRunner
    extends AbstractProjectConverterRunner<CcrlLlvmRL78ConverisonModel, CcrlLlvmRL78MBOptionsData> {

  public CcrlLlvmProjectConverterRunner() {
    // The base runner is given the factory class, not a factory instance.
    super(CcrlLlvmRL78ModelFactory.class);
  }

  @Override
  protected @NonNull IProjectConverter createConverter(@NonNull final CcrlLlvmRL78ConverisonModel model) {
    return new CcrlLlvmRL78Converter(model);
  }

  /**
   * The logger reaches CcrlLlvmRL78UpgraderOptionParser when the converter maps configuration
   * settings.
   */
  @Override
  protected @NonNull ILlvmProjectConverter createConverterWithLogger(@NonNull final CcrlLlvmRL78ConverisonModel model,
      final ILoggingConverter logger) {
    return new CcrlLlvmRL78Converter(model, logger);
  }
}
