/*
 * Swing window that replays recorded telemetry to a UDP address: the user picks a file, feed type,
 * IP, port and sleep interval, and the Play, Pause, Stop and Reset buttons change the shared
 * paused flag, packet counter and socket. prepareSocket checks the port and address and opens a
 * DatagramSocket when none is open; it runs once while the window is built and again on every
 * Play. The constructor ends by starting a FeedPacketSender thread that is given this frame.
 * fileSize and bytesRead are static, and the percentage shown on Play is bytesRead / fileSize.
 */
package apps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.CodeSource;
import java.text.DecimalFormat;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import telemetry8.Telemetry;

/**
 * This is the stub feed application that is used to feed out the UDP packets
 * that are to be fed to the Telemetry tool. The packets are sent one after
 * another with given interval to a given port and IP.
 */
public class Feed extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Milliseconds between packets, read again from the sleep field in the constructor, in
	 * prepareSocket and on each Play.
	 */
	int         sleepInterval  = 50;
	/**
	 * Starts true, so the feed begins paused until Play clears it; Pause, Stop and Reset set it
	 * again. It is volatile because the Swing event thread writes it while the started sender
	 * thread runs separately.
	 */
	volatile boolean paused = true;

	JLabel      statusLabel  = new JLabel(" ");
	JLabel      detailLabel  = new JLabel(" ");
	JLabel      percentLabel = new JLabel(" ");
	JLabel      packetsLabel = new JLabel(" ");

	private String defaultIp   = "127.0.0.1";
	private String defaultPort = "20777";
	private JTextField ipField   = new JTextField(defaultIp);
	private JTextField portField = new JTextField(defaultPort);

	private JTextField sleepField;
	JTextField fileField = new JTextField();
	private final JFileChooser fileChooser = new JFileChooser();
	FeedType feedType = FeedType.F1_2020;

	/**
	 * Static and shared with any caller of setFileSize; it is the denominator of the percentage
	 * shown on Play, and the Open dialog also sets it.
	 */
	static double fileSize;
	DecimalFormat format = new DecimalFormat();
	/**
	 * Numerator of that percentage, grown through addBytesRead; for example 256000 read of 1024000
	 * shows "Read 25.0%".
	 */
	static double bytesRead = 0;
	public static void setFileSize(double size) { fileSize = size; }
	/**
	 * Adds to the running total and returns the new total.
	 */
	public static double addBytesRead(double plus) { return bytesRead += plus; }


	/** Creates the feed window. */
	public Feed() {

		JTextArea textArea = new JTextArea("Line 1\nLine 2\nLine 3\nLine 4\nLine 5");
		// Turns the Telemetry logger off for the whole tester.
		Telemetry.LOGGER.setLevel(Level.OFF);

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setTitle("Telemetry Data Feed Tester");
		setSize(300, 300);

		JMenuBar mb = new JMenuBar();
		JMenu menu = new JMenu("File");
		JMenuItem fileItem = new JMenuItem("Open file");
		fileItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		JMenuItem exitItem = new JMenuItem("Exit");

		JButton sc;
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		JPanel p2 = new JPanel();
		p2.setLayout(new GridLayout(2, 1));
		JPanel p3 = new JPanel();
		p3.add(createFeedSelector());
		p3.add(new JLabel("Sleep (in ms)"));
		sleepField = new JTextField("" + sleepInterval);
		sleepField.setColumns(4);
		p3.add(sleepField);
		p2.add(p3);

		File startFolder;
		CodeSource codeSource = Feed.class.getProtectionDomain().getCodeSource();
		try {
			File localJar = new File( codeSource.getLocation().toURI().getPath().replace("Telemetry.jar", ""));
			startFolder = localJar ;
		} catch (URISyntaxException e) {
			startFolder = new File(System.getProperty("user.home"));
		}

		fileField.setText("");
		p2.add(fileField);

		fileItem.addActionListener(event -> {
			final CodeSource codeSource1 = Feed.class.getProtectionDomain().getCodeSource();
			File startFolder1;
			try {
				File localJar = new File( codeSource.getLocation().toURI().getPath());
				startFolder1 = localJar ;
			} catch (URISyntaxException e) {
				startFolder1 = new File(System.getProperty("user.home"));
			}

			fileChooser.setCurrentDirectory( startFolder1  );

			// Earlier filters are cleared first, so repeated opens don't pile up copies of the
			// .csv/.txt filter.
			FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV Files", "csv", "txt");
			fileChooser.resetChoosableFileFilters();
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.setFileFilter(filter);

			int r = fileChooser.showOpenDialog(this);
			if (r == JFileChooser.APPROVE_OPTION) {
				File fileToRead = fileChooser.getSelectedFile();
				// fileSize changes only when the chosen file exists; otherwise the earlier size
				// stays the percentage's denominator.
				if ( fileToRead.exists() ) fileSize = fileToRead.length();
				fileField.setText( fileToRead.toString() );
			}
		});
		exitItem.addActionListener(evt -> System.exit(0));
		menu.add(fileItem);
		menu.add(exitItem);

		mb.add(menu);
		mb.setVisible(true);
		setJMenuBar(mb);

		JPanel p1 = new JPanel();
		p1.setPreferredSize(new Dimension(300, 100));
		p1.setLayout(new GridLayout(4, 2));

		p1.add(new JLabel("IP"));
		p1.add(new JLabel("Port"));
		p1.add(ipField);
		p1.add(portField);
		// The field was just filled from sleepInterval, so this parse gets a number; later parses
		// of typed text can throw NumberFormatException.
		sleepInterval = Integer.parseInt(sleepField.getText());

		// Run once here so the port, address and socket are set before the sender thread starts.
		prepareSocket();

		sc = new JButton("Play");
		sc.setToolTipText("Start/continue the feed");

		sc.addActionListener(event -> {

			// If the port is out of range, the IP cannot be resolved or no socket can be opened,
			// Play stops here and paused keeps its earlier value.
			if (!prepareSocket()) return;

			sleepInterval = Integer.parseInt(sleepField.getText());
			paused = false;

			statusLabel.setForeground(Color.black);
			statusLabel.setText("Feed continues");
			detailLabel.setForeground(Color.black);
			detailLabel.setText("Feed to " +  ipField.getText() + ":" + portField.getText() + " - Sleep interval: " +  sleepField.getText());
			format.setMaximumFractionDigits(1);
			format.setMinimumFractionDigits(1);
			// One decimal place is forced, so 1 of 3 bytes shows "Read 33.3%".
			percentLabel.setText("Read " +   format.format(bytesRead / fileSize * 100.0) + "%");
			packetsLabel.setText("    " +  packetsSent + " packets sent");

		});
		p1.add(sc);

		JButton stop = new JButton("Stop");
		stop.setToolTipText("Stop the feed and return to start");
		stop.addActionListener(e -> {
			// Stop differs from Pause only in also zeroing packetsSent.
			packetsSent = 0;
			paused = true;
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Stopped");
			packetsLabel.setText("");
		});
		p1.add(stop);

		JButton pause = new JButton("Pause");
		pause.setToolTipText("Pause the feed");
		pause.addActionListener(e -> {
			paused = true;
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Paused");
			packetsLabel.setText("");
		});
		p1.add(pause);

		JButton resetButton = new JButton("Reset");
		resetButton.setToolTipText("Reset the feeds and return counters to 0");
		resetButton.addActionListener(e -> {
			paused = true;
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Stopped");

			detailLabel.setText(" ");
			percentLabel.setText(" ");
			packetsLabel.setText(" ");
			packetsSent = 0;
			FeedTester.reset();

			try {
				// The old socket is closed and a new one opened, so the next Play reuses this new
				// socket rather than creating one in prepareSocket.
				if (socket != null) socket.close();
				socket = new DatagramSocket();
			} catch (SocketException ex) {
				percentLabel.setForeground(Color.red);
				percentLabel.setText("Cannot set outgoing socket.");
				System.err.println("Cannot set outgoing socket.");
			}

		});
		p1.add(resetButton);


		JPanel p5 = new JPanel();
		JPanel p4 = new JPanel();
		p5.setLayout(new GridLayout(4, 1));

		p5.add(statusLabel);
		statusLabel.setText("Paused");
		p5.add(detailLabel);
		p5.add(percentLabel);
		p5.add(packetsLabel);

		p.add(p2, BorderLayout.NORTH);
		p.add(p1, BorderLayout.CENTER);
		p.add(p5, BorderLayout.SOUTH);

		add(p);

		pack();
		setVisible(true);
		// Started last, after the window is shown and prepareSocket has run; the sender gets this
		// frame and through it the fields below.
		new Thread(new FeedPacketSender(this)).start();

	}

	private JComboBox createFeedSelector() {

		final JComboBox<FeedType> feeds = new JComboBox<FeedType>();
		feeds.setToolTipText("Use this to select the type of feed");

		for ( FeedType ft : FeedType.values() ) {
			// A type is left out when its name contains any of these markers or equals ACC
			// ignoring case; only types matching none of them reach the selector.
			if (ft.name().contains("2016")) {
			} else if (ft.name().contains("2015")) {
			} else if (ft.name().contains("2014")) {
			} else if (ft.name().contains("2013")) {
			} else if (ft.name().contains("2012")) {
			} else if (ft.name().contains("2017")) {
			} else if (ft.name().contains("ZERO_")) {
			} else if (ft.name().contains("RANDOM_")) {
			} else if (ft.name().contains("SIM_")) {
			} else if (ft.name().contains("SIMPLE")) {
			} else if (ft.name().contains("LEGACY")) {
			} else if (ft.name().equalsIgnoreCase("ACC")) {
			} else if (ft.name().contains("NEW")) {
			} else {
				feeds.addItem(ft);
			}
		}

		feeds.addActionListener(event -> {
			feedType = (FeedType) feeds.getSelectedItem();
			// ACC and its debug feed share the ACC port, as do the AMS2 and PC2 pairs; any other
			// type gets 20777.
			switch ( feedType ) {
			case ACC:

			case DEBUG_FEED_ACC:
				portField.setText(telemetry.FeedType.FEED_ACC.getPort() +"");
				break;
			case AMS2:
			case DEBUG_FEED_AMS2:
				portField.setText(telemetry.FeedType.FEED_AMS2.getPort() +"");
				break;
			case PC2:
			case DEBUG_FEED_PC2:
				portField.setText(telemetry.FeedType.FEED_PC2.getPort() +"");
				break;
			default:
				portField.setText("20777");
			}
		});
		// Set after the listener is attached, so when this changes the selection the listener also
		// fills in the matching port.
		feeds.setSelectedItem(feedType);
		return feeds;
	}

	/** Tries to regain the socket, and prints a warning if such things happens, 
	 * also sets some info text 
	 * @return true if the outgoing socket could be set
	 */
	public final boolean prepareSocket() {
		// A non-numeric port or sleep entry makes parseInt throw NumberFormatException out of this
		// method; a number outside 0 to 65535 returns false with no message.
		int value = Integer.parseInt( portField.getText() );
		if ( value < 0 || value > 65535 ) return false;
		port = value;
		try {
			InetAddress.getByName(ipField.getText());
		} catch (UnknownHostException ex) {
			System.err.println("Cannot resolve the outgoing IP address " + ipField.getText() + ".");
			return false;
		}
		sleepInterval = Integer.parseInt( sleepField.getText() );
		try {
			// Repeats the lookup done just above, this time keeping the result as the send
			// address.
			address = InetAddress.getByName(ipField.getText());
		} catch (UnknownHostException ex) {
		}

		try {
			// An open socket is kept across Play presses; a new one is created only when there is
			// none or it has been closed.
			if (socket == null || socket.isClosed()) socket = new DatagramSocket();
			return true;
		} catch (SocketException ex) {
			percentLabel.setForeground(Color.red);
			percentLabel.setText("Cannot set outgoing socket.");
			System.err.println("Cannot set outgoing socket. -  IP " +  ipField.getText());
		}
		return false;
	}

	public static void main(String[] args) {
		// Metal look and feel without bold fonts.
		UIManager.put("swing.boldMetal", Boolean.FALSE);
		// Builds the frame on the Swing event thread.
		SwingUtilities.invokeLater(Feed::new );
	}

	/**
	 * Stops sending until Play is pressed again; the feed position is kept.
	 */
	final void pause() {
		paused = true;
	}

	/**
	 * Counter, socket, port and address are package-private, so other classes in apps, such as the
	 * sender given this frame, can reach them.
	 */
	int packetsSent = 0;
	DatagramSocket socket;
	int port;
	InetAddress address;


}
