package com.velrator.cdt.core.customlanguage.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTCompoundStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTPointerOperator;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorPragmaStatement;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorStatement;
import org.eclipse.cdt.core.dom.ast.IASTReturnStatement;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;
import org.eclipse.cdt.core.dom.ast.INodeFactory;
import org.eclipse.cdt.internal.core.dom.parser.ASTNode;
import org.junit.jupiter.api.Test;

class InlineAsmRewriterTest {

	/** An interface answered from a map of method name to value. */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Map<String, Object> answers) {
		// Every call returns the map value for the method name, whatever the arguments; unknown
		// names give null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> answers.get(method.getName()));
	}

	private static IASTPreprocessorPragmaStatement pragma(String message) {
		// The message is given as a char array, the form getMessage returns.
		return fake(IASTPreprocessorPragmaStatement.class, Map.of("getMessage", message.toCharArray()));
	}

	/**
	 * Extending ASTNode gives real offset and length storage, which the offset assertions read.
	 */
	static class Block extends ASTNode implements IASTCompoundStatement {
		final List<IASTStatement> statements = new ArrayList<>();

		@Override
		public void addStatement(IASTStatement statement) {
			statements.add(statement);
		}
	}

	static class Return extends ASTNode implements IASTReturnStatement {
		IASTExpression value;
	}

	static class Unary extends ASTNode implements IASTUnaryExpression {
		int operator;
		IASTExpression operand;
	}

	static class Literal extends ASTNode implements IASTLiteralExpression {
		String rep;
	}

	/**
	 * Each method builds a plain node that keeps its arguments, so the test can see what the
	 * rewriter asked for.
	 */
	static class Factory implements INodeFactory {
		@Override
		public IASTLiteralExpression newLiteralExpression(int kind, String rep) {
			Literal l = new Literal();
			l.rep = rep;
			return l;
		}

		@Override
		public IASTUnaryExpression newUnaryExpression(int operator, IASTExpression operand) {
			Unary u = new Unary();
			u.operator = operator;
			u.operand = operand;
			return u;
		}

		@Override
		public IASTReturnStatement newReturnStatement(IASTExpression retValue) {
			Return r = new Return();
			r.value = retValue;
			return r;
		}

		@Override
		public IASTCompoundStatement newCompoundStatement() {
			return new Block();
		}

		/**
		 * Converts the end offset to a length: setOffsets(n, 100, 140) gives offset 100 and length
		 * 40.
		 */
		@Override
		public void setOffsets(IASTNode node, int offset, int endOffset) {
			((ASTNode) node).setOffsetAndLength(offset, endOffset - offset);
		}
	}

	static class Function implements IASTFunctionDefinition {
		final IASTDeclSpecifier type;
		final IASTFunctionDeclarator declarator;
		IASTStatement body;

		/** A function at offset 100 with a 40 character body; type is a t_ kind, pointers its '*' count. */
		Function(String name, int type, int pointers) {
			this.type = fake(IASTSimpleDeclSpecifier.class, Map.of("getType", type));
			// The pointer array holds only nulls; AstFuncUtils.isVoid looks at its length alone.
			this.declarator = fake(IASTFunctionDeclarator.class, Map.of("getName", fake(IASTName.class, Map.of("toString", name)),
					"getPointerOperators", new IASTPointerOperator[pointers]));
			Block block = new Block();
			block.setOffsetAndLength(100, 40);
			body = block;
		}

		@Override
		public IASTDeclSpecifier getDeclSpecifier() {
			return type;
		}

		@Override
		public IASTFunctionDeclarator getDeclarator() {
			return declarator;
		}

		@Override
		public IASTStatement getBody() {
			return body;
		}

		@Override
		public void setBody(IASTStatement statement) {
			body = statement;
		}
	}

	/** A translation unit whose walk hands each function to the visitor. */
	private static IASTTranslationUnit unit(List<IASTPreprocessorStatement> pragmas, Function... functions) {
		return (IASTTranslationUnit) Proxy.newProxyInstance(IASTTranslationUnit.class.getClassLoader(),
				new Class<?>[] { IASTTranslationUnit.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getAllPreprocessorStatements":
						return pragmas.toArray(new IASTPreprocessorStatement[0]);
					case "getASTNodeFactory":
						return new Factory();
					// accept skips any tree walk and hands each function straight to visit, so
					// only functions ever reach the visitor.
					case "accept":
						for (Function f : functions) {
							((ASTVisitor) args[0]).visit(f);
						}
						return true;
					default:
						return null;
					}
				});
	}

	@Test
	void collectsNamesFromBothPragmaForms() {
		IASTTranslationUnit tu = unit(List.of(pragma("inline_asm f1 , f2"), pragma("inline_asm( g )"),
				pragma("inline_asmx h"), pragma("once"), fake(IASTPreprocessorStatement.class, Map.of())));
		// Both the space form with a comma list and the bracketed form give names, trimmed of
		// spaces.
		assertEquals(Set.of("f1", "f2", "g"), new InlineAsmRewriter(tu).extractAsmFuncNames());
	}

	@Test
	void replacesBodiesOfListedFunctionsWithReturn() {
		Function plain = new Function("plain", IASTSimpleDeclSpecifier.t_void, 0);
		// One '*' makes this 'void *', which AstFuncUtils.isVoid treats as returning a value.
		Function valued = new Function("valued", IASTSimpleDeclSpecifier.t_void, 1);
		Function other = new Function("other", IASTSimpleDeclSpecifier.t_void, 0);
		IASTStatement otherBody = other.body;

		new InlineAsmRewriter(unit(List.of(pragma("inline_asm(plain, valued)")), plain, valued, other)).run();

		Return bare = (Return) ((Block) plain.body).statements.get(0);
		assertNull(bare.value);
		// The bare return takes the old body's offset 100, and the new block takes its length 40.
		assertEquals(100, bare.getOffset());
		assertEquals(40, ((Block) plain.body).getLength());

		// 'void *' returns a value: (0)
		Unary zero = (Unary) ((Return) ((Block) valued.body).statements.get(0)).value;
		// The literal's own text is "(0)", and it is wrapped again in a bracketed-primary unary
		// node.
		assertEquals(IASTUnaryExpression.op_bracketedPrimary, zero.operator);
		assertEquals("(0)", ((Literal) zero.operand).rep);

		assertSame(otherBody, other.body);
	}

	@Test
	void leavesUnitAloneWhenDisabled() {
		Function plain = new Function("plain", IASTSimpleDeclSpecifier.t_void, 0);
		IASTStatement body = plain.body;
		System.setProperty(InlineAsmRewriter.DISABLE_PROPERTY, "true");
		try {
			new InlineAsmRewriter(unit(List.of(pragma("inline_asm plain")), plain)).run();
		} finally {
			// Cleared in finally so the property does not leak into other tests in the same JVM.
			System.clearProperty(InlineAsmRewriter.DISABLE_PROPERTY);
		}
		assertSame(body, plain.body);
	}
}
