/*
 * Works on the shipped .ewp and .ewd templates, which are read from the module's source tree
 * through a JAXB context made directly by the GlassFish runtime factory. The .ewp test validates
 * against the XSD both when reading and when writing, so a change that breaks the schema fails. It
 * also checks the value survives a round trip in each configuration, and that unknown groups or
 * options throw. The .ewd test builds the generation settings as a proxy and reaches the
 * generator's nested SettingsApplier through reflection. It then checks the debugger's extra
 * options state in every configuration.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.OptionName;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Project;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.SettingsName;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.runtime.CoreException;
import org.glassfish.jaxb.runtime.v2.ContextFactory;
import org.junit.jupiter.api.Test;

/**
 * Reads the shipped .ewp template the way the generator does (schema-checked JAXB), sets the
 * optimization options through OptionSetter and writes the project back; the .ewd template gets
 * the debugger options.
 */
class EwrxEwpTemplateTest {

	@Test
	void optimizationIsSetInEveryConfigurationOfTheTemplate() throws Exception {
		// These are relative file paths, so the test must run with the module folder as its
		// working directory.
		Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new File("src/main/resources/resources/iar_ewrx_ewp.xsd"));
		// The second argument is null, so the context is made without extra properties.
		JAXBContext context = ContextFactory.createContext(new Class<?>[] { Project.class }, null);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		// With the schema set, reading a template that does not match the XSD throws.
		unmarshaller.setSchema(schema);
		Project project = (Project) unmarshaller.unmarshal(new File("src/main/resources/resources/ewp_template_v5.xml"));

		OptionSetter setter = new OptionSetter(project);
		// Level 3 is expected back below as the state string "3".
		setter.set(SettingsName.ICCRX, OptionName.CC_OPT_LEVEL, 3);

		Marshaller marshaller = context.createMarshaller();
		// The marshaller validates too, so the edited tree must still match the schema to be
		// written.
		marshaller.setSchema(schema);
		StringWriter out = new StringWriter();
		marshaller.marshal(project, out);
		// Reading the written text back checks the serialized value, not just the object changed
		// in memory.
		Project written = (Project) unmarshaller.unmarshal(new StringReader(out.toString()));
		// The template holds two configurations, and the loop requires the value in each of them.
		assertEquals(2, written.getConfiguration().size());
		for (Project.Configuration cfg : written.getConfiguration()) {
			// This takes the first option named CC_OPT_LEVEL.value() in the ICCRX group and reads
			// its first state. orElseThrow fails the test if the option is absent.
			String state = cfg.getSettings().stream().filter(s -> s.getName() == SettingsName.ICCRX)
					.flatMap(s -> s.getData().getOption().stream())
					.filter(o -> o.getName().equals(OptionName.CC_OPT_LEVEL.value()))
					.findFirst().orElseThrow().getState().get(0);
			assertEquals("3", state);
		}

		// a group or option the template lacks is an error, not a silent no-op
		assertThrows(CoreException.class, () -> setter.set(SettingsName.OBJCOPY, OptionName.CC_OPT_LEVEL, 1));
		assertThrows(CoreException.class, () -> setter.set(SettingsName.C_SPY, OptionName.MAC_FILE, "x.mac"));
	}

	@Test
	void debuggerSettingsGetTheResetAndTheFamilysExtraOptions() throws Exception {
		// No schema is set here, so the .ewd template is read without validation.
		JAXBContext context = ContextFactory.createContext(new Class<?>[] { Project.class }, null);
		Project project = (Project) context.createUnmarshaller().unmarshal(new File("src/main/resources/resources/ewd_template_v5.xml"));
		// Only getExtraDebugOptions is overridden; every other method keeps its interface default.
		IDeviceFamilyIdeSettings family = new IDeviceFamilyIdeSettings() {
			@Override
			public List<String> getExtraDebugOptions() {
				return List.of("--extra"); //$NON-NLS-1$
			}
		};
		// getDeviceFamilyIdeSettings answers the family settings, and every other method answers
		// Boolean.FALSE.
		IIdeProjectGenSettings settings = (IIdeProjectGenSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IIdeProjectGenSettings.class },
				(proxy, method, args) -> method.getName().equals("getDeviceFamilyIdeSettings") ? family : Boolean.FALSE); //$NON-NLS-1$
		// the applier the .ewd generator runs on its template
		Constructor<?> applier = Class.forName(AbstractIarEwrxEwdGeneratorFactory.class.getName() + "$SettingsApplier") //$NON-NLS-1$
				.getConstructor(Project.class, IIdeProjectGenSettings.class);
		// getConstructor and getMethod find public members only. setAccessible then lets the calls
		// through even where the nested class itself is not accessible from here.
		Method apply = applier.getDeclaringClass().getMethod("apply"); //$NON-NLS-1$
		applier.setAccessible(true);
		apply.setAccessible(true);
		// The applier gets the loaded project and changes it in place, so the loop below reads the
		// same tree.
		apply.invoke(applier.newInstance(project, settings));

		for (Project.Configuration cfg : project.getConfiguration()) {
			List<String> state = cfg.getSettings().stream().filter(s -> s.getName() == SettingsName.C_SPY)
					.flatMap(s -> s.getData().getOption().stream())
					.filter(o -> o.getName().equals(OptionName.C_EXTRA_OPTIONS.value()))
					.findFirst().orElseThrow().getState();
			// The reset option comes first and the family's extra option second. The list is
			// compared as a whole.
			assertEquals(List.of("--drv_reset_to_cpu_start", "--extra"), state); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
