/*
 * A parsed doc comment: deprecation flag, block tags, and lookups of tags by name, of exception
 * and parameter tags by name, and of reference tags, all or by name.
 */
package oracle.javatools.parser.java.v2.model.doc;

import java.util.Collection;
import java.util.List;

public interface SourceDocComment extends SourceDocElement
{
  boolean isDeprecated();

  List getBlockTags();

  Collection findTags(String name);

  Collection findExceptionTags();

  SourceDocBlockTag findExceptionTag(String exceptionName);

  SourceDocBlockTag findParameterTag(String parameterName);

  Collection findReferenceTags();

  Collection findReferenceTags(String referenceName);
}
