/*
 * A named source member with modifiers, its doc comment and a deprecation flag.
 */
package oracle.javatools.parser.java.v2.model;

import oracle.javatools.parser.java.v2.model.doc.SourceDocComment;

public interface SourceMember extends SourceHasModifiers
{
  String getName();

  SourceDocComment getDocComment();

  boolean isDeprecated();

}
