package com.velrator.cdt.linkerscript.lsp.linkerscript;

import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * 
 * The Package of the model. This also extends EPackage
 *
 */
public interface LinkerScriptPackage extends EPackage {
	/**
	 * The package name.
	 * 
	 */
	String eNAME = "linkerscript";

	/**
	 * The package namespace URI.
	 * 
	 */
	String eNS_URI = "http://com/velrator/cdt/linkerscript/lsp/linkerScript";

	/**
	 * The package namespace name.
	 * 
	 */
	String eNS_PREFIX = "com.velrator.cdt.linkerscript.lsp";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	LinkerScriptPackage eINSTANCE = LinkerScriptPackageImpl.init();

	/**
	 * The meta object id for the '
	 * {@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptImpl
	 * <em>Linker Script</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc
	 * -->
	 * 
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getLinkerScript()
	 * 
	 */
	int LINKER_SCRIPT = 0;

	/**
	 * The feature id for the '<em><b>Memories</b></em>' containment reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int LINKER_SCRIPT__MEMORIES = 0;

	/**
	 * The feature id for the '<em><b>Sections</b></em>' containment reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int LINKER_SCRIPT__SECTIONS = 1;

	/**
	 * The feature id for the '<em><b>Memories Error</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int LINKER_SCRIPT__MEMORIES_ERROR = 2;

	/**
	 * The feature id for the '<em><b>Sections Error</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int LINKER_SCRIPT__SECTIONS_ERROR = 3;

	/**
	 * The number of structural features of the '<em>Linker Script</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int LINKER_SCRIPT_FEATURE_COUNT = 4;

	/**
	 * The number of operations of the '<em>Linker Script</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int LINKER_SCRIPT_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionsCommandImpl <em>Output
	 * Sections Command</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionsCommandImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getOutputSectionsCommand()
	 * 
	 */
	int OUTPUT_SECTIONS_COMMAND = 2;

	/**
	 * The meta object id for the '
	 * {@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementImpl
	 * <em>Statement</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getStatement()
	 */
	int STATEMENT = 1;

	/**
	 * The number of structural features of the '<em>Output Sections Command</em>'
	 * class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTIONS_COMMAND_FEATURE_COUNT = 0;

	/**
	 * The number of operations of the '<em>Output Sections Command</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTIONS_COMMAND_OPERATION_COUNT = 0;
	
	/**
	 * The number of structural features of the '<em>Statement</em>' class. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int STATEMENT_FEATURE_COUNT = OUTPUT_SECTIONS_COMMAND_FEATURE_COUNT + 0;

	/**
	 * The number of operations of the '<em>Statement</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int STATEMENT_OPERATION_COUNT = OUTPUT_SECTIONS_COMMAND_OPERATION_COUNT + 0;	

	/**
	 * The meta object id for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl <em>Output
	 * Section</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getOutputSection()
	 * 
	 */
	int OUTPUT_SECTION = 3;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__NAME = 0;

	/**
	 * The feature id for the '<em><b>Statements</b></em>' containment reference
	 * list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__STATEMENTS = 1;

	/**
	 * The feature id for the '<em><b>Memory Region</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__MEMORY_REGION = 2;

	/**
	 * The feature id for the '<em><b>Lma Region</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__LMA_REGION = 3;

	/**
	 * The feature id for the '<em><b>Phdrs</b></em>' attribute list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__PHDRS = 4;

	/**
	 * The feature id for the '<em><b>Address</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__ADDRESS = 5;

	/**
	 * The feature id for the '<em><b>Lma</b></em>' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__LMA = 6;

	/**
	 * The feature id for the '<em><b>Fill</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__FILL = 7;

	/**
	 * The feature id for the '<em><b>Sub Align</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__SUB_ALIGN = 8;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * 
	 */
	int OUTPUT_SECTION__TYPE = 9;

