/*
 * A local variable declaration that lists the variables it declares.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceLocalVariableDeclaration
{
  List<SourceVariable> getVariables();
}
