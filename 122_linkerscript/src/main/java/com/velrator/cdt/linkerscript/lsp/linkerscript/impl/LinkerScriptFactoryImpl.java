/*
 * Builds the EMF objects of the linker-script model. init first tries to reuse a factory already
 * held in the global package registry under this package's namespace URI, and only constructs a
 * new one when that lookup finds nothing or fails. create maps an EClass to its classifier ID and
 * calls the typed create method for that ID. Each typed create method returns a new, empty
 * implementation object. getLinkerScriptPackage reaches the owning package through the link the
 * base factory keeps.
 */
package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.Assert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptFactory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Statement;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class LinkerScriptFactoryImpl extends EFactoryImpl implements LinkerScriptFactory {
  /**
   * Creates the default factory implementation.
   */
  public static LinkerScriptFactory init() {
    try
    {
      // The cast assumes the registered entry implements LinkerScriptFactory; a mismatched entry
      // throws ClassCastException, which the catch below handles.
      LinkerScriptFactory theLinkerScriptFactory = (LinkerScriptFactory)EPackage.Registry.INSTANCE.getEFactory("http://com/velrator/cdt/linkerscript/lsp/linkerScript");
      if (theLinkerScriptFactory != null)
      {
        // Returning the registered factory means callers of init get whatever factory the registry
        // holds rather than a second instance.
        return theLinkerScriptFactory;
      }
    }
    catch (Exception exception)
    {
      // Failures are logged rather than rethrown, so init still falls through and returns a usable
      // factory.
      EcorePlugin.INSTANCE.log(exception);
    }
    // Reached when nothing is registered or the lookup threw; this new instance is not put into
    // the registry here.
    return new LinkerScriptFactoryImpl();
  }

  /**
   * Creates an instance of the factory.
   */
  public LinkerScriptFactoryImpl() {
    super();
  }

  @Override
  public EObject create(EClass eClass) {
    // The IDs in these cases must stay in step with the classifier IDs that LinkerScriptPackage
    // assigns to each EClass. Every branch builds a new object, so two calls with the same EClass
    // give two distinct instances.
    switch (eClass.getClassifierID())
    {
      case 0: return createLinkerScript();
      case 1: return createStatement();
      case 3: return createOutputSection();
      case 4: return createAssignment();
      case 5: return createInputSection();
      case 6: return createMemory();
      case 7: return createStatementAssignment();
      case 8: return createStatementInputSection();
      case 9: return createStatementAssert();
      case 10: return createAssert();
      default:
        // Any classifier ID not listed above ends here, so create fails loudly with the class name
        // instead of returning null.
        throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
    }
  }

  @Override
  public LinkerScript createLinkerScript() {
    return new LinkerScriptImpl();
  }

  @Override
  public Statement createStatement() {
    return new StatementImpl();
  }

  @Override
  public OutputSection createOutputSection() {
    return new OutputSectionImpl();
  }

  @Override
  public Assignment createAssignment() {
    return new AssignmentImpl();
  }

  @Override
  public InputSection createInputSection() {
    return new InputSectionImpl();
  }

  @Override
  public Memory createMemory() {
    return new MemoryImpl();
  }

  @Override
  public StatementAssignment createStatementAssignment() {
    return new StatementAssignmentImpl();
  }

  @Override
  public StatementInputSection createStatementInputSection() {
    return new StatementInputSectionImpl();
  }

  @Override
  public StatementAssert createStatementAssert() {
    return new StatementAssertImpl();
  }

  @Override
  public Assert createAssert() {
    // The local is named assert_ because assert is a Java keyword.
    AssertImpl assert_ = new AssertImpl();
    return assert_;
  }

  @Override
  public LinkerScriptPackage getLinkerScriptPackage() {
    // The cast holds only when this factory is attached to the linker-script package.
    return (LinkerScriptPackage)getEPackage();
  }

  @Deprecated
  public static LinkerScriptPackage getPackage() {
    // Reads the static package singleton directly instead of going through the factory's own
    // package link.
    return LinkerScriptPackage.eINSTANCE;
  }

} //LinkerScriptFactoryImpl
