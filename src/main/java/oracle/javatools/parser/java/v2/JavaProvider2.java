package oracle.javatools.parser.java.v2;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceClass;

public interface JavaProvider2 extends JavaProvider
{
  JavaClass getClassInterruptibly(String p0) throws InterruptedException;

  JavaClass getClassInterruptibly(String p0, String p1) throws InterruptedException;

  JavaClass getClassByVMNameInterruptibly(String p0) throws InterruptedException;

  SourceClass getSourceClassInterruptibly(String p0) throws InterruptedException;
}
