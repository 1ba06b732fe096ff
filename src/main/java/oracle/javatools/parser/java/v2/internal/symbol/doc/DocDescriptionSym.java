/*
 * Holds the free-text description of a doc comment or tag and answers tag queries over it. A
 * description has no block tags to search, so every finder walks only getInlineTags, which
 * collects inline tags at any depth below it. Blankness is derived from the children, and text
 * assembly adds a separating space before the description's own text.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.parser.java.v2.internal.format.FormatDriver;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.doc.SourceDocDescription;
import oracle.javatools.parser.java.v2.model.doc.SourceDocElement;

/**
 * Represents the description part of a doc comment.
 */
public class DocDescriptionSym extends DocSym implements SourceDocDescription
{
  @Override
  public boolean isBlank()
  {
    // The description is blank only if every child reports blank, so a description with no
    // children counts as blank and returns true.
    Iterator iter = getChildren().iterator();
    while(iter.hasNext())
      if(!((SourceDocElement)iter.next()).isBlank())
        return false;
    return true;
  }
  @Override
  public Collection findTags(String name)
  {
    // The name match is exact; no match gives an empty list.
    if(name == null || name.length() == 0) throw new IllegalArgumentException("name null or empty");
    List list = new ArrayList();
    Iterator iter = getInlineTags().iterator();
    while(iter.hasNext())
    {
      DocInlineTagSym tag = (DocInlineTagSym)iter.next();
      if(name.equals(tag.getName()))
        list.add(tag);
    }
    return list;
  }
  
  @Override
  public Collection findReferenceTags()
  {
    List list = new ArrayList();
    Iterator iter = getInlineTags().iterator();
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
    if(referenceName == null || referenceName.length() == 0)
    {
      throw new IllegalArgumentException("referenceName null or empty");
    }
    List list = new ArrayList();
    Iterator iter = getInlineTags().iterator();
    while(iter.hasNext())
    {
      DocInlineTagSym tag = (DocInlineTagSym)iter.next();
      if(tag.isReference(referenceName))
        list.add(tag);
    }
    return list;
  }  
  
  @Override
  protected boolean isValidChild(Sym sym,byte role)
  {
    // Kinds 71 and 74 are accepted as children; anything else goes to the superclass rule.
    switch(sym.symKind)
    {
    case 71:
    case 74:
      return true;
    default:
      return super.isValidChild(sym,role);
    }
  }
  
  @Override
  protected void printSelf(FormatDriver driver)
  {
    driver.print(this);
  }
  
  @Override
  void appendDocText(StringBuilder sb)
  {
    int len;
    // Adds one space when the builder already ends in a character other than a space, so the text
    // before it does not run into the description; for example, "abc" plus "def" gives "abc def".
    // Only ' ' is checked here, unlike DocSym, which tests any whitespace, so text ending in a
    // newline still gets a space.
    if((len = sb.length()) > 0 && sb.charAt(len-1) != ' ')
      sb.append(' ');
    super.appendDocText(sb);
  }
  static final DocDescriptionSym[] EMPTY_ARRAY = new DocDescriptionSym[0];

}
