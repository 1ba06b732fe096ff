package oracle.javatools.parser.java.v2.internal.symbol;

public abstract class ObjectSym extends TreeSym
{
  public int objectXaccess;
}
