/*
 * Tests the scanners by rendering each token as value:text through lex and comparing the result
 * with an expected string. It checks the error arrays the Java lexer fills for bad literals,
 * replays Javadoc tokens from a TokenArray, and checks that a buffer's LineMap follows inserts and
 * removals.
 */
package oracle.javatools.parser.java.v2.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.buffer.LineMap;

import org.junit.jupiter.api.Test;

class JavaLexerTest
{
  private static String lex(Lexer lexer, BasicTextBuffer buffer)
  {
    StringBuilder sb = new StringBuilder();
    // Lexing stops at the first 0 token. Text is read from the buffer passed in, which can differ
    // from the lexer's own buffer.
    for (int token = lexer.lex(); token != 0; token = lexer.lex())
    {
      int start = lexer.getStartOffset();
      String text = buffer.getString(start, lexer.getEndOffset() - start);
      sb.append(token).append(':').append(text).append(' ');
    }
    return sb.toString().trim();
  }

  @Test
  void lexesJava()
  {
    BasicTextBuffer buffer = new BasicTextBuffer("/** d */ // c\n/* b */ static Ünï x=0x1F+07L-0b1_0"
      + "*1.5f/.2e1+'\\n'+\"s\"+true+null; a>>=b->c; List<List<T>> m(int... v) {}");
    JavaLexer lexer = new JavaLexer();
    lexer.setTextBuffer(buffer);
    lexer.setPosition(0);
    // Comments come back as tokens, the line comment without its newline. >>= is a single token,
    // but the >> closing the nested type arguments comes back as two single > tokens.
    assertEquals("4:/** d */ 2:// c 3:/* b */ 131:static 1:Ünï 1:x 40:= 8:0x1F 56:+ 9:07L 57:- 8:0b1_0 "
      + "58:* 10:1.5f 59:/ 11:.2e1 56:+ 13:'\\n' 56:+ 14:\"s\" 56:+ 12:true 56:+ 15:null 32:; 1:a 79:>>= "
      + "1:b 36:-> 1:c 32:; 1:List 51:< 1:List 51:< 1:T 52:> 52:> 1:m 55:( 120:int 34:... 1:v 72:) 49:{ 70:}",
      lex(lexer, buffer));
    assertEquals(0, lexer.errorCount);
  }

  @Test
  void reportsBadLiterals()
  {
    BasicTextBuffer buffer = new BasicTextBuffer("09 0x 1_ 4294967296 1e39f 1e-50f '' 'ab' '\\q' # \"a\n");
    JavaLexer lexer = new JavaLexer();
    lexer.setTextBuffer(buffer);
    lexer.setPosition(0);
    // # yields no token, and the unterminated string stops before the newline.
    assertEquals("8:09 8:0x 8:1_ 8:4294967296 10:1e39f 10:1e-50f 13:'' 13:'ab' 13:'\\q' 14:\"a",
      lex(lexer, buffer));
    int[] codes = {4, 4, 4, 5, 5, 6, 9, 10, 11, 7, 8};
    assertEquals(codes.length, lexer.errorCount);
    for (int i = 0; i < codes.length; i++)
    {
      assertEquals(codes[i], lexer.errorCodes[i]);
    }
    // The last error runs from the quote, three characters before the end, to the newline, so it
    // covers the quote and a.
    assertEquals(buffer.getLength() - 3, lexer.errorStarts[codes.length - 1]);
    assertEquals(buffer.getLength() - 1, lexer.errorEnds[codes.length - 1]);
  }

  @Test
  void lexesJavadocAsTheDocParserDoes()
  {
    String text = "int a; /**\n * Hi {@link A#b(int, T[])}.\n *  @param x y\n * @foo */";
    BasicTextBuffer buffer = new BasicTextBuffer(text);
    JavadocLexer lexer = new JavadocLexer();
    lexer.setTextBuffer(buffer);
    lexer.setPosition(7);
    TokenArray tokens = new TokenArray(lexer);
    // Offsets are shifted back by 7, where the doc comment starts, so the tokens are read against
    // the text from that point on.
    tokens.adjust(-7);
    ArrayedLexer arrayed = new ArrayedLexer(tokens, lexer);
    arrayed.setPosition(0);
    assertEquals("194:/** 193:\n 194:* 192:Hi 49:{ 206:@link 192:A 47:# 192:b 55:( 192:int 39:, 192:T[] 72:) "
      + "70:} 43:. 193:\n 194:* 207:@param 192:x 192:y 193:\n 194:* 201:@foo",
      lex(arrayed, new BasicTextBuffer(text.substring(7))));
    assertEquals(tokens.tokenCount, arrayed.getTokenIndex());
    assertEquals(text.length() - 9, arrayed.getStartOffset());
    arrayed.setPosition(tokens.tokenStarts[3]);
    assertEquals(192, arrayed.lex());
    assertEquals(49, arrayed.lex());
    // After returning the tokens at index 3 and 4, Hi and {, the token index is 4.
    assertEquals(4, arrayed.getTokenIndex());
  }

  @Test
  void lineMapFollowsEdits()
  {
    BasicTextBuffer buffer = new BasicTextBuffer("a\nbc\r\n\rd");
    LineMap lines = buffer.getLineMap();
    assertEquals(1, lines.getLineFromOffset(4));
    assertEquals(3, lines.getLineFromOffset(8));
    assertEquals(2, lines.getLineStartOffset(1));
    assertEquals(6, lines.getLineEndOffset(1));
    assertEquals(8, lines.getLineEndOffset(3));
    buffer.insert(1, "x\n");
    buffer.remove(0, 1);
    assertEquals("x\n\nbc\r\n\rd", buffer.getString(0, buffer.getLength()));
    assertEquals(2, lines.getLineFromOffset(3));
    assertEquals(3, lines.getLineStartOffset(2));
  }
}
