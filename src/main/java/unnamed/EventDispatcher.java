/*
 * Queues SequenceState events together with the listeners waiting for them, and runs them on one
 * background thread. A register call stores the listener, or a list of listeners, under the
 * event's id and then puts the event on the queue. The dispatch thread takes each event, passes it
 * to the handler chosen by its depth, and then removes and calls the stored listeners. Around each
 * event it shows a wait cursor on the window of the controller found in the context under "policy
 * main controller". startThread must run before queued events are processed, and stopThread ends
 * that thread by interrupting it.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;

import java.awt.Cursor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class EventDispatcher
    implements PolicyService
{

    public Channel queue;
    public Thread dispatchThread;
    public Map listeners;
    public Map handlers;
    public Map context;

    public EventDispatcher(Map context)
    {
        this.context = context;
        // Synchronized because register calls and the dispatch thread both change this map;
        // handlers is written only in the constructor.
        listeners = Collections.synchronizedMap(new HashMap());
        handlers = new HashMap();
        queue = new MessageQueue();
        registerHandlers(context);
    }

    public void registerHandlers(Map map)
    {
        ConfigDispatcher registrar = new ConfigDispatcher(map);
        // Depths 1 and 2 share one ConfigDispatcher; an event of any other depth is rejected when
        // it is registered.
        handlers.put(new Integer(1), registrar);
        handlers.put(new Integer(2), registrar);
        
    }

    public void registerListeners(SequenceState evt, List listenerList)
    {
        try
        {
            EventHandler handler = (EventHandler)handlers.get(new Integer(evt.depth));
            if(handler == null)
            {
                throw new IllegalArgumentException("The policy event has no appropriate handler for it's event type");
            } else
            {
                // The listener is stored before the event is queued so that the dispatch thread
                // finds it; a second registration with the same id replaces the earlier one.
                listeners.put(new Integer(evt.id), listenerList);
                queue.put(evt);
                return;
            }
        }
        catch(Exception e)
        {
            // The exception, including the missing-handler case, is logged here and not passed on
            // to the caller.
            PolicyBooter.log.error("Failed in method : registerForEvent ", e);
        }
        return;
    }

    public void registerListener(SequenceState evt, EventHandler listener)
    {
        try
        {
            EventHandler handler = (EventHandler)handlers.get(new Integer(evt.depth));
            if(handler == null)
            {
                throw new IllegalArgumentException("The policy event has no appropriate handler for it's event type");
            } else
            {
                listeners.put(new Integer(evt.id), listener);
                queue.put(evt);
                return;
            }
        }
        catch(Exception e)
        {
            PolicyBooter.log.error("Failed in method : registerForEvent ", e);
        }
    }

    public void showWaitCursor()
    {
        // Resolves the window through the controller held in the context, so that controller's
        // main panel must already sit inside a window.
        SwingUtilities.windowForComponent(((PolicyController)context.get("policy main controller")).getMainWindow().getPanel()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void showDefaultCursor()
    {
        SwingUtilities.windowForComponent(((PolicyController)context.get("policy main controller")).getMainWindow().getPanel()).setCursor(Cursor.getDefaultCursor());
    }

    public void startThread()
    {
        dispatchThread = new Thread() {

            private final EventDispatcher dispatcher;

            public void run()
            {
                while(true) 
                    try
                    {
                        do
                        {
                            // The interrupt flag is checked before each take; an
                            // InterruptedException ends the thread, while any other exception is
                            // logged and the outer loop resumes.
                            if(isInterrupted())
                            {
                                throw new InterruptedException();
                            }
                            SequenceState evt = (SequenceState)dispatcher.queue.take();
                            dispatcher.showWaitCursor();
                            EventHandler handler = (EventHandler)dispatcher.handlers.get(new Integer(evt.depth));
                            handler.handle(evt);
                            // Removing the entry makes each registration fire once; the value is a
                            // single EventHandler from registerListener or a List of them from
                            // registerListeners.
                            Object list = dispatcher.listeners.remove(new Integer(evt.id));
                            if(list == null)
                            {
                                PolicyBooter.log.error("No event listener");
                            } else
                            {
                                if(list instanceof EventHandler)
                                {
                                    EventHandler listener = (EventHandler)list;
                                    listener.handle(evt);
                                }
                                if(list instanceof List)
                                {
                                    Iterator listeners = ((List)list).iterator();
                                    do
                                    {
                                        if(!listeners.hasNext())
                                        {
                                            break;
                                        }
                                        EventHandler listener = (EventHandler)listeners.next();
                                        listener.handle(evt);
                                    } while(true);
                                }
                            }
                            dispatcher.showDefaultCursor();
                        } while(true);
                    }
                    catch(InterruptedException ie)
                    {
                        PolicyBooter.log.info((new StringBuffer()).append(getName()).append(" Stopped.").toString());
                        return;
                    }
                    catch(Exception e)
                    {
                        PolicyBooter.log.error("Failed in method : startEventDispatcherThread ", e);
                    }
            }

            
                {
                    dispatcher = EventDispatcher.this;
                }
        };
        dispatchThread.setName("Event Dispatcher Thread");
        dispatchThread.start();
    }

    public void stopThread()
    {
        dispatchThread.interrupt();
    }


}
