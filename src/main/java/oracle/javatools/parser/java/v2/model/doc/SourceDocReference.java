/*
 * A reference inside a doc tag, split into class name, member name, method parameter type names or
 * parameter name, with what it resolves to: an object, a formal parameter, a member or a class,
 * plus a normalized text form.
 */
package oracle.javatools.parser.java.v2.model.doc;

import java.util.Collection;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMember;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceFormalParameter;

public interface SourceDocReference extends SourceDocElement
{
  SourceDocTag getOwningTag();

  String getClassName();

  String getMemberName();

  Collection getMethodParameterTypeNames();

  String getParameterName();

  JavaHasType getResolvedObject();

  SourceFormalParameter getResolvedParameter();

  JavaMember getResolvedMember();

  JavaType getResolvedClass();

  String getNormalizedText();
}
