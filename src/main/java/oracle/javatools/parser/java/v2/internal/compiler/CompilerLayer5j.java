package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.Collection;
import java.util.Collections;

abstract class CompilerLayer5j extends CompilerLayer4
{
  public static final Collection kEmptyCollection = Collections.EMPTY_LIST;
}
