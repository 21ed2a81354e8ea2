package functions;

/**
 * Marks an operation object; it declares no methods of its own.
 */
public interface Operation {
}
