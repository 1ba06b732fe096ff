/*
 * Turns Java source text into token codes, one per lex() call, with the text of each code in
 * TOKEN_words and a reverse map for word and operator lookup. lex() skips blanks and hands the
 * first other character to token(), which picks identifiers and keywords, numbers, character and
 * string literals and comments, then operators by longest match. The readers share position, where
 * the token ends, and error, its first failure, which lex() copies into the error arrays after
 * each token. setPosition must come before lex(), as it sets the text limit and clears the error
 * count.
 */
package oracle.javatools.parser.java.v2.scanner;

import java.math.BigInteger;
import java.util.HashMap;
import oracle.javatools.parser.java.v2.JavaErrors;

/**
 * Lexer for the Java 8 language. White space is skipped; comments are tokens. A '>' is always a
 * token of its own unless '=' ends it (">=", ">>=", ">>>="): a shift ">>" or ">>>" comes as two
 * or three '>' tokens that touch, so type arguments can close on any of them. A bad literal is
 * still returned with its literal code, and a character that starts no token is skipped; both
 * are recorded as scan errors (code and token offsets) until the next setPosition.
 */
public class JavaLexer extends Lexer
{
  /**
   * The text of each token code: keywords, operators, separators and Javadoc tags as written,
   * the other codes by name; null for unused codes.
   */
  public static final String[] TOKEN_words = new String[222];
  /**
   * Maps each token text to its code; filled once by the static block and read only through
   * wordToken.
   */
  private static final HashMap<String, Integer> WORD_tokens = new HashMap<String, Integer>();

  static
  {
    String[] low = {"end of file", "identifier", "line comment", "block comment", "doc comment",
      "blank line", null, null, "int literal", "long literal", "float literal", "double literal",
      "boolean literal", "char literal", "String literal", "null"};
    String[] operators = {";", "@", "...", "::", "->", "?", ":", ",", "=", "==", "!=", ".", "!",
      "~", "&&", "#", "||", "{", "[", "<", ">", "<=", ">=", "(", "+", "-", "*", "/", "%", "&",
      "|", "^", "<<", "++", "--", "+=", "-=", "*=", "}", "]", ")", "/=", "%=", "&=", "|=", "^=",
      "<<=", ">>=", ">>>="};
    String[] keywords = {"abstract", "boolean", "break", "byte", "case", "catch", "char", "class",
      "const", "continue", "default", "do", "double", "else", "extends", "final", "finally",
      "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface",
      "long", "native", "new", "package", "private", "protected", "public", "return", "short",
      "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws",
      "transient", "try", "void", "volatile", "while", "assert", "enum"};
    String[] javadoc = {"word", "end of line", "line start"};
    String[] tags = {"@tag", "@author", "@deprecated", "@docRoot", "@exception", "@link",
      "@param", "@return", "@see", "@serial", "@serialField", "@since", "@throws", "@version",
      "@inheritDoc", "@linkplain", "@serialData", "@value", "@code", "@literal", "@hidden"};
    // Each table starts at a fixed code: low codes at 0, operators at 32, keywords at 96, Javadoc
    // pseudo-tokens at 192 and tags at 201, so ';' is 32 and "abstract" is 96.
    System.arraycopy(low, 0, TOKEN_words, 0, low.length);
    System.arraycopy(operators, 0, TOKEN_words, 32, operators.length);
    System.arraycopy(keywords, 0, TOKEN_words, 96, keywords.length);
    System.arraycopy(javadoc, 0, TOKEN_words, 192, javadoc.length);
    System.arraycopy(tags, 0, TOKEN_words, 201, tags.length);
    for (int code = 32; code < TOKEN_words.length; code++)
    {
      // Only written texts become words: the names at 192 to 194 are descriptions, 201 is the
      // catch-all tag, and 47 is '#', left out so Java text reports it as an error instead of a
      // token.
      boolean word = code < 192 ? code != 47 : code > 201;
      if (word && TOKEN_words[code] != null)
      {
        WORD_tokens.put(TOKEN_words[code], code);
      }
    }
    // The loop starts at 32, above the boolean (12) and null (15) literal codes, so these words
    // are added here.
    WORD_tokens.put("true", 12);
    WORD_tokens.put("false", 12);
    WORD_tokens.put("null", 15);
  }

  /**
   * Errors since the last setPosition, as parallel arrays whose first errorCount entries are
   * valid; they only grow and are reused after setPosition.
   */
  public int[] errorCodes = new int[0];
  public int[] errorStarts = new int[0];
  public int[] errorEnds = new int[0];
  public int errorCount;
  /**
   * First failure code of the token being read, 0 for none; reset for each token in lex().
   */
  private int error;

