/*
 * Plain record of public fields with no methods: a list, an array of JavaHasType results, a
 * resolved flag and a qualifying JavaClass.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.List;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaHasType;

public class ImportObj
{
  /**
   * Starts as an empty list rather than null, so items can be added without a null check.
   */
  public List importList = new ArrayList();

  public JavaHasType[] importResults;

  public boolean flag_resolved;

  public JavaClass importQualifyingType;
}
