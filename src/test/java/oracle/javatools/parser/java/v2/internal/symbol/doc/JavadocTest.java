/*
 * Tests reading doc comments from the source model. It covers a class's description, a method
 * comment's block and inline tags, the references those tags carry, lookups by name, deprecation,
 * and a comment shared by the variables of one declaration. parse returns the file's first child,
 * the class D, since SAMPLE has no package or import.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceMember;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.doc.SourceDocComment;
import oracle.javatools.parser.java.v2.model.doc.SourceDocReference;
import oracle.javatools.parser.java.v2.model.doc.SourceDocTag;
import org.junit.jupiter.api.Test;

class JavadocTest {
    static final String SAMPLE = "/** A class. */\n"
        + "class D {\n"
        + "  /**\n"
        + "   * Adds {@link java.util.List#add(Object) items} here.\n"
        + "   * @param a the first\n"
        + "   * @throws IllegalStateException when closed\n"
        + "   * @see Other#m()\n"
        + "   * @deprecated use n\n"
        + "   */\n"
        + "  void m(int a) { }\n"
        + "  /** The size.\n"
        + "   * @since 2 */\n"
        + "  int size, count;\n"
        + "}\n";

    static SourceClass parse() {
        return (SourceClass) JavaParser.parse(new BasicTextBuffer(SAMPLE), null).getChildren().get(0);
    }

    static List<String> tagNames(List<?> tags) {
        List<String> names = new ArrayList<String>();
        for (Object tag : tags) {
            names.add(((SourceDocTag) tag).getName());
        }
        return names;
    }

    @Test
    void readsDescriptionTagsAndReferences() {
        SourceClass d = parse();
        assertEquals("A class.", d.getDocComment().getDescription().getDocText());
        // Without a @deprecated tag, the class is not deprecated.
        assertFalse(d.isDeprecated());

        SourceMethod m = (SourceMethod) d.getSourceMethods().get(0);
        SourceDocComment doc = m.getDocComment();
        assertTrue(m.isDeprecated() && doc.isDeprecated());
        // Block tags come in source order, and the inline @link is not among them.
        assertEquals(List.of("@param", "@throws", "@see", "@deprecated"), tagNames(doc.getBlockTags()));
        // The description keeps an inline tag's words but drops its braces; trim removes the
        // surrounding whitespace.
        assertEquals("Adds @link java.util.List#add(Object) items here.", doc.getDescription().getDocText().trim());

        SourceDocTag link = (SourceDocTag) doc.getInlineTags().iterator().next();
        assertEquals("@link", link.getName());
        SourceDocReference linked = link.getReference();
        assertEquals("java.util.List", linked.getClassName());
        assertEquals("add", linked.getMemberName());
        // The parameter type names come from the (Object) in the link.
        assertEquals(List.of("Object"), new ArrayList<Object>(linked.getMethodParameterTypeNames()));

        SourceDocTag param = doc.findParameterTag("a");
        assertEquals("a", param.getReferenceText());
        assertEquals("the first", param.getDescription().getDocText().trim());
        // A missing parameter tag gives null.
        assertNull(doc.findParameterTag("b"));
        assertEquals("IllegalStateException", doc.findExceptionTag("IllegalStateException").getReferenceText());
        SourceDocTag see = (SourceDocTag) doc.findReferenceTags("Other#m()").iterator().next();
        assertEquals("m", see.getReference().getMemberName());
    }

    @Test
    void fieldVariablesShareTheirDeclarationsComment() {
        List<?> fields = new ArrayList<Object>(parse().getSourceFieldVariables());
        SourceDocComment doc = ((SourceMember) fields.get(1)).getDocComment();
        assertEquals(List.of("@since"), tagNames(doc.getBlockTags()));
        // count and size, declared together, return equal doc comments, each holding the @since
        // tag.
        assertEquals(doc, ((SourceMember) fields.get(0)).getDocComment());
    }
}
