package unnamed;

import java.util.List;

/**
 * Takes listeners for the events of a policy request.
 */
public interface PolicyService {

    /**
     * The listener list is raw, so its element type is not fixed here.
     */
    public void registerListeners(SequenceState evt, List listeners);
}
