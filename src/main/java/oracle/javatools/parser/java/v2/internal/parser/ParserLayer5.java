package oracle.javatools.parser.java.v2.internal.parser;

import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.MemberSym;
import oracle.javatools.parser.java.v2.internal.symbol.NameSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.SymFactory;
import oracle.javatools.parser.java.v2.internal.symbol.SymUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.TypeArgumentSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.VariableSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.LiteralExpr;
import oracle.javatools.parser.java.v2.scanner.JavaLexer;
import oracle.javatools.parser.java.v2.scanner.LexerLiteral;

/**
 * Parser layer for the Java tokens, names, types, annotations and expressions. The current token
 * is tok (comments are skipped); a sym opened at a token ends at the last token consumed before
 * it is closed. An operand already closed is wrapped by adopt, which makes it the first kid of a
 * new sym that starts where it starts.
 */
abstract class ParserLayer5 extends ParserLayer5j {

  int tok;
  /**
   * tk always holds at(tok), the value of the current token.
   */
  int tk;
  /**
   * This stays -1 until the first advance away from a non-zero token.
   */
  int prevTok = -1;
  private int errorTok = -1;

  abstract void anonymousClass();

  abstract boolean block();

  // ---- tokens

  final int at(int index) {
    return tokenArray.tokenValues[index];
  }

  static boolean isComment(int token) {
    return token == 2 || token == 3 || token == 4;
  }

  /**
   * The index of the token after index, comments skipped; the end token's index at the end.
   */
  final int next(int index) {
    int count = tokenArray.tokenCount;
    do {
      index++;
    } while (index < count && isComment(tokenArray.tokenValues[index]));
    // The index can equal tokenCount, so tokenValues must hold an entry at that index for at() to
    // read.
    return (index < count) ? index : count;
  }

  final void advance() {
    // While the current value is 0, prevTok is left alone, so a sym closed there still ends at the
    // last token before it.
    if (tk != 0) {
      prevTok = tok;
    }
    tok = next(tok);
    tk = at(tok);
  }

  final boolean accept(int token) {
    if (tk != token) {
      return false;
    }
    advance();
    return true;
  }

  final void expect(int token) {
    if (!accept(token)) {
      errorExpecting(token);
    }
  }

  final String text(int index) {
    int start = tokenArray.tokenStarts[index];
    return textBuffer.getString(start, tokenArray.tokenEnds[index] - start);
  }

  static boolean isPrimitive(int token) {
    switch (token) {
      case 97:
      case 99:
      case 102:
      case 108:
      case 113:
      case 120:
      case 122:
      case 130:
      case 141:
        return true;
      default:
        return false;
    }
  }

  // ---- errors

  /**
   * Reports an error about the token at index, unless one was already reported at the current
   * token; so one fault gives one error.
   */
  final void errorAt(int code, int index, String... args) {
    if (tok == errorTok) {
      return;
    }
    // errorTok starts at -1, so the first error is always reported.
    errorTok = tok;
    // A negative index, as prevTok before any advance, falls back to the current token.
    if (index < 0) {
      index = tok;
    }
    error(code, tokenArray.tokenStarts[index], tokenArray.tokenEnds[index], args);
  }

  static String word(int token) {
    String word = JavaLexer.TOKEN_words[token];
    // Tokens 32 and above are quoted in messages. Lower ones show their word as is.
    return (token >= 32) ? "'" + word + "'" : word;
  }

  /**
   * A missing token is reported at the token before the place it belongs.
   */
  final void errorExpecting(int token) {
    errorAt(ERROR_EXPECTING_ONE, prevTok, word(token));
  }

  final void errorExpecting(int token1, int token2) {
    errorAt(ERROR_EXPECTING_TWO, prevTok, word(token1), word(token2));
  }

  // ---- syms

  final void open(int kind) {
    open(kind, tok);
  }

  final void open(int kind, int start) {
    node((byte)kind);
    stackTop.symStart = start;
  }

  final void openExpr(int exprOp) {
    push(SymFactory.createExpr(parseFile, (byte)exprOp));
    stackTop.symStart = tok;
  }

  /**
   * Closes the open sym; one that took no token and has no kids is dropped.
   */
  final void close() {
    Sym sym = stackTop;
    sym.symEnd = prevTok;
    pop();
    // A sym opened at token 10 that consumed nothing has prevTok 9 as its end, so 9 < 10 and it is
    // dropped unless it holds kids.
    if (sym.symEnd >= sym.symStart || sym.symData.kidCount > 0) {
      processNode(sym);
    }
  }

