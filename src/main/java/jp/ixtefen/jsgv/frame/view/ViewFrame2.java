/*
 * Shows images from a list of entries as a strip of renderer components on the frame's layered
 * pane, laid top-down, right-to-left or left-to-right. imageList holds the renderers currently
 * placed, with index 0 the image that keys, delete, copy and open act on. Keyboard, wheel and
 * mouse drag shift every renderer. pageUpDownImageRead then drops renderers out of view into
 * reservList for reuse and fills gaps at both ends by walking the entry list, which wraps around.
 * setScale recomputes each renderer's rotated size and zoom from the scale mode and lays them out
 * again from the pane origin. The frame also switches between windowed, exclusive full-screen and
 * undecorated display, runs a slideshow on a Swing Timer, and routes popup-menu commands through
 * actionPerformed.
 */
package jp.ixtefen.jsgv.frame.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.ixtefen.jsgv.action.Copy;
import jp.ixtefen.jsgv.dialog.UtilDialog;
import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.MyEditableImage;
import jp.ixtefen.jsgv.frame.MyEditableImageRenderer;
import jp.ixtefen.jsgv.frame.list.ThumbnailFrame;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.menu.IviewMenuItem;
import jp.ixtefen.jsgv.menu.ViewCheckMenu;
import jp.ixtefen.jsgv.menu.ViewMenu;
import jp.ixtefen.jsgv.option.dialog.OptionDialog;
import jp.ixtefen.jsgv.star.Star;
import jp.ixtefen.jsgv.thread.SetPathVfThread;
import jp.ixtefen.jsgv.util.FileUtil;

public class ViewFrame2 extends JFrame implements ActionListener {

	/**
	 * Scale modes read by setNewScale: origin uses 1.0, fit takes the smaller of the width and
	 * height ratios, width and height fit take one ratio each, and manual uses the scale field.
	 */
	static final int SCALE_ORIGIN = 0;

	static final int SCALE_FIT = 1;

	static final int SCALE_WIDTH_FIT = 2;

	static final int SCALE_HEIGHT_FIT = 3;

	static final int SCALE_MANUAL = 4;

	/**
	 * Changed by keys 0 to 4 through setScaleMode, which lays the images out again at once.
	 */
	int scaleMode = SCALE_ORIGIN;

	/**
	 * Strip directions: top-down stacks images by y, right-left puts each following image to the
	 * left of the previous one, and left-right puts it to the right.
	 */
	static final int DISPLAY_WAY_TOP_DOWN = 0;

	static final int DISPLAY_WAY_RIGHT_LEFT = 1;

	static final int DISPLAY_WAY_LEFT_RIGHT = 2;

	/**
	 * Zoom factor used only in SCALE_MANUAL, moved in steps of 0.5; 0 means unset and setNewScale
	 * turns it into 1 on first use.
	 */
	double scale = 0;

	/**
	 * Degrees, changed in 45-degree steps by the R and L keys; setScale reduces it with %, so it
	 * keeps its sign, e.g. -45 after one R press and 0 after eight.
	 */
	double rotate = 0;

	/**
	 * Pixel steps for the page keys: firstScroll when keyPressCount is 1, srowScroll for counts 2
	 * to 100, fastScroll beyond 100.
	 */
	int firstScroll = 50;
	int fastScroll = 30;
	int srowScroll = 10;
	int displayWay = DISPLAY_WAY_RIGHT_LEFT;

	/**
	 * FULL hands the window to a GraphicsDevice as its full-screen window; UNDECORATED only
	 * removes the frame decorations at the current size.
	 */
	static final int FULL_SCREEN_MODE_FULL = 0;

	static final int FULL_SCREEN_MODE_UNDECORATED = 1;

	int fullScreenMode = FULL_SCREEN_MODE_FULL;

	/**
	 * Checked by the timer tick and by the popup listener, so a slideshow switched off from the
	 * menu is not restarted when the menu closes.
	 */
	boolean slideshowFlag = false;

	/**
	 * Overlay that lists the name, position and stars of each placed image.
	 */
	protected JLabel textLabel = null;

	/**
	 * Wires input listeners to the scroll and layout methods, seeds imageList and, when given a
	 * path, starts loading it in the background.
	 */
	public ViewFrame2(String iniFileName) {
		addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				debug(e.toString());
				// Key auto-repeat delivers repeated keyPressed events, so this count grows while a
				// key is held; pageUp and pageDown use it to pick their step size.
				keyPressCount++;
				keyPress(e);
				e.consume();
			}

			public void keyReleased(KeyEvent e) {
				// Any release resets the count, so the next press starts again at the firstScroll
				// step.
				keyPressCount = 0;
			}

