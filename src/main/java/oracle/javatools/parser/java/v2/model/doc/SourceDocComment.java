package oracle.javatools.parser.java.v2.model.doc;

import java.util.Collection;
import java.util.List;

public interface SourceDocComment extends SourceDocElement
{
  boolean isDeprecated();

  List getBlockTags();

  Collection findTags(String p0);

  Collection findExceptionTags();

  SourceDocBlockTag findExceptionTag(String p0);

  SourceDocBlockTag findParameterTag(String p0);

  Collection findReferenceTags();

  Collection findReferenceTags(String p0);
}
