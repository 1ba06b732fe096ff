package oracle.javatools.parser.java.v2.model;

public interface JavaField extends JavaVariable
{
  int getModifiers();

  JavaType getOwningClass();

  Object getConstantValue();
}
