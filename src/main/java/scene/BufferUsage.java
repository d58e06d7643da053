/*
 * Names two buffer usage kinds, Static and Dynamic.
 */
package scene;

public enum BufferUsage {
    Static, Dynamic
}
