/*
 * Turns one Javadoc comment token into a tree of doc symbols under a DocCommentSym. docComment
 * re-lexes the comment text into its own TokenArray and walks it with recursive-descent methods
 * for descriptions, block tags, inline tags and references. Each element is opened with doc_node
 * and closed with doc_pop, which sets its span, text and processing. The methods share
 * doc_curToken and the end offset and index of the previous token, which doc_skipToken caches. Doc
 * offsets are relative to the comment, so javadocStartOffset is added back whenever text is read
 * from textBuffer.
 */
package oracle.javatools.parser.java.v2.internal.parser;

import java.util.ArrayList;

import oracle.javatools.parser.java.v2.internal.symbol.ErrorSym;
import oracle.javatools.parser.java.v2.internal.symbol.ObjectSym;
import oracle.javatools.parser.java.v2.internal.symbol.SymFactory;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocCommentSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocTagNameSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocTagSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocTextFragmentSym;
import oracle.javatools.parser.java.v2.scanner.ArrayedLexer;
import oracle.javatools.parser.java.v2.scanner.JavadocLexer;
import oracle.javatools.parser.java.v2.scanner.TokenArray;

/**
 * Parser layer that parses JavaDoc.
 */
abstract class ParserLayer5j extends ParserLayer4 {

  /**
   * Main lexer over doc_tokens; doc_lookahead reads the same tokens to peek ahead without moving
   * it.
   */
  private ArrayedLexer doc_lexer;
  private ArrayedLexer doc_lookahead;
  private TokenArray doc_tokens;
  /**
   * Owner of every element created by doc_node; its symParent is also cast to ObjectSym when tags
   * set access bits.
   */
  private DocCommentSym owningComment;
  int javadocStartOffset; // start offset of the doc comment in the text buffer
  private short doc_curToken; // cached lexer token
  /**
   * End offset of the last consumed token; doc_pop uses it as docEnd.
   */
  private int doc_lastEndOffset; // cached lexer info
  private int doc_lastTokenIndex; // cached lexer info

  // true if the current token is a tag; otherwise peeks at the following tokens
  private boolean scan_block_tag() {
    if (tag(doc_curToken)) {
      return true;
    }
    // Peeks from the current token's start; the first lex re-reads the current token, so the loop
    // starts with the token after it. A tag reached after at least one 193 token gives true, for
    // example X,194,193,tag; X,194,tag gives false, as does any other token or the end.
    doc_lookahead.setPosition(doc_lexer.getStartOffset());
    doc_lookahead.lex();
    boolean newline = false;
    int tk = doc_lookahead.lex();
    while (tk != 0) {
      if (tag(tk)) {
        return newline;
      }
      switch (tk) {
        case 193:
          newline = true;
          break;
        case 194:
          break;
        default:
          return false;
      }
      tk = doc_lookahead.lex();
    }
    return false;
  }

