/*
 * Carries a successful Apply into the entity. PolicyListForm.handle queues it on the event
 * dispatch thread for depth 2. It moves the table's deleted and added rows into the entity's entry
 * list, sorts that list and commits the table model, then has the form refresh the inventory tree.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class PolicyListUpdater implements Runnable
{
	private final PolicyListForm owner;
 
    public PolicyListUpdater( PolicyListForm owner )
    {
		this.owner = owner;
    }
 
    public void run()
    {
		 AbstractEditableTableModel model = (ConfigTable)owner.table.getModel();

         EntityInfo entityInfo = (EntityInfo)owner.policyData.get("Entity Info");

         try
         {
	         List entries = entityInfo.getEntries();
			 // state 4: rows deleted in the table
			 Vector deletedRows = model.getRowsWithState(4);
			 for(int i = 0; i < deletedRows.size(); i++)
				entries.remove(((RuleContainer)deletedRows.elementAt(i)).getValue());
        
	         // state 3: rows added in the table
	         Vector addedRows = model.getRowsWithState(3);
			 for(int i = 0; i < addedRows.size(); i++)
				entries.add(((RuleContainer)addedRows.elementAt(i)).getValue());
			
			 // Sorted by getType in ascending order, and the sort is stable, so entries of equal
			 // type keep their order. For types 3 and 1, compare returns 2, which puts the type-1
			 // entry first.
			 Collections.sort(
	         		entries
					,new Comparator()
			{
				 public int compare(Object obj0, Object obj1)
				 {
					PbrEntry f0 = (PbrEntry)obj0;
					PbrEntry f1 = (PbrEntry)obj1;
					return f0.getType() - f1.getType();
				 }
				});
       
			model.commit(true);

      } catch (Exception exc)
		{
			PolicyBooter.log.error("Failed in method : handleEvent ", exc );
        }

		// Runs whether or not the update above failed and was logged.
		owner.refreshNodes(entityInfo);
    }

}
