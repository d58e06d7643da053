package app.core.threading;

/**
 * Interface for objects that can be named. Provides a method to retrieve the name of an object.
 */
public interface Nameable {
    /**
     * Retrieves the name of the object.
     *
     * @return The name of the object as a {@link String}.
     */
    String describe();
}
