package oracle.javatools.parser.java.v2.write;

import java.util.BitSet;
import java.util.Comparator;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * The plain layout a FormatDriver prints new elements in, and numbered on/off options (67:
 * a cloned annotation takes the qualified name of its resolved type).
 */
public class SourcePreferences
{
  public int indentSize = 4;
  public boolean useTabs;
  public boolean braceOnNewLine;
  public int blankLinesBetweenMembers = 1;
  /**
   * Any option number not set reads as false.
   */
  public final BitSet options = new BitSet();

  public Comparator<SourceElement> getMemberComparator()
  {
    return SourceComparator.memberComparator();
  }

  /**
   * Option numbers must be non-negative, as BitSet requires.
   */
  public boolean getBoolean(int option)
  {
    return options.get(option);
  }
}
