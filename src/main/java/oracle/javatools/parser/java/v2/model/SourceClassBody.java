/*
 * A class body's anonymous and local classes, each as a list.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceClassBody
{
  List<SourceClass> getSourceAnonymousClasses();

  List<SourceClass> getSourceLocalClasses();
}
