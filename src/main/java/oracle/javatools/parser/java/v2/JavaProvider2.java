/*
 * Adds forms of the class and source-class lookups that can be interrupted; each of them declares
 * InterruptedException.
 */
package oracle.javatools.parser.java.v2;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceClass;

public interface JavaProvider2 extends JavaProvider
{
  JavaClass getClassInterruptibly(String fqName) throws InterruptedException;

  JavaClass getClassInterruptibly(String prefix, String name) throws InterruptedException;

  JavaClass getClassByVMNameInterruptibly(String vmName) throws InterruptedException;

  SourceClass getSourceClassInterruptibly(String fqName) throws InterruptedException;
}