  /**
   * Parse 'javadocTokenIndex' as a JavaDoc token,
   * pushing a non-terminal DocCommentSym.
   */
  final void docComment(int javadocTokenIndex) {

    //Find the Javadoc token, re-scan it, and parse the resulting token stream
    int savedHeight = stackHeight; //save to double-check post-pop

    try {
      // Buffer offset of the comment; adding it to a doc offset gives a buffer offset, e.g. start
      // 1200 plus doc offset 5 reads at 1205.
      javadocStartOffset = tokenArray.tokenStarts[javadocTokenIndex];
      //Construct symbol for enclosing DocCommentSym
      node((byte) 69);
      // node has just pushed the comment symbol, so stackTop is it, and doc_node below relies on
      // owningComment being set first.
      owningComment = (DocCommentSym) stackTop;
      //Top-of-stack must be a DocCommentSym
      owningComment.symStart = javadocTokenIndex;

      //construct the lexers
      JavadocLexer lexer = new JavadocLexer();
      lexer.setTextBuffer(textBuffer);
      lexer.setPosition(javadocStartOffset);
      doc_tokens = new TokenArray(lexer);
      // Shifts every recorded offset so the first token starts at 0, matching the doc-relative
      // offsets used by all other methods.
      doc_tokens.adjust(-javadocStartOffset); //ensures that the docTokens start at offset 0

      doc_lexer = new ArrayedLexer(doc_tokens, lexer);
      doc_lexer.setTextBuffer(textBuffer);
      doc_lexer.setPosition(0);
      JavadocLexer lookaheadLexer = new JavadocLexer();
      // Shares doc_tokens with doc_lexer, so a peek sees the same tokens and offsets.
      doc_lookahead = new ArrayedLexer(doc_tokens, lookaheadLexer);

      // fetch first token
      doc_skipToken();
      // Stays set for the whole doc parse and is cleared in the finally block even if parsing
      // throws.
      flag_frozenlexer = true;
      //start parsing
      doc_nextToken((short) 194);
      // Leading description, before any block tag.
      description();

      loop:
      while (doc_curToken != 0) {
        // Drops any run of 194 and 193 tokens between block tags.
        while (doc_optionalToken((short) 194) || doc_optionalToken((short) 193)) {
          // skip empty lines
        }
        if (doc_curToken == 0) {
          break loop;
        }
        // Block tag node; tag() writes the tag code into its parent, so this node must be on top
        // when tag() runs.
        doc_node((byte) 68);
        switch (doc_curToken) { //no need to paraphrase the tags here right now -- DocTagNameSym.tagName will have it
          case 202:
          case 208:
          case 210:
          case 212:
          case 214:
          case 217:
            descriptiveBlockTag();
            break;
          // Also sets bit 1 in the owning object's objectXaccess; this requires the comment's
          // parent to be an ObjectSym.
          case 203:
            ((ObjectSym) owningComment.symParent).objectXaccess |= 1;
            descriptiveBlockTag();
            break;
          case 205:
          case 213:
            tag();
            classReference();
            description();
            break;
          // Field reference first, then a class reference, then the description.
          case 211:
            tag();
            fieldReference();
            classReference();
            description();
            break;
          // Sets bit 0x2000 in the owning object's objectXaccess before parsing like a plain
          // descriptive tag.
          case 221:
            ((ObjectSym) owningComment.symParent).objectXaccess |= 0x2000;
            descriptiveBlockTag();
            break;
          case 209:
          {
            tag();

            // Text after a leading quote or '<' is taken as description only; anything else is
            // first read as a member reference.
            String serialDataText = this.getText();
            if (serialDataText.startsWith("\"")) {
              description();
            } else if (serialDataText.startsWith("<")) {
              description();
            } else {
              memberReference();
              description();
            }
          }
          break;
          case 207: {
            tag();
            // skip line breaks before the parameter name
            loop2:
            while (true) {
              if (doc_optionalToken((short) 194) || doc_optionalToken((short) 193)) {
                continue loop2;
              }
              break loop2;
            }
            // present reports an error when no 192 follows, and then no reference or description
            // is parsed for this tag.
            if (present((short) 192)) {
              doc_node((byte) 72);
              DocReferenceSym sym = (DocReferenceSym) stackTop;
              // Read before text() consumes the token.
              sym.refParameterName = getText();
              text();
              doc_pop();
              description();
            }
            break;
          }
          default:
            // unknown tag
            doc_error(ERROR_UNEXPECTED);
            descriptiveBlockTag();
            break;
        }
        doc_pop();
      }
      pop(); //DocCommentSym
      // Start and end are the same index because the whole comment is one outer token.
      owningComment.symEnd = javadocTokenIndex;
    } finally {
      flag_frozenlexer = false;
    }

    // Every doc_node must be matched by a doc_pop; an unbalanced parse shows here as a changed
    // stack height.
    if (savedHeight != stackHeight) {
      internalError();
    }
  }

