package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.QuickHasType;
import oracle.javatools.parser.java.v2.common.QuickLocalVariable;
import oracle.javatools.parser.java.v2.common.QuickMethod;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceClassBody;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceMemberVariable;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceMethodCallExpression;
import oracle.javatools.parser.java.v2.model.statement.SourceExpressionStatement;
import oracle.javatools.parser.java.v2.write.SourceComparator;
import oracle.javatools.parser.java.v2.write.SourcePreferences;

/**
 * Sym for a class body.
 */
public final class ClassBodySym extends TreeSym implements SourceClassBody
{
	
	public java.util.List getSourceMembers()
	{
		return getChildren((byte) 85);
	}
	
	public Collection getSourceMemberVariables()
	{
		return getSyms((byte) 97);
	}
	
	public SourceMemberVariable getSourceMemberVariable(String name)
	{
		for (Iterator it = getSourceEnumConstants().iterator(); it.hasNext();)
		{
			EnumConstantSym esym = (EnumConstantSym) it.next();
			if(name.equals(esym.getName()))
			{
				return esym;
			}
		}
		for(Iterator it = getSourceFieldVariables().iterator();it.hasNext();)
		{
			FieldSym fsym = (FieldSym)it.next();
			if(name.equals(fsym.getName()))
			{
				return fsym;
			}
		}
		return null;
	}
	
	public java.util.List getSourceEnumConstants()
	{
		return getChildren((byte) 7);
	}
	
	public java.util.List getSourceFieldDeclarations()
	{
		return getChildren((byte) 9);
	}
	
	public Collection getSourceFieldVariables()
	{
		return getSyms((byte) 98);
	}
	
	public SourceFieldVariable getSourceFieldVariable(String name)
	{
		for(Iterator it = getSourceFieldVariables().iterator();it.hasNext();)
		{
			FieldSym fsym = (FieldSym)it.next();
			if(name.equals(fsym.getName()))
			{
				return fsym;
			}
		}
		return null;
	}
	
	public java.util.List getSourceMethods()
	{
		return getChildren((byte) 19);
	}
	
	public Collection getSourceMethods(String name)
	{
		java.util.List l = new ArrayList();
		for (Iterator it = getSourceMethods().iterator(); it.hasNext();)
		{
			MethodSym msym = (MethodSym) it.next();
			if(name.equals(msym.getName()))
			{
				l.add(msym);
			}
		}
		return l;
	}
	
	public java.util.List getSourceConstructors()
	{
		return getChildren((byte) 6);
	}
	
	public List<SourceClass> getSourceClasses()
	{
		return getChildren((byte) 3);
	}
	
	public List<SourceClass> getSourceAnonymousClasses()
	{
		return Collections.<SourceClass>unmodifiableList(CommonUtilities.getSourceAnonymousClasses(this));
	}
	
	public List<SourceClass> getSourceLocalClasses()
	{
		return Collections.<SourceClass>unmodifiableList(CommonUtilities.getSourceLocalClasses(this));
	}
	
	public SourceClass getSourceClass(String name)
	{
		for (Iterator it = getSourceClasses().iterator(); it.hasNext();)
		{
			ClassSym csym = (ClassSym) it.next();
			if(name.equals(csym.getName()))
			{
				return csym;
			}
		}
		return null;
	}
	
	public java.util.List getSourceInitializers()
	{
		return getChildren((byte) 5);
	}
	
	protected Collection getDeclaredConstructors()
	{
		Collection c = getObjects((byte) 6);
		if(!c.isEmpty())
		{
			return c;
		}
		List l = new ArrayList(1);
		JavaMethod dc = getDefaultConstructor();
		if(dc!=null)
		{
			l.add(dc);
		}
		return l;
	}
	
	protected Collection getDeclaredMethods()
	{
		Collection c = getObjects((byte) 19);
		Sym owner = getParentSym();
		if(owner!=null && owner.symKind==3 && ((SourceClass)owner).isEnum())
		{
			return getEnumMethods((ClassSym)owner, c);
		}
		return c;
	}
	
	protected Collection getDeclaredClasses()
	{
		return getObjects((byte) 3);
	}
	
	protected Collection getDeclaredAnonymousClasses()
	{
		return getCompiledObjects(getSourceAnonymousClasses());
	}
	
	protected Collection getDeclaredLocalClasses()
	{
		return getCompiledObjects(getSourceLocalClasses());
	}
	
	private Collection getCompiledObjects(List<SourceClass> classes)
	{
		java.util.List declaredClasses = new ArrayList();
		for(SourceClass c:classes)
		{
			JavaElement obj = c.getCompiledObject();
			if(obj!=null)
			{
				declaredClasses.add(obj);
			}
		}
		return declaredClasses;
	}
	
	protected boolean isValidChild(Sym sym, byte relation)
	{
		switch (sym.symKind)
		{
		case 3:
		case 5:
		case 6:
		case 7:
		case 9:
		case 19:
			return true;
		default:
			return super.isValidChild(sym, relation);
		}
	}
	
