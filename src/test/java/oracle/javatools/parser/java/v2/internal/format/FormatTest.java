package oracle.javatools.parser.java.v2.internal.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import org.junit.jupiter.api.Test;

class FormatTest
{
  private static FileSym parse(String text)
  {
    return (FileSym)JavaParser.parse(new BasicTextBuffer(text), null);
  }

  private static List<Sym> members(FileSym file)
  {
    TreeSym body = (TreeSym)((TreeSym)file.getSourceClasses().iterator().next()).getChild((byte)4);
    return body.getChildren((byte)85);
  }

  private static String print(Sym sym)
  {
    StringWriter text = new StringWriter();
    sym.print(new PrintWriter(text));
    return text.toString();
  }

  private static String text(FileSym file)
  {
    return file.getTextBuffer().getString(0, file.getTextBuffer().getLength());
  }

  @Test
  void reindentsTheCommentsOfAMember()
  {
    FileSym file = parse("class A {\n  void f() {\n    /* one\n       two */\n    g();\n  }\n"
      + "  void h() { }\n}\n");
    Sym method = members(file).get(0);
    Sym comment = ((TreeSym)((TreeSym)method).getChild((byte)2)).getChild((byte)75);
    method.saveText();
    assertTrue(method.adjustTextIndentation(4, 8, false));
    assertEquals("/* one\n           two */", print(comment));
    assertTrue(method.adjustTextIndentation(-3, 4, true));
    assertEquals("/* one\n\t\ttwo */", print(comment));
    assertFalse(members(file).get(1).adjustTextIndentation(4, 8, false));
  }
}
