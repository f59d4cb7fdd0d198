package unnamed;

/**
 * Marks an object that the worker threads pass along their channels.
 */
public interface ChannelItem {
}