  /**
   * Parses text lines up to the next block tag or the end, one text node per line, with inline
   * tags as children.
   */
  private void description() {
    doc_node((byte) 70);

    blocks:
    while (doc_curToken != 0) {
      if (tag(doc_curToken)) {
        break blocks;
      }

      // A 194 token followed by a tag ends the description; otherwise it is skipped so the line's
      // text node starts after it.
      if (doc_curToken == 194) {
        if (tag(doc_lookahead())) {
          break blocks;
        }
        doc_skipToken();
      }
      doc_node((byte) 74);
      // Token index seen on the previous pass, used to detect a pass that consumed nothing.
      int startIndex = -1;

      loop:
      while (true) {
        if (doc_curToken == 0 || doc_curToken == 193 || tag(doc_curToken)) {
          break loop;
        }
        int currentIndex = doc_lexer.getTokenIndex();
        // defensive code to prevent endless loops
        if (startIndex == currentIndex) {
          // doc_errorUnexpected consumes one token, so the outer parse still advances after the
          // description is abandoned.
          doc_errorUnexpected();
          doc_pop();
          break blocks; // this is such a mess, there will be errors, so just error and move on
        }

        startIndex = currentIndex;

        // A 49 followed by a tag starts an inline tag: the current text node is closed and an
        // inline node (71) is opened.
        if (doc_curToken == 49 && tag(doc_lookahead())) {
          doc_pop(); //close description text
          assert doc_curToken == 49;

          doc_node((byte) 71);
          doc_nextToken((short) 49);
          assert tag(doc_curToken);
          // Stays true only until the inline tag's closing token is expected below.
          doc_inline = true;

          switch (doc_curToken) {
            case 204:
            case 215:
              tag();
              break;/* only this. nothing else */
            case 206:
            case 216: {
              tag();
              // scan_block_tag here is true only when blanks and a newline past the token after the
              // tag name lead to a tag; reference parsing is then skipped.
              if (!scan_block_tag()) {
                // Drops 193 and 194 tokens before the reference, so getText reads the first token
                // of the reference itself.
                while (doc_curToken == 193 || doc_curToken == 194) {
                  doc_skipToken();
                }
                String linkText = this.getText();
                if (linkText.startsWith("\"")) {
                  // no op, pick up description below.

                } else if (linkText.startsWith("<")) {
                  // no op, pick up description below.

                } else {
                  memberReference();

                }
              }
              inlineDescription();
              break;
            }
            case 218:
              tag();
              // If 70 follows the tag right away, an empty reference node is kept; doc_pop(true)
              // skips the empty-span discard.
              if (doc_curToken != 70) {
                fieldReference();
                inlineDescription();
              } else {
                doc_node((byte) 72);
                doc_pop(true);
              }
              break;
            case 219:
            case 220:
              descriptiveInlineTag();
              break;
            default:
              doc_error(ERROR_UNEXPECTED);
              descriptiveInlineTag();
              break;
          }
          doc_inline = false;
          // Closing token of the inline tag; if it is missing an error is reported and nothing is
          // consumed.
          doc_nextToken((short) 70);
          doc_pop(); //close inline tag
          // Opens a new text node for the rest of the line after the inline tag.
          doc_node((byte) 74);
        }
        else {
          doc_skipToken();
        }
      }

      // Consumes a line-ending 193, so it falls within this text node's span.
      doc_optionalToken((short) 193);
      doc_pop(); //description text
    }
    doc_pop(); //description
  }

  private void descriptiveBlockTag() {
    tag();
    description();
  }

  /**
   * Reads text lines until the end or a 70 token that closes the inline tag.
   */
  private void inlineDescription() {
    doc_node((byte) 70);
    // Counts nested 49 tokens across lines: 49,X,70,70 moves depth 0 to 1, the first 70 is kept as
    // text with depth back to 0, and the second 70 ends the description.
    int depth = 0;
    loop:
    while ((doc_curToken != 0) && (doc_curToken != 70)) {
      // Drops a 194 token at the start of each line.
      doc_optionalToken((short) 194);
      doc_node((byte) 74);

      loop2:
      while (true) {
        switch (doc_curToken) {
          case 0:
          case 193:
            break loop2;
          case 49:
            depth++;
            break;
          case 70: {
            if (depth-- == 0) {
              break loop2;
            }
            break;
          }
        }
        doc_skipToken();  // very important to get right
      }
      doc_optionalToken((short) 193);
      doc_pop(); //description text
    }
    doc_pop(); //description
  }

  private void descriptiveInlineTag() {
    //parse descriptiveInlineTag
    tag();
    inlineDescription();
  }

  private void tag() {

    // we could instead compose a pair of text and tag nodes here
    //in order to make mismatch dissonance better able to sort out differences in tag usage
    doc_node((byte) 73); //"tag" is reserved
    // Tag name node; its parent is the block or inline tag node opened just before.
    DocTagNameSym name = (DocTagNameSym) stackTop;
    short tagCode = doc_curToken;
    name.tagCode = tagCode;
    ( (DocTagSym) name.symParent ).tagCode = tagCode;
    doc_skipToken();
    
    // Codes 202 to 221 map into TAG_words, e.g. 207 reads index 5; code 201 takes the consumed
    // token's own text.
    if (tagCode >= 202 && tagCode < 222) {
      name.tagName = TAG_words[tagCode-202];
    } else {
      final int start = name.docStart;
      final int end = doc_lastEndOffset;
      name.tagName = textBuffer.getString(start+javadocStartOffset, end-start); //SLOW
    }
    doc_pop(); //tag name
  }

