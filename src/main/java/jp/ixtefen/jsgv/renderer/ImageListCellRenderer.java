/*
 * Renders one list cell as an icon with its text centred under it, picking the icon and text by
 * the runtime type of the value: a plain image, an editable image with its file-name attribute, a
 * file with its system icon and name, or a view entry with its own icon and name. A view entry's
 * name is prefixed with the star string from Star when its star is above zero.
 */
package jp.ixtefen.jsgv.renderer;

import java.awt.Component;
import java.awt.Image;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;

import jp.ixtefen.jsgv.frame.MyEditableImage;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.star.Star;

public class ImageListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -4618671117168422903L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass call sets the selection and focus colours and a default text from the
		// value, which stays in place when the value matches none of the checks below.
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);

		// The checks are separate ifs, not else-ifs, so a value that is an instance of more than
		// one of these types gets the settings of the last matching block.
		if (value instanceof Image) {
			setText(null);
			setIcon(new ImageIcon((Image) value));
		}
		if (value instanceof MyEditableImage) {
			MyEditableImage editableImage = (MyEditableImage) value;
			setText(editableImage.getAttribute(ViewEntry.IMAGE_FILE_NAME_KEY).toString());
			ImageIcon imageIcon = new ImageIcon(editableImage.getImage());
			setIcon(imageIcon);
		}
		if (value instanceof File) {
			File f = (File) value;
			FileSystemView fileSystemView = FileSystemView.getFileSystemView();
			setText(f.getName());
			Icon icon = fileSystemView.getSystemIcon(f);
			setIcon(icon);
		}
		if (value instanceof ViewEntry) {
			ViewEntry v = (ViewEntry) value;
			Icon icon = v.getIcon();
			// Only view entries change the label alignment, centring the icon-and-text block
			// inside the cell.
			setVerticalAlignment(SwingConstants.CENTER);
			setHorizontalAlignment(SwingConstants.CENTER);
			setIcon(icon);
			String starText = "";
			// A star of zero or less, such as the -1 that Star.getStar returns for an unrecorded
			// file, shows no prefix.
			if (v.getStar() > 0) {
				starText = Star.getStarString(v.getStar());
			}
			setText(starText + v.getName());
		}

		// Applied to every value, so any text sits under the icon.
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);

		return this;
	}
}
