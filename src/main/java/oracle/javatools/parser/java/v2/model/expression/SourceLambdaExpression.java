/*
 * A lambda in source: the functional method it targets, its formal parameters and its resolved
 * type.
 */
package oracle.javatools.parser.java.v2.model.expression;

import java.util.List;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceLambdaParameter;

public interface SourceLambdaExpression
{
  JavaMethod getTargetMethod();

  List<SourceLambdaParameter> getFormalParameters();

  JavaType getResolvedType();
}
