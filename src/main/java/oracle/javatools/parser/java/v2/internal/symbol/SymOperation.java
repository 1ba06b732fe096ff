package oracle.javatools.parser.java.v2.internal.symbol;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.model.NodeBinding;
import oracle.javatools.parser.java.v2.scanner.TokenArray;
import oracle.javatools.parser.java.v2.write.SourcePreferences;

/**
 * One logged change of a file's tree: 1 link, 2 replace, 3 unlink, 4 access change, 5 set text.
 * The caller fills the op fields, changes the tree and calls buildSelf, which makes the same change
 * in the file's text and lets the tree take its offsets from the new text (replace calls buildSelf
 * also before the swap, to note the old child's range). A change inside a subtree that is not in
 * the file changes no text; that subtree then prints from its tree, not from its original's text.
 */
public class SymOperation
{
  private final SymTransaction opTransaction;
  private final byte opCode;

  public Sym opTarget;

  public String opText;

  public char symAccess;

  public Sym opNewSym;

  public TreeSym opParent;

  public int opTargetIndex;

  public byte opFilter;

  public int symSiblingIndex;

  private String opOldName;
  /**
   * -1 means no range has been recorded; only the first call of an in-place replace sets it.
   */
  private int opOldStart = -1;
  private int opOldEnd;

  SymOperation(SymTransaction transaction, byte opCode)
  {
    opTransaction = transaction;
    this.opCode = opCode;
  }

  public void buildSelf()
  {
    // In any mode but 0 only the tree changes, and the text is left as it is.
    if (opTransaction.transactionMode != 0)
    {
      return;
    }
    // The old name is read before the text changes, so that undoSelf can put it back.
    if (opCode == 5 && opTarget instanceof NameSym)
    {
      opOldName = ((NameSym)opTarget).getValue();
    }
    // Access and text changes (4, 5) edit the target; link, replace and unlink (1 to 3) edit the
    // parent.
    Sym changed = (opCode >= 4) ? opTarget : opParent;
    if (!changed.isAttached())
    {
      // The subtree is not in the file, so there is no text to edit. Dropping each ancestor's
      // type-2 binding and saved text makes them print from the tree.
      for (Sym sym = changed; sym != null; sym = sym.symParent)
      {
        sym.clearInternalBinding(2);
        sym.unsaveText();
      }
      return;
    }
    // This is the first call of a replace, made before the swap while the target is still the
    // child. It records the old range and keeps the old text, and the second call does the edit.
    if (opCode == 2 && opTarget.symParent == opParent)
    {
      opOldStart = opTarget.getStartOffset();
      opOldEnd = opTarget.getEndOffset();
      keepText(opTarget, opParent);
      return;
    }
    // An unlink, access change or text change on a sym with no text has nothing to edit.
    if (opCode >= 3 && opTarget.symStart < 0)
    {
      return;
    }
    FileSym file = opTransaction.transactionFile;
    TextBuffer textBuffer = file.getTextBuffer();
    Sym linked = opNewSym;
    switch (opCode)
    {
      case 1:
        linked = linkText(textBuffer, opNewSym);
        break;
      case 2:
        if (opOldStart < 0)
        {
          linked = linkText(textBuffer, opNewSym);
        }
        else
        {
          // The new text is indented for the line where the old text began, and is swapped in at
          // the same offset.
          String text = textOf(opNewSym, lineIndent(textBuffer, opOldStart));
          textBuffer.remove(opOldStart, opOldEnd - opOldStart);
          textBuffer.insert(opOldStart, text);
        }
        // The target has left the tree, so its offsets no longer match the text.
        opTarget.clearOffsets();
        break;
      case 3:
        unlinkText(textBuffer);
        break;
      case 4:
        accessText(textBuffer, file.getTokenArray());
        opTarget.symFormat &= ~8;
        break;
      case 5:
        int start = opTarget.getStartOffset();
        textBuffer.remove(start, opTarget.getEndOffset() - start);
        textBuffer.insert(start, opText);
        break;
    }
    // Offsets are taken from the edited text before the saved texts below are dropped.
    file.followText();
    if (opCode <= 2)
    {
      // Saved texts from the new child up to the sym whose text was inserted are now stale.
      for (Sym sym = opNewSym; sym != linked.symParent; sym = sym.symParent)
      {
        sym.unsaveText();
      }
    }
  }

