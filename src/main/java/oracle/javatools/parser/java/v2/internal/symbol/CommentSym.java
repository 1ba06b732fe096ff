package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceLexicalComment;

/**
 * A comment that is not the doc comment of a declaration (kind 75). Its single token is the
 * comment; tokenValue is the lexer's code for it and tokenText its text, which a clone keeps.
 */
public class CommentSym extends WhitespaceSym implements SourceLexicalComment
{
  /**
   * Copied after the inherited clone so the clone keeps the same token code and comment text.
   */
  public Sym cloneSelf(FileSym targetFile)
  {
    CommentSym sym = (CommentSym)super.cloneSelf(targetFile);
    sym.tokenValue = tokenValue;
    sym.tokenText = tokenText;
    return sym;
  }
}
