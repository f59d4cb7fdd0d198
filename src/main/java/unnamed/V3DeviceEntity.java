package unnamed;

/**
 * A device of policy version "V3".
 */
public class V3DeviceEntity extends DeviceEntity
{
}
