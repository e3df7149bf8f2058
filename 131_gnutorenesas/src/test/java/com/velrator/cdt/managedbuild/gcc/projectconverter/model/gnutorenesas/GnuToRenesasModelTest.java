/*
 * Checks that the mapping model reads an XMI mapping document into its containment tree and writes
 * such a tree back. Both tests parse bytes through load(), which only works once registerPackage
 * has run. The first test walks one path (container, toolchain, tool, option, option value) and
 * checks every attribute on it. The second test builds a tree with the factory, saves it, reloads
 * it and compares the values.
 */
package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GnuToRenesasModelTest {

	/**
	 * One toolchain holding one tool, one option and one option value, each the only element of
	 * its list, so the test reaches each of them with get(0). The two value-type attributes must
	 * read back as the ints 3 and 2.
	 */
	private static final String MAPPING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<GNUToVelrator:Container xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
			+ " xmlns:GNUToVelrator=\"http:///GNUToVelrator.ecore\">\n"
			+ " <EToolchain name=\"GCC for Renesas RX\">\n"
			+ "  <ETool name=\"compiler\">\n"
			+ "   <EOption optionName=\"Optimization\" GNUOptionId=\"gnu.c.optimization\" GNUOptionValueType=\"3\""
			+ " GNUGCCTypeMismatch=\"true\" isCommon=\"true\">\n"
			+ "    <EOptionValue name=\"-O2\" VelratorOptionId=\"rx.opt\" VelratorOptionValueType=\"2\" UserdefinedOption=\"true\"/>\n"
			+ "   </EOption>\n"
			+ "  </ETool>\n"
			+ " </EToolchain>\n"
			+ "</GNUToVelrator:Container>\n";

	/**
	 * Runs once before any test, so the document's namespace resolves to this model's classes
	 * during loading. Without it the root element could not be read as a Container.
	 */
	@BeforeAll
	static void registerPackage() {
		gnutorenesasPackageImpl.init();
	}

	/**
	 * The XMI factory is mapped to every extension with "*", so the URI only names the resource.
	 * The content never comes from disk, only from the given bytes.
	 */
	private static Resource load(byte[] xmi) throws Exception {
		ResourceSetImpl resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		Resource resource = resourceSet.createResource(URI.createURI("mapping.xmi"));
		resource.load(new ByteArrayInputStream(xmi), Map.of());
		return resource;
	}

	@Test
	void mappingFileLoadsAsContainerTree() throws Exception {
		Resource resource = load(MAPPING.getBytes(StandardCharsets.UTF_8));

		Container container = assertInstanceOf(Container.class, resource.getContents().get(0));
		EToolchain toolchain = container.getEToolchain().get(0);
		assertEquals("GCC for Renesas RX", toolchain.getName());
		ETool tool = toolchain.getETool().get(0);
		assertEquals("compiler", tool.getName());
		EOption option = tool.getEOption().get(0);
		assertEquals("Optimization", option.getOptionName());
		assertEquals("gnu.c.optimization", option.getGNUOptionId());
		assertEquals(3, option.getGNUOptionValueType());
		assertTrue(option.isGNUGCCTypeMismatch());
		assertTrue(option.isIsCommon());
		EOptionValue value = option.getEOptionValue().get(0);
		assertEquals("-O2", value.getName());
		assertEquals("rx.opt", value.getVelratorOptionId());
		assertEquals(2, value.getVelratorOptionValueType());
		assertTrue(value.isUserdefinedOption());
		// The value's container is the option itself, which shows the value was loaded as
		// contained in that option.
		assertSame(option, value.eContainer());
	}

	@Test
	void savedModelReadsBackTheSame() throws Exception {
		// Only the names and the type-mismatch flag are set. isCommon is left alone, so it must
		// still read false after the round trip.
		gnutorenesasFactory factory = gnutorenesasFactory.eINSTANCE;
		Container container = factory.createContainer();
		EToolchain toolchain = factory.createEToolchain();
		toolchain.setName("tc");
		ETool tool = factory.createETool();
		tool.setName("linker");
		EOption option = factory.createEOption();
		option.setOptionName("gc");
		option.setGNUGCCTypeMismatch(true);
		tool.getEOption().add(option);
		toolchain.getETool().add(tool);
		container.getEToolchain().add(toolchain);
		assertSame(gnutorenesasPackage.Literals.CONTAINER.getInstanceClass(), Container.class);

		// Loading the mapping only supplies a resource to save into. Its root is replaced at index
		// 0, so none of the mapping's own values reach the output.
		Resource resource = load(MAPPING.getBytes(StandardCharsets.UTF_8));
		resource.getContents().set(0, container);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		resource.save(out, Map.of());

		// Reads the saved bytes back through the same load path and follows the same get(0) chain
		// down to the option.
		Container reread = (Container) load(out.toByteArray()).getContents().get(0);
		EOption readOption = reread.getEToolchain().get(0).getETool().get(0).getEOption().get(0);
		assertEquals("linker", reread.getEToolchain().get(0).getETool().get(0).getName());
		assertEquals("gc", readOption.getOptionName());
		assertTrue(readOption.isGNUGCCTypeMismatch());
		assertFalse(readOption.isIsCommon());
	}
}
