package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.model.SourceLexicalBlankline;
import oracle.javatools.parser.java.v2.scanner.TokenArray;

/**
 * Represents a blank line in the source.
 */
public final class BlanklineSym extends WhitespaceSym implements SourceLexicalBlankline
{
	public BlanklineSym()
	{
		tokenValue = 5;
		tokenText = "\n";
	}

	/**
	 * All blank line nodes are tied to the same token offset without
	 * much else to distinguish them except their sequencing in their parent.
	 */

	public byte blanklineFollowing = (byte)-1;

	/**
	 * Counts the blank-line siblings (kind 76) after this one that share its start offset,
	 * stopping at the first that doesn't. The result is cached in blanklineFollowing, where -1
	 * means not yet counted.
	 */
	private byte getFollowingCount()
	{
		if (blanklineFollowing == -1)
		{
			blanklineFollowing = 0;
			Sym parent = symParent;
			if (parent instanceof TreeSym)
			{
				int offset = symStart;
				TreeSym tn = (TreeSym)parent;
				int i = tn.indexOf(this);
				for (;;)
				{
					i = tn.indexOf((byte)76,i+1);
					if (i == -1)
						break;
					// only blank lines tied to the same offset count
					if (tn.getNthChild(i).symStart != offset)
						break;
					blanklineFollowing++;
				}
			}
		}
		return blanklineFollowing;
	}

	/**
	 * @docgroup source
	 */
	public final int getLineNumber()
	{
		LineMap lm = symFile.getLineMap();
		// Without a line map the line number is -1.
		return (lm != null) ? getLineNumber(lm) : -1;
	}

	private int getLineNumber(LineMap lm)
	{
		int line = -1;
		// All blank lines share the start offset of the token after them, so the line is worked
		// back from there. Example: that token on line 10 with two blank lines after this one
		// gives 10 - 1 - 2 = 7.
		int offset = super.getStartOffset();
		if (offset >= 0)
		{
			if (offset == 0)
				panic("The Sym after a blank line has a zero start offset?");
			int amt = getFollowingCount();
			// A count past 127 wraps negative in the byte, which leaves the line at -1.
			if (amt >= 0)
				line = lm.getLineFromOffset(offset)-1 - amt;
		}
		return line;
	}

	/**
	 * Offset of the first character of this blank line.
	 *
	 * @docgroup source
	 */
	public int getStartOffset()
	{
		LineMap lm = symFile.getLineMap();
		if (lm != null)
		{
			int line = getLineNumber(lm);
			if (line != -1)
				return lm.getLineStartOffset(line);
		}
		return super.getStartOffset();
	}

	/**
	 * Offset of the end of this blank line.
	 *
	 * @docgroup source
	 */
	public int getEndOffset()
	{
		LineMap lm = symFile.getLineMap();
		if (lm != null)
		{
			int line = getLineNumber(lm);
			if (line != -1)
				return lm.getLineEndOffset(line);
		}
		return super.getEndOffset();
	}

	/**
	 * Not supported: the text of a blank line may not be modified.
	 *
	 * @docgroup source
	 */
	public void setText(String text)
	{
		unsupported("May not change text of a blank line.");
	}

	/**
	 * Blank lines are not indexed, so the index position is left unchanged.
	 */
	protected int indexSelf(Sym[] indexed,int currIndex,TokenArray fakeTokens)
	{
		return currIndex;
	}

	/**
	 * Create a fresh blank line node in the target file.
	 */
	protected Sym cloneSelfImpl(FileSym onto)
	{
		// Only a fresh node is made; the following count is not copied and is recounted in the new
		// parent.
		return SymFactory.createNode(onto,symKind);
	}

	/**
	 * Print ourself to the given printer.
	 */
	protected void printSelf(FormatDriver driver)
	{
		driver.print(this);
	}
}
