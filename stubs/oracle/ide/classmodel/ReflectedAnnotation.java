// Stand-in for the host IDE's class model, not part of this library: an annotation on a JDK class.
package oracle.ide.classmodel;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;

class ReflectedAnnotation implements JavaAnnotation
{
  private final ReflectedClass annotationType;
  private final JavaElement annotatedElement;

  ReflectedAnnotation(ReflectedClass annotationType, JavaElement annotatedElement)
  {
    this.annotationType = annotationType;
    this.annotatedElement = annotatedElement;
  }

  public JavaType getResolvedType()
  {
    return annotationType;
  }

  public JavaElement getOwner()
  {
    return annotatedElement;
  }

  public int getElementKind()
  {
    return 2;
  }

  public boolean isSourceElement()
  {
    return false;
  }
}