  /**
   * Puts back the tree as it was before this operation, with no change of the text.
   */
  void undoSelf()
  {
    switch (opCode)
    {
      case 1:
        // The text is kept before the unlink, so linking the sym again brings back the same text.
        keepText(opNewSym, opParent);
        opParent.unlinkChild(opParent.indexOf(opNewSym), opFilter);
        opNewSym.clearOffsets();
        break;
      case 2:
        keepText(opNewSym, opParent);
        opParent.replaceChild(opParent.indexOf(opNewSym), opTarget, opFilter);
        opNewSym.clearOffsets();
        opTarget.unsaveText();
        break;
      case 3:
        // The old index may now lie past the end; clamping it appends the target instead.
        opParent.linkChild(Math.min(opTargetIndex, opParent.treeChildren.length), opTarget, opFilter);
        opTarget.unsaveText();
        break;
      case 4:
        opTarget.symAccess = symAccess;
        break;
      case 5:
        // Only the name value is put back; as with every undo here, the text is not touched.
        if (opTarget instanceof NameSym)
        {
          ((NameSym)opTarget).nameString = opOldName;
        }
        break;
    }
  }

  /**
   * Inserts the text of a linked child, or of its highest new ancestor that has no text yet: on
   * a line of its own in a class body, a block or the file, comma-separated in a list, otherwise
   * beside its nearest siblings. Returns the sym whose text was inserted.
   */
  private Sym linkText(TextBuffer textBuffer, Sym child)
  {
    Sym placed = child;
    // Climb while the parent has no text yet, stopping below the root, so a whole new subtree goes
    // in with one insert.
    while (placed.symParent.symKind != 79 && placed.symParent.symStart < 0)
    {
      placed = placed.symParent;
    }
    TreeSym parent = (TreeSym)placed.symParent;
    SourcePreferences preferences = placed.symFile.getPreferences();
    boolean lines = isLineContainer(parent, placed);
    boolean commas = !lines && isCommaList(parent, placed);
    // This may move placed within treeChildren, which is why the neighbours are looked up only
    // afterwards.
    boolean trailing = lines && passTrailingComments(textBuffer, parent, placed);
    Sym before = neighbour(parent, placed.symSiblingIndex, -1, lines, commas);
    Sym after = neighbour(parent, placed.symSiblingIndex, 1, lines, commas);
    Sym sibling = (before != null) ? before : after;
    String prefix = "";
    String suffix = "";
    boolean spaced = false;
    int offset;
    int indent;
    // A doc comment or annotation that goes first under a parent for which is(85) holds, or right
    // after a doc comment, is placed before the parent's first token or just after that doc
    // comment.
    if ((placed.symKind == 69 || placed.symKind == 1) && parent.is((byte)85)
        && (before == null || before.symKind == 69))
    {
      offset = (before != null) ? placed.symFile.getTokenArray().tokenStarts[before.symEnd + 1]
        : parent.getStartOffset();
      indent = lineIndent(textBuffer, offset);
      // The spot starts a line when only blanks lie between it and a newline or the start of the
      // text.
      boolean startsLine = textBuffer.getString(offset - indent, indent).isBlank()
        && (offset == indent || textBuffer.getChar(offset - indent - 1) == '\n');
      suffix = startsLine ? "\n" + spaces(indent) : " ";
    }
    else if (lines && sibling != null)
    {
      offset = (before != null) ? before.getFormatEndOffsetImpl() : after.getFormatStartOffsetImpl();
      indent = lineIndent(textBuffer, sibling.getStartOffset());
      int lineEnd = offset;
      while (lineEnd < textBuffer.getLength() && textBuffer.getChar(lineEnd) != '\n'
             && Character.isWhitespace(textBuffer.getChar(lineEnd)))
      {
        lineEnd++;
      }
      // If only blanks follow the sibling before up to the end of its line, the new text goes on
      // the next line.
      if (before != null && offset > 0 && textBuffer.getChar(offset - 1) != '\n'
          && lineEnd < textBuffer.getLength() && textBuffer.getChar(lineEnd) == '\n')
      {
        offset = lineEnd + 1;
      }
      // If the spot is still mid-line, the text joins that line, and the spacing is fixed below.
      spaced = offset > 0 && textBuffer.getChar(offset - 1) != '\n';
      if (!spaced)
      {
        // Blank lines are added only between class body members. Enum constants never get them,
        // and neither do members next to a doc comment, or next to a comment unless that comment
        // was a trailing one passed over.
        boolean gap = parent.symKind == 4 && placed.symKind != 7 && placed.is((byte)85)
          && sibling.symKind != 69 && (sibling.symKind != 75 || trailing);
        String blankLines = gap ? "\n".repeat(preferences.blankLinesBetweenMembers) : "";
        prefix = ((before != null) ? blankLines : "") + spaces(indent);
        suffix = "\n" + ((before != null) ? "" : blankLines);
      }
    }
    else if (lines && (parent.symKind == 79 || parent.symStart < 0))
    {
      // The root or a parent with no text, with no sibling to go by, gets the text appended on a
      // new line at the end.
      offset = textBuffer.getLength();
      indent = 0;
      prefix = (offset == 0 || textBuffer.getChar(offset - 1) == '\n') ? "" : "\n";
      suffix = "\n";
    }
    else if (lines)
    {
      TokenArray tokens = placed.symFile.getTokenArray();
      // An empty container gets its child just after its opening token, one indent step deeper.
      // For example, a line indented 4 with indentSize 2 puts the child at column 6.
      offset = tokens.tokenEnds[parent.symStart];
      int close = tokens.tokenStarts[parent.symEnd];
      int outer = lineIndent(textBuffer, offset - 1);
      indent = outer + preferences.indentSize;
      prefix = "\n" + spaces(indent);
      // If only blanks lie between the tokens, they are removed and the closing token moves to its
      // own line at the outer indent.
      if (textBuffer.getString(offset, close - offset).trim().isEmpty())
      {
        textBuffer.remove(offset, close - offset);
        suffix = "\n" + spaces(outer);
      }
    }
    else
    {
      if (before != null)
      {
        offset = before.getEndOffset();
        prefix = commas ? ", " : "";
      }
      else if (after != null)
      {
        offset = after.getStartOffset();
        suffix = commas ? ", " : "";
      }
      else
      {
        offset = placed.symFile.getTokenArray().tokenEnds[parent.symStart];
      }
      spaced = !commas;
      // Consecutive annotations are separated by one space.
      prefix = (placed.symKind == 1 && before != null && before.symKind == 1) ? " " : prefix;
      indent = lineIndent(textBuffer, offset);
    }
    // A blank line (76) brings no text of its own; the line break comes from the prefix and
    // suffix.
    String text = (placed.symKind == 76) ? "" : textOf(placed, indent);
    if (spaced && !text.isEmpty())
    {
      // A space keeps identifier characters on either side from running together; inserting "b"
      // right after "a" would otherwise read "ab".
      if (offset > 0 && Character.isJavaIdentifierPart(textBuffer.getChar(offset - 1))
          && Character.isJavaIdentifierPart(text.charAt(0)))
      {
        prefix = " ";
      }
      if (offset < textBuffer.getLength() && !Character.isWhitespace(textBuffer.getChar(offset))
          && (lines || Character.isJavaIdentifierPart(textBuffer.getChar(offset))
              && Character.isJavaIdentifierPart(text.charAt(text.length() - 1))))
      {
        suffix = " ";
      }
    }
    textBuffer.insert(offset, prefix + text + suffix);
    return placed;
  }

