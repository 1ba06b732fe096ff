/*
 * A class declaration in source that is also a model class: its written superclass and interfaces,
 * methods, constructors, fields, enum constants, nested classes and initializers, its owning file
 * and a compiled counterpart.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;
import java.util.List;

public interface SourceClass extends SourceMember, JavaClass
{
  SourceTypeReference getSourceSuperclass();

  Collection getSourceInterfaces();

  List getSourceMethods();

  List getSourceConstructors();

  Collection getSourceFieldVariables();

  Collection getSourceEnumConstants();

  List getSourceClasses();

  Collection getSourceInitializers();

  SourceFile getOwningSourceFile();

  SourceMethod getSourceMethod(String name, Object parameterTypes);

  JavaElement getCompiledObject();
}
