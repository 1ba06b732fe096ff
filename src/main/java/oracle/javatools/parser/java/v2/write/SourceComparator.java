package oracle.javatools.parser.java.v2.write;

import java.util.Comparator;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class SourceComparator
{
  // Member kinds in class body order: enum constants, fields, constructors, methods, classes.
  private static final byte[] MEMBER_order = {7, 9, 6, 19, 3};

  /**
   * Orders members by kind only, so a new member goes after the last member of its kind and
   * before the first member of a later kind.
   */
  public static Comparator<SourceElement> memberComparator()
  {
    return new Comparator<SourceElement>()
    {
      public int compare(SourceElement left, SourceElement right)
      {
        // Ranks lie in 0 to 5, so the subtraction cannot overflow.
        return rank(left) - rank(right);
      }
    };
  }

  private static int rank(SourceElement element)
  {
    byte kind = ((Sym)element).symKind;
    for (int i = 0; i < MEMBER_order.length; i++)
    {
      if (MEMBER_order[i] == kind)
      {
        return i;
      }
    }
    // Unlisted kinds rank after all listed ones and tie among themselves.
    return MEMBER_order.length;
  }
}
