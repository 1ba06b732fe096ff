/*
 * A checked exception that carries only a message, declared by CompareAlgorithm.compare.
 */
package oracle.javatools.compare;

public class CompareFailedException extends Exception {
    public CompareFailedException(String message) {
        super(message);
    }
}