	/**
	 * The feature id for the '<em><b>Align</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__ALIGN = 10;

	/**
	 * The feature id for the '<em><b>Constraint</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__CONSTRAINT = 11;

	/**
	 * The feature id for the '<em><b>No Load</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION__NO_LOAD = 12;

	/**
	 * The number of structural features of the '
	 * <em>Output Section</em>' class. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION_FEATURE_COUNT = OUTPUT_SECTIONS_COMMAND_FEATURE_COUNT + 13;

	/**
	 * The number of operations of the '<em>Output Section</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int OUTPUT_SECTION_OPERATION_COUNT = OUTPUT_SECTIONS_COMMAND_OPERATION_COUNT + 0;

	/**
	 * The meta object id for the '
	 * {@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl
	 * <em>Assignment</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getAssignment()
	 * 
	 */
	int ASSIGNMENT = 4;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSIGNMENT__NAME = 0;

	/**
	 * The feature id for the '<em><b>Feature</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSIGNMENT__FEATURE = 1;

	/**
	 * The feature id for the '<em><b>Exp</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSIGNMENT__EXP = 2;

	/**
	 * The feature id for the '<em><b>Is Assignment Provide</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSIGNMENT__IS_ASSIGNMENT_PROVIDE = 3;

	/**
	 * The feature id for the '<em><b>Is Assignment Hidden</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSIGNMENT__IS_ASSIGNMENT_HIDDEN = 4;

	/**
	 * The number of structural features of the '<em>Assignment</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSIGNMENT_FEATURE_COUNT = 5;

	/**
	 * The number of operations of the '<em>Assignment</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSIGNMENT_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '
	 * {@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.InputSectionImpl
	 * <em>Input Section</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc
	 * -->
	 * 
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.InputSectionImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getInputSection()
	 * 
	 */
	int INPUT_SECTION = 5;

	/**
	 * The feature id for the '<em><b>Flags</b></em>' attribute list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int INPUT_SECTION__FLAGS = 0;

	/**
	 * The feature id for the '<em><b>Keep</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int INPUT_SECTION__KEEP = 1;

	/**
	 * The feature id for the '<em><b>File</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int INPUT_SECTION__FILE = 2;

	/**
	 * The number of structural features of the '<em>Input Section</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int INPUT_SECTION_FEATURE_COUNT = 3;

	/**
	 * The number of operations of the '<em>Input Section</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int INPUT_SECTION_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '
	 * {@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl
	 * <em>Memory</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getMemory()
	 * 
	 */
	int MEMORY = 6;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int MEMORY__NAME = 0;

	/**
	 * The feature id for the '<em><b>Attr</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int MEMORY__ATTR = 1;

	/**
	 * The feature id for the '<em><b>Origin</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int MEMORY__ORIGIN = 2;

	/**
	 * The feature id for the '<em><b>Length</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int MEMORY__LENGTH = 3;

	/**
	 * The feature id for the '<em><b>Origin eval</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * 
	 */
	int MEMORY__ORIGIN_EVAL = 4;

	/**
	 * The feature id for the '<em><b>Length eval</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * 
	 */
	int MEMORY__LENGTH_EVAL = 5;

	/**
	 * The number of structural features of the '<em>Memory</em>' class. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int MEMORY_FEATURE_COUNT = 6;

	/**
	 * The number of operations of the '<em>Memory</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int MEMORY_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssignmentImpl <em>Statement
	 * Assignment</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssignmentImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getStatementAssignment()
	 * 
	 */
	int STATEMENT_ASSIGNMENT = 7;

	/**
	 * The feature id for the '<em><b>Assignment</b></em>' containment
	 * reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * 
	 */
	int STATEMENT_ASSIGNMENT__ASSIGNMENT = 0;

	/**
	 * The number of structural features of the '<em>Statement Assignment</em>'
	 * class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int STATEMENT_ASSIGNMENT_FEATURE_COUNT = 1;

	/**
	 * The number of operations of the '<em>Statement Assignment</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int STATEMENT_ASSIGNMENT_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementInputSectionImpl <em>Statement Input
	 * Section</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementInputSectionImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getStatementInputSection()
	 * 
	 */
	int STATEMENT_INPUT_SECTION = 8;

