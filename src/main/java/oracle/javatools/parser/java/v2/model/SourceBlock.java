/*
 * A code block: its statement elements, plus local variables and local classes, all or by name.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;
import java.util.List;

public interface SourceBlock
{
  List<SourceElement> getCodeElements();

  Collection getLocalVariables();

  List getLocalClasses();

  List getLocalVariables(String name);

  List getLocalClasses(String name);
}
