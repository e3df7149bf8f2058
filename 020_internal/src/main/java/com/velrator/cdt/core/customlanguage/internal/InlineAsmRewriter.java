package com.velrator.cdt.core.customlanguage.internal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.codan.internal.checkers.ReturnChecker;
import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTCompoundStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorPragmaStatement;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorStatement;
import org.eclipse.cdt.core.dom.ast.IASTReturnStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;
import org.eclipse.cdt.core.dom.ast.INodeFactory;
import org.eclipse.cdt.core.parser.util.CharArrayUtils;
import org.eclipse.cdt.internal.core.dom.parser.ASTNode;

/**
 * Replaces the bodies of the functions named in '#pragma inline_asm' with a
 * single return statement.
 * 
 * [before] void func(...) { __asm(...); }
 * 
 * [after] void func(...) { return; }
 */
public class InlineAsmRewriter implements Runnable {

	/**
	 * System property name; when its value is "true" in any letter case, run leaves the unit
	 * untouched.
	 */
	public static final String DISABLE_PROPERTY = "com.velrator.cdt.core.customlanguage.inline_asm.rewriter.disabled"; //$NON-NLS-1$

	private static final ReturnChecker RETURN_CHECKER = new ReturnChecker();

	private IASTTranslationUnit fTranslationUnit;

	public static class Visitor extends ASTVisitor {

		/**
		 * Names are compared exactly against the text of each function declarator's name.
		 */
		private final Set<String> fAsmFuncs;
		private final INodeFactory fFactory;

		public Visitor(Set<String> asmFuncs, INodeFactory factory) {
			// Only declarations are requested from the traversal; statements and expressions are
			// not visited.
			shouldVisitDeclarations = true;
			fAsmFuncs = asmFuncs;
			fFactory = factory;
		}

		@Override
		public int visit(IASTDeclaration declaration) {
			if (declaration instanceof IASTFunctionDefinition) {
				IASTFunctionDefinition function = (IASTFunctionDefinition) declaration;
				IASTFunctionDeclarator declarator = function.getDeclarator();
				String name = declarator.getName().toString();
				if (fAsmFuncs.contains(name)
						&& function.getBody() instanceof IASTCompoundStatement) {
					IASTCompoundStatement body = ((IASTCompoundStatement) function
							.getBody());
					// Every new node takes the offsets of the body it replaces, so the replacement
					// spans the same source range: a body at offset 120 with length 30 yields
					// nodes covering 120 to 150.
					int bodyOffset = ((ASTNode) body).getOffset();
					int bodyLength = ((ASTNode) body).getLength();
					int bodyEndOffset = bodyOffset + bodyLength;
					IASTUnaryExpression expression;
					// Void functions get a bare "return;". Others get "return (0);", built as a
					// bracketed primary around an integer literal.
					if (AstFuncUtils.isVoid(function)) {
						expression = null; // no return value
					} else {
						IASTLiteralExpression zero = fFactory
								.newLiteralExpression(
										IASTLiteralExpression.lk_integer_constant, "(0)");
						fFactory.setOffsets(zero, bodyOffset, bodyEndOffset);
						expression = fFactory.newUnaryExpression(
								IASTUnaryExpression.op_bracketedPrimary, zero);
						fFactory.setOffsets(expression, bodyOffset, bodyEndOffset);
					}
					IASTReturnStatement returnStatement = fFactory.newReturnStatement(expression);
					fFactory.setOffsets(returnStatement, bodyOffset, bodyEndOffset);
					IASTCompoundStatement newBody = fFactory
							.newCompoundStatement();
					newBody.addStatement(returnStatement);
					fFactory.setOffsets(newBody, bodyOffset, bodyEndOffset);
					function.setBody(newBody);
					// PROCESS_SKIP keeps the traversal out of the function just rewritten, so its
					// new body is not visited.
					return PROCESS_SKIP;
				}
			}
			// Other declarations, and matching functions whose body is not a compound statement,
			// continue with the default traversal.
			return super.visit(declaration);
		}

	}

	public InlineAsmRewriter(IASTTranslationUnit tu) {
		super();
		fTranslationUnit = tu;
	}

	// Collects the function names listed in '#pragma inline_asm name1, name2' or '#pragma inline_asm(name1, name2)'
	public Set<String> extractAsmFuncNames() {
		Set<String> asmFuncs = new HashSet<String>();
		for (IASTPreprocessorStatement ps : fTranslationUnit
				.getAllPreprocessorStatements()) {
			if (ps instanceof IASTPreprocessorPragmaStatement) {
				IASTPreprocessorPragmaStatement p = (IASTPreprocessorPragmaStatement) ps;
				char[] message = p.getMessage();
				if (CharArrayUtils.startsWith(message,
						"inline_asm")) {
					int len = "inline_asm"
							.length();
					String funcs = new String(message, len, message.length - len);
					if (funcs.length() > 0
							&& (Character.isWhitespace(funcs.charAt(0)) || funcs
									.charAt(0) == '(')) {
						funcs = funcs.trim();
						// For the message "inline_asm ( f, g )", funcs is " ( f, g )". Trimming
						// gives "( f, g )", and unwrapping and trimming again gives "f, g".
						if (funcs.startsWith("(")
								&& funcs.endsWith(")")) {
							funcs = funcs.substring(1, funcs.length() - 1);
							funcs = funcs.trim();
						}
						String[] funcArray = funcs.split("\\s*,\\s*");
						asmFuncs.addAll(Arrays.asList(funcArray));
					}
				}
			}
		}
		return asmFuncs;
	}

	@Override
	public void run() {
		boolean disabled = Boolean.getBoolean(DISABLE_PROPERTY);
		if (disabled) {
			return;
		}

		Set<String> asmFuncs = extractAsmFuncNames();
		if (asmFuncs.size() > 0) {
			ASTVisitor visitor = new Visitor(asmFuncs, fTranslationUnit
					.getASTNodeFactory());
			fTranslationUnit.accept(visitor);
		}
	}
}
