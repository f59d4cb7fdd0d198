package unnamed;

/**
 * Base of the forms.
 */
public abstract class BaseForm {
}
