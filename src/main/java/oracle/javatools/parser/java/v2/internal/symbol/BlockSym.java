package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * A Sym representing a block of Java code statements.
 */
public class BlockSym extends TreeSym implements SourceBlock
{
	public BlockSym()
	{
		symFlags |= 1;
	}


	// Public API

	/**
	 * This method returns a list of the code elements of this block.
	 *
	 * @return List of SourceElement
	 * @docgroup structure
	 */
	public List<SourceElement> getCodeElements()
	{
		return getChildren((byte)87);
	}

	/**
	 * Obtain a list of locally defined classes
	 * @return List of SourceClass
	 *
	 * @docgroup dependent
	 */
	public List getLocalClasses()
	{
		return getChildren((byte)3);
	}

	public List<ClassSym> getLocalClasses(String simpleName)
	{
		// Flag 0x40 records that this block has no local classes, so later lookups skip the scan
		// until a class child is linked or unlinked.
		if (testSymFlag((byte)64))
			return Collections.emptyList();
		ObjectBinding<Map<String,List<ClassSym>>> b =
			(ObjectBinding)getInternalBinding(23);
		if (b != null)
		{
			// The map of local classes by name is built on the first lookup.
			// If nothing is defined, the flag is set instead.
			List<ClassSym> r = b.getObject().get(simpleName);
			return (r != null) ? r : Collections.emptyList();
		}
		// On first lookup every local class is grouped by simple name, in child order, and
		// duplicate names are kept in the same list.
		Collection c = getChildren((byte)3);
		Map<String,List<ClassSym>> classes =
			new LinkedHashMap<String,List<ClassSym>>(c.size());
		Iterator i = c.iterator();
		while (i.hasNext())
		{
			ClassSym sym = (ClassSym)i.next();
			String name = sym.getName();
			List<ClassSym> cl = classes.get(name);
			if (cl == null)
			{
				cl = new ArrayList<ClassSym>();
				classes.put(name,cl);
			}
			cl.add(sym);
		}
		// An empty map is not stored; the flag stands in for it.
		if (classes.isEmpty())
		{
			symFlags |= 0x40;
			return Collections.emptyList();
		}
		b = new ObjectBinding(23,classes);
		setInternalBinding(b);
		List<ClassSym> found = classes.get(simpleName);
		return (found != null) ? found : Collections.emptyList();
	}

	/**
	 * This is only valid after binding to the model.  Obtain a list
	 * of locally defined variables in this block.
	 * @return List of SourceVariable
	 *
	 * @docgroup dependent
	 */
	public Collection getLocalVariables()
	{
		// The flag tested here is set when a lookup by name finds no local variables.
		if (testSymFlag((byte)-128))
			return Collections.emptyList();
		return (getSyms((byte)99)) ;
	}

	public List<LocalVariableSym> getLocalVariables(String simpleName)
	{
		if (testSymFlag((byte)-128))
			return Collections.emptyList();
		ObjectBinding<Map<String,List<LocalVariableSym>>> b =
			(ObjectBinding)getInternalBinding(22);
		if (b != null)
		{
			// The map of local variables by name is built on the first lookup.
			// If nothing is defined, the flag is set instead.
			List<LocalVariableSym> r = b.getObject().get(simpleName);
			return (r != null) ? r : Collections.emptyList();
		}
		Collection c = getSyms((byte)99);
		Map<String,List<LocalVariableSym>> vars = new LinkedHashMap<String,List<LocalVariableSym>>(c.size());
		Iterator i = c.iterator();
		while (i.hasNext())
		{
			LocalVariableSym sym = (LocalVariableSym)i.next();
			String name = sym.getName();
			List<LocalVariableSym> cl = vars.get(name);
			if (cl == null)
			{
				cl = new ArrayList<LocalVariableSym>();
				vars.put(name,cl);
			}
			cl.add(sym);
		}
		if (vars.isEmpty())
		{
			// Sets the flag tested by testSymFlag((byte)-128), so later lookups return empty
			// without a rescan.
			symFlags |= 0xffffff80;
			return Collections.emptyList();
		}
		b = new ObjectBinding(22,vars);
		setInternalBinding(b);
		List<LocalVariableSym> found = vars.get(simpleName);
		return (found != null) ? found : Collections.emptyList();
	}


	// Internal implementation

	/**
	 * Say whether the given Sym may be a child of this block.
	 */
	protected boolean isValidChild(Sym newChild,byte symIDType)
	{
		int k = newChild.symKind;
		switch (k)
		{
			case 3:
			case 18:
				return true;
			// A kind 23 child is accepted when the block has no parent, or when the parent is kind
			// 33 and that parent has no parent of its own or one of kind 45. Every other case
			// falls through to the statement and superclass checks.
			case 23:
			{
				Sym encl = getParentSym();
				if (encl == null)
					return true;
				if (encl.symKind == 33)
				{
					Sym grandpa = encl.getParentSym();
					if (grandpa != null && grandpa.symKind != 45)
						break;
					return true;
				}
				break;
			}
		}
		if (srcIsStmt(k))
			return true;
		return super.isValidChild(newChild,symIDType);
	}

	/**
	 * Event method triggered upon a new child having been linked to this Sym
	 */
	protected void linkChildTrigger(Sym newChild,byte symIDType)
	{
		// The superclass runs first. Linking a kind 3 child drops the class map, and linking a
		// kind 18 child drops the variable map, so the next lookup rebuilds them.
		super.linkChildTrigger(newChild,symIDType);
		switch (newChild.symKind)
		{
			case 3:
				clearClassCache();
				break;
			case 18:
				clearLocalsCache();
				break;
		}
	}

	/**
	 * Event method triggered upon a child having been removed from the
	 * receiver. This implementation clears the local class and variable
	 * caches (this method must up-call super).
	 * @param removed removed child
	 * @param symIDType the symbol type as provided when the child had been
	 * linked to the receiver
	 */
	protected void unlinkChildTrigger(Sym removed,byte symIDType)
	{
		super.unlinkChildTrigger(removed,symIDType);
		switch (removed.symKind)
		{
			case 3:
				clearClassCache();
				break;
			case 18:
				clearLocalsCache();
				break;
		}
	}

	/** Triggered upon a child being added or removed */
	private void clearClassCache()
	{
		symFlags &= ~0x40;
		clearInternalBinding(23);
	}

	/** Triggered upon a child being added or removed */
	private void clearLocalsCache()
	{
		symFlags &= 0x7f;
		// Drops the by-name variable map so it is rebuilt on the next lookup.
		clearInternalBinding(22);
	}

	protected JavaElement resolveImpl(CompilerDriver cc)
	{
		return cc.resolve(this);
	}

	protected JavaElement compileImpl(CompilerDriver cc)
	{
		// Flow analysis is opened around the compile and always closed in finally, so the driver
		// stays balanced even if compiling throws.
		cc.startBlockFlowAnalysis(this);
		try
		{
			return super.compileImpl(cc);
		}
		finally
		{
			cc.endBlockFlowAnalysis(this);
		}
	}

	protected void printSelf(FormatDriver driver)
	{
		driver.print(this);
	}
}
