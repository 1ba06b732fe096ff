/*
 * Callback contract over symbols: whether to traverse one, and handlers for a declaration and for
 * a usage paired with a model element.
 */
package oracle.javatools.parser.java.v2.internal.util;

import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaElement;

public interface UsageHook
{
  boolean shouldTraverse(Sym sym);

  void handleDeclare(Sym sym);

  void handleUsage(Sym sym, JavaElement element);
}
