package app.mahjong.resources;

/**
 * Anchor for loading the logging configuration from the class path.
 */
public class LoggingResources {
}