  /**
   * Moves a child linked on lines of its own past the comments that end the line of the sibling
   * before it, since they go with that sibling; true if it moved.
   */
  private static boolean passTrailingComments(ReadTextBuffer textBuffer, TreeSym parent, Sym placed)
  {
    Sym[] children = parent.treeChildren;
    int start = placed.symSiblingIndex;
    int index = start;
    // Each step swaps placed with the comment after it. This goes on while the sibling before has
    // text and no newline lies between that sibling and the comment.
    while (index > 0 && index + 1 < children.length && children[index + 1].symKind == 75
           && children[index - 1].symStart >= 0)
    {
      int end = children[index - 1].getEndOffset();
      int next = children[index + 1].getStartOffset();
      if (end > next || textBuffer.getString(end, next - end).indexOf('\n') >= 0)
      {
        break;
      }
      children[index] = children[index + 1];
      children[index].symSiblingIndex = index;
      children[++index] = placed;
      placed.symSiblingIndex = index;
    }
    return index != start;
  }

  /**
   * Removes an unlinked child's text: its whole lines when it stands on lines of its own, else
   * up to what follows it on its line, in a list also the comma next to it. The child keeps its
   * text (see keepText).
   */
  private void unlinkText(TextBuffer textBuffer)
  {
    keepText(opTarget, opParent);
    int start = opTarget.getFormatStartOffset();
    int end = opTarget.getFormatEndOffset();
    int rest = end;
    while (rest < textBuffer.getLength() && textBuffer.getChar(rest) != '\n'
           && Character.isWhitespace(textBuffer.getChar(rest)))
    {
      rest++;
    }
    // If the formatted range ends mid-line and more text follows on that line, removal starts at
    // the target's own text, so the line keeps what comes before it.
    if (end > 0 && textBuffer.getChar(end - 1) != '\n' && rest < textBuffer.getLength()
        && textBuffer.getChar(rest) != '\n')
    {
      start = opTarget.getStartOffset();
    }
    if (isCommaList(opParent, opTarget))
    {
      // The target is already out of treeChildren, so its old follower now sits at opTargetIndex
      // and is searched from opTargetIndex - 1.
      Sym before = neighbour(opParent, opTargetIndex, -1, false, true);
      Sym after = neighbour(opParent, opTargetIndex - 1, 1, false, true);
      // A target with a sibling before it loses the comma before it; a first element loses the
      // comma after it. Removing b from "a, b" takes ", b", and removing a takes "a, ".
      start = (before != null) ? before.getEndOffset() : opTarget.getStartOffset();
      end = (before == null && after != null) ? after.getStartOffset() : opTarget.getEndOffset();
    }
    textBuffer.remove(start, end - start);
    opTarget.clearOffsets();
  }

