package com.velrator.cdt.managedbuild.velrator.core.language.internal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTCompoundStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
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

@SuppressWarnings("nls")
public class InlineAsmRewriter implements Runnable {
	/**
	 * Boolean.getBoolean is true only when this property is set to "true", in any letter case.
	 */
	public static final String DISABLE_PROPERTY = "com.velrator.cdt.core.customlanguage.inline_asm.rewriter.disabled";

	private IASTTranslationUnit fTranslationUnit;

	public InlineAsmRewriter(IASTTranslationUnit tu) {
		fTranslationUnit = tu;
	}

	public static class Visitor extends ASTVisitor {
		private final Set<String> fAsmFuncs;
		private final INodeFactory fFactory;

		@SuppressWarnings("deprecation")
		public Visitor(Set<String> asmFuncs, INodeFactory factory) {
			// Only declarations are visited; function definitions reach visit(IASTDeclaration)
			// through this flag.
			shouldVisitDeclarations = true;
			String[] asmFuncsArray = new String[asmFuncs.size()];
			int index = 0;
			for (String item : asmFuncs) {
				asmFuncsArray[index++] = item;
			}
			// The names are copied into a fresh HashSet, so the visitor keeps its own set apart
			// from the caller's.
			this.fAsmFuncs = new HashSet<String>(Arrays.asList(asmFuncsArray));
			this.fFactory = factory;
		}

		@Override
		public int visit(IASTDeclaration declaration) {
			if (declaration instanceof IASTFunctionDefinition) {
				IASTFunctionDefinition function = (IASTFunctionDefinition) declaration;
				IASTFunctionDeclarator declarator = function.getDeclarator();
				String name = declarator.getName().toString();
				// Exact match on the declarator name's text.
				if (this.fAsmFuncs.contains(name)) {
					if (function.getBody() instanceof IASTCompoundStatement) {
						IASTCompoundStatement body = (IASTCompoundStatement) function.getBody();

						int bodyOffset = ((ASTNode) body).getOffset();

						int bodyLength = ((ASTNode) body).getLength();

						int bodyEndOffset = bodyOffset + bodyLength;

						// The first line of the signature is cut before the first place the name
						// occurs. "static int foo(void)" gives "static int ", so no void is found
						// and a value is returned; "void *get(void)" gives "void *", so a bare
						// return is built.
						String functionDeclration = function.getRawSignature()
								.split(System.lineSeparator())[0];
						functionDeclration = functionDeclration.split(name)[0];

						IASTUnaryExpression expression;
						if (functionDeclration.contains("void")) {
							expression = null;
						} else {
							// Not void: return a unary expression with operator code 11 wrapping a
							// literal whose text is (0).
							IASTLiteralExpression zero = this.fFactory.newLiteralExpression(0, "(0)");
							// Every new node gets the old body's full range. Example: offset 120
							// and length 40 give 120 to 160, so positions still map to the
							// original source.
							this.fFactory.setOffsets(zero, bodyOffset,
									bodyEndOffset);
							expression = this.fFactory.newUnaryExpression(11,
									zero);
							this.fFactory.setOffsets(expression, bodyOffset,
									bodyEndOffset);
						}
						IASTReturnStatement returnStatement = this.fFactory
								.newReturnStatement(expression);
						this.fFactory.setOffsets(returnStatement, bodyOffset,
								bodyEndOffset);
						IASTCompoundStatement newBody = this.fFactory
								.newCompoundStatement();
						newBody.addStatement(returnStatement);
						this.fFactory.setOffsets(newBody, bodyOffset,
								bodyEndOffset);

						function.setBody(newBody);
						// Returns 1 rather than falling through to super.visit once the body has
						// been replaced.
						return 1;
					}

				}
			}
			return super.visit(declaration);
		}

	}


	public Set<String> extractAsmFuncNames() {
		Set<String> asmFuncs = new HashSet<String>();
		IASTPreprocessorStatement[] preProc = this.fTranslationUnit.getAllPreprocessorStatements();
		for (IASTPreprocessorStatement element : preProc) {
			if (element instanceof IASTPreprocessorPragmaStatement) {
				IASTPreprocessorPragmaStatement pragma = (IASTPreprocessorPragmaStatement) element;
				char[] message = pragma.getMessage();
				if (CharArrayUtils.startsWith(message, "inline_asm")) {
					int length = "inline_asm".length();
					String funcs = new String(message, length,
							message.length - length);
					if (funcs.length() > 0) {
						// The next character must be whitespace or '(', so a message such as
						// inline_asmx is ignored.
						if (Character.isWhitespace(funcs.charAt(0)) || funcs.charAt(0) == '(') {
							funcs = funcs.trim();
							if (funcs.startsWith("(") && funcs.endsWith(")")) {
								funcs = funcs.substring(1, funcs.length() - 1);
								funcs = funcs.trim();
							}
							// Example: " (foo, bar)" trims to "(foo, bar)", loses its parentheses
							// to give "foo, bar", then splits on commas with optional spaces into
							// foo and bar.
							String[] funcArray = funcs.split("\\s*,\\s*");
							asmFuncs.addAll(Arrays.asList(funcArray));
						}
					}
				}
			}
		}
		return asmFuncs;
	}

	@Override
	public void run() {
		if (Boolean.getBoolean(DISABLE_PROPERTY)) return;
		Set<String> asmFuncs = extractAsmFuncNames();
		if (!asmFuncs.isEmpty()) {
			InlineAsmRewriter.Visitor visitor = new InlineAsmRewriter.Visitor(
					asmFuncs, this.fTranslationUnit.getASTNodeFactory());
			this.fTranslationUnit.accept(visitor);
		}
	}
}