  /**
   * Takes the last kid of the open sym and opens a sym of the given kind around it.
   */
  final void adopt(int kind) {
    SyntaxData data = stackTop.symData;
    // The open sym must already hold a kid; otherwise the index becomes -1, or kids is null, and
    // this throws.
    Sym operand = data.kids[--data.kidCount];
    data.kids[data.kidCount] = null;
    open(kind, operand.symStart);
    // The operand is re-parented before processNode, because processNode adds it to the kids of
    // its parent.
    operand.symParent = stackTop;
    processNode(operand);
  }

  final void adoptExpr(int kind, int exprOp) {
    adopt(kind);
    ((Expr)stackTop).exprOptcode = exprOp;
  }

  final void setAccess(int bits) {
    // Only the low 16 bits of the modifier bits are kept.
    stackTop.symAccess |= (char)bits;
  }

  // ---- names

  /**
   * A name of the current token, which may be an identifier or a keyword such as this, super or
   * new.
   */
  final void name() {
    open(20);
    ((NameSym)stackTop).nameString = text(tok);
    advance();
    close();
  }

  final boolean expectName() {
    if (tk == 1 || tk == 144) {
      // Token 144 is reported but still parsed as a name, so parsing goes on.
      if (tk == 144) {
        errorAt(ERROR_ASSERT_IDENTIFIER, tok);
      }
      name();
      return true;
    }
    errorExpecting(1);
    return false;
  }

  /**
   * A dotted name as one name sym, with a trailing ".*" if star is set; null if none is here.
   */
  final NameSym qualifiedName(boolean star) {
    if (tk != 1) {
      errorExpecting(1);
      return null;
    }
    open(20);
    StringBuilder name = new StringBuilder(text(tok));
    advance();
    // A dot joins only when a name, or with star token 58, follows it. Any other dot is left for
    // the caller. For example a.b.c becomes the single name "a.b.c".
    while (tk == 43 && (at(next(tok)) == 1 || (star && at(next(tok)) == 58))) {
      advance();
      name.append('.').append(text(tok));
      advance();
    }
    ((NameSym)stackTop).nameString = name.toString();
    close();
    // The name consumed at least one token, so close kept it and lastPop is that name.
    return (NameSym)lastPop;
  }

  // ---- lookahead: each returns the index after what it skips, or -1

  final int skipAnnotations(int index) {
    // An annotation is 33 followed by a name, then more dotted names and an optional bracketed
    // group. This never returns -1.
    while (at(index) == 33 && at(next(index)) == 1) {
      index = next(next(index));
      while (at(index) == 43 && at(next(index)) == 1) {
        index = next(next(index));
      }
      if (at(index) == 55) {
        index = skipBrackets(index);
      }
    }
    return index;
  }

  /**
   * Skips a bracketed group starting at index, any of ( [ { nesting.
   */
  final int skipBrackets(int index) {
    // Depth counts openers and closers of all three kinds together, without pairing them. The
    // first token is always counted, so from "(a[b])" this returns the index after ")". Token 0
    // stops the scan at its own index.
    int depth = 0;
    do {
      switch (at(index)) {
        case 0:
          return index;
        case 49:
        case 50:
        case 55:
          depth++;
          break;
        case 70:
        case 71:
        case 72:
          depth--;
          break;
      }
      index = next(index);
    } while (depth > 0);
    return index;
  }

  final int skipType(int index, boolean dims) {
    index = skipAnnotations(index);
    int token = at(index);
    if (isPrimitive(token)) {
      index = next(index);
    } else if (token == 1) {
      index = next(index);
      while (true) {
        if (at(index) == 51) {
          index = skipTypeArguments(index);
          if (index < 0) {
            return -1;
          }
        }
        // A dot continues the type only before a name or an annotation. Annotations after the dot
        // must be followed by a name.
        if (at(index) == 43 && (at(next(index)) == 1 || at(next(index)) == 33)) {
          index = skipAnnotations(next(index));
          if (at(index) != 1) {
            return -1;
          }
          index = next(index);
          continue;
        }
        break;
      }
    } else {
      return -1;
    }
    while (dims) {
      int after = skipAnnotations(index);
      // Annotations not followed by an empty bracket pair are not skipped, so the index stays
      // before them.
      if (at(after) != 50 || at(next(after)) != 71) {
        break;
      }
      index = next(next(after));
    }
    return index;
  }