  /**
   * Parses an optional class name, then a member after a 47 token, and a parameter list after a 55
   * token.
   */
  private void memberReference() {

    // Only a 193 followed by a 194, in that order, is skipped.
    doc_optionalToken((short) 193);
    doc_optionalToken((short) 194);

    // With neither 192 nor 47 next, no reference node is created and no error is reported.
    if (!((doc_curToken == 192) || (doc_curToken == 47))) {

      // return if no member is referenced
      return;
    }
    doc_node((byte) 72);
    DocReferenceSym reference = (DocReferenceSym) stackTop;

    if (doc_curToken == 192) {
      reference.refClassName = qualifiedName();
    }

    if (doc_curToken == 47) {
      text();
      if (present((short) 192)) {
        reference.refMemberName = this.getText();
        text();
        if (doc_curToken == 55) {
          reference.refMethodParameters = new ArrayList<String>();
          text();
          boolean foundIdent = false;
          loop:
          while (true) {
            switch (doc_curToken) {
              case 39:
                if (foundIdent) {
                  text();
                  foundIdent = false;
                  continue loop;
                }
                break loop;
              case 72:
                text();
                break loop;
              case 193:
              case 194:
                text();
                break;
              case 192:
                reference.refMethodParameters.add(qualifiedName());
                if (doc_curToken == 192) doc_skipToken();
                foundIdent = true;
                break;
              default:
                break loop;
            }
          }
        }
      }
    }

    doc_pop(); //reference
  }


  private void classReference() {

    // present reports an error when no 192 is next; no node is then made.
    if (!present((short) 192)) return;
    doc_node((byte) 72);
    DocReferenceSym ref = (DocReferenceSym) stackTop;
    ref.refClassName = qualifiedName();
    doc_pop();

  }

  private void fieldReference() {

    // Requires 192 or 47, else it reports an error; the class name is optional before the 47
    // member part.
    if (!present((short) 192, (short) 47)) return;

    doc_node((byte) 72);
    if (doc_curToken == 192) {
      ((DocReferenceSym) stackTop).refClassName = qualifiedName();
    }
    if (present((short) 47)) {
      text();
      if (present((short) 192)) {
        ((DocReferenceSym) stackTop).refMemberName = this.getText();
        text();

      }
    }
    doc_pop();
  }


  /**
   * Joins the texts of 192 and 43 tokens in turn; after a 43 with no 192 next, present reports an
   * error and the loop ends.
   */
  private String qualifiedName() {
    StringBuilder buffer = new StringBuilder();
    loop:
    while (present((short) 192)) {
      buffer.append(getText());
      text();
      if (doc_curToken == 43) {
        buffer.append(getText());
        text();
      } else {
        break loop;
      }
    }
    return buffer.toString();
  }


  private void text() {
    // When the last popped text node did not end with a 193 token, it is repushed and extended
    // instead of starting a new node.
    if (doc_lastWasTextWithNewline) {
      //Reuse last pop (i.e., text preceding newline immediately preceding)
      repush(lastPop);
    } else {
      //generate new text
      doc_node((byte) 74);
    }
    doc_skipToken();
    doc_pop(); //description text
  }


  /**
   * Reports an error on a mismatch but never consumes the token.
   */
  private boolean present(short token) {
    boolean hasToken = doc_curToken == token;
    if (!hasToken) {
      doc_errorExpecting(token);
    }
    return hasToken;
  }


  private boolean present(short token1, short token2) {
    boolean hasToken = doc_curToken == token1 || doc_curToken == token2;
    if (!hasToken) {
      doc_errorExpecting(token1, token2);
    }
    return hasToken;
  }


  /**
   * Consumes tk if current; otherwise it reports an error and leaves the current token for the
   * caller.
   */
  private void doc_nextToken(short tk) {
    if (doc_curToken == tk) {
      doc_skipToken();
    } else {
      doc_errorExpecting(tk);
    }
  }


  private boolean doc_optionalToken(short tk) {
    if (doc_curToken != tk) {
      return false;
    }
    doc_skipToken();
    return true;
  }

  /**
   * Records the end and index of the token being left before lexing the next one; doc_pop reads
   * these values.
   */
  private void doc_skipToken() {
    doc_lastEndOffset = doc_lexer.getEndOffset();
    doc_lastTokenIndex = doc_lexer.getTokenIndex();
    doc_curToken = (short) doc_lexer.lex();
  }


