package oracle.javatools.parser.java.v2.common;

import java.util.ArrayList;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaType;

public abstract class ParameterizedClass implements JavaType
{
  public void setTypeAnnotations(ArrayList<JavaAnnotation> p0)
  {
    throw new UnsupportedOperationException();
  }
}