  /**
   * Replaces the target's modifier keywords (those before its first child that is not an
   * annotation or a comment) by the ones of its new access; with none, the new ones go where the
   * first would be.
   */
  private void accessText(TextBuffer textBuffer, TokenArray tokens)
  {
    StringWriter modifiers = new StringWriter();
    PrintWriter out = new PrintWriter(modifiers);
    opTarget.print_modifiers(out);
    out.flush();
    String text = modifiers.toString();
    // The trailing space keeps the modifiers off the next token.
    if (text.length() > 0 && !text.endsWith(" "))
    {
      text += " ";
    }
    Sym[] children = ((TreeSym)opTarget).treeChildren;
    List<Integer> found = new ArrayList<Integer>();
    // Walk the target's tokens: skip annotations, doc comments and comments, collect modifier
    // keywords that lie inside no child, and stop at anything else.
    int i = opTarget.symStart;
    while (i <= opTarget.symEnd)
    {
      Sym child = childAt(children, i);
      if (child != null && (child.symKind == 1 || child.symKind == 69 || child.symKind == 75))
      {
        i = child.symEnd + 1;
      }
      else if (child == null && SymUtilities.modifierBit(tokens.tokenValues[i]) != 0)
      {
        found.add(i++);
      }
      else
      {
        break;
      }
    }
    // Removing from the last keeps the earlier token offsets valid; each removal also takes the
    // blanks up to the next token.
    for (int j = found.size() - 1; j >= 0; j--)
    {
      int index = found.get(j);
      textBuffer.remove(tokens.tokenStarts[index], tokens.tokenStarts[index + 1] - tokens.tokenStarts[index]);
    }
    // With no old modifiers, the new ones go at the token that stopped the walk.
    textBuffer.insert(tokens.tokenStarts[found.isEmpty() ? i : found.get(0)], text);
  }

  private static Sym childAt(Sym[] children, int index)
  {
    for (Sym sym : children)
    {
      // Blank lines (76) and syms with no text are never returned.
      if (sym.symKind != 76 && sym.symStart >= 0 && sym.symStart <= index && index <= sym.symEnd)
      {
        return sym;
      }
    }
    return null;
  }

  /**
   * Class bodies, blocks and the file hold their children on lines of their own, and comments
   * stand on their own lines anywhere.
   */
  private static boolean isLineContainer(TreeSym parent, Sym child)
  {
    switch (parent.symKind)
    {
      case 2:
      case 4:
      case 79:
        return true;
      default:
        return child.symKind == 69 || child.symKind == 75 || child.symKind == 76;
    }
  }

