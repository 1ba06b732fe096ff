package oracle.javatools.parser.java.v2.scanner;

/**
 * Lexer for a doc comment, set to the offset of its opening "/**". Spaces and tabs are skipped.
 * Tokens: 194 the start of a line, that is the opening "/**" or the leading stars of a line;
 * 193 a line end; the separators 39 ',', 43 '.', 47 '#', 49 '{', 55 '(', 70 '}', 72 ')';
 * a tag, "@name" first on a line or right after '{', 202..221 for the known tags in the order of
 * JavaLexer.TOKEN_words, 201 for any other; 192 a word, any other run of characters, with a
 * following "..." of a varargs type. The closing
 * star-slash, or the end of the text, ends the comment: lex() then returns 0, with the offsets of
 * the star-slash.
 */
public class JavadocLexer extends Lexer
{
  private int previous;
  private boolean lineStart;

  public void setPosition(int offset)
  {
    super.setPosition(offset);
    // -1 means nothing lexed yet, so only a '/' at the very start counts as a line start.
    previous = -1;
    lineStart = true;
  }

  public int lex()
  {
    int p = position;
    int c = peek(p);
    while (c == ' ' || c == '\t' || c == '\f')
    {
      c = peek(++p);
    }
    int token;
    int start = p;
    if (c == -1 || c == '*' && peek(p + 1) == '/')
    {
      startOffset = position = p;
      // position stays on the star-slash, so later calls keep returning 0.
      endOffset = c == -1 ? p : p + 2;
      return 0;
    }
    if (c == '\n' || c == '\r')
    {
      // CR LF counts as one line end.
      p += c == '\r' && peek(p + 1) == '\n' ? 2 : 1;
      token = 193;
    }
    else if (lineStart && previous != 194 && (c == '*' || c == '/' && previous == -1))
    {
      p++;
      // Stars stop before a star-slash so the end is still seen.
      while (peek(p) == '*' && peek(p + 1) != '/')
      {
        p++;
      }
      token = 194;
    }
    else if (",.#{(})".indexOf(c) >= 0)
    {
      p++;
      token = c == ',' ? 39 : c == '.' ? 43 : c == '#' ? 47 : c == '{' ? 49 : c == '(' ? 55
        : c == '}' ? 70 : 72;
    }
    else if (c == '@' && (lineStart || previous == 49 && endOffset == p) && isWordChar(p + 1))
    {
      p = word(p + 1);
      token = JavaLexer.wordToken(textBuffer.getString(start, p - start));
      // An unknown name gives -1 from the table and becomes 201.
      if (token < 202)
      {
        token = 201;
      }
    }
    else
    {
      p = word(p);
      if (peek(p) == '.' && peek(p + 1) == '.' && peek(p + 2) == '.')
      {
        p += 3;
      }
      token = 192;
    }
    // A line-start token leaves lineStart set, so a tag after the leading stars still counts as
    // first on the line.
    if (token != 194)
    {
      lineStart = token == 193;
    }
    previous = token;
    startOffset = start;
    endOffset = position = p;
    return token;
  }

  private int word(int p)
  {
    while (isWordChar(p))
    {
      p++;
    }
    return p;
  }

  private boolean isWordChar(int p)
  {
    int c = peek(p);
    return c != -1 && " \t\f\n\r,.#{(})".indexOf(c) < 0 && !(c == '*' && peek(p + 1) == '/');
  }
}