	/**
	 * The feature id for the '<em><b>Spec</b></em>' containment reference.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * 
	 */
	int STATEMENT_INPUT_SECTION__SPEC = 0;

	/**
	 * The number of structural features of the '<em>Statement Input Section</em>' class. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int STATEMENT_INPUT_SECTION_FEATURE_COUNT = 1;

	/**
	 * The number of operations of the '<em>Statement Input Section</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * 
	 */
	int STATEMENT_INPUT_SECTION_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssertImpl <em>Statement Assert</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssertImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getStatementAssert()
	 * 
	 */
	int STATEMENT_ASSERT = 9;

	/**
	 * The feature id for the '<em><b>Assert</b></em>' containment reference. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int STATEMENT_ASSERT__ASSERT = 0;

	/**
	 * The number of structural features of the '<em>Statement Assert</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int STATEMENT_ASSERT_FEATURE_COUNT = 1;

	/**
	 * The number of operations of the '<em>Statement Assert</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int STATEMENT_ASSERT_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssertImpl <em>Assert</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssertImpl
	 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getAssert()
	 * 
	 */
	int ASSERT = 10;

	/**
	 * The feature id for the '<em><b>Expression</b></em>' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSERT__EXPRESSION = 0;

	/**
	 * The feature id for the '<em><b>Message</b></em>' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSERT__MESSAGE = 1;

	/**
	 * The number of structural features of the '<em>Assert</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSERT_FEATURE_COUNT = 2;

	/**
	 * The number of operations of the '<em>Assert</em>' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	int ASSERT_OPERATION_COUNT = 0;

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript
	 * <em>Linker Script</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Linker Script</em>'.
	 * 
	 */
	EClass getLinkerScript();

	/**
	 * Returns the meta object for the containment reference list '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript#getMemories
	 * <em>Memories</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Memories</em>'.
	 * 
	 */
	EReference getLinkerScript_Memories();

	/**
	 * Returns the meta object for the containment reference list '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript#getSections
	 * <em>Sections</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Sections</em>'.
	 * 
	 */
	EReference getLinkerScript_Sections();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript#getMemoriesError
	 * <em>Memories Error</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getLinkerScript_MemoriesError();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript#getSectionsError
	 * <em>Sections Error</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getLinkerScript_SectionsError();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Statement <em>Statement</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Statement</em>'.
	 * 
	 */
	EClass getStatement();
	
	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand <em>Output
	 * Sections Command</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Output Sections Command</em>'.
	 * 
	 */
	EClass getOutputSectionsCommand();


	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection <em>Output
	 * Section</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Output Section</em>'.
	 * 
	 */
	EClass getOutputSection();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getName <em>Name</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_Name();

	/**
	 * Returns the meta object for the containment reference list '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getStatements
	 * <em>Statements</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Statements</em>'.
	 * 
	 */
	EReference getOutputSection_Statements();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getMemoryRegion
	 * <em>Memory Region</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_MemoryRegion();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getLmaRegion
	 * <em>Lma Region</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_LmaRegion();

