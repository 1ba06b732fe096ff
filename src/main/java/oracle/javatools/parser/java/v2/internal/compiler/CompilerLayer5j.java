package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaIsGeneric;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceVariable;

/**
 * The compiler layer of Javadoc references.
 */
abstract class CompilerLayer5j extends CompilerLayer4
{
  public static final Collection kEmptyCollection = Collections.EMPTY_LIST;

  /**
   * Resolves a doc reference: a @param name to the documented method's parameter, or "<T>" to its
   * or the documented class's type parameter; a class; a member of the named class, or of the
   * documented class or a class enclosing it when none is named, a method being chosen by its
   * written parameter types (matched by erasure with the inherited or the declared types, and by
   * simple or qualified name when they do not resolve); a known package, which gives kEmptyResult;
   * "Class.member" when no class has the whole name. A reference to nothing is warning 77: the
   * result is null when only the member is missing, so the reference still gives its class, and
   * kEmptyResult otherwise. A method named without parameter types that has overloads (methods of
   * other parameter types; overridden ones do not count) is warning 78, and the first of them is
   * taken.
   */
  public final JavaHasType resolve(DocReferenceSym reference)
  {
    // A null normalized text gives kEmptyResult with no warning.
    String text = reference.getNormalizedText();
    if (text == null)
    {
      return kEmptyResult;
    }
    if (reference.refParameterName != null)
    {
      JavaHasType parameter = findDocParameter(reference.getOwningMemberSym(), text);
      if (parameter == null)
      {
        error(reference, WARNING_DOC_REFERENCE_NOT_FOUND, text);
        return kEmptyResult;
      }
      return parameter;
    }
    JavaType owner;
    String memberName = reference.refMemberName;
    if (reference.refClassName != null)
    {
      String className = reference.refClassName;
      // resolveType is reached through a cast, so this layer only works when the instance is a
      // CompilerDriver. Any other subclass fails here with ClassCastException.
      owner = ((CompilerDriver) this).resolveType(reference, className);
      int dot = className.lastIndexOf('.');
      // This applies only when no member was written and no class has the whole name. The text is
      // then split at its last dot, so "java.util.List.size" becomes class "java.util.List" and
      // member "size". A known package is accepted first, so "java.util" gives no warning. The dot
      // > 0 test leaves a leading dot unsplit.
      if (owner == null && memberName == null && dot > 0)
      {
        if (isKnownPackage(className))
        {
          return kEmptyResult;
        }
        memberName = className.substring(dot + 1);
        owner = ((CompilerDriver) this).resolveType(reference, className.substring(0, dot));
      }
      if (owner == null)
      {
        error(reference, WARNING_DOC_REFERENCE_NOT_FOUND, text);
        return kEmptyResult;
      }
      if (memberName == null)
      {
        recordUsage(reference, owner);
        return owner;
      }
    }
    else
    {
      owner = reference.getOwningClassSym();
      if (owner == null || memberName == null)
      {
        error(reference, WARNING_DOC_REFERENCE_NOT_FOUND, text);
        return kEmptyResult;
      }
    }
    JavaHasType member = null;
    // Enclosing classes are tried outward only when no class was written. With a written class,
    // the scope becomes null after one pass. The walk stops at the first scope that is not a
    // JavaClass.
    for (JavaType scope = owner; member == null && scope instanceof JavaClass;
         scope = (reference.refClassName == null) ? scope.getOwningClass() : null)
    {
      member = findDocMember(reference, (JavaClass) scope, memberName);
    }
    if (member == null)
    {
      error(reference, WARNING_DOC_REFERENCE_NOT_FOUND, text);
      // The result is null rather than kEmptyResult, so the caller still has the class of the
      // reference.
      return (reference.refClassName != null) ? null : kEmptyResult;
    }
    recordUsage(reference, member);
    return member;
  }

  /**
   * A parameter of the documented method, or for "<T>" a type parameter of the documented method
   * or class.
   */
  private static JavaHasType findDocParameter(Sym member, String name)
  {
    if (name.startsWith("<") && name.endsWith(">") && member instanceof JavaIsGeneric)
    {
      for (Object typeParameter : ((JavaIsGeneric) member).getTypeParameters())
      {
        if (name.equals("<" + ((JavaType) typeParameter).getName() + ">"))
        {
          return (JavaType) typeParameter;
        }
      }
    }
    else if (member instanceof MethodSym)
    {
      for (SourceVariable parameter : ((MethodSym) member).getSourceParameters())
      {
        if (name.equals(parameter.getName()))
        {
          return parameter;
        }
      }
    }
    return null;
  }

  private JavaHasType findDocMember(DocReferenceSym reference, JavaClass owner, String name)
  {
    List<JavaMethod> methods = new ArrayList<JavaMethod>();
    // A member named like the class means its declared constructors, as "Foo#Foo(int)" in Foo.
    if (name.equals(owner.getName()))
    {
      methods.addAll(owner.getDeclaredConstructors());
    }
    else
    {
      methods.addAll(CommonUtilities.getMethods(owner, name));
    }
    List parameterNames = reference.refMethodParameters;
    if (parameterNames == null)
    {
      // With no parameter list, a field wins over methods of the same name. With neither a field
      // nor methods, the result is null.
      JavaField field = findField(owner, name);
      if (field != null || methods.isEmpty())
      {
        return field;
      }
      // Overloads are counted by distinct erased signatures. An override that shares its signature
      // with the method it overrides therefore does not make the reference ambiguous.
      Set<String> signatures = new HashSet<String>();
      for (JavaMethod method : methods)
      {
        signatures.add(CommonUtilities.getErasedSignature(method));
      }
      if (signatures.size() > 1)
      {
        error(reference, WARNING_AMBIGUOUS_DOC_REFERENCE, reference.getNormalizedText());
      }
      return methods.get(0);
    }
    // Constructors are matched only among those declared. For methods, the declared methods of
    // every erased type in the hierarchy are added too. A method may then appear twice, which does
    // no harm because the first match is returned.
    if (!name.equals(owner.getName()))
    {
      for (JavaType type : CommonUtilities.getHierarchy(owner))
      {
        for (JavaMethod method : type.getTypeErasure().getDeclaredMethods())
        {
          if (name.equals(method.getName()))
          {
            methods.add(method);
          }
        }
      }
    }
    for (JavaMethod method : methods)
    {
      JavaType[] parameterTypes = method.getParameterTypes();
      boolean matches = parameterTypes.length == parameterNames.size();
      for (int i = 0; matches && i < parameterTypes.length; i++)
      {
        // "String..." becomes "String[]" so that it matches a varargs parameter, whose type is an
        // array.
        String typeName = ((String) parameterNames.get(i)).replace("...", "[]");
        JavaType written = ((CompilerDriver) this).resolveType(reference, typeName);
        JavaType erasure = (parameterTypes[i] != null) ? parameterTypes[i].getTypeErasure() : null;
        // A written type that resolves is compared by erasure. Otherwise the comparison is by
        // text: "List" matches "java.util.List", and the leading dot keeps it from matching
        // "java.util.ArrayList". A parameter with no type never matches.
        matches = erasure != null && ((written != null) ? written.getTypeErasure().equals(erasure) :
          (erasure.getQualifiedName().equals(typeName) || erasure.getQualifiedName().endsWith("." + typeName)));
      }
      if (matches)
      {
        return method;
      }
    }
    return null;
  }
}