  /**
   * The code of a keyword, literal word, operator, separator or Javadoc tag text, else -1.
   */
  static int wordToken(String text)
  {
    Integer code = WORD_tokens.get(text);
    return code != null ? code : -1;
  }

  public void setPosition(int offset)
  {
    // Keeps the error arrays for reuse and only resets the count, so errors from before the move
    // are dropped.
    super.setPosition(offset);
    errorCount = 0;
  }

  public int lex()
  {
    // Loops because token() returns -1 after skipping a character that starts no token; that error
    // is recorded and scanning goes on after it.
    while (true)
    {
      int p = position;
      int c = peek(p);
      // Blanks include line breaks and the ASCII substitute character 0x1a, so this lexer never
      // returns a line-end or blank-line token.
      while (c == ' ' || c == '\t' || c == '\f' || c == '\n' || c == '\r' || c == 0x1a)
      {
        c = peek(++p);
      }
      // Token start is after the blanks; endOffset comes from position, which every path of
      // token() sets.
      startOffset = p;
      error = 0;
      int token = token(p, c);
      endOffset = position;
      // A faulty token is recorded with its own offsets, at most once, since fail keeps only the
      // first code.
      if (error != 0)
      {
        addError(error, startOffset, endOffset);
      }
      if (token >= 0)
      {
        return token;
      }
    }
  }

  private int token(int p, int c)
  {
    // At the end of the text the token is empty: code 0 with start and end both at the end.
    if (c == -1)
    {
      position = p;
      return 0;
    }
    // Identifiers are read by code point, so a surrogate pair forming one supplementary letter
    // counts as one character.
    int cp = codePoint(p);
    if (Character.isJavaIdentifierStart(cp))
    {
      int start = p;
      while (Character.isJavaIdentifierPart(cp))
      {
        p += Character.charCount(cp);
        cp = codePoint(p);
      }
      position = p;
      // Keywords and true, false and null are found by text; any other word is an identifier (1).
      int token = wordToken(textBuffer.getString(start, p - start));
      return token < 0 ? 1 : token;
    }
    // A number starts with a digit or with a point followed by one, so ".5" is a literal but ".x"
    // goes to the operator search.
    if (c >= '0' && c <= '9' || c == '.' && peek(p + 1) >= '0' && peek(p + 1) <= '9')
    {
      return number(p);
    }
    switch (c)
    {
      case '\'':
        return charLiteral(p + 1);
      case '"':
        return stringLiteral(p + 1);
      // Comments are tested before the operator search, which would otherwise return '/' for the
      // first character.
      case '/':
        if (peek(p + 1) == '/')
        {
          // The line break is left for the blank skipping of the next lex().
          while (p < limit && peek(p) != '\n' && peek(p) != '\r')
          {
            p++;
          }
          position = p;
          return 2;
        }
        if (peek(p + 1) == '*')
        {
          int token = peek(p + 2) == '*' && peek(p + 3) != '/' ? 4 : 3;
          p += 2;
          while (p < limit && !(peek(p) == '*' && peek(p + 1) == '/'))
          {
            p++;
          }
          // An unclosed comment runs to the end of the text and is still returned, with an error.
          if (p < limit)
          {
            p += 2;
          }
          else
          {
            error = JavaErrors.ERROR_SCAN_GENERIC;
          }
          position = p;
          return token;
        }
        break;
    }
    // Longest match first, up to four characters and never past the end, so ">>>=" beats ">>" and
    // ">"; only codes 32 to 95 count, so "@see" in code gives '@' and then an identifier.
    for (int length = Math.min(4, limit - p); length > 0; length--)
    {
      int token = wordToken(textBuffer.getString(p, length));
      if (token >= 32 && token < 96)
      {
        position = p + length;
        return token;
      }
    }
    // Nothing matched: one code point is skipped and flagged, and lex() tries again after it.
    position = p + Character.charCount(cp);
    error = JavaErrors.ERROR_SCAN_GENERIC;
    return -1;
  }

  private int codePoint(int p)
  {
    int c = peek(p);
    // A lone or unpaired surrogate is returned as its own char value.
    if (c != -1 && Character.isHighSurrogate((char) c))
    {
      int d = peek(p + 1);
      if (d != -1 && Character.isLowSurrogate((char) d))
      {
        return Character.toCodePoint((char) c, (char) d);
      }
    }
    return c;
  }

