package oracle.javatools.parser.java.v2.internal.symbol.doc;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.SymFactory;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.model.SourceMember;
import oracle.javatools.parser.java.v2.model.doc.SourceDocComment;
import oracle.javatools.parser.java.v2.model.doc.SourceDocDescription;
import oracle.javatools.parser.java.v2.model.doc.SourceDocElement;
import oracle.javatools.parser.java.v2.scanner.TokenArray;

/**
 * Base class for all doc symbols within a doc comment.
 */
public class DocSym extends TreeSym implements SourceDocElement
{
  /**
   * Offsets below the root are relative to the owning comment, and -1 means not computed. Example:
   * owner start 1000 and docStart 12 give 1012. If either side is -1, the other is returned alone.
   */
  public int getStartOffset()
  {
    // If this is the root doc node then forward the start to the superclass
    if (docOwning == this)
    {
      return super.getStartOffset();
    }
    int docStart = this.docStart;
    // Without an owner only the relative offset is known.
    if (docOwning == null)
    {
      return docStart;
    }
    int ownerStart = docOwning.getStartOffset();
    // The start offset of this symbol has not been computed.
    if (docStart == -1)
    {
      return ownerStart;
    }
    // The start offset on the owner has not been computed.
    if (ownerStart == -1)
    {
      return docStart;
    }
    return (ownerStart + docStart);
  }
  
  /**
   * Example: owner start 1000 and docEnd 20 give 1020. An unknown end collapses to the start
   * offset.
   */
  public int getEndOffset()
  {
    // If this is the root doc node then forward the end to the superclass
    if (docOwning == this)
    {
      return super.getEndOffset();
    }
    int docEnd = this.docEnd;
    // Without an end offset, fall back to the start.
    if (docEnd == -1)
    {
      return getStartOffset();
    }
    // Without an owner only the relative offset is known.
    if (docOwning == null)
    {
      return docEnd;
    }
    int ownerStart = docOwning.getStartOffset();
    // The start offset on the owner has not been computed.
    if (ownerStart == -1)
    {
      return docEnd;
    }
    return (ownerStart + docEnd);
  }

  public final boolean flag_newlineEnd()
  {
    return testSymFlag((byte) -128);
  }
    
  public SourceMember getOwningMember()
  {
    return getOwningMemberSym();
  }
  public SourceDocComment getOwningDocComment()
  {
    return getOwningDocCommentSym();
  }

  public final DocCommentSym getOwningDocCommentSym()
  {
    return docOwning;
  }
  
  public final SourceDocDescription getDescription()
  {
    return getDescriptionSym();
  }
 
  public final void setDescription(SourceDocDescription description)
  {
    setDescriptionSym((DocDescriptionSym)description);
  }
  
  public final DocDescriptionSym getDescriptionSym()
  {
    return (DocDescriptionSym)getChild((byte) 70);
  }
  
  public final void setDescriptionSym(DocDescriptionSym description)
  {
    setSym((byte) 70,description);
  }
  
  /**
   * Recursively append the doc text of the element and its
   * children to the string builder.
   * @param sb string builder to append to.
   */
  void appendDocText(StringBuilder sb)
  {
    // grab the children once up front, and see if we
    // have any children to deal with.
    List kids = getChildren();
    // A symbol with no children appends its own text, but kind 69 always walks its children, so
    // with none it appends nothing.
    if(kids.isEmpty() && symKind != 69)
    {
      sb.append(getText());
    }
    else
    {
      Iterator iter = kids.iterator();
      while(iter.hasNext())
      {
        int len;
        // Consecutive pieces are joined by one space unless the builder already ends in
        // whitespace. Nothing is added at the very start.
        if((len = sb.length()) > 0 && !Character.isWhitespace(sb.charAt(len-1)))
          sb.append(' ');
        SourceDocElement child = (SourceDocElement)iter.next();
        sb.append(child.getDocText());
      }
    }
  }
  
  public String getDocText()
  {
    StringBuilder sb = new StringBuilder();
    appendDocText(sb);
    return sb.toString();
  }
  
  public Collection getInlineTags()
  {
    return getChildrenRecursive((byte) 71);
  }
  
  public Collection getReferences()
  {
    return getChildrenRecursive((byte) 72);
  }
  
  @Override
  public boolean isBlank()
  {
    return false;
  }

  /**
   * Only kind 69 takes index slots; every other doc symbol returns pos unchanged.
   */
  @Override
  protected int indexSelf(Sym[] index,int pos,TokenArray tokens)
  {
    if(symKind == 69)
    {
      return super.indexSelf(index, pos, tokens);
    }
    else
    {
      return pos;
    }
  }
  @Override
  protected Sym cloneSelfImpl(FileSym otherFile)
  {
    if(symKind == 69)
    {
      return super.cloneSelfImpl(otherFile);
    }
    else
    {
      // The copy carries only its kind and target file, and subclass cloneSelf overrides fill in
      // the rest.
      Sym cloned = SymFactory.createDocElement(null,symKind);
      cloned.symFile = otherFile;
      return cloned;
    }
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    DocSym doc = (DocSym)super.cloneSelf(targetFile);
    // Clones start with unknown offsets, so getStartOffset falls back to the owner's start until
    // they are set again.
    doc.docStart = -1;
    doc.docEnd = -1;
    return doc;
  }

  @Override
  protected void adjustSelfImpl(Sym from)
  {
    // Offsets are copied only when this check passes, which the cast below relies on. Anything
    // else clears them to -1.
    if(from.is((byte) 93))
    {
      DocSym doc = (DocSym)from;
      docStart = doc.docStart; 
      docEnd = doc.docEnd;
    }
    else
    {
      docStart = docEnd = -1;
    }
    super.adjustSelfImpl(from);
  }

  protected final void setOwningRecursive(DocCommentSym comment)
  {
    // Returns early when the owner is already this comment, which skips subtrees that are already
    // hooked up. Every child must be a DocSym or the cast fails.
    if(docOwning == comment) return;
    docOwning = comment;
    for(int i=0,c=treeChildren.length;i<c;i++)
    {
      DocSym child = (DocSym)treeChildren[i];
      child.setOwningRecursive(comment);
    }
  }
  
  @Override
  public final void hookupChildren()
  {
    setOwningRecursive(docOwning);
    super.hookupChildren();
  }
  
  @Override
  protected final void linkChildTrigger(Sym added,byte role)
  {
    DocSym doc = (DocSym)added;
    // A newly linked subtree takes this node's owner before the base link runs.
    doc.setOwningRecursive(docOwning);
    super.linkChildTrigger(added,role);
  }
  
  protected void printSelf(FormatDriver driver)
  {
    driver.print(this);
  }

  public DocCommentSym docOwning;
  public int           docStart;
  public int           docEnd;

}