	protected int getTargetIndex(Sym child, byte relation)
	{
		if(child.is((byte) 86))
		{
			int lastIndex = indexOf((byte) 86);
			if(lastIndex!=-1)
			{
				SourcePreferences sp = symFile.getPreferences();
				Comparator<SourceElement> memberComparator;
				if(sp!=null)
				{
					memberComparator = sp.getMemberComparator();
				} else
				{
					memberComparator = SourceComparator.memberComparator();
				}
				Sym first = getNthChild(lastIndex);
				if(memberComparator.compare(child, first)<0)
				{
					return lastIndex;
				} else
				{
					while(true)
					{
						int nextIndex = indexOf((byte) 86, lastIndex+1);
						if(nextIndex==-1)
						{
							break;
						}
						Sym last = getNthChild(nextIndex);
						if(memberComparator.compare(child, last)<0)
						{
							return lastIndex+1;
						}
						lastIndex = nextIndex;
					}
				}
			}
		}
		return super.getTargetIndex(child, relation);
	}
	
	protected void linkChildTrigger(Sym child, byte relation)
	{
		super.linkChildTrigger(child, relation);
		switch (child.symKind)
		{
			case 3:
				clearClassCache();
				break;
	
			case 9:
				clearFieldCache();
				break;
	
			case 19:
				clearMethodCache();
				break;
		}
	}
	
	protected void unlinkChildTrigger(Sym child, byte relation)
	{
		super.unlinkChildTrigger(child, relation);
		switch (child.symKind)
		{
			case 3:
				clearClassCache();
				break;
	
			case 9:
				clearFieldCache();
				break;
	
			case 19:
				clearMethodCache();
				break;
		}
	}
	
	private void clearMethodCache()
	{
		Sym owner = getParentSym();
		if(owner!=null)
		{
			owner.clearInternalBinding(18);
			owner.clearInternalBinding(19);
		}
	}
	
	private void clearFieldCache()
	{
		Sym owner = getParentSym();
		if(owner!=null)
		{
			owner.clearInternalBinding(20);
		}
	}
	
	private void clearClassCache()
	{
		Sym type = getParentSym();
		if(type!=null)
		{
			type.clearInternalBinding(21);
		}
	}
	
	private QuickMethod getDefaultConstructor()
	{
		Sym outerSym = getParentSym();
		if(outerSym!=null && outerSym.symKind==3)
		{
			ClassSym classSym = (ClassSym)symParent;
			if(classSym.isInterface())
			{
				return null;
			}
			char access;
			if(classSym.isEnum())
			{
				access = '\u0002';
			} else
			{
				access = (char)(classSym.symAccess&7);
			}
			access = (char)(access|0x1000);
			List parameters = null;
			JavaType outerType = getOuterClassOfNonstaticInner(classSym);
			if(outerType!=null)
			{
				JavaVariable qo = QuickLocalVariable.createLocalVariable(outerType, "this$0");
				parameters = Arrays.asList(new JavaVariable[]{qo});
			}
			return (QuickMethod)QuickMethod.createMethod(classSym, access, null, "<init>", parameters, null);
		}
		return null;
	}
	
	private List<JavaMethod> getEnumMethods(ClassSym enumSym, Collection userSyms)
	{
		List<JavaMethod> l;
		char access = '\u1009';
		{
			JavaType enumArray = createArrayType(symFile.getProvider(), enumSym, 1);
			JavaMethod em = QuickMethod.createMethod(enumSym, access, enumArray, "values", null, null);
			l = new ArrayList<JavaMethod>(userSyms);
			l.add(em);
		}
		{
			List parameters = new ArrayList();
			QuickHasType string = QuickHasType.createHasTypeByVMName(symFile, "java/lang/String");
			QuickLocalVariable jv = QuickLocalVariable.createLocalVariable(string, "name");
			parameters.add(jv);
			JavaMethod em = QuickMethod.createMethod(enumSym, access, enumSym, "valueOf", parameters, null);
			l.add(em);
		}
		return l;
	}
	
	protected JavaElement resolveImpl(CompilerDriver driver)
	{
		return driver.resolve(this);
	}
	
