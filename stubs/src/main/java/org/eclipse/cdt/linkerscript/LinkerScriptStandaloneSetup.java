/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.LinkerScriptStandaloneSetup):
 * sets the language up outside the workbench. The injector hands out the resource factory (for
 * LinkerScriptResource), the service provider and a resource set; the "ld" extension is registered
 * with EMF and Xtext. Only the members that are called. */
package org.eclipse.cdt.linkerscript;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.parser.IEncodingProvider;
import org.eclipse.xtext.resource.IContainer;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceFactory;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.eclipse.xtext.validation.IResourceValidator;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;

public class LinkerScriptStandaloneSetup {

	public static final String FILE_EXTENSION = "ld"; //$NON-NLS-1$

	public Injector createInjectorAndDoEMFRegistration() {
		IResourceFactory factory = LinkerScriptResource::new;
		IResourceServiceProvider serviceProvider = new ServiceProvider();
		Injector injector = Guice.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(IResourceFactory.class).toInstance(factory);
				bind(IResourceServiceProvider.class).toInstance(serviceProvider);
			}

			@Provides
			XtextResourceSet resourceSet() {
				return new XtextResourceSet();
			}
		});
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(FILE_EXTENSION, factory);
		IResourceServiceProvider.Registry.INSTANCE.getExtensionToFactoryMap().put(FILE_EXTENSION, serviceProvider);
		return injector;
	}

	/** The language's services: it handles script files and offers no validator, index or containers. */
	private static final class ServiceProvider implements IResourceServiceProvider {
		@Override
		public IResourceValidator getResourceValidator() {
			return IResourceValidator.NULL;
		}

		@Override
		public IResourceDescription.Manager getResourceDescriptionManager() {
			return null;
		}

		@Override
		public IContainer.Manager getContainerManager() {
			return null;
		}

		@Override
		public boolean canHandle(URI uri) {
			return uri != null && uri.fileExtension() != null;
		}

		@Override
		public IEncodingProvider getEncodingProvider() {
			return (uri) -> "UTF-8"; //$NON-NLS-1$
		}

		@Override
		public <T> T get(Class<T> t) {
			return null;
		}
	}
}
