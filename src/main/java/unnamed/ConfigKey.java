/*
 * Pairs a policy version with a configuration description for use as a HashMap key. Two keys are
 * equal when both strings match, and the hash is taken from the description concatenated with the
 * version.
 */
package unnamed;

/**
 * ConfigKey
 *
 */
public class ConfigKey
{

  public ConfigKey(String version, String desc)
  {
    this.description = desc;
    this.version     = version;
  }

  public String getVersion()
  {
    return version;
  }

  public String getDescription()
  {
    return description;
  }

  public boolean equals(Object object)
  {
    ConfigKey key = (ConfigKey) object;

    return description.equals(key.getDescription()) && version.equals(key.getVersion());
  }

  public int hashCode()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append(description);
    buffer.append(version);

    return buffer.toString().hashCode();
  }

  public String version;
  public String description;
}
