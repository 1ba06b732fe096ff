/*
 * A method or constructor in the model, at once typed, generic and a member: name, parameters and
 * their types, varargs, return type, modifiers, exception types, type parameters and an annotation
 * default value.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaMethod extends JavaHasType, JavaIsGeneric, JavaMember
{
  boolean isConstructor();

  SourceElement getSourceElement();

  boolean isAbstract();

  String getName();

  Collection<JavaVariable> getParameters();

  JavaType[] getParameterTypes();

  boolean isVarargs();

  JavaType getReturnType();

  JavaType getOwningClass();

  boolean isStatic();

  boolean hasTypeParameters();

  boolean hasActualTypeArguments();

  /**
   * Narrows the raw collection from JavaIsGeneric to type variables.
   */
  Collection<JavaTypeVariable> getTypeParameters();

  boolean isPackagePrivate();

  Object getDefaultValue();

  int getModifiers();

  Collection<JavaType> getExceptionTypes();
}
