package unnamed;

/**
 * <code>DefaultComponent</code> Inheritor of {@link ConfigurablePolicy}
 */
public class DefaultComponent extends ConfigurablePolicy {
}
