/*
 * Tests of the linker script EMF model and of the model access interface. They cover four things:
 * what the package factory builds for each EClass; how containment moves or detaches a contained
 * object; whether reflective eGet, eSet, eIsSet and eUnset agree with the typed accessors; and the
 * two default methods of ILinkerScriptModel. Each test builds fresh objects from the shared
 * factory singleton, so no state passes between tests.
 */
package com.velrator.cdt.linkerscript.lsp.linkerscript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;
import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModelListener;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage.Literals;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;

class LinkerScriptModelTest {

	private final LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;

	@Test
	void factoryCreatesEachConcreteClassOfThePackage() {
		assertInstanceOf(Assert.class, factory.create(Literals.ASSERT));
		assertInstanceOf(InputSection.class, factory.create(Literals.INPUT_SECTION));
		assertInstanceOf(StatementInputSection.class, factory.create(Literals.STATEMENT_INPUT_SECTION));
		assertInstanceOf(StatementAssignment.class, factory.create(Literals.STATEMENT_ASSIGNMENT));
		// Statement is itself concrete, so the factory returns an object whose EClass is exactly
		// STATEMENT, not a subclass.
		assertSame(Literals.STATEMENT, factory.create(Literals.STATEMENT).eClass());
		assertTrue(Literals.OUTPUT_SECTIONS_COMMAND.isSuperTypeOf(factory.createStatementAssert().eClass()));
		// OutputSectionsCommand is only a supertype (StatementAssert extends it), and the factory
		// refuses to instantiate it with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> factory.create(Literals.OUTPUT_SECTIONS_COMMAND));
	}

	@Test
	void statementsOwnTheirContentsAndMoveIt() {
		OutputSection section = factory.createOutputSection();
		StatementInputSection first = factory.createStatementInputSection();
		InputSection spec = factory.createInputSection();
		first.setSpec(spec);
		section.getStatements().add(first);
		// the model listener walks eContents to reach nested objects
		assertEquals(List.of(spec), first.eContents());
		assertTrue(section.eAllContents().hasNext());

		// A containment reference holds one container at a time, so giving spec to a second
		// statement takes it away from the first.
		StatementInputSection second = factory.createStatementInputSection();
		second.setSpec(spec);
		assertSame(second, spec.eContainer());
		assertNull(first.getSpec());

		StatementAssignment holder = factory.createStatementAssignment();
		Assignment assignment = factory.createAssignment();
		holder.setAssignment(assignment);
		// Unsetting a containment feature clears it and detaches the held object, leaving it with
		// no container.
		holder.eUnset(Literals.STATEMENT_ASSIGNMENT__ASSIGNMENT);
		assertNull(assignment.eContainer());
	}

	@Test
	void reflectiveAccessMatchesTheTypedFeatures() {
		InputSection input = factory.createInputSection();
		input.eSet(Literals.INPUT_SECTION__FILE, "crt0.o");
		input.eSet(Literals.INPUT_SECTION__KEEP, true);
		// The flags list keeps duplicates, so both ".init" entries survive the reflective set.
		input.eSet(Literals.INPUT_SECTION__FLAGS, List.of(".init", ".init"));
		assertEquals("crt0.o", input.getFile());
		assertTrue(input.isKeep());
		assertEquals(List.of(".init", ".init"), input.getFlags());

		Assert check = factory.createAssert();
		check.setMessage("too big");
		assertEquals("too big", check.eGet(Literals.ASSERT__MESSAGE));
		// A set message counts as set, and eUnset returns it to null.
		assertTrue(check.eIsSet(Literals.ASSERT__MESSAGE));
		check.eUnset(Literals.ASSERT__MESSAGE);
		assertNull(check.getMessage());

		StatementInputSection statement = factory.createStatementInputSection();
		statement.eSet(Literals.STATEMENT_INPUT_SECTION__SPEC, input);
		assertSame(input, statement.getSpec());
	}

	@Test
	void modelAccessChecksTheElementType() {
		// Only the abstract methods are given. readModel and getClass come from the interface's
		// own default methods, which the assertions below exercise.
		ILinkerScriptModel model = new ILinkerScriptModel() {
			public void addModelListener(ILinkerScriptModelListener listener) { }
			public void removeModelListener(ILinkerScriptModelListener listener) { }
			public void writeText(String uri, String text) { }
			public LinkerScript getModelRoot() { return null; }
		};
		EObject memory = factory.createMemory();
		// The element matches the requested type, so the function runs on it, setting the name and
		// reading it back.
		assertEquals("RAM", model.readModel(memory, Memory.class, null, m -> { m.setName("RAM"); return m.getName(); }));
		// A Memory is not an Assert, so the function is skipped and the given default "none" is
		// returned.
		assertEquals("none", model.readModel(memory, Assert.class, "none", Assert::getMessage));
		assertSame(memory.getClass(), model.getClass(memory));
		// A null element yields a null class instead of an exception.
		assertNull(model.getClass(null));
	}
}