  private int charLiteral(int p)
  {
    int c = peek(p);
    // For the empty literal "''" both quotes are consumed, so the next token starts after them.
    if (c == '\'')
    {
      fail(JavaErrors.ERROR_EMPTY_CHAR_LITERAL);
      position = p + 1;
      return 13;
    }
    if (c != -1 && c != '\n' && c != '\r')
    {
      // Exactly one character or one escape must come before the closing quote.
      p = c == '\\' ? escape(p) : p + 1;
      if (peek(p) == '\'')
      {
        position = p + 1;
        return 13;
      }
    }
    // Recovery: if a quote closes the literal later on the same line, the bad token runs through
    // it, so "'ab'" is one char literal with an error; otherwise it ends where reading stopped and
    // the line break is left alone.
    fail(JavaErrors.ERROR_INVALID_CHAR_LITERAL);
    for (int q = p; q < limit && peek(q) != '\n' && peek(q) != '\r'; q++)
    {
      if (peek(q) == '\'')
      {
        p = q + 1;
        break;
      }
    }
    position = p;
    return 13;
  }

  private int stringLiteral(int p)
  {
    while (true)
    {
      int c = peek(p);
      if (c == '"')
      {
        p++;
        break;
      }
      // An unclosed string ends before the line break or at the end of the text, and is still
      // returned as a string literal.
      if (c == -1 || c == '\n' || c == '\r')
      {
        fail(JavaErrors.ERROR_INVALID_STRING_LITERAL);
        break;
      }
      // Escapes are skipped whole, so an escaped quote does not end the string.
      p = c == '\\' ? escape(p) : p + 1;
    }
    position = p;
    return 14;
  }

  /**
   * Reads the escape sequence at p, its backslash, and returns the offset after it.
   */
  private int escape(int p)
  {
    int c = peek(++p);
    if ("btnfr\"'\\".indexOf(c) >= 0)
    {
      return p + 1;
    }
    if (c >= '0' && c <= '7')
    {
      // Octal escapes stay within 255: a first digit 0 to 3 allows three digits, 4 to 7 only two,
      // so "\477" reads as "\47" followed by '7'.
      int max = c <= '3' ? p + 3 : p + 2;
      while (p < max && peek(p) >= '0' && peek(p) <= '7')
      {
        p++;
      }
      return p;
    }
    if (c == 'u')
    {
      // Any number of u letters may come before the four hex digits.
      while (peek(p) == 'u')
      {
        p++;
      }
      for (int i = 0; i < 4; i++, p++)
      {
        // Fails at the first non-hex character and returns its offset, so the rest is read as
        // ordinary text.
        if (digit(peek(p), 16) < 0)
        {
          fail(JavaErrors.ERROR_INVALID_ESCAPE_SEQUENCE);
          return p;
        }
      }
      return p;
    }
    fail(JavaErrors.ERROR_INVALID_ESCAPE_SEQUENCE);
    // The character after the backslash joins the escape unless it is a line end or the end of
    // text, which the caller must still see to stop.
    return c == -1 || c == '\n' || c == '\r' ? p : p + 1;
  }