  final int skipTypeArguments(int index) {
    index = next(index);
    // An empty list, as in a diamond, counts as type arguments.
    if (at(index) == 52) {
      return next(index);
    }
    while (true) {
      index = skipAnnotations(index);
      if (at(index) == 37) {
        index = next(index);
        if (at(index) == 110 || at(index) == 133) {
          index = skipType(next(index), true);
        }
      } else {
        index = skipType(index, true);
      }
      if (index < 0) {
        return -1;
      }
      if (at(index) == 39) {
        index = next(index);
      } else {
        // The list must close with 52; anything else makes the whole type fail.
        return (at(index) == 52) ? next(index) : -1;
      }
    }
  }

  // ---- annotations and modifiers

  /**
   * Modifiers go into the open sym's access bits and annotations become its kids; "default" is a
   * modifier only in a class body, and "synchronized" or "static" only if no "(" or "{" follows.
   */
  final void modifiers(boolean member) {
    while (true) {
      int bit = SymUtilities.modifierBit(tk);
      if (bit == 0x200 && (!member || at(next(tok)) == 38)) {
        return;
      }
      if ((bit == 0x20 && at(next(tok)) == 55) || (bit == 8 && at(next(tok)) == 49)) {
        return;
      }
      if (bit != 0) {
        // A repeated modifier is reported but its bit stays set, and parsing goes on.
        if ((stackTop.symAccess & bit) != 0) {
          errorAt(ERROR_MODIFIER_REPEATED, tok);
        }
        setAccess(bit);
        advance();
      } else if (tk == 33 && at(next(tok)) == 1) {
        annotation();
      } else {
        return;
      }
    }
  }

  /**
   * An annotation: its type, then its arguments, if any, in a list.
   */
  final void annotation() {
    open(1);
    advance();
    open(27);
    ((TypeSym)stackTop).typeToken = 1;
    qualifiedName(false);
    close();
    if (tk == 55) {
      openExpr(26);
      advance();
      if (tk != 72) {
        while (true) {
          // A name followed by 40 is an element-value pair. It has the same shape as an
          // assignment, since assignOperator also maps 40 to code 6.
          if (tk == 1 && at(next(tok)) == 40) {
            open(52);
            ((Expr)stackTop).exprOptcode = 6;
            open(61);
            name();
            close();
            advance();
            elementValue();
            close();
          } else {
            elementValue();
          }
          if (!accept(39)) {
            break;
          }
        }
      }
      expect(72);
      close();
    }
    close();
  }

  final void elementValue() {
    if (tk == 33) {
      open(50);
      annotation();
      close();
    } else if (tk == 49) {
      openExpr(5);
      advance();
      // Stopping at 0 ends an unclosed list. A trailing comma is allowed because the loop test
      // sees 70 right after it.
      while (tk != 70 && tk != 0) {
        elementValue();
        if (!accept(39)) {
          break;
        }
      }
      expect(70);
      close();
    } else {
      conditional();
    }
  }

  final void annotations() {
    while (tk == 33 && at(next(tok)) == 1) {
      annotation();
    }
  }

  // ---- types

  /**
   * A type reference: annotations, a primitive keyword (kept in typeToken) or a dotted class name
   * with type arguments, then array brackets if dims is set. A class type whose qualifier has
   * type arguments, as in A<B>.C, holds the qualifier as its first kid. Annotations after a dot,
   * as in java.lang.@A String, are kids of the type before its name, which then spans only the
   * tokens after them but holds the whole dotted name.
   */
  final boolean type(boolean dims) {
    // The lookahead runs first so that a failed type opens no sym and consumes no token.
    if (skipType(tok, false) < 0) {
      errorAt(ERROR_EXPECTING_TYPE, tok);
      return false;
    }
    open(27);
    annotations();
    if (isPrimitive(tk)) {
      ((TypeSym)stackTop).typeToken = (short)tk;
      advance();
    } else {
      ((TypeSym)stackTop).typeToken = 1;
      while (true) {
        NameSym name = qualifiedName(false);
        while (name != null && tk == 43 && at(next(tok)) == 33) {
          // The name just closed is taken out of the type's kids. Its text is then prefixed to the
          // next name, so the type keeps a single name kid.
          stackTop.symData.kids[--stackTop.symData.kidCount] = null;
          advance();
          annotations();
          NameSym last = qualifiedName(false);
          if (last != null) {
            last.nameString = name.nameString + "." + last.nameString;
          }
          name = last;
        }
        if (tk != 51) {
          break;
        }
        typeArguments();
        if (tk != 43 || (at(next(tok)) != 1 && at(next(tok)) != 33)) {
          break;
        }
        // The type built so far is closed and then adopted as the first kid of a new type. For
        // A<B>.C, the outer type spans from A and holds A<B> as a kid.
        close();
        adopt(27);
        ((TypeSym)stackTop).typeToken = 1;
        advance();
        annotations();
      }
    }
    if (dims) {
      dims();
    }
    close();
    return true;
  }