	protected JavaElement compileImpl(CompilerDriver driver)
	{
		if(driver.inUsageMode())
		{
			super.compileImpl(driver);
			return driver.compile(this);
		}
		resolveImpl(driver);
		
		Map<ChildKind, List<Sym>> subsets = new HashMap<ChildKind, List<Sym>>();
		
		int childCount = this.treeChildren.length;
		for(int i=0; i<childCount; i++)
		{
			Sym child = getNthChild(i);
			ChildKind kind;
			
			switch(child.symKind)
			{
			case 6:
				kind = ChildKind.CONSTRUCTOR;
				break;
			case 5:
				if (child.isStatic())
				{
					kind = ChildKind.STATIC_INITIALIZER;
				}
				else
				{
					kind = ChildKind.INITIALIZER;
				}
				break;
			case 9:
				if (child.isStatic())
				{
					if (child.isFinal())
					{
						kind = ChildKind.STATIC_FINAL_FIELD;
					}
					else
					{
						kind = ChildKind.STATIC_FIELD;
					}
				}
				else
				{
					if (child.isFinal())
					{
						kind = ChildKind.FINAL_FIELD;
					}
					else
					{
						kind = ChildKind.FIELD;
					}
				}
				break;
			default:
				kind = ChildKind.OTHER;
				break;
			}
			
			List<Sym> list = subsets.get(kind);
			if (list == null)
			{
				list = new ArrayList<Sym>();
				subsets.put(kind, list);
			}
			list.add(child);
		}
		
		reorderConstructors(subsets.get(ChildKind.CONSTRUCTOR));
		
		Sym parent = getParentSym();
		ClassSym classSym = null;
		if (parent != null)
		{
			if (parent.symKind == 3)
			{
				classSym = (ClassSym) parent;
			}
		}
		
		compile(ChildKind.STATIC_FINAL_FIELD, subsets, driver);
		
		compile(ChildKind.STATIC_FIELD, subsets, driver);
		
		compile(ChildKind.FINAL_FIELD, subsets, driver);
		
		compile(ChildKind.FIELD, subsets, driver);
		
		if (classSym != null)
		{
			driver.startStaticInitializersFlowAnalysis(classSym);
		}
		try
		{
			compile(ChildKind.STATIC_INITIALIZER, subsets, driver);
		}
		finally
		{
			if (classSym != null)
			{
				driver.endStaticInitializersFlowAnalysis(classSym);
			}
		}
		
		compile(ChildKind.INITIALIZER, subsets, driver);
		
		if (classSym != null)
		{
			driver.startConstructorsFlowAnalysis(classSym);
		}
		try
		{
			compile(ChildKind.CONSTRUCTOR, subsets, driver);
		}
		finally
		{
			if (classSym != null)
			{
				driver.endConstructorsFlowAnalysis(classSym);
			}
		}
		
		compile(ChildKind.OTHER, subsets, driver);
		
		return driver.compile(this);
	}
	
	private void compile(ChildKind kind, Map<ChildKind, List<Sym>> subsets, CompilerDriver driver)
	{
		List<Sym> list = subsets.get(kind);
		if (list != null)
		{
			for (Sym sym : list)
			{
				sym.compile(driver);
			}
		}
	}
	
	private void reorderConstructors(List<Sym> ctors)
	{
		// Constructors that delegate to another constructor of the same class
		// are placed after the constructor they call.
		
		if (ctors == null)
		{
			return;
		}
		
		Map<Sym, SourceElement> toReorder = new java.util.LinkedHashMap<Sym, SourceElement>();
		
		for (Sym sym : ctors)
		{
			boolean ok = false;
			
			SourceMethod constructor = (SourceMethod) sym;
			SourceBlock block = constructor.getBlock();
			if (block != null)
			{
				List<SourceElement> statements = block.getCodeElements();
				if (statements.size() != 0)
				{
					SourceElement firstElement = statements.get(0);
					if (firstElement.getSymbolKind() == 40)
					{
						SourceExpression expression =
							((SourceExpressionStatement) firstElement).getExpression();
						if (expression != null)
						{
							if (expression.getSymbolKind() == 57)
							{
								SourceMethodCallExpression callExpr = (SourceMethodCallExpression) expression;
								JavaMethod callee = callExpr.getResolvedMethod();
								if (callee != null)
								{
									if (callee.isConstructor())
									{
										if (callee.getOwner() == constructor.getOwner())
										{
											SourceElement calleeElement = callee.getSourceElement();
											if (calleeElement != null)
											{
												toReorder.put(sym, calleeElement);
												ok = true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			if (!ok)
			{
				toReorder.put(sym, sym);
			}
		}
		
		ctors.clear();
		
		while (!toReorder.isEmpty())
		{
			int previousSize = toReorder.size();
			
			for (Iterator<Map.Entry<Sym, SourceElement>> iter = toReorder.entrySet().iterator(); iter
					.hasNext();)
			{
				Map.Entry<Sym, SourceElement> entry = iter.next();
				if (entry.getKey() == entry.getValue() || ctors.contains(entry.getValue()))
				{
					ctors.add(entry.getKey());
					iter.remove();
				}
			}
			
			if (previousSize == toReorder.size())
			{
				ctors.addAll(toReorder.keySet());
				break;
			}
		}
	}
	
	protected void printSelf(FormatDriver driver)
	{
		driver.print(this);
	}
	
	private enum ChildKind
	{
		CONSTRUCTOR, FIELD, FINAL_FIELD, INITIALIZER, OTHER,
		STATIC_FIELD, STATIC_FINAL_FIELD,
		STATIC_INITIALIZER;
	}
	
}
