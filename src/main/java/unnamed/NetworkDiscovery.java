package unnamed;

import jaltatia.policy.control.PolicyBooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to coordinate discovery for a client application.
 * As each device is completed, the specified event handler is notified.<P>
 */
public class NetworkDiscovery
{
	/**
	 * Creates a new instance.
	 */
	public NetworkDiscovery()
	{
		this.devices = new ArrayList();
		this.interfacesById = new HashMap();
        this.endpointsByKey = new HashMap();
		this.segments =new ArrayList();
        this.routes = new ArrayList();
	}

	/**
	 * This is the primary public method for discovery. As each device is
	 * completed, the specified event handler is notified.<P>
	 * 
	 * @param taskName The name of the discovery task, which the UM server is given as the
	 * client name.
	 * 
	 * @param cred Map of device credentials, passwords, etc.
	 * 
	 * @param handler reference to the {@link EventHandler} that will receive
	 * event notifications.
	 */
	public void discoverNetwork( String taskName, Map cred, EventHandler handler)
	{
		// Blocks the caller until every expected device has reported or an error arrives.
		this.listener = handler;

		// The seed router and credentials go to the engine; 3 is passed as given.
		engine.start( cred, taskName, null, 3 );
		
		DefaultLearnerFactory factory = new DefaultLearnerFactory();			
		engine.setLearnerFactory( factory );		
		
		messageQueue = engine.getResultChannel();
		
		SequenceState state = new SequenceState();
		
		state.setDepth(0);
		
		try
		{
			engine.run();
			
			do
			{
				// The handler receives the same SequenceState each time, with its depth and
				// payload overwritten per message.
				NamedValue nv = (NamedValue)messageQueue.take();				
				if( nv.getName().equals( "ERROR_MESSAGE" ) )
				{
					state.setDepth(6);
					state.setPayload(nv.getValue());
					// An error clears the pending count so the loop exits after notifying the
					// handler.
					pendingDevices = 0;
				}
				else if( nv.getName().equals( "Session Map" ) )
				{
					state.setDepth(5);
					state.setPayload(nv.getValue());
				}
				else if( nv.getName().equals( "NUM_EXPECTED_DEVICES" ))
				{
					state.setDepth(3);
					state.setPayload(nv.getValue());
					// The loop ends only when this count is reached; a finish message arriving
					// before it drops the count below zero and the loop does not stop.
					pendingDevices = ((Integer)nv.getValue()).intValue();
				}
				else if( nv.getName().equals( "DEVICE_LEARNING_FINISHED" ))
				{
					pendingDevices--;
				
					ValueHolder vh = (ValueHolder)nv.getValue();
					if( ((DeviceLearner)vh).getMode() == Constants.LEARNED_STATE.intValue() )
					{
						Object value = vh.getValue();
						if( value instanceof Device )
						{
							Device dev = (Device)value;							
							devices.add(dev);
						}
						else if( value instanceof Endpoint )
						{
							Endpoint ep = (Endpoint)value;
							endpointsByKey.put(ep.getKey(), ep);
						}
						else if( value instanceof DeviceEntity )
						{
							DeviceEntity seg = (DeviceEntity)value;							
							segments.add(seg);
						}
						else if( value instanceof DefaultComponent )
						{
							DefaultComponent rt = (DefaultComponent)value;
							routes.add(rt);
						}
						else if( value instanceof ConfigurablePolicy )
						{
							EntityInfo intf = (ConfigurablePolicy)value;
							interfacesById.put(intf.getId(), intf);
						}

						// The result is rebuilt after each learned item, so the handler always
						// sees a current snapshot.
						buildResult();
						
						state.setDepth(2);
						state.setPayload(this.getResult());
					}
					else
					{
						PolicyBooter.log.error("No response from " + ((DeviceLearner)vh).getAddress());

						buildResult();
						state.setDepth(4);
						state.setPayload(this.getResult());
					}
				}
				
				//notify the handler
				handler.handle(state);				
			}
			while( pendingDevices != 0 );				
		}
		catch( Exception e)
		{		
			PolicyBooter.log.error("Failed in method : " + "discoverNetwork ", e);
		}			
		
		// The workers and the funnel are stopped once the discovery loop ends, including when it
		// ended through an exception.
		engine.stop();
	}
	
	/**
	 * @return the object contining the results of the discovery process
	 */
	public DiscoveryResult getResult()
	{
		return result;
	}

	/**
	 * Drops interfaces that are neither managed nor tied to a learned endpoint, and drops devices
	 * left with none, once no expected device is still pending, since a later endpoint can still
	 * make one valid. Managed interfaces take their descriptor from the learned interface with the
	 * same id, and endpoints get linked to their device. Running it again is harmless, since it
	 * only removes or links.
	 */
	public void pruneAndLink()
	{
		for( Iterator it = this.devices.iterator(); it.hasNext(); )
		{
			boolean valid = false;
			Device device = (Device)it.next();
			for( Iterator it2 = device.getInterfaces().iterator(); it2.hasNext(); )
			{
				boolean valid2 = false;
				ConfigurablePolicy intf = (ConfigurablePolicy)it2.next();
				if( intf.isManaged() )
				{
					EntityInfo learned = (ConfigurablePolicy)this.interfacesById.get( intf.getId());
                    if( learned != null )
                       intf.setDescriptor(learned.getDescriptor());
					valid2 = true;
                    valid = true;
				}
                Endpoint ep = (Endpoint)this.endpointsByKey.get(intf.getEndpointKey());
                if( ep != null )
                {
                	valid2 = true;
                	valid = true;
                    ep.setAddress(intf.getAddress());
                    ep.setDevice(device);
                    intf.setEndpoint(ep);
                }
                if( !valid2 && pendingDevices == 0 ) it2.remove();
			}
			if( !valid && pendingDevices == 0 )
                it.remove();
		}
	}
    
	public void buildResult()
	{
        this.pruneAndLink();
		this.result = new DiscoveryResult();
		this.result.setSegments( this.segments );
		this.result.setDevices( this.devices );
		this.result.setRoutes( this.routes );
		this.result.build();
	}
	

	public int pendingDevices = 0;
	public Channel messageQueue = null;	
	public List devices, segments, routes;
    public Map interfacesById, endpointsByKey;
	public DiscoveryResult result;
	public EventHandler listener = null;
	public DiscoveryController engine = new DiscoveryController();
}
