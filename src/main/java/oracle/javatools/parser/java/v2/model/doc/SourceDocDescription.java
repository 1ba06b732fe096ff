package oracle.javatools.parser.java.v2.model.doc;

import java.util.Collection;

public interface SourceDocDescription extends SourceDocElement
{
  Collection findTags(String p0);

  Collection findReferenceTags();

  Collection findReferenceTags(String p0);
}