  /**
   * Empty brackets after a type, counted; an annotation before a pair applies to that dimension.
   */
  final int dims() {
    int dimension = 0;
    while (true) {
      int after = skipAnnotations(tok);
      if (at(after) != 50 || at(next(after)) != 71) {
        return dimension;
      }
      dimension++;
      while (tok != after) {
        // Dimensions are counted from 1. In "int @A [] @B []", annotation A gets 1 and B gets 2.
        annotation();
        ((AnnotateSym)lastPop).dimensionIndex = dimension;
      }
      advance();
      advance();
    }
  }

  /**
   * Brackets after a variable's name or a method's formals, which its sym adds to its type.
   */
  final void nameDims() {
    int dimension = dims();
    // The open sym must be a MemberSym or a VariableSym; any other sym throws ClassCastException.
    if (stackTop instanceof MemberSym) {
      ((MemberSym)stackTop).memberDims = dimension;
    } else {
      ((VariableSym)stackTop).varDims = dimension;
    }
  }

  /**
   * Type arguments: each is a kind 25 sym, argBound 0 for a type, 1 for "? extends", 2 for
   * "? super" and 3 for "?". The diamond "<>" gives none and marks its type.
   */
  final void typeArguments() {
    advance();
    if (accept(52)) {
      // The diamond is recorded only when the open sym is a type. Otherwise it is accepted and
      // dropped.
      if (stackTop instanceof TypeSym) {
        ((TypeSym)stackTop).typeDiamond = true;
      }
      return;
    }
    while (true) {
      open(25);
      TypeArgumentSym argument = (TypeArgumentSym)stackTop;
      // Annotations are skipped in the lookahead so that an annotated wildcard is still
      // recognized.
      if (at(skipAnnotations(tok)) == 37) {
        annotations();
        advance();
        if (accept(110)) {
          argument.argBound = 1;
          type(true);
        } else if (accept(133)) {
          argument.argBound = 2;
          type(true);
        } else {
          argument.argBound = 3;
        }
      } else {
        type(true);
      }
      close();
      if (!accept(39)) {
        break;
      }
    }
    expect(52);
  }

  final void typeParameters() {
    advance();
    while (true) {
      open(26);
      annotations();
      expectName();
      if (accept(110)) {
        type(true);
        while (accept(61)) {
          type(true);
        }
      }
      close();
      if (!accept(39)) {
        break;
      }
    }
    expect(52);
  }

  // ---- expressions

  static int assignOperator(int token) {
    switch (token) {
      case 40:
        return 6;
      case 67:
        return 2;
      case 68:
        return 32;
      case 69:
        return 36;
      case 73:
        return 18;
      case 74:
        return 34;
      case 75:
        return 8;
      case 76:
        return 11;
      case 77:
        return 13;
      case 78:
        return 29;
      case 79:
        return 52;
      case 80:
        return 57;
      default:
        return 0;
    }
  }

  final void expression() {
    // Lambdas are checked first, because "x ->" and "(a, b) ->" would otherwise parse as a name or
    // a parenthesized expression.
    if (isLambda()) {
      lambda();
      return;
    }
    if (!conditional()) {
      return;
    }
    int op = assignOperator(tk);
    if (op != 0) {
      adoptExpr(52, op);
      advance();
      // Recursing on expression makes assignment group to the right: a = b = c is a = (b = c).
      expression();
      close();
    }
  }

  final boolean isLambda() {
    if (tk == 1) {
      return at(next(tok)) == 36;
    }
    return tk == 55 && at(skipBrackets(tok)) == 36;
  }

