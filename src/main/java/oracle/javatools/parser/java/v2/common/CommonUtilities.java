package oracle.javatools.parser.java.v2.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassBodySym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.EnumConstantSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeParameterSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class CommonUtilities
{
  public static String getDescriptor(EnumConstantSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static String getSignature(EnumConstantSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static String getUniqueIdentifier(EnumConstantSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static SourceElement getSourceElement(SourceElement p0, SourceElement p1)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * The anonymous classes in the code of a class body, not those of its nested classes.
   */
  public static List<SourceClass> getSourceAnonymousClasses(ClassBodySym body)
  {
    return collectClasses(body, true, new ArrayList<SourceClass>());
  }

  /**
   * The classes declared in blocks of a class body, not those of its nested classes.
   */
  public static List<SourceClass> getSourceLocalClasses(ClassBodySym body)
  {
    return collectClasses(body, false, new ArrayList<SourceClass>());
  }

  private static List<SourceClass> collectClasses(TreeSym parent, boolean anonymous, List<SourceClass> found)
  {
    for (Sym child : parent.treeChildren)
    {
      if (child.symKind == 3)
      {
        ClassSym classSym = (ClassSym)child;
        if (parent.symKind != 4 && classSym.isAnonymousClass() == anonymous)
        {
          found.add(classSym);
        }
      }
      else if (child instanceof TreeSym)
      {
        collectClasses((TreeSym)child, anonymous, found);
      }
    }
    return found;
  }

  public static boolean isInheritedAnnotation(AnnotateSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaType createDiamondParameterizedType(JavaProvider2 p0, JavaType p1)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaType createParameterizedType(JavaProvider2 p0, JavaType p1, JavaType[] p2)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaType createTypeErasedClass(JavaProvider2 p0, JavaType p1)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaType createAnnotatedJavaType(JavaType p0, List<JavaAnnotation> p1)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean isTypeUseAnnotation(SourceAnnotation p0, boolean p1)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaType createArrayType(JavaProvider2 p0, JavaType p1, int p2, List<List<JavaAnnotation>> p3)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaType createArrayType(JavaProvider2 p0, JavaType p1, int p2)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaType createWildcardType(byte p0, JavaType p1, JavaProvider2 p2)
  {
    throw new UnsupportedOperationException();
  }

  public static Collection<JavaType> getTargetType(Expr p0, Object p1)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaMethod getFunctionalInterfaceMethod(JavaType p0)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean classProcessed(ArrayList p0, JavaType p1)
  {
    throw new UnsupportedOperationException();
  }

  public static Collection getMethods(JavaClass p0, String p1)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean hasBoundsCircularity(TypeParameterSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean equals(JavaElement p0, JavaElement p1)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaMethod createParameterizedMethod(JavaProvider2 p0, JavaMethod p1, JavaType[] p2)
  {
    throw new UnsupportedOperationException();
  }

  public static Set<JavaType> getHierarchy(JavaType type)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean isSubtypeOf(JavaType subtype, JavaType supertype)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean isAssignableFrom(JavaType type, JavaType from)
  {
    throw new UnsupportedOperationException();
  }

  public static String getDescriptor(JavaType type)
  {
    throw new UnsupportedOperationException();
  }

  public static String getTypeSignature(JavaType type)
  {
    throw new UnsupportedOperationException();
  }
}
