/*
 * Provides, as an OSGi component registered under two toolchain type property values, the factory
 * that builds headless project generators for this toolchain. Each call returns a new generator
 * chosen by project type: a library generator for "library" and an executable generator otherwise.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.generator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGeneratorFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.service.component.annotations.Component;

/**
 * Factory for creating VelratorCCRL headless project
 */
@Component ( service = { IHeadlessProjectGeneratorFactory.class }, immediate = false,
    property = { "com.velrator.cdt.build.toolchainType:String=com.velrator.cdt.managedbuild.velrator.ccrl", //$NON-NLS-1$
                 "com.velrator.cdt.build.toolchainType:String=Velrator_CCRL", } ) //$NON-NLS-1$
public class CCRLHeadlessPGFactory implements IHeadlessProjectGeneratorFactory {

  @Override
  public @NonNull IHeadlessProjectGenerator createGenerator( @NonNull String projectName, @NonNull String projectType ) throws CoreException {
    // The match is case-sensitive, so "Library", an empty string or any other value falls through
    // to the executable generator.
    if( "library".equals( projectType ) ) { //$NON-NLS-1$
      return new VelratorCCRLLibraryHeadlessProject( projectName );
    }
    return new VelratorCCRLExecutableHeadlessProject( projectName );
  }

}
