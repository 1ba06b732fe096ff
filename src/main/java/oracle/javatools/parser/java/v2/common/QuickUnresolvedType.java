package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.model.UnresolvedType;

/**
 * A type known only by the name written in the source.
 */
public class QuickUnresolvedType implements UnresolvedType
{
  public static final UnresolvedType EMPTY_UNRESOLVED_TYPE = new QuickUnresolvedType("");

  private final String typeName;

  private QuickUnresolvedType(String typeName)
  {
    this.typeName = typeName;
  }

  public static UnresolvedType createUnresolvedType(String typeName)
  {
    return new QuickUnresolvedType(typeName);
  }

  /**
   * The name without qualifiers. Example: "java.util.Map.Entry[]" gives "Entry[]".
   */
  public String getSimplifiedName()
  {
    // Strips every qualifier run anywhere in the text, so "java.util.Map<java.lang.String>" gives
    // "Map<String>".
    return typeName.replaceAll("[\\w$]+\\.", "");
  }
}
