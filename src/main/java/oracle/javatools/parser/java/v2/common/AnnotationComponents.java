package oracle.javatools.parser.java.v2.common;

import java.util.LinkedHashMap;
import java.util.Map;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * The values given to the elements of an annotation, as its compile checks them: by element name,
 * the value (an Object[] when a single value stands for an array) and its constant.
 */
public class AnnotationComponents
{
  private final Map<String, Object[]> values = new LinkedHashMap<String, Object[]>();

  public static AnnotationComponents createInstance(JavaType annotationType)
  {
    return new AnnotationComponents();
  }

  public void assignValue(String name, Object value, Object constantValue)
  {
    // Assigning a name again replaces its pair but keeps the name's first position, as
    // LinkedHashMap does. Each value is stored together with its constant.
    values.put(name, new Object[] {value, constantValue});
  }
}
