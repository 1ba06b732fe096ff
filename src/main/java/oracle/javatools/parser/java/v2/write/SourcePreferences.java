package oracle.javatools.parser.java.v2.write;

import java.util.Comparator;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class SourcePreferences
{
  public Comparator<SourceElement> getMemberComparator()
  {
    throw new UnsupportedOperationException();
  }

  public boolean getBoolean(int p0)
  {
    throw new UnsupportedOperationException();
  }
}
