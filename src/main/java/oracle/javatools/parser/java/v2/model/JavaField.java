/*
 * A field: a variable and a member, with modifiers, owning type and constant value.
 */
package oracle.javatools.parser.java.v2.model;

public interface JavaField extends JavaVariable, JavaMember
{
  int getModifiers();

  JavaType getOwningClass();

  Object getConstantValue();
}
