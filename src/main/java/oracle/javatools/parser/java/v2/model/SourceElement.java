package oracle.javatools.parser.java.v2.model;

import java.util.ListIterator;

public interface SourceElement
{
  ListIterator getSiblings(int p0);

  int getSymbolKind();
}
