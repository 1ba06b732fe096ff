package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaHasType;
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
   * Resolves a doc reference: a @param name to the documented method's parameter; a class; a
   * member of the named class, or of the documented class when none is named, a method being
   * chosen by its written parameter types. A reference to nothing is warning 77: the result is
   * null when only the member is missing, so the reference still gives its class, and
   * kEmptyResult otherwise. A method named without parameter types that has overloads is warning
   * 78, and the first of them is taken.
   */
  public final JavaHasType resolve(DocReferenceSym reference)
  {
    String text = reference.getNormalizedText();
    if (reference.refParameterName != null)
    {
      Sym member = reference.getOwningMemberSym();
      if (member instanceof MethodSym)
      {
        for (SourceVariable parameter : ((MethodSym) member).getSourceParameters())
        {
          if (reference.refParameterName.equals(parameter.getName()))
          {
            return parameter;
          }
        }
      }
      error(reference, (short) 77, text);
      return kEmptyResult;
    }
    JavaType owner;
    if (reference.refClassName != null)
    {
      owner = ((CompilerDriver) this).resolveType(reference, reference.refClassName);
      if (owner == null)
      {
        error(reference, (short) 77, text);
        return kEmptyResult;
      }
      if (reference.refMemberName == null)
      {
        recordUsage(reference, owner);
        return owner;
      }
    }
    else
    {
      owner = reference.getOwningClassSym();
      if (owner == null || reference.refMemberName == null)
      {
        error(reference, (short) 77, text);
        return kEmptyResult;
      }
    }
    JavaHasType member = findDocMember(reference, (JavaClass) owner, reference.refMemberName);
    if (member == null)
    {
      error(reference, (short) 77, text);
      return (reference.refClassName != null) ? null : kEmptyResult;
    }
    recordUsage(reference, member);
    return member;
  }

  private JavaHasType findDocMember(DocReferenceSym reference, JavaClass owner, String name)
  {
    List<JavaMethod> methods = new ArrayList<JavaMethod>();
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
      JavaField field = findField(owner, name);
      if (field != null || methods.isEmpty())
      {
        return field;
      }
      if (methods.size() > 1)
      {
        error(reference, (short) 78, reference.getNormalizedText());
      }
      return methods.get(0);
    }
    for (JavaMethod method : methods)
    {
      JavaType[] parameterTypes = method.getParameterTypes();
      boolean matches = parameterTypes.length == parameterNames.size();
      for (int i = 0; matches && i < parameterTypes.length; i++)
      {
        JavaType written = ((CompilerDriver) this).resolveType(reference, (String) parameterNames.get(i));
        matches = written != null &&
          written.getTypeErasure().equals(parameterTypes[i].getTypeErasure());
      }
      if (matches)
      {
        return method;
      }
    }
    return null;
  }
}
