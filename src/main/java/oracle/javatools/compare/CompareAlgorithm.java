package oracle.javatools.compare;

/**
 * Compares two contributors and describes their differences in a model.
 */
public interface CompareAlgorithm {
    /**
     * Tells whether compare can take this pair of contributors.
     */
    boolean canCompare(CompareContributor cc1, CompareContributor cc2);

    CompareModel compare(CompareContributor cc1, CompareContributor cc2)
        throws CompareFailedException;
}
