/*
 * Represents one enum constant in the source tree as a member field. Its type is the enclosing
 * class's type, and its constant value is the constant itself. It has no initializer and no owning
 * declaration. Its optional argument list and anonymous class body are stored as children under
 * relations 55 and 3. The constructor the constant invokes is resolved lazily and kept as an
 * internal binding. retrieveConstructor, resolveImpl and getCompiledObject all read and fill that
 * same cache.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceEnumConstant;
import oracle.javatools.parser.java.v2.model.SourceVariableDeclaration;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public class EnumConstantSym extends MemberSym implements SourceEnumConstant
{
	public EnumConstantSym()
	{
		// Every enum constant starts with this fixed set of implicit modifier bits.
		objectImplicit = '\u4019';
	}
	
	public void storeConstructor(JavaMethod jm)
	{
		// Replaces any earlier binding, so the constructor read back by retrieveConstructor is the
		// last one stored.
		setInternalBinding(new EnumConstantBinding(jm));
	}
	
	public JavaMethod retrieveConstructor()
	{
		// Gives null until a constructor has been stored, and a null result makes resolveImpl and
		// getCompiledObject resolve again.
		EnumConstantBinding nb = (EnumConstantBinding) getInternalBinding(13);
		if (nb != null)
		{
			return nb.getResolvedConstructor();
		}
		return null;
	}
	
	public int getElementKind()
	{
		return 5;
	}
	
	public String getDescriptor()
	{
		return CommonUtilities.getDescriptor(this);
	}
	
	public String getSignature()
	{
		return CommonUtilities.getSignature(this);
	}
	
	public String getUniqueIdentifier()
	{
		return CommonUtilities.getUniqueIdentifier(this);
	}
	
	public JavaType getResolvedType()
	{
		// Walks outward through owners to the first ClassSym, so the constant takes its enum
		// class's resolved type. Only when no class owner exists does it fall back to the
		// MemberSym type.
		JavaElement owner = getOwner();
		while (owner != null)
		{
			if (owner instanceof ClassSym)
			{
				return ((ClassSym)owner).getResolvedType();
			}
			owner = owner.getOwner();
		}
		return super.getResolvedType();
	}
	
	public JavaField getFieldErasure()
	{
		return this;
	}
	
	public final SourceElement getSourceElement()
	{
		// In a light source file, the matching element is looked up inside the owning class's
		// source element, giving null if either is missing. Otherwise the sym is its own source
		// element.
		if (symFile.isLightSourceFile)
		{
			JavaClass owningClass = getOwningClass();
			if (owningClass != null)
			{
				SourceClass sourceClass = (SourceClass) owningClass.getSourceElement();
				if (sourceClass != null)
				{
					return CommonUtilities.getSourceElement(this, sourceClass);
				}
			}
		}
		else
		{
			return this;
		}
		return null;
	}
	
	public SourceExpression getInitializer()
	{
		return null;
	}
	
	public void setInitializer(SourceExpression init)
	{
		// An enum constant passes its values through arguments instead, so any attempt to set an
		// initializer fails.
		throw new UnsupportedOperationException("Not allowed on enum constant");
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof EnumConstantSym)
		{
			return CommonUtilities.equals(this, (EnumConstantSym) obj);
		}
		return false;
	}
	
	public SourceVariableDeclaration getOwningDeclaration()
	{
		return null;
	}
	
	public SourceListExpression getArguments()
	{
		return getArgumentsSym();
	}
	
	public void setArguments(SourceListExpression args)
	{
		setSym((byte) 55, (Sym)args);
	}
	
	public SourceClass getAnonymousClass()
	{
		return (SourceClass) getChild((byte) 3);
	}
	
	public void setAnonymousClass(SourceClass anonymousClass)
	{
		setSym((byte) 3, (Sym) anonymousClass);
	}
	
	public ListExpr getArgumentsSym()
	{
		return (ListExpr) getChild((byte) 55);
	}
	
	public boolean isEnumConstant()
	{
		return true;
	}
	
	/**
	 * An enum constant has no literal value, so the constant object itself stands as its value.
	 */
	public Object getConstantValue()
	{
		return this;
	}
	
	public String printCompiledInfo()
	{
		JavaType type = getResolvedType();
		if (type != null)
		{
			return "FieldSignature " + type.getTypeSignature();
		}
		return "FieldSignature <unknown>";
	}
	
	protected boolean isValidChild(Sym sym, byte relation)
	{
		switch (sym.symKind)
		{
			case 1:
			case 3:
			case 20:
			case 55:
			case 69:
				
				return true;
		}
		return super.isValidChild(sym, relation);
	}
	
	/**
	 * Synchronized so that concurrent callers share the single cached constructor. If the driver
	 * returns null, null is stored and the next call resolves again.
	 */
	protected synchronized JavaElement resolveImpl(CompilerDriver driver)
	{
		JavaMethod constructorCand;
		constructorCand = retrieveConstructor();
		if (constructorCand == null)
		{
			constructorCand = driver.resolve(this);
			storeConstructor(constructorCand);
		}
		return constructorCand;
	}
	
	public void separateSelf()
	{}
	
	protected void printSelf(FormatDriver driver)
	{
		driver.print(this);
	}
	
	/**
	 * Uses the same cache as resolveImpl but fills it through resolve(), so callers need no
	 * CompilerDriver.
	 */
	public JavaElement getCompiledObject()
	{
		JavaMethod constructorCand;
		constructorCand = retrieveConstructor();
		if (constructorCand == null)
		{
			constructorCand = (JavaMethod) resolve();
			storeConstructor(constructorCand);
		}
		return constructorCand;
	}
	
	public JavaMethod getResolvedConstructor()
	{
		return (JavaMethod) getCompiledObject();
	}
}
