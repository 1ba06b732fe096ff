// Stand-in for the host IDE's class model, not part of this library: a field of a JDK class.
package oracle.ide.classmodel;

import java.lang.reflect.Field;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaType;

class ReflectedField implements JavaField
{
  private final ReflectedClass owningClass;
  private final Field field;

  ReflectedField(ReflectedClass owningClass, Field field)
  {
    this.owningClass = owningClass;
    this.field = field;
  }

  public JavaElement getOwner()
  {
    return owningClass;
  }

  public JavaType getOwningClass()
  {
    return owningClass;
  }

  public int getElementKind()
  {
    return 5;
  }

  public boolean isSourceElement()
  {
    return false;
  }

  public String getName()
  {
    return field.getName();
  }

  public JavaType getResolvedType()
  {
    return owningClass.provider.typeFor(field.getGenericType());
  }

  public int getModifiers()
  {
    return field.getModifiers();
  }

  public Object getConstantValue()
  {
    return owningClass.getConstantValue(field.getName());
  }
}
