/*
 * OSGi declarative service that creates RX headless project generators. It is registered lazily
 * under two toolchain type property values, so lookups by either name reach this factory.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGeneratorFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.service.component.annotations.Component;

@Component(service = IHeadlessProjectGeneratorFactory.class, immediate = false,
        property = {
                "com.velrator.cdt.build.toolchainType:String=com.velrator.cdt.managedbuild.gcc.rx", //$NON-NLS-1$
                "com.velrator.cdt.build.toolchainType:String=VELRATOR_GCC_RX"}) //$NON-NLS-1$
public class RXHeadlessPGFactory implements IHeadlessProjectGeneratorFactory
{

    @Override
    public @NonNull IHeadlessProjectGenerator createGenerator(@NonNull String projectName, @NonNull String projectType) throws CoreException {
        // The match is exact and case-sensitive: "library" gives a library project, and any other
        // project type, including "Library", gives an executable project.
        if("library".equals(projectType)) { //$NON-NLS-1$
            return new VelratorRXLibraryHeadlessProject(projectName);
        } else {
            return new VelratorRXExecutableHeadlessProject(projectName);
        }
    }

}
