package oracle.javatools.parser.java.v2.util;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.NameSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.SymFactory;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;

/**
 * Shortens qualified type names to simple names, adding a single-type import where the type is
 * not visible by its simple name already.
 */
public class SimplifyTypeHelper
{
  /**
   * Simplifies the type reference, or each type reference in the subtree of another sym. A name
   * stays qualified when another type of its simple name is imported, declared in the file, or
   * visible through an import on demand, java.lang or the file's package.
   */
  public static void simplifyType(Sym sym)
  {
    // Gathered first and simplified after, so the tree is not changed while it is being traversed.
    final List<TypeSym> types = new ArrayList<TypeSym>();
    sym.traverseSelf(new Sym.SymTraversal()
    {
      @Override
      protected boolean enter(Sym visited)
      {
        if (visited instanceof TypeSym)
        {
          types.add((TypeSym)visited);
        }
        return true;
      }
    });
    for (TypeSym type : types)
    {
      simplify(type);
    }
  }

  private static void simplify(TypeSym type)
  {
    NameSym nameSym = type.getNameSym();
    // With no name sym the empty name has no dot and is left as it is.
    String fqName = (nameSym != null) ? nameSym.getValue() : "";
    int dot = fqName.lastIndexOf('.');
    if (dot < 0 || type.count((byte)27) > 0)
    {
      return;
    }
    String simpleName = fqName.substring(dot + 1);
    String packageName = fqName.substring(0, dot);
    FileSym file = type.symFile;
    // Names from java.lang or the file's own package need no import.
    boolean visible = packageName.equals("java.lang") || packageName.equals(file.getPackageName());
    TreeSym lastImport = null;
    for (Object child : file.getSourceImports())
    {
      TreeSym importSym = (TreeSym)child;
      lastImport = importSym;
      String imported = importSym.getName();
      // Imports with access bit 8 set play no part in this check.
      if ((importSym.symAccess & 8) != 0)
      {
        continue;
      }
      // The exact import or an import on demand of the package makes the name visible. Any other
      // import ending in the simple name would clash with it, so the name stays qualified.
      if (imported.equals(fqName) || imported.equals(packageName + ".*"))
      {
        visible = true;
      }
      else if (imported.endsWith("." + simpleName))
      {
        return;
      }
      else if (imported.endsWith(".*") && isClass(file, imported.substring(0, imported.length() - 1)
          + simpleName, fqName))
      {
        return;
      }
    }
    // Checked even when the name is visible: a local declaration or a java.lang or same-package
    // class of that simple name would shadow it.
    if (isDeclared(file.getRoot(), simpleName, fqName, file.getPackageName())
        || isClass(file, "java.lang." + simpleName, fqName)
        || isClass(file, qualify(file.getPackageName(), simpleName), fqName))
    {
      return;
    }
    if (!visible)
    {
      // The new import goes after the last import. With none, it goes after the file's first child
      // when that child is of kind 21, else before it.
      TreeSym importSym = (TreeSym)SymFactory.createNode(file, (byte)14);
      importSym.treeChildren = new Sym[] {file.getSymFactory().createName(fqName)};
      importSym.symFormat |= 2;
      importSym.hookupChildren();
      if (lastImport != null)
      {
        importSym.addSelfAfter(lastImport);
      }
      else
      {
        Sym first = (Sym)file.getRoot().getChildren().get(0);
        if (first.symKind == 21)
        {
          importSym.addSelfAfter(first);
        }
        else
        {
          importSym.addSelfBefore(first);
        }
      }
    }
    // Renamed only once the simple name is known to reach this type.
    type.setName(simpleName);
  }

  private static String qualify(String packageName, String simpleName)
  {
    // Files in the default package use the bare simple name.
    return packageName.isEmpty() ? simpleName : packageName + "." + simpleName;
  }

  /**
   * Whether the provider knows a class of that name other than the one being simplified.
   */
  private static boolean isClass(FileSym file, String className, String fqName)
  {
    JavaProvider provider = file.getProvider();
    // The class being simplified never counts against itself. With no provider the answer is
    // false.
    return provider != null && !className.equals(fqName) && provider.getClass(className) != null;
  }

  /**
   * Whether a class or type parameter of that simple name is declared in the subtree, other than
   * the top-level class that is the type being simplified.
   */
  private static boolean isDeclared(TreeSym tree, String simpleName, String fqName,
                                    String packageName)
  {
    for (Sym child : tree.treeChildren)
    {
      if (!(child instanceof TreeSym))
      {
        continue;
      }
      TreeSym childTree = (TreeSym)child;
      if ((child.symKind == 3 || child.symKind == 26) && childTree.getName().equals(simpleName)
          && !(tree.symKind == 79 && qualify(packageName, simpleName).equals(fqName)))
      {
        return true;
      }
      if (isDeclared(childTree, simpleName, fqName, packageName))
      {
        return true;
      }
    }
    return false;
  }
}