	/**
	 * Returns the meta object for the attribute list
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getPhdrs
	 * <em>Phdrs</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_Phdrs();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getAddress
	 * <em>Address</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_Address();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getLma Lma}
	 * '. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_Lma();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getFill
	 * <em>Fill</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_Fill();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getSubAlign
	 * <em>Sub Align</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_SubAlign();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getType
	 * <em>Type</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_Type();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getAlign
	 * <em>Align</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_Align();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getConstraint
	 * <em>Constraint</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_Constraint();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#isNoLoad
	 * <em>No Load</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getOutputSection_NoLoad();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment
	 * <em>Assignment</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Assignment</em>'.
	 * 
	 */
	EClass getAssignment();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment#getName
	 * <em>Name</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getAssignment_Name();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment#getFeature
	 * <em>Feature</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getAssignment_Feature();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment#getExp
	 * <em>Exp</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getAssignment_Exp();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment#isIsAssignmentProvide
	 * <em>Is Assignment Provide</em>}'. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getAssignment_IsAssignmentProvide();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment#isIsAssignmentHidden
	 * <em>Is Assignment Hidden</em>}'. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getAssignment_IsAssignmentHidden();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection <em>Input
	 * Section</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Input Section</em>'.
	 * 
	 */
	EClass getInputSection();

	/**
	 * Returns the meta object for the attribute list
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection#getFlags
	 * <em>Flags</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getInputSection_Flags();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection#isKeep
	 * <em>Keep</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getInputSection_Keep();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection#getFile
	 * <em>File</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getInputSection_File();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Memory <em>Memory</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Memory</em>'.
	 * 
	 */
	EClass getMemory();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Memory#getName Name}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getMemory_Name();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Memory#getAttr Attr}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getMemory_Attr();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Memory#getOrigin Origin}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getMemory_Origin();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Memory#getLength
	 * Length}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 */
	EAttribute getMemory_Length();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Memory#getOrigin_eval
	 * <em>Origin eval</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * @return the meta object for the attribute '
	 *         <em>Origin eval</em>'.
	 * 
	 */
	EAttribute getMemory_Origin_eval();

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Memory#getLength_eval
	 * <em>Length eval</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * 
	 * <!-- end-model-doc -->
	 * 
	 * 
	 * @return the meta object for the attribute '<em>Length eval</em>'.
	 * 
	 */
	EAttribute getMemory_Length_eval();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment
	 * <em>Assignment Statement</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Assignment Statement</em>'.
	 * 
	 */
	EClass getStatementAssignment();

	/**
	 * Returns the meta object for the containment reference
	 * '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment#getAssignment
	 * <em>Assignment</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference '<em>Assignment</em>
	 *         '.
	 * 
	 */
	EReference getStatementAssignment_Assignment();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection <em>Statement Input Section</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Statement Input Section</em>'.
	 * 
	 */
	EClass getStatementInputSection();

	/**
	 * Returns the meta object for the containment reference '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection#getSpec <em>Spec</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Spec</em>'.
	 * 
	 */
	EReference getStatementInputSection_Spec();
	
	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssert <em>Statement Assert</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Statement Assert</em>'.
	 * 
	 */
	EClass getStatementAssert();

	/**
	 * Returns the meta object for the containment reference '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssert#getAssert <em>Assert</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Assert</em>'.
	 * 
	 */
	EReference getStatementAssert_Assert();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assert <em>Assert</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Assert</em>'.
	 * 
	 */
	EClass getAssert();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assert#getExpression <em>Expression</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Expression</em>'.
	 * 
	 */
	EAttribute getAssert_Expression();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assert#getMessage <em>Message</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Message</em>'.
	 * 
	 */
	EAttribute getAssert_Message();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the factory that creates the instances of the model.
	 * 
	 */
	LinkerScriptFactory getLinkerScriptFactory();

	/**
	 * Defines literals for the meta objects that represent each class and each
	 * feature of each class.
	 */
	interface Literals {
		/**
		 * The meta object literal for the '
		 * {@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptImpl
		 * <em>Linker Script</em>}' class. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getLinkerScript()
		 * 
		 * 
		 */
		EClass LINKER_SCRIPT = eINSTANCE.getLinkerScript();

		/**
		 * The meta object literal for the '
		 * <em><b>Memories</b></em>' containment reference list feature.
		 * <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 */
		EReference LINKER_SCRIPT__MEMORIES = eINSTANCE.getLinkerScript_Memories();

		/**
		 * The meta object literal for the '
		 * <em><b>Sections</b></em>' containment reference list feature.
		 * <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 */
		EReference LINKER_SCRIPT__SECTIONS = eINSTANCE.getLinkerScript_Sections();

		/**
		 * The meta object literal for the '
		 * <em><b>Memories Error</b></em>' attribute feature. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute LINKER_SCRIPT__MEMORIES_ERROR = eINSTANCE.getLinkerScript_MemoriesError();

		/**
		 * The meta object literal for the '
		 * <em><b>Sections Error</b></em>' attribute feature. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute LINKER_SCRIPT__SECTIONS_ERROR = eINSTANCE.getLinkerScript_SectionsError();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Statement <em>Statement</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getStatement()
		 * 
		 */
		EClass STATEMENT = eINSTANCE.getStatement();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand <em>Output Sections Command</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionsCommandImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getOutputSectionsCommand()
		 * 
		 */
		EClass OUTPUT_SECTIONS_COMMAND = eINSTANCE.getOutputSectionsCommand();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection <em>Output Section</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getOutputSection()
		 * 
		 * 
		 */
		EClass OUTPUT_SECTION = eINSTANCE.getOutputSection();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getName <em>Name</em>}' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__NAME = eINSTANCE.getOutputSection_Name();

		/**
		 * The meta object literal for the '<em><b>Statements</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 */
		EReference OUTPUT_SECTION__STATEMENTS = eINSTANCE.getOutputSection_Statements();

		/**
		 * The meta object literal for the '<em><b>Memory Region</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__MEMORY_REGION = eINSTANCE.getOutputSection_MemoryRegion();

		/**
		 * The meta object literal for the '<em><b>Lma Region</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__LMA_REGION = eINSTANCE.getOutputSection_LmaRegion();

		/**
		 * The meta object literal for the '
		 * <em><b>Phdrs</b></em>' attribute list feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__PHDRS = eINSTANCE.getOutputSection_Phdrs();

		/**
		 * The meta object literal for the '
		 * <em><b>Address</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__ADDRESS = eINSTANCE.getOutputSection_Address();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getLma <em>Lma</em>}' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__LMA = eINSTANCE.getOutputSection_Lma();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getFill <em>Fill</em>}' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__FILL = eINSTANCE.getOutputSection_Fill();

		/**
		 * The meta object literal for the '<em><b>Sub Align</b></em>' attribute
		 * feature. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__SUB_ALIGN = eINSTANCE.getOutputSection_SubAlign();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getType <em>Type</em>}' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__TYPE = eINSTANCE.getOutputSection_Type();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getAlign <em>Align</em>}' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__ALIGN = eINSTANCE.getOutputSection_Align();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#getConstraint <em>Constraint</em>}' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__CONSTRAINT = eINSTANCE.getOutputSection_Constraint();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection#isNoLoad <em>No Load</em>}' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute OUTPUT_SECTION__NO_LOAD = eINSTANCE.getOutputSection_NoLoad();

		/**
		 * The meta object literal for the '
		 * {@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl
		 * <em>Assignment</em>}' class. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getAssignment()
		 * 
		 * 
		 */
		EClass ASSIGNMENT = eINSTANCE.getAssignment();

		/**
		 * The meta object literal for the '
		 * <em><b>Name</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute ASSIGNMENT__NAME = eINSTANCE.getAssignment_Name();

		/**
		 * The meta object literal for the '
		 * <em><b>Feature</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute ASSIGNMENT__FEATURE = eINSTANCE.getAssignment_Feature();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment#getExp <em>Exp</em>}' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute ASSIGNMENT__EXP = eINSTANCE.getAssignment_Exp();

		/**
		 * The meta object literal for the '<em><b>Is Assignment Provide</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute ASSIGNMENT__IS_ASSIGNMENT_PROVIDE = eINSTANCE.getAssignment_IsAssignmentProvide();

		/**
		 * The meta object literal for the '<em><b>Is Assignment Hidden</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute ASSIGNMENT__IS_ASSIGNMENT_HIDDEN = eINSTANCE.getAssignment_IsAssignmentHidden();

		/**
		 * The meta object literal for the '
		 * {@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.InputSectionImpl
		 * <em>Input Section</em>}' class. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.InputSectionImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getInputSection()
		 * 
		 * 
		 */
		EClass INPUT_SECTION = eINSTANCE.getInputSection();

		/**
		 * The meta object literal for the '
		 * <em><b>Flags</b></em>' attribute list feature. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute INPUT_SECTION__FLAGS = eINSTANCE.getInputSection_Flags();

		/**
		 * The meta object literal for the '
		 * <em><b>Keep</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute INPUT_SECTION__KEEP = eINSTANCE.getInputSection_Keep();

		/**
		 * The meta object literal for the '
		 * <em><b>File</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute INPUT_SECTION__FILE = eINSTANCE.getInputSection_File();

		/**
		 * The meta object literal for the '
		 * {@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl
		 * <em>Memory</em>}' class. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getMemory()
		 * 
		 * 
		 */
		EClass MEMORY = eINSTANCE.getMemory();

		/**
		 * The meta object literal for the '
		 * <em><b>Name</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute MEMORY__NAME = eINSTANCE.getMemory_Name();

		/**
		 * The meta object literal for the '
		 * <em><b>Attr</b></em>' attribute feature. <!-- begin-user-doc
		 * --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute MEMORY__ATTR = eINSTANCE.getMemory_Attr();

		/**
		 * The meta object literal for the '
		 * <em><b>Origin</b></em>' attribute feature. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute MEMORY__ORIGIN = eINSTANCE.getMemory_Origin();

		/**
		 * The meta object literal for the '
		 * <em><b>Length</b></em>' attribute feature. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute MEMORY__LENGTH = eINSTANCE.getMemory_Length();

		/**
		 * The meta object literal for the '
		 * <em><b>Origin eval</b></em>' attribute feature. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute MEMORY__ORIGIN_EVAL = eINSTANCE.getMemory_Origin_eval();

		/**
		 * The meta object literal for the '
		 * <em><b>Length eval</b></em>' attribute feature. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute MEMORY__LENGTH_EVAL = eINSTANCE.getMemory_Length_eval();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssignmentImpl
		 * <em>Statement Assignment</em>}' class. <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * 
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssignmentImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getStatementAssignment()
		 * 
		 * 
		 */
		EClass STATEMENT_ASSIGNMENT = eINSTANCE.getStatementAssignment();

		/**
		 * The meta object literal for the '<em><b>Assignment</b></em>'
		 * containment reference feature. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * 
		 */
		EReference STATEMENT_ASSIGNMENT__ASSIGNMENT = eINSTANCE.getStatementAssignment_Assignment();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementInputSectionImpl <em>Statement
		 * Input Section</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementInputSectionImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getStatementInputSection()
		 * 
		 */
		EClass STATEMENT_INPUT_SECTION = eINSTANCE.getStatementInputSection();

		/**
		 * The meta object literal for the '<em><b>Spec</b></em>' containment reference feature. 
		 * <!-- begin-user-doc --> 
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EReference STATEMENT_INPUT_SECTION__SPEC = eINSTANCE.getStatementInputSection_Spec();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssertImpl <em>Statement
		 * Assert</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssertImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getStatementAssert()
		 * 
		 */
		EClass STATEMENT_ASSERT = eINSTANCE.getStatementAssert();

		/**
		 * The meta object literal for the '<em><b>Assert</b></em>' containment reference feature. 
		 * <!-- begin-user-doc --> 
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EReference STATEMENT_ASSERT__ASSERT = eINSTANCE.getStatementAssert_Assert();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssertImpl <em>Assert</em>}' class.
		 * <!-- begin-user-doc --> <!-- end-user-doc -->
		 * @see Assert
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssertImpl
		 * @see com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptPackageImpl#getAssert()
		 * 
		 */
		EClass ASSERT = eINSTANCE.getAssert();

		/**
		 * The meta object literal for the '<em><b>Expression</b></em>' attribute feature. 
		 * <!-- begin-user-doc --> 
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute ASSERT__EXPRESSION = eINSTANCE.getAssert_Expression();

		/**
		 * The meta object literal for the '<em><b>Message</b></em>' attribute feature. 
		 * <!-- begin-user-doc --> 
		 * <!-- end-user-doc -->
		 * 
		 * 
		 */
		EAttribute ASSERT__MESSAGE = eINSTANCE.getAssert_Message();

	}

} // LinkerScriptPackage