  /**
   * Parameters, argument lists, implements and throws clauses, and the variables of a
   * declaration, are separated by commas.
   */
  private static boolean isCommaList(TreeSym parent, Sym child)
  {
    switch (parent.symKind)
    {
      case 12:
      case 15:
      case 24:
      case 55:
        return true;
      case 9:
      case 18:
        return child.symKind == 10 || child.symKind == 17;
      default:
        return false;
    }
  }

  /**
   * The nearest sibling from index in the direction step that has text; with lines, blank lines
   * are passed over, else comments and blank lines, and in a list only the list's elements count.
   */
  private static Sym neighbour(TreeSym parent, int index, int step, boolean lines, boolean commas)
  {
    Sym[] children = parent.treeChildren;
    for (int i = index + step; i >= 0 && i < children.length; i += step)
    {
      Sym sym = children[i];
      // With lines only blank lines are skipped; otherwise every kind from 75 up is skipped,
      // comments included.
      if (sym.symStart >= 0 && !(lines ? sym.symKind == 76 : sym.symKind >= 75)
          && !(commas && !isCommaList(parent, sym)))
      {
        return sym;
      }
    }
    return null;
  }

  /**
   * The text a sym brings into the file, its lines after the first indented for a line that
   * begins with indent blanks: its kept text, else the text of the sym it was cloned from, else
   * its printed form (which the FormatDriver indents for its place in the tree).
   */
  private static String textOf(Sym sym, int indent)
  {
    NodeBinding saved = sym.getInternalBinding(1);
    if (saved != null)
    {
      return shiftLines(saved.toString(), indent);
    }
    Sym original = sym.getMapping();
    if (original != null && original.symStart >= 0 && original.symFile.getTextBuffer() != null)
    {
      ReadTextBuffer textBuffer = original.symFile.getTextBuffer();
      // The original's text is moved from its own column to indent. For example, column 8 with
      // indent 4 strips 4 blanks from each later line.
      int column = lineIndent(textBuffer, original.getStartOffset());
      return shiftLines(original.getText(), indent - column);
    }
    StringWriter text = new StringWriter();
    sym.print(new PrintWriter(text));
    return text.toString();
  }

  /**
   * A sym leaving the file keeps its text (as the comments in it keep theirs), so that it can be
   * linked again with the same text.
   */
  private static void keepText(Sym sym, TreeSym parent)
  {
    if (sym.symStart < 0)
    {
      return;
    }
    sym.saveText();
    ReadTextBuffer textBuffer = sym.symFile.getTextBuffer();
    // Kept text is stored with its later lines moved left by the sym's column, so it can be
    // indented afresh wherever it goes.
    String text = shiftLines(sym.getText(), -lineIndent(textBuffer, sym.getStartOffset()));
    sym.setInternalBinding(new SymText(text, parent));
    sym.symFormat |= 4;
  }

  /**
   * The number of spaces and tabs that begin the line holding offset.
   */
  private static int lineIndent(ReadTextBuffer textBuffer, int offset)
  {
    // An offset past the end is measured on the last line.
    int start = Math.min(offset, textBuffer.getLength());
    while (start > 0 && textBuffer.getChar(start - 1) != '\n')
    {
      start--;
    }
    int end = start;
    while (end < textBuffer.getLength() && (textBuffer.getChar(end) == ' ' || textBuffer.getChar(end) == '\t'))
    {
      end++;
    }
    return end - start;
  }

  /**
   * Moves every line but the first right by delta columns, or left by at most -delta blanks.
   */
  private static String shiftLines(String text, int delta)
  {
    if (delta == 0 || text.indexOf('\n') < 0)
    {
      return text;
    }
    // The -1 keeps trailing empty lines, so the line count does not change.
    String[] lines = text.split("\n", -1);
    StringBuilder shifted = new StringBuilder(lines[0]);
    for (int i = 1; i < lines.length; i++)
    {
      String line = lines[i];
      int blanks = 0;
      // Only leading spaces and tabs are removed, at most -delta of them; with delta -4, "  x"
      // becomes "x".
      while (blanks < -delta && blanks < line.length() && (line.charAt(blanks) == ' ' || line.charAt(blanks) == '\t'))
      {
        blanks++;
      }
      shifted.append('\n');
      // Blank lines get no added spaces.
      if (delta > 0 && !line.trim().isEmpty())
      {
        shifted.append(spaces(delta));
      }
      shifted.append(line.substring(blanks));
    }
    return shifted.toString();
  }

  private static String spaces(int count)
  {
    return " ".repeat(count);
  }
}
