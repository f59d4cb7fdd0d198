package unnamed;

/**
 * Product texts read from oem.map.
 */
public interface ProductTexts {
}
