// Stand-in for the host IDE's class model, which is not part of this library: a field of a JDK class read by reflection.
package oracle.ide.classmodel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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

  /**
   * The value of a static final field of primitive or String type, read from the class, which this initialises; byte
   * and short values come as Integer.
   */
  public Object getConstantValue()
  {
    int modifiers = field.getModifiers();
    Class<?> type = field.getType();
    if (!Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers) || !(type.isPrimitive() || type == String.class))
    {
      return null;
    }
    try
    {
      field.setAccessible(true);
      Object value = field.get(null);
      return (value instanceof Byte || value instanceof Short) ? Integer.valueOf(((Number) value).intValue()) : value;
    }
    catch (ReflectiveOperationException | RuntimeException | LinkageError e)
    {
      return null;
    }
  }
}
