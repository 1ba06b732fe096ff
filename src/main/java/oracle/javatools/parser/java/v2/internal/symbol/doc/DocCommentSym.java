/*
 * Models the root of a parsed doc comment tree and answers tag queries over it. The constructor
 * makes the comment its own docOwning. DocSym's offset methods use that to treat it as the root,
 * and child linking passes it down to every descendant. Most queries walk the children under 68
 * and cast each one to DocBlockTagSym. Some queries then also walk getInlineTags, which DocSym
 * gathers with getChildrenRecursive((byte) 71). Each finder builds a new list in child order.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.model.doc.SourceDocBlockTag;
import oracle.javatools.parser.java.v2.model.doc.SourceDocComment;
import oracle.javatools.parser.java.v2.model.doc.SourceDocReference;

/**
 * Represents a documentation comment.
 * Usually the root symbol.
 */
public class DocCommentSym extends DocSym implements SourceDocComment
{
  public DocCommentSym()
  {
    // Pointing docOwning at itself marks this node as the root, so getStartOffset and getEndOffset
    // defer to the superclass instead of adding an owner offset, and setOwningRecursive hands this
    // comment to children linked later.
    docOwning = this;
  }
  
  @Override
  public boolean isHidden()
  {
    // Returns true at the first block tag whose name equals the one tag2name gives for code 221;
    // String.equals makes the match exact and case-sensitive, and a comment with no block tags is
    // not hidden.
    Iterator iter = getChildren((byte) 68).iterator();
    while(iter.hasNext())
    {
      DocBlockTagSym tag = (DocBlockTagSym)iter.next();
      if(tag2name((short) 221).equals(tag.getName()))
        return true;
    }
    return false;
  }
  
  /**
   * Return true if the doc comment has an @deprecated tag.
   * @return true if the doc comment has an @deprecated tag.
   */
  @Override
  public boolean isDeprecated()
  {
    Iterator iter = getChildren((byte) 68).iterator();
    while(iter.hasNext())
    {
      DocBlockTagSym tag = (DocBlockTagSym)iter.next();
      if(tag2name((short) 203).equals(tag.getName()))
        return true;
    }
    return false;
  }
  
  @Override
  public List getBlockTags()
  {
    // Every finder below scans this same set of children.
    return getChildren((byte) 68);
  }
  
  @Override
  public Collection findTags(String name)
  {
    // Block tags are gathered first, then inline tags from anywhere below, so when both kinds
    // match, the block tags come first in the result; no match gives an empty list, not null.
    if(name == null || name.length() == 0) throw new IllegalArgumentException("name null or empty");
    List list = new ArrayList();
    Iterator iter = getChildren((byte) 68).iterator();
    while(iter.hasNext())
    {
      DocBlockTagSym tag = (DocBlockTagSym)iter.next();
      if(name.equals(tag.getName()))
        list.add(tag);
    }
    iter = getInlineTags().iterator();
    while(iter.hasNext())
    {
      DocInlineTagSym tag = (DocInlineTagSym)iter.next();
      if(name.equals(tag.getName()))
        list.add(tag);
    }
    return list;
  }
  
  @Override
  public Collection findExceptionTags()
  {
    // Only block tags are checked here, unlike findTags and findReferenceTags, which also look at
    // inline tags.
    List list = new ArrayList();
    Iterator iter = getChildren((byte) 68).iterator();
    while(iter.hasNext())
    {
      DocBlockTagSym tag = (DocBlockTagSym)iter.next();
      if(tag.isException())
        list.add(tag);
    }
    return list;
  }
  
  @Override
  public SourceDocBlockTag findExceptionTag(String exceptionName)
  {
    // Matches on the reference's normalized text and returns the first hit, or null. For example,
    // a reference with refClassName "IOException" and no member normalizes to "IOException". It
    // does not test isException, so it depends on what getReference exposes for each tag.
    if(exceptionName == null || exceptionName.length() == 0) 
      throw new IllegalArgumentException("exceptionName null or empty");
    Iterator iter = getChildren((byte) 68).iterator();
    while(iter.hasNext())
    {
      DocBlockTagSym tag = (DocBlockTagSym)iter.next();
      SourceDocReference ref = tag.getReference();
      if(ref != null && exceptionName.equals(ref.getNormalizedText()))
      {
        return tag;
      }
    }
    return null;
  }
  
  @Override
  public SourceDocBlockTag findParameterTag(String parameterName)
  {
    // Unlike findExceptionTag, this compares against getDocText of the reference rather than
    // getNormalizedText, so the plain reference text is matched; the first hit wins, otherwise
    // null.
    if(parameterName == null || parameterName.length() == 0) 
      throw new IllegalArgumentException("parameterName null or empty");
    Iterator iter = getChildren((byte) 68).iterator();
    while(iter.hasNext())
    {
      DocBlockTagSym tag = (DocBlockTagSym)iter.next();
      SourceDocReference ref = tag.getReference();
      if(ref != null && parameterName.equals(ref.getDocText()))
      {
        return tag;
      }
    }
    return null;
  }
  
  @Override
  public Collection findReferenceTags()
  {
    // Each tag decides for itself through its own isReference; block tags come before inline tags
    // in the result.
    List list = new ArrayList();
    Iterator iter = getChildren((byte) 68).iterator();
    while(iter.hasNext())
    {
      DocBlockTagSym tag = (DocBlockTagSym)iter.next();
      if(tag.isReference())
        list.add(tag);
    }
    iter = getInlineTags().iterator();
    while(iter.hasNext())
    {
      DocInlineTagSym tag = (DocInlineTagSym)iter.next();
      if(tag.isReference())
        list.add(tag);
    }
    return list;
  }
  
  @Override
  public Collection findReferenceTags(String referenceName)
  {
    // Each tag applies isReference(String), which in DocTagSym compares referenceName to the
    // reference's normalized text, for example "List#add(int,Object)".
    if(referenceName == null || referenceName.length() == 0)
    {
      throw new IllegalArgumentException("referenceName null or empty");
    }
    List list = new ArrayList();
    Iterator iter = getChildren((byte) 68).iterator();
    while(iter.hasNext())
    {
      DocBlockTagSym tag = (DocBlockTagSym)iter.next();
      if(tag.isReference(referenceName))
        list.add(tag);
    }
    iter = getInlineTags().iterator();
    while(iter.hasNext())
    {
      DocInlineTagSym tag = (DocInlineTagSym)iter.next();
      if(tag.isReference(referenceName))
        list.add(tag);
    }
    return list;
  }
  
  @Override
  public boolean isBlank()
  {
    // The root always reports non-blank, even with no children; only DocDescriptionSym derives
    // blankness from content.
    return false;
  }
  @Override
  protected boolean isValidChild(Sym sym,byte role)
  {
    // Kinds 68 and 70 are accepted as children here; any other kind is left to the superclass
    // rule.
    switch(sym.symKind)
    {
    case 68:
    case 70:
      return true;
    default:
      return super.isValidChild(sym,role);
    }
  }
  @Override
  public boolean checkSafeToDelete(TreeSym parent)
  {
    // the doc comment is the root of its doc tree
    return true;
  }
  @Override
  protected void printSelf(FormatDriver driver)
  {
    driver.print(this);
  }


  /**
   * Shared zero-length array for returning empty results without allocating.
   */
  public static final DocCommentSym[] EMPTY_ARRAY = new DocCommentSym[0];
}
