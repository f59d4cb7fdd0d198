/*
 * A table model that, while read-only (the default), lets RuleContainer rows handle their own
 * cache clearing, change checks and column filling, and passes every other case to the base table
 * model. Enabled RuleContainer rows can't be deleted in either mode.
 */
package unnamed;

public class ConfigTable extends TableModelBase
{
    public ExceptionCollector model = null;

    public ConfigTable()
    {
        super();
        setEditor(new DefaultModel());
    }
    public boolean isReadOnly()
    {
        return readOnly;
    }
    public void clearRowCache(Object row)
    {
        // In read-only mode a RuleContainer row rebuilds its children instead of having the base
        // model clear its cache.
        if (isReadOnly() && (row instanceof RuleContainer))
        {
            ((RuleContainer) row).initChildren();
        }
        else
        {
            super.clearRowCache(row);
        }
    }
    public boolean hasRowChanges(Object row)
    {
        if (isReadOnly() && (row instanceof RuleContainer))
        {
            return ((RuleContainer) row).hasModifiedChild();
        }
        else
        {
            return super.hasRowChanges(row);
        }
    }
    public void fillColumns(Object row)
        throws Exception
    {
        if (isReadOnly() && (row instanceof RuleContainer))
        {
            ((RuleContainer) row).createDocument();
        }
        else
        {
            super.fillColumns(row);
        }
    }
    public void deleteRow(Object row)
    {
        // A delete of an enabled RuleContainer is silently ignored; disabled ones and all other
        // rows go to the base delete.
        if ((row instanceof RuleContainer) && ((RuleContainer) row).isEnabled())
        {
            return;
        }
        else
        {
            super.deleteRow(row);
        }
    }
    public boolean readOnly = true;
}
