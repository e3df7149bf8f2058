/*
 * Tests the developer-support XML parser on a sample that declares two APIs, two code templates
 * and one calculation. The tests check the fields read from attributes and child elements, which
 * entries are kept, how a template decides which module and function it applies to, and the error
 * status returned for truncated XML. Each test parses the text afresh through the parse helper.
 */
package com.velrator.cdt.ddsc.devassist.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.apidescription.IFunction;
import com.velrator.cdt.ddsc.devassist.calculation.IDDSCPeriphCalculation;
import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class DevAssistParserTest {

	/**
	 * The second api names another platform through a platform element and has no moduleRef; the
	 * first test expects only one API back, so that entry is dropped. The calculation has only a
	 * max version, so it can show that a missing min stays null.
	 */
	private static final String XML = """
			<developerSupport>
			  <api version="2" group="Timers">
			    <ssp min="3.0.0" max="4.0.0"/>
			    <moduleRef id="module.driver.timer"/>
			    <description>Timer API</description>
			    <function id="open" display="R_GPT_Open" nsc="true"><description>Opens</description></function>
			    <function id="close" display="R_GPT_Close"><description>Closes</description></function>
			  </api>
			  <api>
			    <platform id="ssp" min="1.0.0"/>
			    <description>For another platform</description>
			  </api>
			  <template display="Open timer" version="1">
			    <moduleRef id="module.driver.timer"><function id="open"/></moduleRef>
			    <content>R_GPT_Open();</content>
			  </template>
			  <template display="Any module">
			    <content>x</content>
			  </template>
			  <calculation display="Period" id="calc.period">
			    <platform id="fsp" max="5.0.0"/>
			    <device name="R7FA6M3"/>
			    <input varname="clk" display="Clock"><description>Clock</description><initial>48</initial></input>
			    <output varname="period"><description>Period</description></output>
			    <description>Timer period</description>
			    <script>period = 1 / clk;</script>
			  </calculation>
			</developerSupport>
			""";

	private static IDevAssistParseResult parse(String xml) {
		return new DevAssistParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
	}

	/**
	 * Stub function whose id, text and description all equal the given id, so appliesTo can be
	 * checked against the function ids listed in a template's moduleRef.
	 */
	private static IFunction function(String id) {
		return new IFunction() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getText() {
				return id;
			}

			@Override
			public String getDescription() {
				return id;
			}

			@Override
			public boolean isNsc() {
				return false;
			}
		};
	}

	@Test
	void parsesApisTemplatesAndCalculationsForTheFsp() {
		IDevAssistParseResult result = parse(XML);

		assertTrue(result.getStatus().isOK(), result.getStatus().toString());
		List<IDDSCApiDescription> apis = result.getApis();
		assertEquals(1, apis.size());
		IDDSCApiDescription api = apis.get(0);
		assertEquals("module.driver.timer", api.getModuleId());
		assertEquals(2, api.getVersion());
		assertEquals("Timers", api.getGroup());
		assertEquals("3.0.0", api.getMinFspVersion().toString());
		assertEquals("4.0.0", api.getMaxFspVersion().toString());
		// The display attributes become the function texts, in document order.
		assertEquals(List.of("R_GPT_Open", "R_GPT_Close"), api.getFunctions().stream().map(IFunction::getText).toList());
		// nsc="true" gives true; a function without the attribute defaults to false.
		assertTrue(api.getFunctions().get(0).isNsc());
		assertFalse(api.getFunctions().get(1).isNsc());

		IDDSCPeriphCalculation calc = result.getCalculations().get(0);
		assertEquals(Set.of("R7FA6M3"), calc.getDeviceNames());
		// A platform element with no min attribute yields null, not a default version.
		assertEquals(null, calc.getMinFspVersion());
		assertEquals("5.0.0", calc.getMaxFspVersion().toString());
		assertEquals("48", calc.getInputs().get(0).getInitialValue());
		assertEquals("period", calc.getOutputs().get(0).getVarName());
		assertEquals("period = 1 / clk;", calc.getScript());
	}

	@Test
	void templateAppliesToItsModuleFunctionsOrToNoModule() {
		List<IDDSCCodeTemplate> templates = parse(XML).getCodeTemplates();
		IDDSCCodeTemplate open = templates.get(0);
		IDDSCCodeTemplate any = templates.get(1);

		// Without an id attribute, the template id is its display text.
		assertEquals("Open timer", open.getId());
		// A template bound to a module applies only when the module id and a listed function both
		// match; a null function or another module fails, while the one-argument form checks the
		// module alone.
		assertTrue(open.appliesTo("module.driver.timer", function("open")));
		assertFalse(open.appliesTo("module.driver.timer", function("close")));
		assertFalse(open.appliesTo("module.driver.timer", null));
		assertFalse(open.appliesTo("other", function("open")));
		assertTrue(open.appliesTo("module.driver.timer"));
		assertFalse(open.appliesTo(null, null));
		// A template without a moduleRef applies only when neither a module nor a function is
		// given, and not to any named module.
		assertTrue(any.appliesTo(null, null));
		assertFalse(any.appliesTo("module.driver.timer"));
	}

	@Test
	void unreadableXmlGivesAnErrorStatusAndNoContent() {
		// Truncated input: the result reports ERROR severity and holds no APIs, templates or
		// calculations.
		IDevAssistParseResult result = parse("<developerSupport><api>");

		assertEquals(IStatus.ERROR, result.getStatus().getSeverity());
		assertTrue(result.isEmpty());
	}
}