  /**
   * Returns false if no operand was found.
   */
  final boolean conditional() {
    if (!binary(1)) {
      return false;
    }
    if (tk == 37) {
      adoptExpr(60, 15);
      advance();
      expression();
      expect(38);
      if (isLambda()) {
        lambda();
      } else {
        // The third operand is a conditional or a lambda, never an assignment, so "c ? x : y = z"
        // does not take the "= z" into the branch.
        conditional();
      }
      close();
    }
    return true;
  }

  private int binaryOp;
  private int binaryTokens;

  /**
   * The precedence of the binary operator at the current token, 0 if there is none; sets its
   * operator code and the number of tokens it takes (">>" and ">>>" come as touching '>').
   */
  private int binaryPrecedence() {
    binaryTokens = 1;
    switch (tk) {
      case 48:
        binaryOp = 43;
        return 1;
      case 46:
        binaryOp = 3;
        return 2;
      case 62:
        binaryOp = 10;
        return 3;
      case 63:
        binaryOp = 12;
        return 4;
      case 61:
        binaryOp = 7;
        return 5;
      case 41:
        binaryOp = 20;
        return 6;
      case 42:
        binaryOp = 42;
        return 6;
      case 51:
        binaryOp = 30;
        return 7;
      case 53:
        binaryOp = 25;
        return 7;
      case 54:
        binaryOp = 21;
        return 7;
      case 119:
        binaryOp = 23;
        return 7;
      case 52:
        // touching reads raw neighbouring indices, not next(), so a comment between two 52 tokens
        // keeps them separate operators. Two touching tokens take 2 tokens with code 51; three
        // take 3 with code 56.
        if (touching(tok)) {
          if (touching(tok + 1)) {
            binaryTokens = 3;
            binaryOp = 56;
          } else {
            binaryTokens = 2;
            binaryOp = 51;
          }
          return 8;
        }
        binaryOp = 22;
        return 7;
      case 64:
        binaryOp = 28;
        return 8;
      case 56:
        binaryOp = 1;
        return 9;
      case 57:
        binaryOp = 31;
        return 9;
      case 58:
        binaryOp = 35;
        return 10;
      case 59:
        binaryOp = 17;
        return 10;
      case 60:
        binaryOp = 33;
        return 10;
      default:
        return 0;
    }
  }

  private boolean touching(int index) {
    return at(index) == 52 && at(index + 1) == 52
      && tokenArray.tokenEnds[index] == tokenArray.tokenStarts[index + 1];
  }

  private boolean binary(int minimum) {
    int kids = stackTop.symData.kidCount;
    unary();
    // unary signals no operand by adding no kid; it reports the error itself.
    if (stackTop.symData.kidCount == kids) {
      return false;
    }
    while (true) {
      int precedence = binaryPrecedence();
      if (precedence < minimum || precedence == 0) {
        return true;
      }
      adoptExpr(54, binaryOp);
      for (int i = binaryTokens; i > 0; i--) {
        advance();
      }
      // Code 23, from token 119, takes a type as its right operand, not an expression.
      if (binaryOp == 23) {
        typeExpr();
      } else {
        // The right side is parsed at precedence + 1, so operators of equal precedence group to
        // the left: a - b - c is (a - b) - c.
        binary(precedence + 1);
      }
      close();
    }
  }

  final void typeExpr() {
    open(62);
    type(true);
    close();
  }

  private void unary() {
    int op;
    switch (tk) {
      case 56:
        op = 44;
        break;
      case 57:
        op = 37;
        break;
      case 65:
        op = 48;
        break;
      case 66:
        op = 47;
        break;
      case 44:
        op = 41;
        break;
      case 45:
        op = 9;
        break;
      case 55:
        if (isCast()) {
          cast();
          return;
        }
        postfix();
        return;
      default:
        postfix();
        return;
    }
    open(64);
    ((Expr)stackTop).exprOptcode = op;
    advance();
    unary();
    close();
  }

  /**
   * At "(": a parenthesized type (intersections allowed) followed by something that can only
   * start an operand; a primitive type is a cast before anything.
   */
  private boolean isCast() {
    int start = next(tok);
    int index = skipType(start, true);
    if (index < 0) {
      return false;
    }
    // Only a lone primitive type makes a cast before anything. Any type joined with 61 clears the
    // flag.
    boolean primitive = isPrimitive(at(skipAnnotations(start)));
    while (at(index) == 61) {
      primitive = false;
      index = skipType(next(index), true);
      if (index < 0) {
        return false;
      }
    }
    if (at(index) != 72) {
      return false;
    }
    if (primitive) {
      return true;
    }
    // For a non-primitive type, a token after ")" outside this list makes the parentheses an
    // ordinary expression.
    int token = at(next(index));
    return token == 1 || (8 <= token && token <= 15) || token == 55 || token == 44 || token == 45
      || token == 133 || token == 136 || token == 124 || isPrimitive(token);
  }

