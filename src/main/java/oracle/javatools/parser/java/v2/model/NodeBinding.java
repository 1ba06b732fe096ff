package oracle.javatools.parser.java.v2.model;

public interface NodeBinding
{
  NodeBinding[] EMPTY_ARRAY = null;

  int getBindingType();
}
