package oracle.javatools.parser.java.v2.write;

import java.util.Comparator;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class SourceComparator
{
  public static Comparator<SourceElement> memberComparator()
  {
    throw new UnsupportedOperationException();
  }
}