			public void keyTyped(KeyEvent e) {
			}
		});
		// Much of the code reads imageList.get(0) without checking for empty, so the list starts
		// with one blank renderer that has no entry.
		imageList = new ArrayList<MyEditableImageRenderer>();
		reservList = new ArrayList<MyEditableImageRenderer>();
		imageList.add((new MyEditableImageRenderer()));
		addMouseWheelListener(new MouseWheelListener() {

			public void mouseWheelMoved(MouseWheelEvent e) {
				ViewFrame2.this.wheelMoved(e);
			}
		});
		addMouseListener(new myMouseListener());
		addMouseMotionListener(new MouseMotionListener() {

			public void mouseDragged(MouseEvent e) {
				ViewFrame2.this.mouseDrag(e);
			}

			public void mouseMoved(MouseEvent e) {
				ViewFrame2.this.mouseMove(e);
			}
		});
		// Leaving NORMAL state saves that state for restoreWindowState, and every state change
		// refits the images to the new pane size.
		addWindowStateListener(new WindowStateListener() {

			public void windowStateChanged(WindowEvent e) {
				if (e.getOldState() == JFrame.NORMAL) {
					backupWindowState();
				}
				ViewFrame2.this.setScale();
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				// Location and size are recorded only while the window is normal, decorated and
				// visible, so the backups keep the last windowed geometry for restoreWindowState
				// after full screen.
				if (getExtendedState() == JFrame.NORMAL && !isUndecorated() && isVisible()) {
					Point pt = getLocationOnScreen();
					System.out.println(pt);
					try {
						backupLocationOnScreen.setLocation(pt);
					} catch (IllegalComponentStateException icse) {
						icse.printStackTrace();
					}
				}
			}

			public void componentResized(ComponentEvent e) {
				System.out.println(getSize());

				if (getExtendedState() == JFrame.NORMAL && !isUndecorated() && isVisible()) {
					backupBounds.setSize(getSize());
				}
				// Every resize relays the images, so fit modes follow the window size.
				ViewFrame2.this.setScale();
			}
		});
		// The label sits on layer 10000 of the layered pane, the same layer every image component
		// is put on, and its background is left unpainted.
		this.textLabel = new JLabel("");
		textLabel.setVerticalAlignment(JLabel.TOP);
		textLabel.setForeground(Color.GREEN);
		textLabel.setBounds(0, 0, 400, 400);
		getLayeredPane().add(textLabel);
		getLayeredPane().setLayer(textLabel, 10000);
		getLayeredPane().setOpaque(false);
		
		// Only an image file or a directory is loaded; both go to the same background loader.
		if( iniFileName != null ) {
		    if( FileUtil.isImage( iniFileName ) ) {
		        setIniFile(iniFileName);
		    } else if( FileUtil.isDirectry( iniFileName ) ) {
		        setIniFile( iniFileName );
		    }
		}
	}
	
	/**
	 * Wraps the path as a File and hands it to setPathThread, which loads it off the event thread.
	 */
	private void setIniFile( String s) {
	    File f = new File( s );
	    setPathThread( f );
	}

	/**
	 * Opens an empty viewer; content arrives later through setElements, setPath or setImage2.
	 */
	public ViewFrame2() {
	    this(null);
	}


	/**
	 * Pool of renderers taken out of view; createMyEditableImageRenderer reuses them before making
	 * new ones.
	 */
	protected ArrayList<MyEditableImageRenderer> reservList = null;


	/**
	 * Renderers currently placed, in strip order: earlier entries are inserted at index 0 and
	 * later ones appended, so index 0 is the reference image.
	 */
	protected ArrayList<MyEditableImageRenderer> imageList = null;

	protected File d = null;

	/**
	 * Entries browsed in order; directories and non-image names may be in it and are skipped.
	 * setElements and setPath replace it, and delete removes from it.
	 */
	protected ArrayList<ViewEntry> list = null;


	protected ThumbnailFrame tf = null;

	/**
	 * Non-null only while the window is in exclusive full screen; full() uses this to tell which
	 * way to leave full-screen display.
	 */
	protected GraphicsDevice device = null;

	int keyPressCount;


	/**
	 * Last mouse position; a drag shifts the images by the change from it, and release sets it to
	 * null.
	 */
	private Point clickPoint;

	/**
	 * Each of click, press and release offers the context menu, because isPopupTrigger is true on
	 * different events on different platforms.
	 */
	class myMouseListener implements MouseListener {

		@Override
		public void mouseClicked(MouseEvent e) {
			System.out.println("マウスクリック");
			showContextMenu(e);
			mouseClick(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {

		}

		@Override
		public void mouseExited(MouseEvent e) {

		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Recorded on press so the first drag event moves the images by the distance from this
			// point.
			clickPoint = e.getPoint();
			showContextMenu(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			System.out.println("マウスリリース");
			showContextMenu(e);
			mouseRelease(e);
		}

	}

	/**
	 * Action commands routed through actionPerformed; the star items use COMMAND_SET_STAR followed
	 * by the star index, e.g. SetStar2.
	 */
	final static String COMMAND_FILE_NAME = "fileName";

	final static String COMMAND_DELETE = "delete";

	final static String COMMAND_COPY = "copy";

	final static String COMMAND_DISPLAYWAY = "displayWay";

	final static String COMMAND_TOPDOWN = "topDown";

	final static String COMMAND_RIGHTLEFT = "rightLeft";

	final static String COMMAND_LEFTRIGHT = "leftRight";

	final static String COMMAND_SET_FULL_SCREEN = "setFullScreen";
	final static String COMMAND_SET_FULL_SCREEN_UNDECORATED = "setFullScreenUndecorated";

	final static String COMMAND_SET_FULL_SCREEN_FULL = "setFullScreenFull";

	final static String COMMAND_FULL_SCREEN_MODE_SET_UNDECORATED = "fullScreenModeSetUndecorated";

	final static String COMMAND_FULL_SCREEN_MODE_SET_FULL = "fullScreenModeSetFull";

	final static String COMMAND_SLIDESHOW_TOGGLE = "SlideshowToggle";

	final static String COMMAND_SLIDESHOW_SETTING = "SlideshowSetting";

	final static String COMMAND_SET_STAR = "SetStar";

	/**
	 * Builds a new popup on each trigger. The entry under the pointer, possibly null, is stored in
	 * every item so actionPerformed can read it back from the event source. File name, copy and
	 * delete are added only when an entry was found.
	 */
	private void showContextMenu(MouseEvent e) {
		if( !e.isPopupTrigger() ) {
			return ;
		}

		MyEditableImageRenderer eir = getEntry(e.getPoint());

		ViewEntry ve = null;
		if (eir != null) {
			ve = eir.getVeiwLsitEntry();
		}

		JPopupMenu pmenu = new JPopupMenu();
		pmenu.setLightWeightPopupEnabled (false);

		String name = "";
		if (ve != null) {
			name = ve.getName();
		}
		ViewMenu fileName = new ViewMenu( name );
		fileName.setName(COMMAND_FILE_NAME);
		fileName.setActionCommand(COMMAND_FILE_NAME);
		fileName.setValue(ve);
		fileName.addActionListener(this);
		fileName.setMouseEvent(e);

		ViewMenu delete = new ViewMenu( "削除" );
		delete.setName(COMMAND_DELETE);
		delete.setActionCommand(COMMAND_DELETE);
		delete.setValue(ve);
		delete.addActionListener(this);
		delete.setMouseEvent(e);

		ViewMenu copy = new ViewMenu( "コピー" );
		copy.setName(COMMAND_COPY);
		copy.setActionCommand(COMMAND_COPY);
		copy.setValue(ve);
		copy.addActionListener(this);
		copy.setMouseEvent(e);

		ViewMenu displayWay = new ViewMenu( "表示方向" );
		displayWay.setName(COMMAND_DISPLAYWAY);
		displayWay.setActionCommand(COMMAND_DISPLAYWAY);
		displayWay.setValue(ve);
		displayWay.addActionListener(this);
		displayWay.setMouseEvent(e);

		ViewCheckMenu topDown = new ViewCheckMenu( "↓上から下へ" );
		topDown.setName(COMMAND_TOPDOWN);
		topDown.setActionCommand(COMMAND_TOPDOWN);
		topDown.setValue(ve);

		topDown.addActionListener(this);
		topDown.setMouseEvent(e);

		ViewCheckMenu rightLeft = new ViewCheckMenu( "←右から左へ" );
		rightLeft.setName(COMMAND_RIGHTLEFT);
		rightLeft.setActionCommand(COMMAND_RIGHTLEFT);
		rightLeft.setValue(ve);
		rightLeft.addActionListener(this);
		rightLeft.setMouseEvent(e);

		ViewCheckMenu leftRight = new ViewCheckMenu( "→左から右へ" );
		leftRight.setName(COMMAND_LEFTRIGHT);
		leftRight.setActionCommand(COMMAND_LEFTRIGHT);
		leftRight.setValue(ve);
		leftRight.addActionListener(this);
		leftRight.setMouseEvent(e);

		ViewCheckMenu slideshowToggle = new ViewCheckMenu( "スライドショー" );
		slideshowToggle.setName(COMMAND_SLIDESHOW_TOGGLE);
		slideshowToggle.setActionCommand(COMMAND_SLIDESHOW_TOGGLE);
		slideshowToggle.setValue(ve);
		slideshowToggle.addActionListener(this);
		slideshowToggle.setMouseEvent(e);
		slideshowToggle.setState(slideshowFlag);

		ViewMenu slideshowSetting = new ViewMenu( "スライドショー設定" );
		slideshowSetting.setName(COMMAND_SLIDESHOW_SETTING);
		slideshowSetting.setActionCommand(COMMAND_SLIDESHOW_SETTING);
		slideshowSetting.setValue(ve);
		slideshowSetting.addActionListener(this);
		slideshowSetting.setMouseEvent(e);

		// Only the item for the current direction is shown checked.
		if (this.displayWay == DISPLAY_WAY_TOP_DOWN) {
			topDown.setState(true);
		}
		if (this.displayWay == DISPLAY_WAY_RIGHT_LEFT) {
			rightLeft.setState(true);
		}
		if (this.displayWay == DISPLAY_WAY_LEFT_RIGHT) {
			leftRight.setState(true);
		}

		if (ve != null) {
			pmenu.add(fileName);
			pmenu.addSeparator();
			pmenu.add(copy);
			pmenu.add(delete);
			pmenu.addSeparator();
		}

		ViewCheckMenu fullScreen = new ViewCheckMenu( "フルスクリーン" );
		fullScreen.setName(COMMAND_SET_FULL_SCREEN);
		fullScreen.setActionCommand(COMMAND_SET_FULL_SCREEN);
		fullScreen.setValue(ve);
		fullScreen.addActionListener(this);
		fullScreen.setMouseEvent(e);
		// Checked whenever the frame is undecorated, which holds in both full-screen modes because
		// both set undecorated.
		fullScreen.setState(this.isUndecorated());

		JMenu fullScreenMode = new JMenu("モード設定");
		fullScreenMode.setName("sort");
		fullScreenMode.setActionCommand("sort");
		fullScreenMode.addActionListener(this);
		fullScreenMode.getPopupMenu().setLightWeightPopupEnabled (false);

		ViewCheckMenu fullScreenMode0 = new ViewCheckMenu( "モード０（フルスクリーン）" );
		fullScreenMode0.setName(COMMAND_SET_FULL_SCREEN_FULL);
		fullScreenMode0.setActionCommand(COMMAND_SET_FULL_SCREEN_FULL);
		fullScreenMode0.setValue(ve);
		fullScreenMode0.addActionListener(this);
		fullScreenMode0.setMouseEvent(e);
		fullScreenMode0.setState(this.fullScreenMode == FULL_SCREEN_MODE_FULL);

		ViewCheckMenu fullScreenMode1 = new ViewCheckMenu( "モード１（装飾なし）" );
		fullScreenMode1.setName(COMMAND_SET_FULL_SCREEN_UNDECORATED);
		fullScreenMode1.setActionCommand(COMMAND_SET_FULL_SCREEN_UNDECORATED);
		fullScreenMode1.setValue(ve);
		fullScreenMode1.addActionListener(this);
		fullScreenMode1.setMouseEvent(e);
		fullScreenMode1.setState(this.fullScreenMode == FULL_SCREEN_MODE_UNDECORATED);

		fullScreenMode.add(fullScreenMode0);
		fullScreenMode.add(fullScreenMode1);


		// A negative star value is shown as 0, and child i is checked when i equals this value,
		// e.g. star 3 checks the fourth child.
		int istar = ve != null ? ve.getStar() : 0;
		if (istar < 0) {
			istar = 0;
		}
		JMenu star = new JMenu( "スター" + istar );
		star.setName("sort");
		star.setActionCommand("sort");
		star.addActionListener(this);
		star.getPopupMenu().setLightWeightPopupEnabled (false);

		// One child per entry in MainFrame.stars; the command carries the index so actionPerformed
		// can parse it back.
		for (int i = 0 ; i < MainFrame.stars.length ; i++) {
			ViewCheckMenu starChild = new ViewCheckMenu( MainFrame.stars[i] );
			starChild.setName(COMMAND_SET_STAR + i);
			starChild.setActionCommand(COMMAND_SET_STAR + i);
			starChild.setValue(ve);
			starChild.addActionListener(this);
			starChild.setMouseEvent(e);
			starChild.setState(i == istar);
			star.add(starChild);
		}


		pmenu.add(displayWay);
		pmenu.add(topDown);
		pmenu.add(rightLeft);
		pmenu.add(leftRight);
		pmenu.addSeparator();
		pmenu.add(slideshowToggle);
		pmenu.add(slideshowSetting);
		pmenu.addSeparator();
		pmenu.add(fullScreen);
		pmenu.add(fullScreenMode);
		pmenu.addSeparator();
		pmenu.add(star);

		// While a slideshow runs, the timer is stopped while the popup is open and restarted when
		// it closes, so images do not advance under the menu; the flag is tested again because the
		// menu may have just turned the slideshow off.
		if( slideshowFlag ) {
			pmenu.addPopupMenuListener( new PopupMenuListener() {

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {

				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					if( t2 != null && slideshowFlag ) {
						t2.start();
					}
				}

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					if( t2 != null && slideshowFlag ) {
						t2.stop();
					}
				}
			} );
		}

		// Shown at the event point, in the frame's coordinates.
		pmenu.show(this, e.getX(), e.getY());
	}

	/**
	 * Returns the first renderer in strip order whose bounds contain the point, or null when the
	 * point is on no image.
	 */
	private MyEditableImageRenderer getEntry(Point point) {

		Iterator ite = imageList.iterator();

		while (ite.hasNext()) {
			MyEditableImageRenderer eir = (MyEditableImageRenderer) ite.next();

			if (eir.getBounds().contains(point)) {
				return eir;
			}
		}

		return null;
	}

	/**
	 * Ends the drag and refills any gap the drag left.
	 */
	protected void mouseRelease(MouseEvent e) {
		clickPoint = null;
		pageUpDownImageRead();
	}

	/**
	 * Every renderer moves by the change since the last point, which is then updated so each event
	 * adds only its own delta; e.g. from (100,100) to (110,95) moves all images by +10 and -5.
	 */
	protected void mouseDrag(MouseEvent e) {
		if (clickPoint != null) {
			Point now = e.getPoint();
			int x = now.x - clickPoint.x;
			int y = now.y - clickPoint.y;
			Iterator ite = imageList.iterator();
			while (ite.hasNext()) {
				MyEditableImageRenderer eir = (MyEditableImageRenderer) ite
					.next();
				eir.setBounds(eir.getX() + x, eir.getY() + y, eir.getWidth(), eir
						.getHeight());
			}
		}
		pageUpDownImageRead();
		clickPoint = e.getPoint();
	}

	private void mouseMove(MouseEvent e) {
	}

	/**
	 * A double click toggles full-screen display; a single click records the point.
	 */
	protected void mouseClick(MouseEvent e) {
		if (e.getClickCount() == 2) {
			full();
		} else if (e.getClickCount() == 1) {
			clickPoint = e.getPoint();
		}
	}


	/**
	 * Toggles full-screen display. To leave, device tells whether the window is in exclusive full
	 * screen or only undecorated; to enter, fullScreenMode picks the way.
	 */
	public void full() {
		if (this.isUndecorated()) {
			if (device == null) {
				デコレーションセット(false);
			} else {
				setFullScreen(false);
			}

		} else {
			if (fullScreenMode == FULL_SCREEN_MODE_UNDECORATED) {
				デコレーションセット(true);
			} else {
				setFullScreen(true);
			}
		}
	}


	/**
	 * Same choice as full(), with the direction given instead of read from isUndecorated.
	 */
	public void full(boolean b) {
		if (b == false) {
			if (device == null) {
				デコレーションセット(false);
			} else {
				setFullScreen(false);
			}

		} else {
			if (fullScreenMode == FULL_SCREEN_MODE_UNDECORATED) {
				デコレーションセット(true);
			} else {
				setFullScreen(true);
			}
		}
	}


	/**
	 * Extended state saved by backupWindowState before full screen and on leaving NORMAL;
	 * restoreWindowState applies it again.
	 */
	int backupExtendedState = NORMAL;

	/**
	 * Windowed size used when leaving full screen; 320 by 240 until the first resize in normal
	 * state.
	 */
	private final Dimension backupBounds = new Dimension(320, 240);


	/**
	 * Windowed top-left corner, kept current by componentMoved.
	 */
	private final Point backupLocationOnScreen= new Point();


	private void backupWindowState() {
		this.backupExtendedState = getExtendedState();
	}


	/**
	 * Applies the saved state and then the saved bounds; the location is set a second time after
	 * the bounds.
	 */
	private void restoreWindowState() {
		this.setExtendedState(this.backupExtendedState);
		this.setBounds(backupLocationOnScreen.x, backupLocationOnScreen.y, backupBounds.width, backupBounds.height);
		System.out.println("restoreWindowState setLocation " + backupLocationOnScreen);
		this.setLocation(backupLocationOnScreen);
	}


	/**
	 * Picks the screen under the window by testing five points in the order bottom-left,
	 * bottom-right, top-right, centre, top-left. For each point the first screen containing it is
	 * recorded and later points overwrite it, so the top-left corner wins when it is on any
	 * screen. E.g. a window whose top-left lies on screen B and the rest on screen A goes to B.
	 */
	private void setFullScreen(boolean fullFlg) {
		if (fullFlg) {
			backupWindowState();
			GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();

			Point center = new Point((int) this.getBounds().getCenterX(),
					(int) this.getBounds().getCenterY());

			Point a = new Point((int) this.getBounds().getMinX(),
					(int) this.getBounds().getMinY());
			Point b = new Point((int) this.getBounds().getMaxX(),
					(int) this.getBounds().getMinY());
			Point c = new Point((int) this.getBounds().getMaxX(),
					(int) this.getBounds().getMaxY());
			Point d = new Point((int) this.getBounds().getMinX(),
					(int) this.getBounds().getMaxY());

			Point plist[] = { d, c, b, center, a };

			device = null;
			GraphicsDevice glist[] = ge.getScreenDevices();

			String s = "";
			for (Point p : plist) {
				for (GraphicsDevice g : glist) {
					if (g.getDefaultConfiguration().getBounds().contains(p)) {
						s = g.toString();
						break;
					}
				}

			}

			// The device is matched again by its toString text in a fresh device list; the default
			// screen is used when no point lay on any screen.
			glist = ge.getScreenDevices();
			for (GraphicsDevice g : glist) {
				if (s.equals(g.toString())) {
					device = g;
					break;
				}
			}

			if (device == null) {
				device = ge.getDefaultScreenDevice();
			}

			// setUndecorated is allowed only while the frame is not displayable, so the frame is
			// disposed first and shown again afterwards.
			dispose();
			setVisible(false);
			setUndecorated(true);
			device.setFullScreenWindow(this);
			setVisible(true);
			setScale();
		} else {
			dispose();
			setVisible(false);
			setUndecorated(false);
			// The full-screen window is released before showing the frame, then the saved geometry
			// is restored and the images refitted; clearing device marks windowed mode.
			device.setFullScreenWindow(null);
			setVisible(true);
			restoreWindowState();
			setScale();

			device = null;
		}
	}

	/**
	 * Toggles only the decorations at the current size; dispose comes first because decorations
	 * cannot change while the frame is displayable.
	 */
	private void デコレーションセット(boolean fullFlg) {
		if (fullFlg) {
			dispose();
			setUndecorated(true);
			setVisible(true);
			setScale();
		} else {
			dispose();
			setUndecorated(false);
			setVisible(true);
			setScale();
		}
	}


	/**
	 * Each wheel event with rotation 1 or -1 moves all images by an eighth of the frame height
	 * (top-down) or width (sideways), e.g. 100 px in an 800 px wide frame; other rotation values
	 * move nothing. Scrolling down moves right-left strips rightwards and left-right strips
	 * leftwards, bringing later images into view.
	 */
	protected void wheelMoved(MouseWheelEvent e) {
		Iterator ite = imageList.iterator();
		while (ite.hasNext()) {
			MyEditableImageRenderer eir = (MyEditableImageRenderer) ite.next();
			Rectangle r = eir.getBounds();
			switch (e.getWheelRotation()) {
				case 1: //スクロールダウン
					if (displayWay == DISPLAY_WAY_TOP_DOWN) {
						eir.setBounds(r.x, r.y - this.getHeight() / 8,
								r.width, r.height);
					}
					if (displayWay == DISPLAY_WAY_RIGHT_LEFT) {
						eir.setBounds(r.x + this.getWidth() / 8, r.y,
								r.width, r.height);
					}
					if (displayWay == DISPLAY_WAY_LEFT_RIGHT) {
						eir.setBounds(r.x - this.getWidth() / 8, r.y,
								r.width, r.height);
					}
					break;
				case -1: //スクロールアップ
					if (displayWay == DISPLAY_WAY_TOP_DOWN) {
						eir.setBounds(r.x, r.y + this.getHeight() / 8,
								r.width, r.height);
					}
					if (displayWay == DISPLAY_WAY_RIGHT_LEFT) {
						eir.setBounds(r.x - this.getWidth() / 8, r.y,
								r.width, r.height);
					}
					if (displayWay == DISPLAY_WAY_LEFT_RIGHT) {
						eir.setBounds(r.x + this.getWidth() / 8, r.y,
								r.width, r.height);
					}
					break;
			}

		}

		pageUpDownImageRead();
	}

	/**
	 * Refills the strip for the current direction; each variant first drops renderers out of view.
	 */
	private void pageUpDownImageRead() {
		if (displayWay == DISPLAY_WAY_TOP_DOWN) {
			pageUpDownImageReadTopDown();
		}
		if (displayWay == DISPLAY_WAY_RIGHT_LEFT) {
			pageUpDownImageReadRightLeft();
		}
		if (displayWay == DISPLAY_WAY_LEFT_RIGHT) {
			pageUpDownImageReadLeftRight();
		}
	}

	/**
	 * Takes the oldest pooled renderer if any, else makes a new one; the caller sets its image and
	 * entry.
	 */
	private MyEditableImageRenderer createMyEditableImageRenderer() {
		System.out.println("reservList.size() = " + reservList.size());
		System.out.println("imageList.size() = " + imageList.size());
		if (reservList.size() > 0) {
			return reservList.remove(0);
		} else {
			return new MyEditableImageRenderer();
		}
	}

	/**
	 * Fills leftwards with earlier entries while the first image's left edge is above 0, placing
	 * each new one ending where the previous began, then rightwards with later entries while the
	 * last image's right edge is under the pane width. E.g. pane width 800 and last image ending
	 * at 500: a 400 px image goes at 500 and the loop stops at 900. Entries wrap around, so a loop
	 * ends when an edge passes the pane or when the list holds no image.
	 */
	private void pageUpDownImageReadLeftRight() {
		pageUpDownImageDrop();
		MyEditableImageRenderer ceir = null;
		int x = imageList.get(0).getX();
		int width = 0;
		int height = 0;
		while (x > 0) {
			ceir = imageList.get(0);
			MyEditableImageRenderer eir = createMyEditableImageRenderer();
			ViewEntry v = getBackElement(ceir.getVeiwLsitEntry());
			if (v != null) {
				MyEditableImage ei = v.getImage();
				eir.setVeiwLsitEntry(v);
				eir.setOrgImage(ei);
				eir.setImage(ei);
				imageList.add(0, eir);
				setNewScale(eir);
				height = (int) (eir.getRtHeight() * eir.getScale());
				width = (int) (eir.getRtWidth() * eir.getScale());
				x = x - width;
				debug("" + x);
				Component c = eir.getComponent();
				getLayeredPane().add(c);
				getLayeredPane().setLayer(c, 10000);
				eir.setBounds(x, 0, width, height);
			} else {
				debug("NextElementがＮｕｌｌでした");
				break;
			}
		}
		x = imageList.get(imageList.size() - 1).getX();
		x = (int) (x + imageList.get(imageList.size() - 1).getRtWidth()
				* imageList.get(imageList.size() - 1).getScale());
		debug(" " + x + "\t" + this.getContentPane().getHeight());
		while (x < this.getContentPane().getWidth()) {
			debug("load " + x + "\t" + this.getContentPane().getHeight());
			ceir = imageList.get(imageList.size() - 1);
			MyEditableImageRenderer eir = createMyEditableImageRenderer();
			ViewEntry v = getNextElement(ceir.getVeiwLsitEntry());
			if (v != null) {
				MyEditableImage ei = v.getImage();
				eir.setOrgImage(ei);
				eir.setImage(ei);
				eir.setVeiwLsitEntry(v);
				imageList.add(eir);
				setNewScale(eir);
				height = (int) (eir.getRtHeight() * eir.getScale());
				width = (int) (eir.getRtWidth() * eir.getScale());
				debug("" + x);
				Component c = eir.getComponent();
				getLayeredPane().add(c);
				getLayeredPane().setLayer(c, 10000);

				eir.setBounds(x, 0, width, height);
				x = x + width;
			} else {
				debug("NextElementがＮｕｌｌでした");
				break;
			}
		}
		setLabel();
	}

	private void pageUpDownImageReadRightLeft() {
		pageUpDownImageDrop();
		MyEditableImageRenderer ceir = null;
		// In right-left order earlier entries sit to the right, so the first loop fills rightwards
		// from index 0's right edge.
		int x = (imageList.get(0).getX() + imageList.get(0).getWidth());
		int width = 0;
		int height = 0;
		while (x < this.getContentPane().getWidth()) {
			ceir = imageList.get(0);
			MyEditableImageRenderer eir = createMyEditableImageRenderer();
			ViewEntry v = getBackElement(ceir.getVeiwLsitEntry());
			if (v != null) {
				MyEditableImage ei = v.getImage();
				eir.setVeiwLsitEntry(v);
				eir.setOrgImage(ei);
				eir.setImage(ei);
				imageList.add(0, eir);
				setNewScale(eir);
				height = (int) (eir.getRtHeight() * eir.getScale());
				width = (int) (eir.getRtWidth() * eir.getScale());
				debug("" + x);
				Component c = eir.getComponent();
				getLayeredPane().add(c);
				getLayeredPane().setLayer(c, 10000);
				eir.setBounds(x, 0, width, height);
				x = x + width;
			} else {
				debug("NextElementがＮｕｌｌでした");
				break;
			}
		}
		// Later entries sit to the left; each is placed ending at the last image's left edge while
		// that edge is still at or above 0.
		x = imageList.get(imageList.size() - 1).getX();
		debug(" " + x + "\t" + this.getContentPane().getWidth());
		width = 0;
		height = 0;
		while (x >= 0) {
			debug("load " + x + "\t" + this.getContentPane().getHeight());
			ceir = imageList.get(imageList.size() - 1);
			MyEditableImageRenderer eir = createMyEditableImageRenderer();
			ViewEntry v = getNextElement(ceir.getVeiwLsitEntry());
			if (v != null) {
				MyEditableImage ei = v.getImage();
				eir.setOrgImage(ei);
				eir.setImage(ei);
				eir.setVeiwLsitEntry(v);
				imageList.add(eir);
				setNewScale(eir);
				height = (int) (eir.getRtHeight() * eir.getScale());
				width = (int) (eir.getRtWidth() * eir.getScale());
				debug("" + x);
				Component c = eir.getComponent();
				getLayeredPane().add(c);
				getLayeredPane().setLayer(c, 10000);

				x = x - width;
				eir.setBounds(x, 0, width, height);

			} else {
				debug("NextElementがＮｕｌｌでした");
				break;
			}
		}
		setLabel();
	}

	/**
	 * Same filling as the sideways variants, along y: earlier entries stack upwards while the
	 * first image's top is above 0, later ones downwards until the pane height is covered.
	 */
	private void pageUpDownImageReadTopDown() {

		pageUpDownImageDrop();
		MyEditableImageRenderer ceir = null;
		int y = imageList.get(0).getY();
		int height = 0;
		int width = 0;
		while (y > 0) {
			ceir = imageList.get(0);
			MyEditableImageRenderer eir = createMyEditableImageRenderer();
			ViewEntry v = getBackElement(ceir.getVeiwLsitEntry());
			if (v != null) {
				MyEditableImage ei = v.getImage();
				eir.setVeiwLsitEntry(v);
				eir.setOrgImage(ei);
				eir.setImage(ei);
				imageList.add(0, eir);
				setNewScale(eir);
				height = (int) (eir.getRtHeight() * eir.getScale());
				width = (int) (eir.getRtWidth() * eir.getScale());
				y = y - height;
				debug("" + y);
				Component c = eir.getComponent();
				getLayeredPane().add(c);
				getLayeredPane().setLayer(c, 10000);
				eir.setBounds(0, y, width, height);
			} else {
				debug("NextElementがＮｕｌｌでした");
				break;
			}
		}
		// Bottom of the last image, computed from its rotated height times its scale.
		y = imageList.get(imageList.size() - 1).getY();
		y = (int) (y + imageList.get(imageList.size() - 1).getRtHeight()
				* imageList.get(imageList.size() - 1).getScale());
		while (y < this.getContentPane().getHeight()) {
			debug("load " + y + "\t" + this.getContentPane().getHeight());
			ceir = imageList.get(imageList.size() - 1);
			MyEditableImageRenderer eir = createMyEditableImageRenderer();
			ViewEntry v = getNextElement(ceir.getVeiwLsitEntry());
			if (v != null) {
				MyEditableImage ei = v.getImage();
				eir.setOrgImage(ei);
				eir.setImage(ei);
				eir.setVeiwLsitEntry(v);
				imageList.add(eir);
				setNewScale(eir);
				height = (int) (eir.getRtHeight() * eir.getScale());
				width = (int) (eir.getRtWidth() * eir.getScale());
				debug("" + y);
				Component c = eir.getComponent();
				getLayeredPane().add(c);
				getLayeredPane().setLayer(c, 10000);

				eir.setBounds(0, y, width, height);
				y = y + height;
			} else {
				debug("NextElementがＮｕｌｌでした");
				break;
			}
		}
		setLabel();
	}

	/**
	 * Removes each renderer whose bounds miss the pane bounds and pools it. The size test is
	 * repeated on every step, so the last remaining renderer stays even when it is out of view.
	 */
	private void pageUpDownImageDrop() {
		Iterator ite = imageList.iterator();

		while (ite.hasNext() && imageList.size() > 1) {

			MyEditableImageRenderer eir = (MyEditableImageRenderer) ite.next();
			Rectangle r = eir.getBounds();
			Rectangle r2 = this.getContentPane().getBounds();
			debug(r.y + "\t" + r2.y + "\t" + r2.height);
			//보이지 않은 경우 삭제
			if (!r.intersects(r2)) {
				debug("削除" + r.y + "\t" + r2.y + "\t" + r2.height);
				ite.remove();
				getLayeredPane().remove(eir.getComponent());
				reservList.add(eir);
			}

		}
		return;
	}


	/**
	 * Arrow and page keys act only when the event is under 200 ms old when handled, so presses
	 * that queued up while earlier ones were slow are skipped. PAGE_UP calls pageDown, which moves
	 * images down to reveal what is above; PAGE_DOWN calls pageUp.
	 */
	private void keyPress(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_SPACE:
				synchronizeサムネイル();

				break;
			case KeyEvent.VK_ESCAPE:
				close();
				break;
			case KeyEvent.VK_LEFT:
				if (new Date().getTime() - e.getWhen() < 200) {
					leftKey();
				}
				break;
			case KeyEvent.VK_RIGHT:
				if (new Date().getTime() - e.getWhen() < 200) {
					rightKey();
				}
				e.consume();
				break;
			case KeyEvent.VK_DELETE:
				delete();
				break;
			case KeyEvent.VK_PAGE_UP:
				if (new Date().getTime() - e.getWhen() < 200) {
					pageDown();
				}
				break;
			case KeyEvent.VK_PAGE_DOWN:
				if (new Date().getTime() - e.getWhen() < 200) {
					pageUp();
				}
				break;
			case KeyEvent.VK_0:
			case KeyEvent.VK_NUMPAD0:
				setScaleMode(SCALE_ORIGIN);
				break;
			case KeyEvent.VK_1:
			case KeyEvent.VK_NUMPAD1:
				setScaleMode(SCALE_FIT);
				break;
			case KeyEvent.VK_2:
			case KeyEvent.VK_NUMPAD2:
				setScaleMode(SCALE_WIDTH_FIT);
				break;
			case KeyEvent.VK_3:
			case KeyEvent.VK_NUMPAD3:
				setScaleMode(SCALE_HEIGHT_FIT);
				break;
			case KeyEvent.VK_4:
			case KeyEvent.VK_NUMPAD4:
				setScaleMode(SCALE_MANUAL);
				break;
			case KeyEvent.VK_MINUS:
				manualZoomOut();
				break;
			case KeyEvent.VK_ADD:
				manualZoomIn();
				break;
			case KeyEvent.VK_S:
				toggleSlideshow();
				break;
			case KeyEvent.VK_R:
				pivotRight();
				break;
			case KeyEvent.VK_L:
				pivotLeft();
				break;
			case KeyEvent.VK_O:
			case KeyEvent.VK_F1:
				open();
				break;
			case KeyEvent.VK_C:
			case KeyEvent.VK_F8:
				copy();
				break;
		}
	}

	/**
	 * Selects the reference image's entry in the thumbnail view and scrolls to it; it does nothing
	 * when that view or the list is missing, or the entry is not found.
	 */
	private void synchronizeサムネイル() {
		if (tf == null) {
			System.out.println("サムネイルフレームがｎｕｌｌです。");
			return;
		}

		if (list == null || list.size() == 0) {
			return;
		}

		MyEditableImageRenderer r = imageList.get(0);
		ViewEntry vle = r.getVeiwLsitEntry();

		int index = tf.getModel().getIndex(vle);

		System.out.println("tf.getModel().getIndex(vle) = " + index);

		if (index < 0) {
			return;
		}

		tf.scrollRectToVisible(tf.getCellBounds(index, index));
		tf.setSelectedIndex(index, true);
	}


	/**
	 * If the reference image's top is above the pane top, scrolls back one screen; otherwise
	 * brings in the previous entry.
	 */
	private void leftKey() {
		MyEditableImageRenderer current = imageList.get(0);
		Rectangle cr = current.getBounds();
		Rectangle vr = getContentPane().getBounds();

		int top1 = cr.y;
		int top2 = vr.y;

		if (top1 < top2) {
			back2();
		} else {
			back();
		}
	}


	/**
	 * For right-left strips in height-fit mode it steps sideways, scrolling while the image starts
	 * left of 0. Otherwise it moves on to the next image once the bottom is in view, and scrolls a
	 * screen while part lies below.
	 */
	private void rightKey() {
		MyEditableImageRenderer current = imageList.get(0);
		Rectangle cr = current.getBounds();
		Rectangle vr = getContentPane().getBounds();
		if (displayWay == DISPLAY_WAY_RIGHT_LEFT && scaleMode == SCALE_HEIGHT_FIT) {
			if (cr.x < 0) {
				next3();
			} else {
				next();
			}
		} else {
			int bottom1 = cr.y + cr.height;
			int bottom2 = vr.y + vr.height;
			if (bottom1 <= bottom2) {
				next();
			} else {
				next2();
			}
		}
	}

	/**
	 * Shifts all images right by one pane width, or only as far as brings the reference image's
	 * left edge to the pane's, e.g. width 800 and left -300 gives 300; left -1000 gives the full
	 * 800.
	 */
	private void next3() {
		MyEditableImageRenderer current = imageList.get(0);
		Rectangle cr = current.getBounds();
		Rectangle vr = getContentPane().getBounds();

		int screenWidth = vr.width;
		int viewLeft = cr.x;
		int screenLeft = vr.x;

		int scrollSize = screenWidth;
		System.out.println("screenLeft = " + screenLeft);
		if (viewLeft + scrollSize > screenLeft) {
			scrollSize -= (viewLeft + scrollSize);
		}

		Iterator ite = imageList.iterator();
		while (ite.hasNext()) {
			MyEditableImageRenderer eir = (MyEditableImageRenderer) ite.next();
			Rectangle r = eir.getBounds();
			eir.setBounds(r.x + scrollSize, r.y, r.width, r.height);
		}
	}

	/**
	 * Pools the renderer and takes its component off the layered pane, keeping the two lists and
	 * the pane in step.
	 */
	private void removeImageList(int idx) {
		MyEditableImageRenderer r = imageList.remove(idx);
		reservList.add(r);
		getLayeredPane().remove(r.getComponent());
	}

	/**
	 * With several images placed, dropping index 0 makes the second one the reference; with one,
	 * the following entry replaces it, and nothing happens when the list holds no image.
	 */
	public void next() {
		if (imageList.size() > 1) {
			removeImageList(0);
			adjustImages();
		} else {
			ViewEntry target = getNextElement(imageList.get(0).getVeiwLsitEntry());
			if (target == null)
				return;
			setImage2(target);
		}
	}

	/**
	 * Positions are then recomputed by setScale from freshly computed sizes, and
	 * pageUpDownImageRead fills any gap left by the removed image.
	 */
	private void adjustImages() {
		int y = getContentPane().getY();
		int x = getContentPane().getX();
		if (displayWay == DISPLAY_WAY_RIGHT_LEFT) {
			y += getContentPane().getWidth();
		}
		for (MyEditableImageRenderer er : imageList) {
			Rectangle r = er.getBounds();
			if (displayWay == DISPLAY_WAY_RIGHT_LEFT) {
				x -= r.width;
			}
			if (displayWay == DISPLAY_WAY_TOP_DOWN) {
				er.setBounds(0, y, r.width, r.height);
			} else {
				er.setBounds(x, 0, r.width, r.height);
			}
			y += r.height;
			if (displayWay == DISPLAY_WAY_LEFT_RIGHT) {
				x += r.width;
			}
		}
		setScale();
		pageUpDownImageRead();
	}

	/**
	 * Scrolls up one pane height, or less so the reference image's bottom stops at the pane
	 * bottom. E.g. height 600, bottom 900 scrolls 300; bottom 1500 scrolls the full 600.
	 */
	private void next2() {
		MyEditableImageRenderer current = imageList.get(0);
		Rectangle cr = current.getBounds();
		Rectangle vr = getContentPane().getBounds();

		int screenHeight = vr.height;
		int viewBottom = cr.y + cr.height;
		int screenBottom = vr.y + vr.height;

		int scrollSize = screenHeight;

		if (viewBottom - screenHeight < screenBottom) {
			scrollSize -= (screenBottom) - (viewBottom - screenHeight);
		}
		Iterator ite = imageList.iterator();
		while (ite.hasNext()) {
			MyEditableImageRenderer eir = (MyEditableImageRenderer) ite.next();
			Rectangle r = eir.getBounds();
			eir.setBounds(r.x, r.y - scrollSize, r.width, r.height);
		}
	}

	/**
	 * Scrolls down one pane height, or only far enough to bring the reference image's top to the
	 * pane top. E.g. height 600, top -200 scrolls 200; top -900 scrolls 600. Renderers pushed out
	 * of view are then dropped.
	 */
	private void back2() {
		MyEditableImageRenderer current = imageList.get(0);
		Rectangle cr = current.getBounds();
		Rectangle vr = getContentPane().getBounds();

		int screenHeight = vr.height;
		int viewTop = cr.y;

		int screenTop = vr.y;

		int scrollSize = screenHeight;

		if (viewTop + screenHeight >= screenTop) {
			scrollSize -= (viewTop + screenHeight) - (screenTop);
		}

		Iterator ite = imageList.iterator();
		while (ite.hasNext()) {
			MyEditableImageRenderer eir = (MyEditableImageRenderer) ite.next();
			Rectangle r = eir.getBounds();
			eir.setBounds(r.x, r.y + scrollSize, r.width, r.height);
		}
		pageUpDownImageDrop();
	}


	/**
	 * Works only in manual mode and never goes below 0.5: 1.0 becomes 0.5, and 0.5 stays.
	 */
	private void manualZoomOut() {
		if (scaleMode != SCALE_MANUAL) {
			return;
		}

		if (scale <= 0.5) {

		} else {
			scale -= 0.5;
		}
		setScale();

	}


	/**
	 * Manual mode only; no upper bound.
	 */
	private void manualZoomIn() {
		if (scaleMode != SCALE_MANUAL) {
			return;
		}
		scale += 0.5;
		setScale();
	}

	/**
	 * Paints each renderer at once, limited to the part of it inside the frame's bounds.
	 */
	private void paintImmediately() {
		Iterator ite = imageList.iterator();
		while (ite.hasNext()) {
			MyEditableImageRenderer eir = (MyEditableImageRenderer) ite.next();
			Rectangle r = this.getBounds();
			Rectangle r2 = eir.getBounds();
			r2 = r2.intersection(r);
			eir.paintImmediately(r2);
		}
	}

	/**
	 * Moves all images down by a step chosen from how long the key has been held, repaints them
	 * and refills the strip.
	 */
	private void pageDown() {
		int move = srowScroll;
		if (keyPressCount == 1) {
			move = firstScroll;
		}
		if (keyPressCount > 100) {
			move = fastScroll;
		}

		Iterator ite = imageList.iterator();
		while (ite.hasNext()) {
			MyEditableImageRenderer eir = (MyEditableImageRenderer) ite.next();
			Rectangle r = eir.getBounds();
			eir.setBounds(r.x, r.y + move, r.width, r.height);
			eir.getComponent().repaint();
		}

		pageUpDownImageRead();
	}

	/**
	 * Mirror of pageDown, moving images up.
	 */
	private void pageUp() {
		int move = srowScroll;
		if (keyPressCount == 1) {
			move = firstScroll;
		}
		if (keyPressCount > 100) {
			move = fastScroll;
		}

		Iterator ite = imageList.iterator();
		while (ite.hasNext()) {
			MyEditableImageRenderer eir = (MyEditableImageRenderer) ite.next();
			Rectangle r = eir.getBounds();
			eir.setBounds(r.x, r.y - move, r.width, r.height);
			eir.getComponent().repaint();
		}
		pageUpDownImageRead();
	}


	/**
	 * Asks for confirmation, then deletes the reference image's entry and relays the strip.
	 */
	private void delete() {
		if (UtilDialog.DeleteDialog(this)) {
			delete(imageList.get(0).getVeiwLsitEntry());
			setScale();
			pageUpDownImageRead();
		}

	}

	/**
	 * The entry leaves the list only if the file is really gone after delete(), so a failed delete
	 * keeps it shown. Its renderers are recycled; when it is the only image shown, the viewer
	 * steps to the next one instead.
	 */
	private void delete(ViewEntry ve) {
		ve.delete();
		if (!ve.exists()) {
			// Walking from the end keeps unvisited indices valid after each removal, and the size
			// test stops before the last renderer is removed.
			for (int i = imageList.size() - 1; i >= 0 && imageList.size() > 1; i--) {
				if (ve.equals(imageList.get(i).getVeiwLsitEntry())) {
					removeImageList(i);
				}
			}
			if (ve.equals(imageList.get(0).getVeiwLsitEntry())) {
				next();
			}
			list.remove(ve);
			// Lets the main window check the entry's file too.
			MainFrame.getMainFrame().existsCheck(ve);
		}
	}

	/**
	 * Asks for a target folder and copies the single entry there; a null folder means the dialog
	 * was cancelled.
	 */
	private void copy(ViewEntry ve) {
		File target = UtilDialog.getCopyPath(this);
		if (target == null)
			return;
		List<ViewEntry> list = new ArrayList<ViewEntry>();
		list.add(ve);

		Copy c = new Copy();
		c.copy(target, list, this);
	}

	private void copy() {
		copy(imageList.get(0).getVeiwLsitEntry());
	}

	/**
	 * Opens the reference entry; it does nothing when there is no renderer or the renderer has no
	 * entry.
	 */
	private void open() {
		if (imageList.size() == 0) {
			return ;
		}
		if (imageList.get(0) == null) {
			return ;
		}
		if (imageList.get(0).getVeiwLsitEntry() == null) {
			return ;
		}
		imageList.get(0).getVeiwLsitEntry().open();
	}

	/**
	 * dispose alone sends no WINDOW_CLOSING event, so each listener receives one by hand before
	 * the frame is disposed.
	 */
	public void close() {
		if (getWindowListeners() != null && getWindowListeners().length != 0) {
			for (WindowListener l : this.getWindowListeners()) {
				l.windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			}
		}

		dispose();
	}


	/**
	 * Rotation steps only change rotate; setScale recomputes every size from it.
	 */
	private void pivotRight() {
		rotate = rotate - 45;
		setScale();
	}

	private void pivotLeft() {
		rotate = rotate + 45;
		setScale();
	}


	/**
	 * Shows, as the only image, the first entry that is an existing image file and not a
	 * directory; nothing happens when there is none.
	 */
	public void first() {
		Iterator ite = list.iterator();
		while (ite.hasNext()) {
			ViewEntry v = (ViewEntry) ite.next();
			File f = v.getFile();
			if (!f.isDirectory() && f.exists() &&
					FileUtil.isImage(v.getName())) {
				setImage2(v);
				break;
			}
		}
	}


	/**
	 * Same as first, scanning from the end.
	 */
	public void last() {
		for (int i = list.size() - 1; i >= 0; i--) {
			File f = list.get(i).getFile();
			ViewEntry v = list.get(i);
			if (!f.isDirectory() && FileUtil.isImage(v.getName()) && f.exists()) {
				setImage2(v);
				break;
			}
		}
	}


	private void refresh() {
		setScale();
	}

	/**
	 * Puts the entry before the reference image at the front of the strip, relays everything, and
	 * then scrolls relative to its top.
	 */
	public void back() {
		ViewEntry target = getBackElement(imageList.get(0).getVeiwLsitEntry());

		MyEditableImage ei = target.getImage();
		MyEditableImageRenderer er = createMyEditableImageRenderer();
		er.setImage(ei);
		er.setOrgImage(ei);
		er.setVeiwLsitEntry(target);
		Component c = er.getComponent();
		getLayeredPane().add(c);
		getLayeredPane().setLayer(c, 10000);

		imageList.add(0, er);
		setScale();
		back2();
	}


	/** 指定されたパスを直接ダイレクトを指定します。
	 *
	 * @param path
	 * @throws java.io.IOException
	 */
	public void setPath(String path) throws IOException {
		// Loads the directory directly on the calling thread.
		setPath(new File(path));
	}


	/**
	 * Does nothing for a non-directory. Every child, directories included, becomes an entry in
	 * listFiles order, and next() then shows the first image after the current entry, or the first
	 * one when the current renderer has no entry.
	 */
	private void setPath(File file) {
		if (!file.isDirectory()) {
			return;
		}
		File fileList[] = file.listFiles();
		ArrayList<ViewEntry> vlist = new ArrayList<ViewEntry>();
		for (File f : fileList) {
			ViewEntry v = new ViewEntry(f);
			vlist.add(v);
		}
		list = vlist;
		next();
	}



	public int getScaleMode() {
		return scaleMode;
	}

	/**
	 * Lays out from the pane origin after resizing every image: top-down stacks from y 0,
	 * left-right runs from x 0, and right-left runs leftwards from the pane's right edge. E.g.
	 * right-left in a 1000 px pane with widths 600 and 500 puts them at 400 and -100.
	 */
	public void setScale() {

		rotate = rotate % 360;

		MyEditableImageRenderer e1 = imageList.get(0);
		int x = e1.getX();
		int y = e1.getY();
		x = 0;
		y = 0;
		if (displayWay == DISPLAY_WAY_RIGHT_LEFT) {
			x = getContentPane().getBounds().width;
		}

		for (MyEditableImageRenderer e : imageList) {
			setNewScale(e);
		}
		for (MyEditableImageRenderer e : imageList) {
			int height = (int) (e.getRtHeight() * e.getScale());
			int width = (int) (e.getRtWidth() * e.getScale());
			if (displayWay == DISPLAY_WAY_RIGHT_LEFT) {
				x = x - width;
			}
			e.setBounds(x, y, width, height);
			if (displayWay == DISPLAY_WAY_TOP_DOWN) {
				y = y + height;
			} else if (displayWay == DISPLAY_WAY_RIGHT_LEFT) {
			} else if (displayWay == DISPLAY_WAY_LEFT_RIGHT) {
				x = x + width;
			}
		}
	}

	/**
	 * Clears the stored rotated size, rotates the four corners of the size the renderer then
	 * reports about its centre, and keeps the bounding box as rotated width and height; Point
	 * rounds the corners to ints. The zoom then comes from the pane size, e.g. a 1000 by 500 box
	 * in an 800 by 600 pane gives 0.8 for fit and width fit, and 1.2 for height fit.
	 */
	private void setNewScale(MyEditableImageRenderer e) {
		e.setRtHeight(0);
		e.setRtWidth(0);
		e.setRotate(rotate);
		AffineTransform at = new AffineTransform();
		at.rotate(Math.toRadians(-rotate), e.getRtWidth() / 2, e.getRtHeight() / 2);
		Point p[] = new Point[] {
			new Point(), new Point(), new Point(), new Point() };
		at.transform(new Point(0, 0), p[0]);
		at.transform(new Point(e.getRtWidth(), 0), p[1]);
		at.transform(new Point(0, e.getRtHeight()), p[2]);
		at.transform(new Point(e.getRtWidth(), e.getRtHeight()), p[3]);

		int minx = Integer.MAX_VALUE;
		int miny = Integer.MAX_VALUE;
		int maxx = Integer.MIN_VALUE;
		int maxy = Integer.MIN_VALUE;
		for (Point point : p) {
			if (minx > point.x) {
				minx = point.x;
			}
			if (miny > point.y) {
				miny = point.y;
			}
			if (maxx < point.x) {
				maxx = point.x;
			}
			if (maxy < point.y) {
				maxy = point.y;
			}
		}
		int rtWidth = maxx - minx;
		int rtHeight = maxy - miny;

		int width = getContentPane().getWidth();
		int height = getContentPane().getHeight();

		double xscale = ((double) width / rtWidth);
		double yscale = ((double) height / rtHeight);

		double newScale = 1;
		switch (scaleMode) {
			case SCALE_ORIGIN:
				newScale = 1;
				break;
			case SCALE_FIT:
				if (xscale < yscale) {
					newScale = xscale;
				} else {
					newScale = yscale;
				}
				break;
			case SCALE_WIDTH_FIT:
				newScale = xscale;
				break;
			case SCALE_HEIGHT_FIT:
				newScale = yscale;
				break;
			case SCALE_MANUAL:
				if (scale == 0) {
					scale = 1;
				}
				newScale = scale;
				break;
		}

		e.setScale(newScale);
		e.setRtWidth(rtWidth);
		e.setRtHeight(rtHeight);
	}


	/**
	 * Changing the mode relays at once.
	 */
	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
		setScale();
	}


	public double getScale() {
		return scale;
	}


	/**
	 * Only stores the value; nothing moves until the next setScale() call.
	 */
	public void setScale(double scale) {
		this.scale = scale;
	}


	/**
	 * Makes the pane fill correct first, then puts a new renderer for the entry at the front of
	 * the strip and lays everything out again.
	 */
	public void setImageBack(ViewEntry vm) {
		syncView();

		MyEditableImageRenderer er = null;

		for (MyEditableImageRenderer eir : imageList) {
			if (vm.equals(eir.getVeiwLsitEntry())) {
				er = eir;
			}
		}

		er = createMyEditableImageRenderer();
		MyEditableImage ei = vm.getImage();
		er.setImage(ei);
		er.setOrgImage(ei);
		er.setVeiwLsitEntry(vm);
		Component c = er.getComponent();
		getLayeredPane().add(c);
		getLayeredPane().setLayer(c, 10000);
		imageList.add(0, er);
		adjustImages();
	}


	public void setImage2(java.io.File f) {
		setImage2(new ViewEntry(f));
	}


	/**
	 * Resets the strip to one image. It reuses the renderer already showing the entry (the last
	 * match), else the first one, pools the rest and takes all components off the pane. A reused
	 * renderer gets 1 by 1 bounds until setScale places it; then the strip is refilled and the
	 * label and title are updated.
	 */
	public void setImage2(ViewEntry vm) {
		syncView();
		MyEditableImageRenderer er = null;

		for (MyEditableImageRenderer eir : imageList) {
			if (vm.equals(eir.getVeiwLsitEntry())) {
				er = eir;
			}
		}

		if (er == null) {
			er = imageList.get(0);
		}
		//ImageList をそのまま再利用したい
		//view内にあるコンポーネントを削除
		for (MyEditableImageRenderer eir : imageList) {
			getLayeredPane().remove(eir.getComponent());
		}
		//現在表示されているもの(er)以外を予約リストに登録して削除
		imageList.remove(er);
		reservList.addAll(imageList);
		imageList.clear();
		imageList.add(er);

		if (vm.equals(er.getVeiwLsitEntry())) {
			er.getBounds();
			er.setBounds(0, 0, 1, 1);
		} else {
			MyEditableImage ei = vm.getImage();
			er.setImage(ei);
			er.setOrgImage(ei);
			er.setVeiwLsitEntry(vm);
		}

		Component c = er.getComponent();
		debug(c.toString());
		getLayeredPane().add(c);
		getLayeredPane().setLayer(c, 10000);

		setScale();
		pageUpDownImageRead();

		setLabel();

		setTitle(vm, imageList);
	}

	/**
	 * Walks forward, skipping directories, and returns the first existing image after the given
	 * entry, or from the start when it is null. It wraps to the first image when nothing follows
	 * or the entry is absent. E.g. [a.jpg, dir, b.txt, c.png]: after a comes c, after c comes a.
	 * It gives null only when the list holds no image.
	 */
	private ViewEntry getNextElement(ViewEntry vm) {
		ViewEntry target = null;
		boolean nextFlg = false;
		if (vm == null) {
			nextFlg = true;
		}
		for (ViewEntry v : list) {
			File f = v.getFile();
			if (f.isDirectory()) {
				// ディレクトリは飛ばす
			} else if (nextFlg && FileUtil.isImage(v.getName()) && v.exists()) {
				target = v;
				break;
			} else if (v.equals(vm)) {
				nextFlg = true;
			}
		}

		if (!nextFlg && target == null) {
			target = getFirstElement();
		}
		if (target == null) {
			target = getFirstElement();
		}
		return target;

	}

	/**
	 * Mirror of getNextElement walking backwards, wrapping to the last image.
	 */
	private ViewEntry getBackElement(ViewEntry vm) {
		ViewEntry target = null;
		boolean nextFlg = false;
		if (vm == null) {
			nextFlg = true;
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			File f = list.get(i).getFile();
			ViewEntry v = list.get(i);
			if (f.isDirectory()) {
				// ディレクトリは飛ばす
			} else if (nextFlg && FileUtil.isImage(v.getName()) && v.exists()) {
				target = v;
				break;
			} else if (v.equals(vm)) {
				nextFlg = true;
			}
		}

		if (!nextFlg && target == null) {
			target = getLastElement();
		}
		if (target == null) {
			target = getLastElement();
		}
		return target;

	}

	/**
	 * Last existing image entry that is not a directory, or null.
	 */
	private ViewEntry getLastElement() {
		for (int i = list.size() - 1; i >= 0; i--) {
			File f = list.get(i).getFile();
			ViewEntry v = list.get(i);
			if (!f.isDirectory() && FileUtil.isImage(v.getName()) && f.exists()) {
				return v;
			}
		}
		return null;
	}

	/**
	 * First existing image entry that is not a directory, or null.
	 */
	private ViewEntry getFirstElement() {
		Iterator ite = list.iterator();
		while (ite.hasNext()) {
			ViewEntry v = (ViewEntry) ite.next();
			File f = v.getFile();
			if (!f.isDirectory() && FileUtil.isImage(v.getName()) && f.exists()) {
				return v;
			}
		}
		return null;
	}




	/**
	 * Text is name(position / total) with a 1-based position; the position is empty when the entry
	 * is not in the list.
	 */
	private void setLabel(ViewEntry vm) {
		String str = vm.getName() + "(";

		for (int i = 0; i < list.size(); i++) {
			ViewEntry v = list.get(i);
			if (v.equals(vm)) {
				str += i + 1;
			}
		}
		str += " / " + list.size() + ")";
		textLabel.setText(str);
	}

	/**
	 * One HTML line per placed renderer with its position and star string; each renderer must have
	 * an entry and an original image.
	 */
	private void setLabel() {
		String str = "<html>";

		for (MyEditableImageRenderer er : imageList) {
			ViewEntry vm = er.getVeiwLsitEntry();
			int star = er.getOrgImage().getStar();
			String starString = Star.getStarString(star);

			str += vm.getName() + "(";

			for (int i = 0; i < list.size(); i++) {
				ViewEntry v = list.get(i);
				if (v.equals(vm)) {
					str += i + 1;
				}
			}
			str += " / " + list.size() + ")";
			str += starString;

			str += "<br>";
		}
		textLabel.setText(str);
	}

	/**
	 * Title from the reference renderer: full path, rotated size and zoom percent, e.g. scale 0.75
	 * shows 75%, then the 1-based position.
	 */
	private void setTitle(ViewEntry vm, MyEditableImage ei) {
		//		Title
		int per = (int) (imageList.get(0).getScale() * 100);
		String str = "";

		str += vm.getFullPath();
		str += "(" + imageList.get(0).getRtWidth() + " * "
			+ imageList.get(0).getRtHeight() + " " + per + "%" + ")";

		str += "(";
		for (int i = 0; i < list.size(); i++) {
			ViewEntry v = list.get(i);
			if (v.equals(vm)) {
				str += (i + 1);
			}
		}
		str += " / " + list.size() + ")";

		this.setTitle(str);

	}

	/**
	 * One newline-separated segment per placed renderer, each with the given entry's path and that
	 * renderer's rotated size and zoom percent.
	 */
	private void setTitle(ViewEntry vm,
			ArrayList<MyEditableImageRenderer> imageList2) {
		String str = "";

		for (MyEditableImageRenderer er : imageList) {
			int per = (int) (er.getScale() * 100);

			str += vm.getFullPath();
			str += "(" + er.getRtWidth() + " * "
				+ er.getRtHeight() + " " + per + "%" + ")";

			str += "(";
			for (int i = 0; i < list.size(); i++) {
				ViewEntry v = list.get(i);
				if (v.equals(vm)) {
					str += (i + 1);
				}
			}
			str += " / " + list.size() + ")";
			str += "\n";
		}
		this.setTitle(str);
	}


	/**
	 * Copies the enumeration into a list; each element must be a ViewEntry or the cast fails.
	 */
	public void setElements(Enumeration<?> menelements) {
		ArrayList<ViewEntry> vlist = new ArrayList<ViewEntry>();
		while (menelements.hasMoreElements()) {
			ViewEntry vmodel = (ViewEntry) menelements.nextElement();
			vlist.add(vmodel);
		}

		setElements(vlist);
	}

	public void setElements(List<ViewEntry> elements) {
		setElements(elements, false);
	}

	/**
	 * Stores a copy, so later changes to the caller's list do not reach the viewer; with flg true
	 * the current image is shown again against the new list.
	 */
	public void setElements(List<ViewEntry> elements, boolean flg) {
		this.list = new ArrayList<ViewEntry>();
		this.list.addAll(elements);
		if (flg) {
			resetView();
		}
	}

	/**
	 * Redisplays the reference entry so positions and layout match the new list.
	 */
	public void resetView() {
		if (this.imageList.size() == 0) {
			return;
		}
		setImage2(imageList.get(0).getVeiwLsitEntry());
	}


	/**
	 * @param file ファイル
	 *
	 */
	public boolean closeFile(File file) {
		Iterator ite = list.iterator();
		while (ite.hasNext()) {
			ViewEntry v = (ViewEntry) ite.next();
			if (v.getFile().equals(file)) {
				if (!v.closeFile(file)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Diagnostics go to standard output.
	 */
	public static void debug(String s) {
		System.out.println(s);
	}


	/**
	 * When the reference image's bounds differ from the content pane's, they are set to the pane's
	 * and everything is laid out again.
	 */
	public void syncView() {
		if (imageList.size() == 0) {
			return;
		}

		if (!getContentPane().getBounds().equals(
					imageList.get(0).getBounds())) {

			imageList.get(0).setBounds(getContentPane().getBounds());
			setScale();
		}
	}


	/**
	 * Keeps the thumbnail frame for the space key and takes its model's elements as the list.
	 */
	public void setElements(ThumbnailFrame tf) {
		this.tf = tf;
		setElements(tf.getModel().elements());
	}


	/* (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		System.out.println(command);

		if (COMMAND_TOPDOWN.equals(command)) {
			displayWay = DISPLAY_WAY_TOP_DOWN;
			setScale();
			pageUpDownImageRead();
		}

		if (COMMAND_RIGHTLEFT.equals(command)) {
			displayWay = DISPLAY_WAY_RIGHT_LEFT;
			setScale();
			pageUpDownImageRead();
		}

		if (COMMAND_LEFTRIGHT.equals(command)) {
			displayWay = DISPLAY_WAY_LEFT_RIGHT;
			setScale();
			pageUpDownImageRead();
		}

		if (COMMAND_DELETE.equals(command)) {
			ViewMenu vm = (ViewMenu) e.getSource();
			ViewEntry ve = (ViewEntry) vm.getValue();
			if (UtilDialog.DeleteDialog(this)) {
				delete(ve);
				setScale();
				pageUpDownImageRead();
			}

		}

		if (COMMAND_COPY.equals(command)) {
			ViewMenu vm = (ViewMenu) e.getSource();
			ViewEntry ve = (ViewEntry) vm.getValue();
			copy(ve);
		}

		if (COMMAND_SET_FULL_SCREEN.equals(command)) {
			full();
		}

		if (COMMAND_SET_FULL_SCREEN_FULL.equals(command)) {
			full(FULL_SCREEN_MODE_FULL);
		}

		if (COMMAND_SET_FULL_SCREEN_UNDECORATED.equals(command)) {
			full(FULL_SCREEN_MODE_UNDECORATED);
		}

		if (COMMAND_SLIDESHOW_TOGGLE.equals(command)) {
			toggleSlideshow();
		}

		if (COMMAND_SLIDESHOW_SETTING.equals(command)) {
			settingSlideshow();
		}

		if (command.startsWith(COMMAND_SET_STAR)) {
			int star = Integer.valueOf(command.substring(COMMAND_SET_STAR.length()));
			IviewMenuItem vm = (IviewMenuItem) e.getSource();
			ViewEntry ve = (ViewEntry) vm.getValue();
			setStar(star, ve);
		}
	}

	/**
	 * Failures while setting stars are printed and otherwise ignored.
	 */
	private void setStar(int star, ViewEntry ve) {
		try {
			Star.setStar(star, ve);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void settingSlideshow() {
		new OptionDialog(this, "スライドショー").setVisible(true);
	}

	Timer t2 = null;

	/**
	 * Applies only to a running timer; a stopped one reads the delay from the main frame when it
	 * next starts.
	 */
	public void setSlideshowDelay(int slideshowDelay) {
		if (t2 != null && t2.isRunning()) {
			t2.setDelay(slideshowDelay);
		}
	}

	/**
	 * The timer is created once, repeating; each tick calls rightKey, which scrolls or moves on to
	 * the next image. Its delay is taken from the main frame at every start.
	 */
	private void toggleSlideshow() {
		slideshowFlag = !slideshowFlag;
		if (slideshowFlag) {
			if (t2 == null) {
				t2 = new Timer(0, new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						if (slideshowFlag) {
							rightKey();
						}
					}

				});
				t2.setRepeats(true);
			}
			t2.setDelay(MainFrame.getMainFrame().getSlideshowDelay());
			t2.start();

		} else {
			t2.stop();

		}
	}

	@SuppressWarnings("unused")
	class SlideshowTimer extends TimerTask {
		public void run() {
			if (ViewFrame2.this.slideshowFlag) {
				rightKey();
			}
		}
	}

	/**
	 * Stores a new mode; if the frame is currently undecorated it leaves and re-enters full-screen
	 * display so the new mode takes effect. The same mode changes nothing.
	 */
	public void full(int FULL_SCREEN_MODE) {
		if (this.fullScreenMode == FULL_SCREEN_MODE) {
			return;
		}

		this.fullScreenMode = FULL_SCREEN_MODE;

		if (this.isUndecorated()) {
			full( false );
			full( true );
		}
	}

	public Dimension getBackupBounds() {
		return backupBounds;
	}

	public Point getBackupLocationOnScreen() {
		return backupLocationOnScreen;
	}

	public int getFullScreenMode() {
		return fullScreenMode;
	}

	public void setFullScreenMode(int fullScreenMode) {
		this.fullScreenMode = fullScreenMode;
	}


	/**
	 * Loader threads started by setPathThread; finished ones are pruned on the next call.
	 */
	ArrayList<SetPathVfThread> setPathThreadList = new ArrayList<SetPathVfThread>();

	/**
	 * Synchronized so concurrent calls do not interleave on the list. Finished loaders are removed
	 * and unfinished ones are asked to cancel through their flag before a new loader starts.
	 */
	public synchronized void setPathThread( File file ) {
		try {
		    Iterator<SetPathVfThread> ite = setPathThreadList.iterator();
		    while( ite.hasNext() ) {
		        SetPathVfThread old = ite.next();
		        if( old.isEndFlg() ) {
		        	ite.remove();
		            continue;
		        }
		        old.setCancelFlg(true);
		    }
		    
		    SetPathVfThread thread = new SetPathVfThread(this, file);
		    setPathThreadList.add( thread );
		    thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
