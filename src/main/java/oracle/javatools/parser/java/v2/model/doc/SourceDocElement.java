/*
 * Common part of doc comment pieces: blank test, text, description and inline tags.
 */
package oracle.javatools.parser.java.v2.model.doc;

import java.util.Collection;

public interface SourceDocElement
{
  boolean isBlank();

  String getDocText();

  SourceDocDescription getDescription();

  Collection getInlineTags();
}