  private void cast() {
    open(63);
    advance();
    open(62);
    type(true);
    while (accept(61)) {
      type(true);
    }
    close();
    expect(72);
    if (isLambda()) {
      lambda();
    } else {
      unary();
    }
    close();
  }

  private void postfix() {
    if (!primary()) {
      return;
    }
    while (true) {
      switch (tk) {
        case 43:
          if (!selector()) {
            return;
          }
          break;
        case 50:
          // An empty bracket pair ends the operand and is left for the caller.
          if (at(next(tok)) == 71) {
            return;
          }
          adopt(51);
          openExpr(26);
          // Successive index groups go into one list under a single kind 51 sym, so a[i][j] gives
          // one list with two expressions.
          while (tk == 50 && at(next(tok)) != 71) {
            advance();
            expression();
            expect(71);
          }
          close();
          close();
          break;
        case 35:
          methodReference();
          break;
        case 65:
        case 66:
          adoptExpr(64, (tk == 65) ? 46 : 45);
          advance();
          close();
          break;
        default:
          return;
      }
    }
  }

  /**
   * What follows a "." after an operand: a field, a method call (maybe with type arguments), an
   * inner class creator, or a qualified this, super or super call.
   */
  private boolean selector() {
    int after = next(tok);
    switch (at(after)) {
      case 1:
        advance();
        if (at(next(tok)) == 55) {
          adopt(57);
          name();
          arguments();
        } else {
          adopt(53);
          name();
        }
        close();
        return true;
      case 51:
        adopt(57);
        advance();
        typeArguments();
        expectName();
        arguments();
        close();
        return true;
      case 124:
        advance();
        adopt(59);
        advance();
        classCreatorRest();
        return true;
      case 136:
        adoptExpr(64, 50);
        advance();
        advance();
        close();
        return true;
      case 133:
        if (at(next(after)) == 55) {
          adopt(57);
          advance();
          name();
          arguments();
        } else {
          adoptExpr(64, 49);
          advance();
          advance();
        }
        close();
        return true;
      case 103:
        adoptExpr(64, 14);
        advance();
        advance();
        close();
        return true;
      default:
        // The dot is consumed before the error is reported. Returning false ends the postfix loop.
        advance();
        errorExpecting(1);
        return false;
    }
  }

  private void methodReference() {
    adopt(66);
    advance();
    if (tk == 51) {
      typeArguments();
    }
    if (tk == 124) {
      name();
    } else {
      expectName();
    }
    close();
  }

  final void arguments() {
    openExpr(26);
    expect(55);
    if (tk != 72) {
      while (true) {
        expression();
        if (!accept(39)) {
          break;
        }
      }
    }
    expect(72);
    close();
  }

  /**
   * A type used as an operand: in a class literal, or before "::" when it has type arguments or
   * brackets (a plain name there is an ordinary operand).
   */
  private boolean isTypeOperand() {
    int index = skipType(tok, true);
    if (index < 0) {
      return false;
    }
    if (at(index) == 43 && at(next(index)) == 103) {
      return true;
    }
    if (at(index) != 35) {
      return false;
    }
    // A plain name before 35 is an ordinary operand; only type arguments or brackets make it a
    // type.
    for (int i = tok; i != index; i = next(i)) {
      if (at(i) == 51 || at(i) == 50) {
        return true;
      }
    }
    return false;
  }

