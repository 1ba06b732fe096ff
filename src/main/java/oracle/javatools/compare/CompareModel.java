package oracle.javatools.compare;

/**
 * The result of a comparison.
 */
public interface CompareModel {
}
