package com.velrator.cdt.linkerscript.lsp.linkerscript;

import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * 
 * The Factory for the model. It provides a create method for each non-abstract
 * class of the model.
 *
 */
public interface LinkerScriptFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	LinkerScriptFactory eINSTANCE = LinkerScriptFactoryImpl.init();

	/**
	 * Returns a new object of class 'Linker Script'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return a new object of class 'Linker Script'.
	 * 
	 */
	LinkerScript createLinkerScript();

	/**
	 * Returns a new object of class 'Statement'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class 'Statement'.
	 *
	 */
	Statement createStatement();
	
	/**
	 * Returns a new object of class 'Assert'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class 'Assert'.
	 * 
	 */
	Assert createAssert();
	
	/**
	 * Returns a new object of class 'Output Section'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class 'Output Section'.
	 * 
	 */
	OutputSection createOutputSection();

	/**
	 * Returns a new object of class 'Assignment'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class 'Assignment'.
	 * 
	 */
	Assignment createAssignment();

	/**
	 * Returns a new object of class 'Input Section'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class 'Input Section'.
	 * 
	 */
	InputSection createInputSection();

	/**
	 * Returns a new object of class 'Memory'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return a new object of class 'Memory'.
	 * 
	 */
	Memory createMemory();
	

	/**
	 * Returns a new object of class 'Statement Assignment'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class 'Statement Assignment'.
	 * 
	 */
	StatementAssignment createStatementAssignment();

	/**
	 * Returns a new object of class 'Statement Input Section'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class 'Statement Input Section'.
	 * 
	 */
	StatementInputSection createStatementInputSection();

	/**
	 * Returns a new object of class 'Statement Assert'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class 'Statement Assert'.
	 * 
	 */
	StatementAssert createStatementAssert();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the package supported by this factory.
	 * 
	 */
	LinkerScriptPackage getLinkerScriptPackage();

} // LinkerScriptFactory
