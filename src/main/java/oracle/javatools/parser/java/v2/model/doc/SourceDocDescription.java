/*
 * The description of a doc element, with lookups of its tags and reference tags.
 */
package oracle.javatools.parser.java.v2.model.doc;

import java.util.Collection;

public interface SourceDocDescription extends SourceDocElement
{
  Collection findTags(String name);

  Collection findReferenceTags();

  Collection findReferenceTags(String referenceName);
}
