package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.OptionName;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Project;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.SettingsName;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.runtime.CoreException;
import org.glassfish.jaxb.runtime.v2.ContextFactory;
import org.junit.jupiter.api.Test;

/**
 * Reads the shipped .ewp template the way the generator does (schema-checked JAXB), sets the
 * optimization options through OptionSetter and writes the project back.
 */
class EwrxEwpTemplateTest {

	@Test
	void optimizationIsSetInEveryConfigurationOfTheTemplate() throws Exception {
		Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new File("src/main/resources/resources/iar_ewrx_ewp.xsd"));
		JAXBContext context = ContextFactory.createContext(new Class<?>[] { Project.class }, null);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		unmarshaller.setSchema(schema);
		Project project = (Project) unmarshaller.unmarshal(new File("src/main/resources/resources/ewp_template_v5.xml"));

		OptionSetter setter = new OptionSetter(project);
		setter.set(SettingsName.ICCRX, OptionName.CC_OPT_LEVEL, 3);

		Marshaller marshaller = context.createMarshaller();
		marshaller.setSchema(schema);
		StringWriter out = new StringWriter();
		marshaller.marshal(project, out);
		Project written = (Project) unmarshaller.unmarshal(new StringReader(out.toString()));
		assertEquals(2, written.getConfiguration().size());
		for (Project.Configuration cfg : written.getConfiguration()) {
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
}
