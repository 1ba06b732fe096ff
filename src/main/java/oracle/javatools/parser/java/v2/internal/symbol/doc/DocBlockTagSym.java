/*
 * A DocTagSym with no members of its own that is exposed as a SourceDocBlockTag.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import oracle.javatools.parser.java.v2.model.doc.SourceDocBlockTag;

public class DocBlockTagSym extends DocTagSym implements SourceDocBlockTag
{
}