  /**
   * Returns the text after the first run of spaces, e.g. "ab  cd" gives "cd"; with no space, or
   * only spaces after the first space (as in "ab "), the whole text is returned.
   */
  private String getText() {
    int start = doc_lexer.getStartOffset();
    int end = doc_lexer.getEndOffset();
    String text = textBuffer.getString(start+javadocStartOffset, end-start); //SLOW
    int indexOfSpace = text.indexOf(' ');
    if (indexOfSpace == -1) {
      return text;
    }
    int lastChar = text.length() - 1;
    while (indexOfSpace++ != lastChar) {
      if (text.charAt(indexOfSpace) != ' ') {
        return text.substring(indexOfSpace);
      }
    }
    return text;
  }


  /**
   * Returns the token after the current one; doc_lexer does not move.
   */
  private short doc_lookahead() {
    doc_lookahead.setPosition(doc_lexer.getStartOffset());
    doc_lookahead.lex();
    return ( short ) doc_lookahead.lex();
  }

  private void doc_node(byte kind) {
    DocSym sym = SymFactory.createDocElement(owningComment, kind);
    push(sym);
    // symStart stays -1 so a parse that throws leaves a recognizable value; docStart is the
    // current token's doc-relative start.
    sym.symStart = -1; //initialize in case of exception during parse
    sym.docStart = doc_lexer.getStartOffset();
  }


  private void doc_pop() {
    doc_pop(false);
  }


  private void doc_pop(boolean allowEmpty) {
    DocSym symbol = (DocSym) stackTop;
    SyntaxData data = symbol.symData;
    // Only the first pop of a symbol reaches processNode; a text node repushed by text() is not
    // processed again.
    boolean process = !data.flag_noProcess;
    data.flag_noProcess = true;
    pop();
    // If no token was consumed since doc_node, the start still equals the current token's start
    // and the node is dropped.
    if (!allowEmpty && symbol.docStart == doc_lexer.getStartOffset() /*== since there are not allowable 0-span nodes*/) {
      lastPop = null;
      //empty off non-empty symbol, discard
      return;
    }

    symbol.docEnd = doc_lastEndOffset;
    if (symbol.symKind == 74) {
      DocTextFragmentSym textSym = (DocTextFragmentSym) symbol;
      final int start = textSym.docStart;
      final int end = doc_lastEndOffset;
      final int length = end - start;
      if (length == 0) {
        textSym.textString = ""; //avoid a substring call
      } else if (length > 0) {
        textSym.textString = textBuffer.getString(start+javadocStartOffset, length); //SLOW
      }
    }
    if (process) {
      processNode(symbol); //To support extenders
    }
    symbol.symEnd = -1; //mark that it has been popped
    // Allows text() to reuse this node only when it is a text node whose last consumed token is
    // not 193.
    doc_lastWasTextWithNewline = (symbol.symKind == 74) && (doc_tokens.tokenValues[doc_lastTokenIndex] != 193);
  }

  private boolean doc_lastWasTextWithNewline = false; //for text reuse
  private boolean doc_inline; // set while parsing an inline tag

  /**
   * Determine whether the value is a tag
   */
  static boolean tag(int tk) {
    // Codes 202 to 221, the range indexed into TAG_words by tag(), and code 201, which tag() reads
    // from the text.
    return (202 <= tk && tk < 222) ||
            (tk == 201);
  }

  /** Error handling **/

  void doc_internalError() {
    String msg = error2message(ERROR_INTERNAL);
    doc_error(ERROR_INTERNAL, msg);
    // Reports the error and then calls panic with the same message.
    panic(msg);
  }

  void doc_errorExpecting(short  t1) {
    String msg = error2message(ERROR_EXPECTING_ONE);
    doc_error(ERROR_EXPECTING_ONE, msg);
  }

  void doc_errorExpecting(short t1, short t2) {
    String msg = error2message(ERROR_EXPECTING_TWO);
    doc_error(ERROR_EXPECTING_TWO, msg);
  }

  void doc_errorExpecting(short t1, short t2, short t3) {
    String msg = error2message(ERROR_EXPECTING_TWO);
    doc_error(ERROR_EXPECTING_TWO, msg);
  }

  void doc_errorUnexpected() {
    doc_error(ERROR_UNEXPECTED);
    // Skips one token after the error so loops that retry on the current token still move forward.
    doc_skipToken(); //recover
  }

  void doc_error(int errType) {
    String msg = error2message(errType);
    doc_error(errType, msg);
  }

  ErrorSym doc_error(int errType, String msg) {
    // Creates no error symbol here and always returns null.
    return null;
  }


}
