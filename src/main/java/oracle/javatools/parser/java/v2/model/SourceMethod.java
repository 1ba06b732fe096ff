/*
 * A method in source that is also a model method: its written return type and exceptions, body
 * block, parameters and JDK version.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.List;
import oracle.javatools.parser.java.v2.JdkVersion;

public interface SourceMethod extends SourceMember, JavaMethod
{
  SourceTypeReference getSourceType();

  List getSourceExceptions();

  SourceBlock getBlock();

  List<SourceVariable> getSourceParameters();

  JdkVersion getJdkVersion();
}