  private int number(int p)
  {
    int start = p;
    int radix = 10;
    // OR-ing 0x20 lowers an ASCII letter, so 0X and 0B prefixes are accepted; -1 stays -1.
    int next = peek(p + 1) | 0x20;
    if (peek(p) == '0' && (next == 'x' || next == 'b'))
    {
      radix = next == 'x' ? 16 : 2;
      p += 2;
    }
    int digitsStart = p;
    p = digits(p, radix);
    int digitsEnd = p;
    boolean isFloat = false;
    // Empty means no digits on either side of a point, as in "0x" or "0x.p1".
    boolean empty = p == digitsStart;
    // Binary literals take no point; a '.' after one is left for the next token.
    if (radix != 2 && peek(p) == '.')
    {
      isFloat = true;
      int q = p + 1;
      p = digits(q, radix);
      empty &= p == q;
    }
    // End of the digits before any exponent; the underflow check looks only at these.
    int mantissaEnd = p;
    int c = peek(p) | 0x20;
    // 'e' marks an exponent only in decimal, since it is a hex digit; hex floats use 'p'. Exponent
    // digits are always decimal, and a sign with no digits, as in "1e+", is an error.
    if (radix == 10 && c == 'e' || radix == 16 && c == 'p')
    {
      isFloat = true;
      c = peek(++p);
      if (c == '+' || c == '-')
      {
        p++;
      }
      int q = p;
      p = digits(p, 10);
      if (p == q)
      {
        fail(JavaErrors.ERROR_NUMBER_FORMAT);
      }
    }
    else if (radix == 16 && isFloat)
    {
      fail(JavaErrors.ERROR_NUMBER_FORMAT);
    }
    if (empty)
    {
      fail(JavaErrors.ERROR_NUMBER_FORMAT);
    }
    // Without a suffix, a number with a point or exponent is a double (11), else an int (8).
    int token = isFloat ? 11 : 8;
    c = peek(p) | 0x20;
    // An f or d suffix makes the number a float (10) or double, so "1f" is a float; in hex these
    // letters were already read as digits, so "0x1f" stays an int.
    if (c == 'f' || c == 'd')
    {
      isFloat = true;
      token = c == 'f' ? 10 : 11;
      p++;
    }
    else if (c == 'l' && !isFloat)
    {
      token = 9;
      p++;
    }
    // Letters or digits glued to the end make the whole run one bad literal, for example "1.0L" or
    // "12ab".
    if (Character.isJavaIdentifierPart(codePoint(p)))
    {
      fail(JavaErrors.ERROR_NUMBER_FORMAT);
      while (Character.isJavaIdentifierPart(codePoint(p)))
      {
        p += Character.charCount(codePoint(p));
      }
    }
    position = p;
    // A malformed literal keeps its code but skips the value checks, which also keeps BigInteger
    // from seeing an empty digit string.
    if (error != 0)
    {
      return token;
    }
    if (isFloat)
    {
      // Underscores are removed; Float.parseFloat and Double.parseDouble accept hex floats and the
      // f and d suffixes as written.
      String text = textBuffer.getString(start, p - start).replace("_", "");
      double value = token == 10 ? Float.parseFloat(text) : Double.parseDouble(text);
      // A value too large for its type parses to infinity, so "1e39f" gets an overflow error.
      if (Double.isInfinite(value))
      {
        fail(JavaErrors.ERROR_NUMERIC_OVERFLOW);
      }
      else if (value == 0)
      {
        // A zero value is an underflow only if some mantissa digit is non-zero: "1e-50f" fails,
        // "0.0e5" does not.
        for (int q = digitsStart; q < mantissaEnd; q++)
        {
          if (digit(peek(q), radix) > 0)
          {
            fail(JavaErrors.ERROR_NUMERIC_UNDERFLOW);
            break;
          }
        }
      }
      return token;
    }
    String digits = textBuffer.getString(digitsStart, digitsEnd - digitsStart).replace("_", "");
    // A leading 0 followed by more digits makes the literal octal, so "017" is 15 and "09" fails
    // the digit check below.
    if (radix == 10 && digits.length() > 1 && digits.charAt(0) == '0')
    {
      radix = 8;
    }
    for (int i = 0; i < digits.length(); i++)
    {
      if (digit(digits.charAt(i), radix) < 0)
      {
        fail(JavaErrors.ERROR_NUMBER_FORMAT);
        return token;
      }
    }
    // Decimal allows up to 2^31 (2^63 for long), the magnitude of the minimum value; hex, octal
    // and binary may fill every bit, up to 2^32-1 (2^64-1). So "2147483648" and "0xFFFFFFFF" both
    // pass here.
    int bits = token == 9 ? 64 : 32;
    BigInteger max = radix == 10 ? BigInteger.ONE.shiftLeft(bits - 1)
      : BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE);
    if (new BigInteger(digits, radix).compareTo(max) > 0)
    {
      fail(JavaErrors.ERROR_NUMERIC_OVERFLOW);
    }
    return token;
  }

  /**
   * Reads a run of digits and underscores from p: hex digits for radix 16, else decimal digits
   * (binary and octal ones are checked later). An underscore may not start or end the run.
   */
  private int digits(int p, int radix)
  {
    int start = p;
    // Underscores may sit anywhere inside the run, so "1__0" is accepted; only the two ends are
    // checked below.
    while (peek(p) == '_' || digit(peek(p), radix == 16 ? 16 : 10) >= 0)
    {
      p++;
    }
    if (p > start && (peek(start) == '_' || peek(p - 1) == '_'))
    {
      fail(JavaErrors.ERROR_NUMBER_FORMAT);
    }
    return p;
  }

  /**
   * The value of an ASCII digit in radix, else -1.
   */
  private static int digit(int c, int radix)
  {
    int lower = c | 0x20;
    int value = c >= '0' && c <= '9' ? c - '0' : lower >= 'a' && lower <= 'f' ? lower - 'a' + 10 : -1;
    // Letters a to f in either case count as 10 to 15; a value at or above radix is rejected, so
    // '8' is no octal digit.
    return value < radix ? value : -1;
  }

  private void fail(int code)
  {
    // Only the first failure of a token is kept.
    if (error == 0)
    {
      error = code;
    }
  }

  private void addError(int code, int start, int end)
  {
    // All three arrays grow together: from empty to 16 slots, then to twice the count plus 16, so
    // 16 becomes 48 at the seventeenth error.
    errorCodes = grow(errorCodes, errorCount);
    errorStarts = grow(errorStarts, errorCount);
    errorEnds = grow(errorEnds, errorCount);
    errorCodes[errorCount] = code;
    errorStarts[errorCount] = start;
    errorEnds[errorCount++] = end;
  }
}
