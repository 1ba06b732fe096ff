package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Map;

import oracle.javatools.parser.java.v2.common.AnnotationComponents;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.internal.InternalUtilities;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.javatools.parser.java.v2.model.SourceName;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;
import oracle.javatools.parser.java.v2.write.SourcePreferences;

/**
 * This class represents an Annotation.
 */

public final class AnnotateSym extends TreeSym implements SourceAnnotation
{

	// 1-based; my dimension index is which
	// dimension I apply to, or else 0
	public int dimensionIndex;

	public AnnotateSym()
	{
		symFlags |= 1;
	}

	public int getElementKind()
	{
		return 2;
	}

	public int getModifiers()
	{
		return 0;
	}

	/**
	 * @docgroup source
	 */
	public final SourceElement getSourceElement()
	{
		// In a light source file this node is not handed out directly; it is looked up through the
		// owning member's element, and null comes back when there is no owner or the owner's
		// element has no modifiers.
		if (symFile.isLightSourceFile)
		{
			MemberSym sym = getOwningMemberSym();
			if (sym != null)
			{
				SourceElement se = sym.getSourceElement();
				if (se instanceof SourceHasModifiers)
						return CommonUtilities.getSourceElement
														(this,
														 (SourceHasModifiers)se);
			}
			return null;
		}
		return this;
	}

	/**
	 * @docgroup source
	 */
	public SourceListExpression getArgumentList()
	{
		return getArgumentListSym();
	}

	public ListExpr getArgumentListSym()
	{
		// Creates the kind 55 argument list on demand; createSkeletonImpl makes it as an
		// expression of kind 26.
		return (ListExpr)(getChildOrCreateSkeleton((byte)55));
	}

	/**
	 * Return the number of arguments found
	 *
	 * @docgroup source
	 */
	public int getArgumentCount()
	{
		// getChild rather than getArgumentListSym, so counting never creates an empty
		// argument-list skeleton.
		ListExpr el = (ListExpr)getChild((byte)55);
		if (el == null)
			return 0;
		return el.getOperandCount();
	}

	/**
	 * Return the n'th argument, if present.
	 *
	 * @docgroup source
	 */
	public SourceExpression getArgumentAt(int index)
	{
		// Checking the count first means asking for an argument on an annotation without a list
		// does not create one.
		if (getArgumentCount() > 0)
		{
			ListExpr el = getArgumentListSym();
			if (el != null)
				return el.getOperandAt(index);
		}
		return null;
	}

	/**
	 * Return the name element of the annotation type reference.
	 *
	 * @docgroup source
	 */
	public SourceName getNameElement()
	{
		SourceTypeReference sr = getSourceType();
		if (sr != null)
			return sr.getNameElement();
		return null;
	}

	/**
	 * Set the name element of the annotation type reference.
	 *
	 * @docgroup source
	 */
	public void setNameElement(SourceName newName)
	{
		SourceTypeReference sr = getSourceType();
		if (sr != null)
			sr.setNameElement(newName);
	}

	/**
	 * Return the name of the annotation type reference, or "" if none.
	 *
	 * @docgroup source
	 */
	public String getName()
	{
		SourceTypeReference sr = getSourceType();
		if (sr != null)
			return sr.getName();
		return "";
	}

	/**
	 * Set the name of the annotation type reference.
	 *
	 * @param newName new name for annotation
	 *
	 * @docgroup source
	 */
	public void setName(String newName)
	{
		SourceTypeReference sr = getSourceType();
		if (sr != null)
			sr.setName(newName);
	}

	/**
	 * This is only valid after binding to the model. Return the type to
	 * which this annotation refers.
	 *
	 * @returns null or a JavaType
	 *
	 * @docgroup model
	 */
	public JavaType getResolvedType()
	{
		if (!isResolved())
			resolve();
		TypeSym ts = getTypeSym();
		return (ts == null) ? null : ts.getResolvedType();
	}

	/**
	 * This is only valid after binding to the model. Return the type to
	 * which this annotation refers.
	 *
	 * @returns null or a JavaType
	 *
	 * @docgroup model
	 */
	public JavaType getAnnotationType()
	{
		return getResolvedType();
	}



	/**
	 * This is only valid after binding to the model.  Get a map of argument
	 * names and their values.
	 *
	 * @return the map
	 *
	 * @docgroup model
	 * @see #getUnresolvedArguments
	 */
	public Map getArguments()
	{
		return InternalUtilities.getAnnotationArguments(this);
	}

	/**
	 * This is only valid after binding to the model.  Get a map of argument
	 * names and their unresolved values.
	 *
	 * @return the map
	 *
	 * @docgroup model
	 * @see #getArguments
	 */
	public Map<String, Object> getUnresolvedArguments()
	{
		return InternalUtilities.getUnresolvedAnnotationArguments(this);
	}

	/**
	 * If not already, compile this annotation. Return the
	 * AnnotationComponents instance for the annotation, creating it
	 * from the resolved type if not yet present.
	 *
	 * @returns null or a AnnotationComponents instance
	 *
	 * @docgroup model
	 */
	public AnnotationComponents getComponents()
	{
		// The components come from the binding once compiled; if none were set, they are built
		// from the resolved type and cached. When the type can't be resolved, null is returned and
		// nothing is cached, so the next call tries again.
		if (!isCompiled())
			compile();
		AnnotationComponents ret = getAnnotationComponents();
		if (ret == null)
		{
			JavaType rt = getResolvedType();
			if (rt != null)
			{
				ret = AnnotationComponents.createInstance(rt);
				setAnnotationComponents(ret);
			}
		}
		return ret;
	}

