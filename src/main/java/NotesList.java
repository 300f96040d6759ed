/*
 * Shows the session's notes as a one-column table of tall rows, each an icon beside an info line
 * and wrapped text. The model reads rows live from the session's notes vector. One renderer paints
 * every cell. The editor opens on a single click and loads a note's text, and when editing stops
 * it writes the text back into that Note, which the model then stores at its row. Session changes
 * trigger a table refresh.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class NotesList extends JTable implements TableModelListener, SessionListener {
  final static ImageIcon noteIcon=Utils.getUIIcon("sidebar/notes");

  NotesList(DebugSession ds) {
    final NotesTableModel model=new NotesTableModel(this, ds);

    ds.addSessionListener(this);
    setModel(model);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setDefaultRenderer(Object.class, new NotesCellRenderer(this));
    setDefaultEditor(Object.class, new NotesCellEditor(this));
    setFont(new Font("DialogInput", Font.PLAIN, 9));
    setSelectionBackground(Color.yellow);
    setShowHorizontalLines(false);
    setBackground(Color.white);
    setTableHeader(null);
    setRowHeight(80);
  }

  public boolean isCellEditable(int row, int col) {
    return true;
  }

  // *****************
  // SessionListener
  // *****************

  public void sessionChanged(DebugSession ds) {
    // The model reads the shared vector live. An editor on a row the session dropped is closed,
    // and the table is told that the rows changed.
    if (isEditing() && getEditingRow() >= getRowCount()) removeEditor();
    ((AbstractTableModel) getModel()).fireTableDataChanged();
    revalidate();
  }
  
  /**
   * The JCheckBox only satisfies DefaultCellEditor's constructor; the panel built here becomes the
   * edited component, and getCellEditorValue is overridden so the checkbox's state is never the
   * value.
   */
  static class NotesCellEditor extends DefaultCellEditor {
    JPanel panel;
    JPanel panel2;
    JLabel icon;
    JLabel info;
    JTextArea textArea;
    /**
     * The note under edit, set when the editor component is requested; getCellEditorValue reads
     * it, so it must come after that call.
     */
    Note n;

    NotesCellEditor(NotesList l) {
      super(new JCheckBox());

      panel=new JPanel();
      panel2=new JPanel();
      icon=new JLabel("");
      info=new JLabel("");
      textArea=new JTextArea(5, 0);

      icon.setIcon(noteIcon);
      icon.setOpaque(false);
      icon.setVerticalAlignment(SwingConstants.TOP);
      info.setOpaque(false);
      textArea.setOpaque(true);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);

      panel.setLayout(new BorderLayout());
      panel2.setLayout(new BorderLayout());
      panel.add(icon, BorderLayout.WEST);
      panel.add(panel2);
      panel2.add(info, BorderLayout.NORTH);
      panel2.add(new JScrollPane(textArea));

      panel.setOpaque(true);
      panel.setBackground(Color.white);
      panel2.setBackground(Color.white);
      setClickCountToStart(1);

      editorComponent=panel;
    }

    public java.awt.Component getTableCellEditorComponent
    (JTable table, Object value, boolean isSelected, int row, int column) {
      
      n=(Note) value;

      textArea.setText(n.content);
      info.setText(n.getInfo());
      // The editor always uses the selection colors, whatever the row's selection state.
      textArea.setBackground(table.getSelectionBackground());
      textArea.setForeground(table.getSelectionForeground());
      textArea.setBorder(BorderFactory.createRaisedBevelBorder());
      textArea.setFont(table.getFont());
      textArea.setColumns(2);
      textArea.revalidate();
      info.setFont(table.getFont());

      return editorComponent;
    }

    public Object getCellEditorValue() {
      // The edited text is written into the same Note object and that object is returned, so the
      // model's setValueAt puts the same reference back at its row.
      n.content=textArea.getText();
      return  n;
    }

    public boolean shouldSelectCell() {
      // begin editing
      return true;
    }
  }

  /**
   * One panel instance serves every cell; each call resets text, colors and border, so nothing
   * carries over from the previous row.
   */
  static class NotesCellRenderer extends JPanel implements TableCellRenderer {
    JLabel icon;
    JLabel info;
    JPanel panel;
    JTextArea textArea;

    NotesCellRenderer(NotesList l) {
      icon=new JLabel("");
      info=new JLabel("");
      panel=new JPanel();
      textArea=new JTextArea(5, 0);

      icon.setIcon(noteIcon);
      icon.setOpaque(false);
      icon.setVerticalAlignment(SwingConstants.TOP);
      info.setOpaque(false);
      textArea.setOpaque(true);
      textArea.setEditable(false);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);

      setLayout(new BorderLayout());
      add(icon, BorderLayout.WEST);
      add(panel);
      panel.setLayout(new BorderLayout());
      panel.add(info, BorderLayout.NORTH);
      panel.add(textArea);

      panel.setBackground(Color.white);

      setOpaque(true);
      setBackground(Color.white);
    }

    public java.awt.Component getTableCellRendererComponent(JTable tab, Object value,
							    boolean isSelected, boolean hasFocus, int row, int column) {
      textArea.setText(value.toString());
      info.setText(((Note) value).getInfo());
      // Selected rows show the selection colors with a raised border; others use the table colors
      // and a one-pixel empty border.
      if(isSelected) {
	textArea.setBackground(tab.getSelectionBackground());
	textArea.setForeground(tab.getSelectionForeground());
	textArea.setBorder(BorderFactory.createRaisedBevelBorder());
      } else {
	textArea.setBackground(tab.getBackground());
	textArea.setForeground(tab.getForeground());
	textArea.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
      }

      textArea.setFont(tab.getFont());
      info.setFont(tab.getFont());
      textArea.setColumns(2);
      textArea.revalidate();

      return  this;
    }
  }

  static class NotesTableModel extends AbstractTableModel {
    /**
     * The session's own vector, not a copy: size and rows follow it directly, so after it changes
     * a data-changed event must be fired, as sessionChanged does.
     */
    Vector data;

    NotesTableModel(NotesList l, DebugSession ds) {
      data=ds.notes;
    }

    public int getColumnCount() {
      return 1;
    }

    public int getRowCount() {
      return data.size();
    }

    public Object getValueAt(int row, int col) {
      return data.get(row);
    }

    public String getColumnName(int col) {
      return "Notes";
    }

    /**
     * JTable registers no renderer or editor for String, so lookup falls back to Object and picks
     * the note renderer and editor installed in the constructor.
     */
    public Class getColumnClass(int col) {
      return String.class;
    }

    public boolean isCellEditable(int row, int col) {
      return true;
    }

    public void setValueAt(Object value, int row, int col) {
      data.set(row, value);
    }
  }
}
