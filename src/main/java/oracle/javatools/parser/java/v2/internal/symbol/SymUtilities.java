/*
 * Shared helpers for the symbol tree. The static part maps modifier tokens to access bits and
 * holds keyword and doc-tag word tables read from the lexer's word list. The instance part has
 * guard methods that throw unchecked exceptions with fixed messages, tests of node-kind ranges,
 * and small type helpers. The class is abstract, so its instance helpers are reached through
 * subclasses, as the tree nodes call kw2text and srcIsExpr directly. None of the helpers keep
 * state, and the tag table is copied once when the class loads.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.scanner.JavaLexer;

public abstract class SymUtilities
{
  /**
   * An immutable empty list; adding to it throws UnsupportedOperationException.
   */
  public static final List kEmptyList = Collections.EMPTY_LIST;

  /**
   * The same shared empty list as kEmptyList, typed as a Collection.
   */
  public static final Collection kEmptyCollection = Collections.EMPTY_LIST;

  /**
   * Javadoc tag names for the tag codes 202 to 221, as the tags are written in a comment.
   */
  public static final String[] kTagWords = Arrays.copyOfRange(JavaLexer.TOKEN_words, 202, 222);

  /**
   * The access bit of a modifier keyword token, or 0 for any other token.
   */
  public static int modifierBit(int token)
  {
    // Each of the twelve listed tokens maps to its own power of two from 1 to 0x800, so several
    // results can be ORed into one mask; for example, token 131 gives 8.
    switch (token)
    {
      case 128:
        return 1;
      case 126:
        return 2;
      case 127:
        return 4;
      case 131:
        return 8;
      case 111:
        return 0x10;
      case 135:
        return 0x20;
      case 142:
        return 0x40;
      case 139:
        return 0x80;
      case 123:
        return 0x100;
      case 106:
        return 0x200;
      case 96:
        return 0x400;
      case 132:
        return 0x800;
      default:
        return 0;
    }
  }

  /**
   * This guard and each guard below always throw an unchecked exception and never return normally.
   */
  public void panic(String message)
  {
    throw new IllegalStateException(message);
  }

  public void panic()
  {
    throw new IllegalStateException("Internal error");
  }

  public void unsupported(String message)
  {
    throw new UnsupportedOperationException(message);
  }

  public void notImplementedYet()
  {
    throw new UnsupportedOperationException("Not implemented yet");
  }

  public void errorNoParent()
  {
    throw new IllegalStateException("No parent");
  }

  public void errorCycle(Sym sym)
  {
    throw new IllegalArgumentException("Cannot be linked below itself: " + sym);
  }

  public void errorDifferentFile()
  {
    throw new IllegalArgumentException("Belongs to a different file");
  }

  public void errorHasParent()
  {
    throw new IllegalArgumentException("Already has a parent");
  }

  public void errorCannotLink(Sym child, TreeSym parent)
  {
    throw new IllegalArgumentException("Cannot link " + child + " to " + parent);
  }

  public void errorSynthetic()
  {
    throw new IllegalArgumentException("Synthetic elements cannot be in the tree");
  }

  public void errorSkeleton()
  {
    throw new IllegalArgumentException("Skeletons may only be replaced");
  }

  public void errorInvalidRange(int index)
  {
    // The message is only the bad index: index 7 gives "7".
    throw new IndexOutOfBoundsException("" + index);
  }

  public static void errorInvalidParent()
  {
    throw new IllegalArgumentException("Not a child of this parent");
  }

  public boolean srcIsMemberD(byte kind)
  {
    // Only kinds 3, 5, 6, 7, 9 and 19 pass this test.
    switch (kind)
    {
      case 3:
      case 5:
      case 6:
      case 7:
      case 9:
      case 19:
        return true;
      default:
        return false;
    }
  }

  public boolean srcIsBlockElement(byte kind)
  {
    // Kinds 3, 18 and 23 count as block elements, as does every statement kind.
    return kind == 3 || kind == 18 || kind == 23 || srcIsStmt(kind);
  }

  public boolean srcIsStmt(int kind)
  {
    // Statement kinds are the half-open range 32 to 50, so 49 passes and 50 is already an
    // expression kind.
    return 32 <= kind && kind < 50;
  }

  public boolean srcIsExpr(byte kind)
  {
    // Expression kinds run from 50 to 67; kind 68 falls outside.
    return 50 <= kind && kind < 68;
  }

  public List mutableCopy(List list)
  {
    // A new ArrayList, so changes to it leave the given list untouched; the elements themselves
    // are shared, not copied.
    return new ArrayList(list);
  }

  /**
   * The enclosing class of a member class that is not static, or null.
   */
  public JavaType getOuterClassOfNonstaticInner(ClassSym classSym)
  {
    Sym body = classSym.getParentSym();
    // Static, interface and enum classes get null, as does a class whose parent is missing or is
    // not kind 4.
    if (classSym.isStatic() || classSym.isInterface() || classSym.isEnum() || body == null || body.symKind != 4)
    {
      return null;
    }
    Sym outer = body.getParentSym();
    // The parent of that kind 4 node must be a class sym (kind 3) that is not an interface; member
    // classes of an interface are implicitly static.
    if (outer == null || outer.symKind != 3 || ((ClassSym)outer).isInterface())
    {
      return null;
    }
    return (ClassSym)outer;
  }

  public JavaType createArrayType(JavaProvider provider, ClassSym componentType, int dimensions)
  {
    // Without a provider no array type can be built, and null is returned.
    return (provider != null) ? provider.getArrayType(componentType, dimensions) : null;
  }

  public String kw2text(short token)
  {
    // The token indexes the lexer's word table directly, with no range check here.
    return JavaLexer.TOKEN_words[token];
  }

  public String tag2name(short tagCode)
  {
    // Tag codes start at 202, so code 202 reads entry 0 and code 221 reads the last entry; codes
    // outside that range throw ArrayIndexOutOfBoundsException.
    return kTagWords[tagCode - 202];
  }
}