	/**
	 * This is only valid after binding to the model.  Return whether
	 * this annotation type is annotated with @Inherited
	 *
	 * @return true if the annotation is inherited
	 *
	 * @docgroup model
	 */
	public boolean isInherited()
	{
		return CommonUtilities.isInheritedAnnotation(this);
	}

	/**
	 * Return the compiled thing associated with this node.
	 *
	 * @docgroup low
	 */
	public JavaElement getCompiledObject()
	{
		return this;
	}

	/**
	 * Return a string description of what this node compiled to.
	 *
	 * @docgroup low
	 */
	public String printCompiledInfo()
	{
		JavaType jt = getResolvedType();
		if (jt != null)
			return "refers to " + jt.getDescriptor();
		return "refers to <unknown>";
	}

	/**
	 * Create a skeleton for the argument list.
	 */
	protected Sym createSkeletonImpl(byte idkind)
	{
		if (idkind == 55)
			return SymFactory.createExpr(symFile, (byte)26);
		else
			return super.createSkeletonImpl(idkind);
	}

	/**
	 * Setup a skeletal version of ourself.
	 */
	protected void setupSkeleton()
	{
		// Forces the argument list to exist in the skeleton.
		getArgumentListSym();
	}

	/**
	 * Compile once: resolve, then compile all children and this node.
	 */
	protected JavaElement compileImpl(CompilerDriver cc)
	{
		// The compiled mark is set before any work, so a nested compile of this node reached while
		// compiling its children returns at once instead of looping.
		if (isCompiled())
			return this;

		setCompiled();
		// Resolution comes first, then every child, and only then this node, so the driver sees
		// children already compiled when it compiles the annotation.
		JavaElement ret = resolveImpl(cc);
		int csize = treeChildren.length;
		for (int i=0; i<csize; i++)
		{
			Sym symNode = treeChildren[i];
			symNode.compile(cc);
		}
		cc.compile(this);
		return ret;
	}

	protected synchronized JavaElement resolveImpl(CompilerDriver cc)
	{
		if (isResolved())
			return this;

		// Marked resolved before the driver runs, so a re-entrant resolve returns early; the
		// method is synchronized so two threads don't both resolve.
		setResolved();
		cc.resolve(this);
		return this;
	}

	/**
	 * Skip an enclosing member scope and return the scope beyond it.
	 */
	public Sym getScope()
	{
		Sym scope = super.getScope();
		// An enclosing kind 85 scope is skipped, so names in the annotation are looked up in the
		// scope outside it.
		if (scope.is((byte)85))
			return scope.getScope();
		return scope;
	}

	/**
	 * Say whether the given Sym is legal as a child of this node.
	 */
	protected boolean isValidChild(Sym newChild, byte symIDType)
	{
		// Kinds 27 and 55 are always accepted; any other kind is left to the superclass.
		switch (newChild.symKind)
		{
			case 27:
			case 55:
				return true;
		}
		return super.isValidChild(newChild, symIDType);
	}

	/**
	 * Say whether it's safe to delete this node; always true here.
	 */
	public boolean checkSafeToDelete(TreeSym parent)
	{
		return true;
	}

	/**
	 * Print ourself to the given printer.
	 */
	protected void printSelf(FormatDriver driver)
	{
		driver.print(this);
	}

	public Sym cloneSelf(FileSym onto)
	{
		AnnotateSym ret = (AnnotateSym)super.cloneSelf(onto);
		SourcePreferences prefs = symFile.getPreferences();
		// When preference 67 is set, the clone's name is replaced by the raw name of the resolved
		// type; an unresolved type leaves the cloned name as it was.
		if (prefs.getBoolean(67))
		{
			JavaType type = getResolvedType();
			if (type != null)
			{
				//! This works only if we haven't checked the name will
				//! be a conflict
				String qualified = type.getRawName();
				if (qualified != null)
				{
					NameSym ns = ret.getNameSym();
					if (ns != null)
						ns.nameString = qualified;
				}
			}
		}
		return ret;
	}

	private boolean isResolved()
	{
		return getAnnotateBinding().isResolved();
	}

	private void setResolved()
	{
		getAnnotateBinding().setResolved();
	}

	private boolean isCompiled()
	{
		return getAnnotateBinding().isCompiled();
	}

	private void setCompiled()
	{
		getAnnotateBinding().setCompiled();
	}

	private AnnotationComponents getAnnotationComponents()
	{
		return getAnnotateBinding().getAnnotationComponents();
	}

	private void setAnnotationComponents(AnnotationComponents ac)
	{
		getAnnotateBinding().setAnnotationComponents(ac);
	}

	private AnnotateBinding getAnnotateBinding()
	{
		// The binding is created on first use, so the resolved, compiled and components accessors
		// never see null.
		AnnotateBinding ab = (AnnotateBinding)getInternalBinding(7);
		if (ab != null)
			return ab;
		ab = new AnnotateBinding();
		setInternalBinding(ab);
		return ab;
	}
}
