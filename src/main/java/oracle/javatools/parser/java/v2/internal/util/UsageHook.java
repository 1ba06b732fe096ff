package oracle.javatools.parser.java.v2.internal.util;

import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaElement;

public interface UsageHook
{
  boolean shouldTraverse(Sym p0);

  void handleDeclare(Sym p0);

  void handleUsage(Sym p0, JavaElement p1);
}
