/*
 * A block tag in a doc comment; adds nothing to SourceDocTag.
 */
package oracle.javatools.parser.java.v2.model.doc;

public interface SourceDocBlockTag extends SourceDocTag
{

}