  private boolean primary() {
    switch (tk) {
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
        open(56);
        ((LiteralExpr)stackTop).literal = new LexerLiteral(tk);
        advance();
        close();
        return true;
      case 1:
        if (isTypeOperand()) {
          typeOperand();
          return true;
        }
        // fall through: a simple name or an unqualified call
      case 133:
      case 136:
        if (at(next(tok)) == 55) {
          open(57);
          name();
          arguments();
        } else {
          open(61);
          name();
        }
        close();
        return true;
      case 55:
        open(65);
        advance();
        // Empty parentheses are reported, but the sym is still closed and the operand counts as
        // found.
        if (tk == 72) {
          errorAt(ERROR_EMPTY_EXPRESSION, tok);
        } else {
          expression();
        }
        expect(72);
        close();
        return true;
      case 124:
        creator();
        return true;
      case 97:
      case 99:
      case 102:
      case 108:
      case 113:
      case 120:
      case 122:
      case 130:
      case 141:
        typeOperand();
        return true;
      default:
        // At token 0 the error is placed on the previous token.
        if (tk == 0) {
          errorAt(ERROR_ILLEGAL_START_OF_EXPR, prevTok);
        } else {
          errorAt(ERROR_ILLEGAL_START_OF_EXPR, tok);
        }
        return false;
    }
  }

  private void typeOperand() {
    typeExpr();
    if (tk == 43 && at(next(tok)) == 103) {
      adoptExpr(64, 14);
      advance();
      advance();
      close();
    } else if (tk != 35) {
      errorExpecting(35);
    }
  }

  /**
   * At "new": an array creator (kind 58) if a bracket follows the type, else a class creator (59).
   */
  private void creator() {
    int index = next(tok);
    if (at(index) == 51) {
      index = skipTypeArguments(index);
    }
    // A failed skip leaves the index at -1, and the creator falls back to a class creator.
    if (index >= 0) {
      index = skipType(index, false);
    }
    if (index >= 0 && at(skipAnnotations(index)) == 50) {
      arrayCreator();
      return;
    }
    open(59);
    advance();
    if (tk == 51) {
      typeArguments();
    }
    classCreatorRest();
  }

  /**
   * The type of a class creator, its arguments and its anonymous class body; closes the creator.
   */
  private void classCreatorRest() {
    type(false);
    arguments();
    if (tk == 49) {
      anonymousClass();
    }
    close();
  }

  /**
   * With sizes: the element type, a list (code 26) of the sizes, then the empty dimensions, which
   * the type counts in typeDims. Without: the array type, with its brackets, and an array
   * initializer (code 5).
   */
  private void arrayCreator() {
    open(58);
    advance();
    if (tk == 51) {
      // Type arguments on an array creator are reported but still parsed so parsing goes on.
      errorAt(ERROR_ILLEGAL_TYPE_PARAMETERS, tok);
      typeArguments();
    }
    int index = skipAnnotations(skipType(tok, false));
    // The type takes its own dimensions only when an empty bracket pair comes first, as in new
    // int[][] {...}. With sizes, the trailing empty pairs are counted below.
    boolean found = type(at(index) == 50 && at(next(index)) == 71);
    // lastPop is the type only when found is true; otherwise it is unrelated, and typeDims is not
    // set.
    Sym typeSym = lastPop;
    if (at(skipAnnotations(tok)) == 50 && at(next(skipAnnotations(tok))) != 71) {
      openExpr(26);
      while (at(skipAnnotations(tok)) == 50 && at(next(skipAnnotations(tok))) != 71) {
        annotations();
        advance();
        expression();
        expect(71);
      }
      close();
    }
    int dimension = dims();
    if (found) {
      ((TypeSym)typeSym).typeDims = dimension;
    }
    if (tk == 49) {
      arrayInitializer();
    }
    close();
  }

  final void arrayInitializer() {
    openExpr(5);
    advance();
    while (tk != 70 && tk != 0) {
      variableInitializer();
      if (!accept(39)) {
        break;
      }
    }
    expect(70);
    close();
  }

  final void variableInitializer() {
    if (tk == 49) {
      arrayInitializer();
    } else {
      expression();
    }
  }

  /**
   * A lambda (kind 67): its parameters (kind 31) in a kind 12 sym, then an expression or a block.
   */
  final void lambda() {
    open(67);
    open(12);
    if (tk == 1) {
      open(31);
      name();
      close();
    } else {
      advance();
      while (tk != 72 && tk != 0) {
        open(31);
        modifiers(false);
        // A name followed by 39 or 72 is a parameter without a type.
        if (tk == 1 && (at(next(tok)) == 39 || at(next(tok)) == 72)) {
          name();
        } else {
          type(true);
          if (accept(34)) {
            setAccess(0x80);
          }
          expectName();
          nameDims();
        }
        close();
        if (!accept(39)) {
          break;
        }
      }
      expect(72);
    }
    close();
    expect(36);
    if (tk == 49) {
      block();
    } else {
      expression();
    }
    close();
  }
}
