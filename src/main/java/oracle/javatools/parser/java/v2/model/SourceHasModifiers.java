/*
 * A source element with modifiers: the modifier bits, tests for the common ones, and its written
 * annotations.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceHasModifiers extends SourceElement
{
  int getModifiers();

  boolean isPublic();

  boolean isPrivate();

  boolean isProtected();

  boolean isStatic();

  boolean isFinal();

  List getSourceAnnotations();

}
