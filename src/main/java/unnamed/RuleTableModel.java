/*
 * Table model over AclRecord rows that are built for the rule and context given to setRuleContext,
 * which must be called before createRow or getRowValue. createTooltipPanel renders a record as
 * HTML in a bordered panel. hasRowChanges stamps the Validity cell, getRowValue copies a record
 * from another table, addRow places new rows, and removeRow refuses enabled rows.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Table model of ACL records.
 */
public class RuleTableModel extends ConfigTable {
  /**
   * Both stay null until setRuleContext; rows created before then are built with nulls.
   */
  public PbrEntry rule = null;
  public EntityInfo context = null;

  /** Implemented to provide extra information about records */
  public JPanel createTooltipPanel(int row, int column){
    // No row at that index means no tooltip panel.
    AclRecord rec = (AclRecord) getRow(row);
    if (rec == null) return null;
    AclRecord.ValidityField validityField = (AclRecord.ValidityField)rec.getChild(" Validity ");

    StringBuffer sb = new StringBuffer();
    sb.append("<html>");

    sb.append("<p>");
    // "Not " is prefixed only when the record has that child and it holds TRUE; the same pattern
    // is used for the port lines.
    if (rec.hasChild(" Not Protocol ") && rec.getChild(" Not Protocol ").getValue().equals(Boolean.TRUE)) sb.append("Not ");
    sb.append("IP Protocol: "+rec.getChild(" Protocol ").getValue() );
    // The number is shown in parentheses only when the protocol is not the any-protocol value.
    if (!((Integer) rec.getChild(" Protocol Number").getValue()).equals(AclRecord.PROTOCOL_ANY)) sb.append(" ("+rec.getChild(" Protocol Number").getValue()+")"); //protocol number
    sb.append("</p>");

    // Application and port ranges are listed only for TCP or UDP records.
    if (rec.getChild(" Protocol Number").getValue().equals(AclRecord.PROTOCOL_TCP) || rec.getChild(" Protocol Number").getValue().equals(AclRecord.PROTOCOL_UDP) ) // udp or tcp
    { 
      sb.append("<p>");
      sb.append("Source Application: "+rec.getChild(" Src Application ").getValue() );
      sb.append("</p>");
      sb.append("<p>");
      sb.append("Destination Application: "+rec.getChild(" Dst Application ").getValue() );
      sb.append("</p>");
      sb.append("<p>");
      if (rec.hasChild(" Not Src Port ") && rec.getChild(" Not Src Port ").getValue().equals(Boolean.TRUE)) sb.append("Not ");
      sb.append("Src. Ports: "+rec.getChild(" SrcPortMin").getValue()+" - "+rec.getChild(" SrcPortMax").getValue() );
      sb.append("</p>");
      sb.append("<p>");
      if (rec.hasChild(" Not Dst Port ") && rec.getChild(" Not Dst Port ").getValue().equals(Boolean.TRUE)) sb.append("Not ");
      sb.append("Dest. Ports: "+rec.getChild(" DstPortMin").getValue()+" - "+rec.getChild(" DstPortMax").getValue() );
      sb.append("</p>");
    }
    if (rec.getChild(" Protocol Number").getValue().equals(AclRecord.PROTOCOL_TCP) && rec.hasChild(" Established ")) //is it tcp?
    {
      sb.append("<p>");
      sb.append("TCP Connection Established: "+rec.getChild(" Established ").getValue() );
      sb.append("</p>");
    }
    if (rec.hasChild(" ICMP type/code ") && rec.getChild(" Protocol Number").getValue().equals(AclRecord.PROTOCOL_ICMP)) //is it icmp?
    {
      sb.append("<p>");
      if (rec.getChild(" Not ICMP type/code ").getValue().equals(Boolean.TRUE)) sb.append("Not ");
      sb.append("ICMP code/type: "+rec.getChild(" ICMP type/code ").getValue() );
      sb.append("</p>");
    }
    if (rec.hasChild(" Mandatory "))
    {
      sb.append("<p>");
      sb.append("Mandatory Rule: "+((rec.getChild(" Mandatory ").getValue().equals(Boolean.TRUE)) ? "yes" : "no" ));
      sb.append("</p>");
    }
    if (validityField != null)
    {
      String err = validityField.getErrorMessage();
      // The error is shown unless it is null or equals either no-error spelling, compared without
      // case.
      if (err != null && err.compareToIgnoreCase("No_Error") != 0 && err.compareToIgnoreCase("No Error") != 0) { 
        sb.append("<p>");
        sb.append("Error Message: "+err);
        sb.append("</p>");
      }
    }
    sb.append("</html>");

    JLabel label = new JLabel();
    label.setText( sb.toString() );
    JPanel labelWrapper = new JPanel();
    labelWrapper.add( label );
    labelWrapper.setBorder(new LineBorder(Color.black));
    // The tooltip is the HTML label on a pale yellow panel with a black line border.
    labelWrapper.setBackground(new Color(255,255,198));
    
    return( labelWrapper );
  }

  /**
   * No per-cell tooltip text.
   */
  public String getRowToolTip(int row, int col) {
    return null;
  }

  /**
   * Marks a changed row as valid_prog; otherwise clears its validity.
   */
  public boolean hasRowChanges( Object row ) {
    // When the row has changes, the Validity cell is set to valid_prog.
    boolean hasChanges = super.hasRowChanges( row );
    if ( hasChanges ) {
      ((AclRecord)row).getChild(" Validity ").setValue( "valid_prog" );
    }
    // Clear valid programatic 
    else if( findColumn(" Validity ") != -1 ){
      ((AclRecord)row).getChild(" Validity ").clearValue();
    }
    return hasChanges;
  }

  /**
   * Every property of the foreign record is copied by name into a fresh record as a base value.
   * Validity, if present, becomes valid_prog, and Id is reset to 0.
   */
  public Object getRowValue( Object foreignRow ) {
    RuleContainer copy = new AclRecord( rule, context );
    Property[] props = ((AclRecord)foreignRow).getChildren();
    for ( int i = 0; i < props.length; i++ ) {
      Object value = props[i].getValue();
      copy.getChild( props[i].getName() ).setBaseValue( value );
    }
    if ( copy.hasChild( " Validity " ) ) {
      copy.getChild( " Validity " ).setBaseValue( "valid_prog" );
    }
    copy.getChild( "Id" ).setBaseValue( new Integer(0) );
    return copy;
  }

  public Object createRow( int rowNum ) {
    return new AclRecord( rule, context );
  }

  public int addRow( Object before ) {
    // The returned number is the row count before inserting.
    int rowNum = getRows().size();
    
    // Pick the last row if we're not using a default component. 
    if ( ! ( context instanceof DefaultComponent ) && before == null ) { 
      // Example: with 5 rows, a null before and a non-default context, the new row goes before row
      // 4, lands second to last, and 5 is returned.
      before = getRow( rowNum-1 );
    }
    insertBefore( createRow( rowNum  ), before );
    return rowNum;
  }

  public void setRuleContext( PbrEntry rule, EntityInfo context ) {
    this.rule = rule;
    this.context = context;
  }

  public void removeRow( Object row ) {
    // Enabled rows are kept; only disabled ones reach the base removal.
    if( ((RuleContainer)row).isEnabled() ){ return; }

    super.removeRow( row );
  }
}
