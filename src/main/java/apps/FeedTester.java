/*
 * Sends a stream of game telemetry packets over UDP to a host and port given on the command line.
 * main reads the flags into static fields and settles on one FeedType. sendLoop then repeats three
 * steps: ask the matching builder or file reader for a byte array, send it, and sleep. The file
 * readers share one static BufferedReader along with path and line-count state, and they end the
 * stream by returning null or by clearing running. The simulated builders either fill a fixed
 * packet layout by hand or call a packet class's reset/toBytes and then patch its header bytes.
 */
package apps;

import static codec.Bytes.floatToBytes;
import static codec.Bytes.intToBytes;
import static codec.Bytes.longToBytes;
import static codec.Bytes.shortToBytes;

import app.catalog.VehicleTelemetry;

import codec.TimingFormat;

import telemetry5.DriverPacket;

import f1.TelemetryPacket;
import f12.CarPacket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Random;

import packet.CarModel;
import packet.CarSetup3;
import packet.CarSetupPacket;
import packet.CarStatusPacket;
import packet.CarTelemetryPacket;
import packet.EventPacket;
import packet.LapDataPacket;
import packet.ParticipantList;


import app.telemetry.CarSetup;

import telemetry.FeedSettings;
import telemetry.TelemetryFileReader;

import telemetry2.CarData;
import telemetry2.TelemetryChannel;
import telemetry2.TelemetryLap;
import telemetry2.TyreCompound;

import telemetry3.EventCode;
import telemetry3.ParticipantsPacket;

import telemetry4.LobbyInfoPacket;
import telemetry4.SessionData;

import telemetry6.BoxRecord;
import telemetry6.CarStatus;
import telemetry6.CarTelemetry;
import telemetry6.DriverList;
import telemetry6.HeaderRecord;
import telemetry6.PacketType;
import telemetry6.PcBoxRecord;
import telemetry6.MultilapView;
import telemetry6.TeamRecord;

import telemetry8.Telemetry;

import app.timing.BroadcastingEvent;
import app.timing.EntryList;
import app.timing.EntryListCar;
import app.timing.MemoryPacketType;
import app.timing.RealTimeCarUpdate;
import app.timing.Reading;
import app.timing.SessionEntry;
import app.timing.CarSetup2;
import app.timing.TrackData;
import app.timing.WeatherForecast;

/**
 * Every field and method is static, so one JVM drives one feed at a time, and the next*Frame
 * readers lock on the class to share the single reader.
 */
public class FeedTester {
	
	/**
	 * Default target when no -ip or -port flag is given.
	 */
	private static String host = "127.0.0.1";
	private static int port = 20777;
	/**
	 * An empty string means "not set" for this path and for the debugFeed fields; main tests each
	 * with equalsIgnoreCase("") to decide whether that mode applies.
	 */
	private static String inputFile = "";
	private static boolean simpleMode = false;
	private static boolean randomMode = false;
	private static String debugFeed2017File = "";
	private static String debugFeed2018File = "";
	private static String debugFeed2019File = "";
	private static String debugFeed2020File = "";
	private static String debugFeedPc2File = "";
	private static String debugFeedDr2File = "";
	/**
	 * This 20 ms value only survives a run with no arguments, because parseSleepArg returns 50
	 * when any arguments are given without a valid -sleep.
	 */
	private static long sleepInterval = 20;
	/**
	 * Shared generator for the 2017-style simulated packets; it is not seeded, so the output
	 * differs from run to run.
	 */
	private static final Random random = new Random();

	public static void main( String[] args )
	{
		// Only the last of these three assignments takes effect, so with no mode flag the feed is
		// F1_2020.
		feedMode = FeedType.DR2;
		feedMode = FeedType.DEBUG_FEED_DR2;
		feedMode = FeedType.F1_2020;
		if ( args.length == 0 )
			System.out.println( "Usage\nUse -ip IPADDRESS -port PORT -file inbound_telemetry_file -debugfeed<game> file -sleep milliseconds -simple \n" );
		else 
		{
			// Each flag scan runs only when there are at least two arguments, so a lone flag such
			// as "-simple" on its own is ignored.
			if ( args.length >= 2 )
			{
				for ( int i = 0; i < args.length; i ++ )
				{
					// The first "-ip" that has a following value wins because of the break; the
					// host text is resolved later with InetAddress.getByName.
					if ( args[ i ].equalsIgnoreCase( "-ip" ) && i + 1 < args.length && args[ i + 1 ] != null )
					{
						host = args[ i + 1 ];
						break;
					}
				}
			}

			if ( args.length >= 2 )
			{
				for ( int i = 0; i < args.length; i ++ )
				{
					if ( args[ i ].equalsIgnoreCase( "-port" ) && i + 1 < args.length && args[ i + 1 ] != null )
					{
						// A port value that is not a number makes Integer.parseInt throw out of
						// main before any socket is opened.
						port = Integer.parseInt( args[ i + 1 ] );
						break;
					}
				}
			}
			
			inputFile = "";
			if ( args.length >= 2 )
			{
				for ( int i = 0; i < args.length; i ++ )
				{
					if ( args[ i ].equalsIgnoreCase( "-file" ) && i + 1 < args.length && args[ i + 1 ] != null )
					{
						// Setting the mode here is provisional; later flag scans and the override
						// chain below can replace it.
						feedMode = FeedType.DATA_FILE_LEGACY;
						inputFile = args[ i + 1 ];
						break;
					}
				}
			}
			
			simpleMode = false;
			if ( args.length >= 2 )
			{
				for ( String arg : args )
				{
					if ( arg.equalsIgnoreCase( "-simple" ) )
					{
						feedMode = FeedType.SIMPLE;
						simpleMode = true;
						break;
					}
				}
			}
			
			randomMode = false;
			if ( args.length >= 2 )
			{
				for ( String arg : args )
				{
					if ( arg.equalsIgnoreCase( "-random" ) )
					{
						// The -random scan runs after -simple, and the override chain below also
						// checks randomMode last, so "-simple -random" ends in RANDOM_2017.
						feedMode = FeedType.RANDOM_2017;
						randomMode = true;
						break;
					}
				}
			}
			
			boolean v1Mode = false;
			if ( args.length >= 2 )
			{
				for ( String arg : args )
				{
					if ( arg.equalsIgnoreCase( "-v1" ) )
					{
						v1Mode = true;
						break;
					}
				}
			}
			
			// Each call also sets feedMode when its flag is present, so the last matching call
			// here decides the mode. The matches are exact (case-insensitive): "-debugfeed" does
			// not match "-debugfeed2018".
			debugFeed2017File = findArgValue( args, "-debugfeed", FeedType.DEBUG_FEED_2017 );
			debugFeed2018File = findArgValue( args, "-debugfeed2018", FeedType.DEBUG_FEED_2018 );
			debugFeed2019File = findArgValue( args, "-debugfeed2019", FeedType.DEBUG_FEED_2019 );
			debugFeed2020File = findArgValue( args, "-debugfeed2020", FeedType.DEBUG_FEED_2020 );
			debugFeedPc2File = findArgValue( args, "-debugfeedPC2", FeedType.DEBUG_FEED_PC2 );
			debugFeedDr2File = findArgValue( args, "-debugfeedDirtRally", FeedType.DEBUG_FEED_DR2 );
			
			sleepInterval = parseSleepArg( args );
		}
		System.out.println( "Connecting to " + host + ":" + port );
		// The checks from here down run in a fixed order and each overwrites feedMode. Effective
		// precedence is therefore random, then simple, then the DR2, PC2, 2020, 2019, 2018 and
		// 2017 debug feeds, then -file. For example, "-file a.csv -debugfeed2019 b.csv" replays
		// b.csv.
		if ( !inputFile.equalsIgnoreCase( "" ) )
		{
			System.out.println( "Using file " + inputFile + " for input" );
			feedMode = FeedType.DATA_FILE_LEGACY;
		}
		if ( !debugFeed2017File.equalsIgnoreCase( "" ) ) {
			System.out.println( "Using file " + debugFeed2017File + " for input" );
			feedMode = FeedType.DEBUG_FEED_2017;
		}
		if ( !debugFeed2018File.equalsIgnoreCase( "" ) ) {
			System.out.println( "Using file " + debugFeed2018File + " for input" );
			feedMode = FeedType.DEBUG_FEED_2018;
		}
		if ( !debugFeed2019File.equalsIgnoreCase( "" ) ) {
			System.out.println( "Using file " + debugFeed2019File + " for input" );
			feedMode = FeedType.DEBUG_FEED_2019;
		}
		if ( !debugFeed2020File.equalsIgnoreCase( "" ) ) {
			System.out.println( "Using file " + debugFeed2020File + " for input" );
			feedMode = FeedType.DEBUG_FEED_2020;
		}
		if ( !debugFeedPc2File.equalsIgnoreCase( "" ) ) {
			System.out.println( "Using file " + debugFeedPc2File + " for input" );
			feedMode = FeedType.DEBUG_FEED_PC2;
		}
		if ( !debugFeedDr2File.equalsIgnoreCase( "" ) ) {
			System.out.println( "Using file " + debugFeedDr2File + " for input" );
			feedMode = FeedType.DEBUG_FEED_DR2;
		}
		if ( simpleMode ) {
			feedMode = FeedType.SIMPLE;
		}
		if ( randomMode ) {
			feedMode = FeedType.RANDOM_2017;
		}
		System.out.println( "Sleep interval is " + sleepInterval + " milliseconds" );

		DatagramSocket socket = null;
		try {
			// An unbound DatagramSocket lets the system pick a local port; the loop sends every
			// packet through this one socket.
			socket = new DatagramSocket();
		} catch (SocketException e) {
			System.err.println("Cannot set outgoing socket.");
			return;
		}
		InetAddress address = null;
		try {
			 // If the host cannot be resolved, main returns before sending anything.
			 address = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			System.err.println("Cannot resolve the outgoing IP address "+host+".");
			return;
		}
		sendLoop(address, socket);
	}
	
	/**
	 * Loop flag for sendLoop. It is cleared by closeFeed, by readFileFrame at end of file and by
	 * readLegacyFrame on a failed load, and it is set again by reset().
	 */
	private static boolean running = true;
	public static boolean isRunning() {
		return running;
	}
	/**
	 * Chosen once in main; sendLoop reads it on every iteration, so changing it mid-run switches
	 * the packet source at the next send.
	 */
	private static FeedType feedMode;
	private static void sendLoop(InetAddress address,
			DatagramSocket socket) {
		// index counts successful sends only and drives the builders' packet rotation. If a send
		// throws, the same index is reused on the next pass, so the same packet kind is built
		// again.
		int index = 0;
		byte[] outBytes = null;
		while (running) 
		{
			switch ( feedMode )
			{
			case ZERO_2017:
				outBytes = buildSimulatedZeroPacket( index );
				break;
			case SIMPLE:
				outBytes = buildSimulatedSimplePacket( index );
				break;
			case RANDOM_2017:
				outBytes = buildSimulatedRandomPacket( index );
				break;
			case DATA_FILE_LEGACY:
				outBytes = readLegacyFrame( index, inputFile );
				break;
			case DEBUG_FEED_2017:
				outBytes = readFileFrame( index, debugFeed2017File );
				break;
			case DEBUG_FEED_2018:
				outBytes = nextF1_2018Frame( debugFeed2018File );
				break;
			case DEBUG_FEED_2019:
				outBytes = nextF1_2019Frame( debugFeed2019File );
				break;
			case DEBUG_FEED_2020:
				outBytes = nextF1_2020Frame( debugFeed2020File );
				break;
			case DEBUG_FEED_PC2:
				outBytes = nextPc2Frame( debugFeedPc2File );
				break;
			case DEBUG_FEED_ACC:
				// The ACC and AMS2 cases read from debugFeedPc2File, the same path the
				// -debugfeedPC2 flag sets.
				outBytes = nextAccFrame( debugFeedPc2File );
				break;
			case DEBUG_FEED_AMS2:
				outBytes = nextFrame( debugFeedPc2File );
				break;
				case DEBUG_FEED_DR2:
					outBytes = nextDr2Frame( debugFeedDr2File );
					break;
			case F1_2018:
				outBytes = buildSimulatedF12018Packet( index );
				break;
			case F1_2019:
				outBytes = buildSimulatedF12019Packet( index );
				break;
			case F1_2020:
				outBytes = buildSimulatedF12020Packet( index );
				break;
			case DR2:
				outBytes = buildDr2Packet();
				break;
			default:
				outBytes = buildSimulatedF12017Packet( index );
				break;
			}
			// The file readers return null at the end of the file.
			if (outBytes == null)
				break;
			// Because index only advances on a successful send, this message appears at 0, 100,
			// 200 and so on, and it repeats if sends keep failing at one of those counts.
			if (index % 100 == 0)
				System.out.println("Total packets sent: " + index);

			// The packet length is the whole array, so the trailing zero padding of fixed-size
			// buffers is sent as well.
			DatagramPacket packet = new DatagramPacket(outBytes, outBytes.length,
					address, port);
			try {
				socket.send(packet);
				index++;
			} catch (IOException e1) {
				e1.printStackTrace(System.out);
			}

			// An interrupt only cuts the current pause short; the loop keeps going until running
			// is cleared or a reader returns null.
			try {
				Thread.sleep(sleepInterval);
			} catch (InterruptedException e) {
			}

		}
	}
	
	/**
	 * readFileFrame and openFeedFile share these. A file is reopened only when the requested path
	 * differs from lastFilePath.
	 */
	private static String lastFilePath = "";
	/**
	 * The one open reader for every file-backed mode; each call consumes one line from it.
	 */
	private static BufferedReader reader;
	private static boolean firstLine = true;
	/**
	 * reset the default values in and the test file
	 */
	public static void reset()
	{
		// This clears the file, lap and toggle state so a new feed can start. lineCount,
		// packetCounter, lapCounter, loadedFile, currentData and previousLine keep their values,
		// and the sleep interval becomes 50 ms rather than the initial 20.
		lastFilePath = "";
		firstLine = true;
		reader = null;
		needsOpen = true;
		firstFrame = true;
		drsToggle = false;
		running = true;
		sleepInterval = 50;
		currentFile = "";
		lapIndex = 1;
		lapNumber = 0;
		elapsedOffset = 0.0f;
	}
	/**
	 * currentLine holds the last line read by any reader. previousLine holds the last line that
	 * was actually converted, and readFileFrame resends it at end of file.
	 */
	private static String currentLine="";
	private static String previousLine="";
	/**
	 * Used for the 2017 debug feed: one CSV line becomes one 1289-byte CarData packet. The first
	 * line after opening is not parsed, so that call returns an all-zero 1289-byte array.
	 */
	public static byte[] readFileFrame(int index, String filePath) {
		byte[] outBytes = new byte[1289];
		
		if (!filePath.equalsIgnoreCase(lastFilePath)) {
			try {
				reader = new BufferedReader(new FileReader(filePath));
				firstLine = true;
				lastFilePath=filePath;
			} catch (FileNotFoundException e) {
				System.out.println(FeedTester.class+":File " + filePath + " not found");
				return buildSimulatedZeroPacket(index);
			}

		}
		
		try {
			currentLine = reader.readLine();
			if (currentLine != null)
				Feed.addBytesRead(currentLine.length());
			if (currentLine == null)
			{
				// At end of file, running is cleared and lastFilePath is reset, but one more
				// packet is returned, rebuilt from the last parsed line. sendLoop sends it and
				// then exits.
				running = false;
				lastFilePath="";
				firstLine = true;
				reader.close();
				return parseFloatLine(previousLine);
			}
			else if (!firstLine)
			{
				outBytes = parseFloatLine(currentLine);
				previousLine = currentLine;
			}
			firstLine = false;
		} catch (IOException e) {

		}
		
		return outBytes;
	}
	/**
	 * Only fields that parse as floats count toward the position. The first two numeric fields are
	 * dropped, and the rest fill floats[0], floats[1] and so on. Example: "x,1,2,3.5,4" gives
	 * floats[0]=3.5 and floats[1]=4, because "x" is skipped without advancing floatIndex. Unfilled
	 * slots stay 0. A line with more than 481 numeric fields would overflow the 479-slot array.
	 */
	private static byte[] parseFloatLine(String currentLine2) {
		String[] linebits = currentLine2.split(",");
		int floatIndex = 0;
		float[] floats = new float[ 479 ];
		for (String bit : linebits) {
			try {
				if (floatIndex > 1)
					floats[floatIndex-2]=(Float.parseFloat(bit));
				floatIndex++;
			} catch (NumberFormatException e) {continue;}
		}
		return new CarData( floats ).toBytes();
	}
	/**
	 * Counts lines read across every feed file. It is not reset by reset() or closeFeed, and it is
	 * only read by the lineCount > 1 checks.
	 */
	private static int lineCount = 0;
	/**
	 * True until a feed file has been opened and validated. closeFeed and reset() set it back so
	 * the next next*Frame call reopens.
	 */
	private static boolean needsOpen = true;

	/**
	 * Opens the file when its path differs from lastFilePath and records its size with
	 * Feed.setFileSize. It then reads the first line to check the feed label and reads and
	 * discards the second line. On a bad label the feed is closed and false is returned, which
	 * makes the caller return null and end sendLoop.
	 */
	private static boolean openFeedFile(String filePath) {
		if (!filePath.equalsIgnoreCase(lastFilePath)) {
			try {
				reader = new BufferedReader(new FileReader(filePath));
				firstLine = true;
				lastFilePath=filePath;
				File input = new File( filePath );
				if ( input.exists() )
					Feed.setFileSize( input.length() );
			} catch (FileNotFoundException e) {
				System.out.println( FeedTester.class + ":File " + filePath + " not found" );
				return false;
			}
		}
		try {
			currentLine = reader.readLine();
			// the first line has to name one of the known feeds
			if (currentLine != null && (!currentLine.split(",")[0].equalsIgnoreCase(FeedType.DEBUG_FEED_2016
							.getLabel()) && !currentLine.split(",")[0].equalsIgnoreCase(FeedType.DEBUG_FEED_2018
							.getLabel()) && !currentLine.split(",")[0].equalsIgnoreCase(FeedType.DEBUG_FEED_2019
									.getLabel()) && !currentLine.split(",")[0].equalsIgnoreCase(FeedType.DEBUG_FEED_2020
											.getLabel()) && !currentLine.split(",")[0].equalsIgnoreCase(FeedType.DEBUG_FEED_ACC
													.getLabel()) && !currentLine.split(",")[0].equalsIgnoreCase(FeedType.DEBUG_FEED_AMS2
															.getLabel()) && !currentLine.split(",")[0].equalsIgnoreCase(FeedType.DEBUG_FEED_PC2
																	.getLabel()) && !currentLine.split(",")[0].equalsIgnoreCase(FeedType.DEBUG_FEED_DR2
																			.getLabel()) && !currentLine.split(",")[0].equalsIgnoreCase("SimHub") ))
			{
				closeFeed();
				return false;
			}
			else
			{
				// The label line and the discarded second line together add 2 to lineCount. Every
				// later line read by a next*Frame method therefore passes its lineCount > 1 check.
				lineCount++;
				// For an empty file the first readLine returns null and the label check is
				// skipped, so the open still succeeds. The next frame call then reads null and
				// closes the feed.
				currentLine = reader.readLine();
				lineCount++;
			}

		} catch (IOException e) {}
		// An IOException during these reads is ignored and the open still counts as successful.
		needsOpen = false;
		return true;
	}

	/**
	 * The AMS2 mode uses this method and parses its lines as PC2 packets.
	 */
	public static synchronized byte[] nextFrame(String filePath)
	{
		return nextPc2Frame(filePath);
	}
	/**
	 * The returned buffer stays zero-filled (1500 bytes) only when the line is not converted. End
	 * of file closes the feed and returns null, which ends sendLoop.
	 */
	public static synchronized byte[] nextPc2Frame(String filePath) {
		byte[] rv = new byte[1500];
		if (needsOpen && !openFeedFile(filePath))
			return null;
		try {
			currentLine = reader.readLine();
			lineCount++;
			try {
				// The NullPointerException catch covers the end-of-file case, where currentLine is
				// null, before the null check below.
				Feed.addBytesRead(currentLine.length());
			} catch (NullPointerException npe) {}
			if (currentLine == null)
			{
				closeFeed();
				return null;
			}
			else if (lineCount > 1)
			{
				rv = buildPc2Packet(currentLine);
				previousLine = currentLine;
			}
		} catch (IOException e) {
			e.printStackTrace( System.out );
		}
		return rv;
	}
	/**
	 * Same flow as nextPc2Frame, except that lines go through buildAccPacket and the unconverted
	 * default buffer is 1320 bytes.
	 */
	public static synchronized byte[] nextAccFrame(String filePath) {
		byte[] rv = new byte[1320];
		if (needsOpen && !openFeedFile(filePath))
			return null;
		try {
			currentLine = reader.readLine();
			lineCount++;
			if (currentLine != null)
				Feed.addBytesRead(currentLine.length());
			if (currentLine == null)
			{
				closeFeed();
				return null;
			}
			else if (lineCount > 1)
			{
				rv = buildAccPacket(currentLine);
				previousLine = currentLine;
			}
		} catch (IOException e) {
			e.printStackTrace( System.out );
		}
		return rv;
	}
	/**
	 * Each line is sent as one VehicleTelemetry packet built from all fields after the first two.
	 * The unconverted default buffer is 264 bytes.
	 */
	public static synchronized byte[] nextDr2Frame(String filePath) {
		byte[] rv = new byte[264];
		if (needsOpen && !openFeedFile(filePath))
			return null;
		try {
			currentLine = reader.readLine();
			lineCount++;
			if (currentLine != null)
				Feed.addBytesRead(currentLine.length());
			if (currentLine == null)
			{
				closeFeed();
				return null;
			}
			else if (lineCount > 1)
			{
				String[] bits = currentLine.split(",");
				// The first two CSV columns are dropped, and the remaining strings are given to
				// VehicleTelemetry unparsed.
				rv = new VehicleTelemetry(Arrays.copyOfRange(bits, 2, bits.length)).toBytes();
				previousLine = currentLine;
			}
		} catch (IOException e) {
			e.printStackTrace( System.out );
		}
		return rv;
	}
	/**
	 * The 2018, 2019 and 2020 readers differ only in the builder they call. Their unconverted
	 * default buffer is 2000 bytes.
	 */
	public static synchronized byte[] nextF1_2018Frame(String filePath) {
		if (needsOpen && !openFeedFile(filePath))
			return null;
		byte[] rv = new byte[2000];
		try {
			currentLine = reader.readLine();
			lineCount++;
			if (currentLine != null)
				Feed.addBytesRead(currentLine.length());
			if (currentLine == null)
			{
				closeFeed();
				return null;
			}
			else if (lineCount > 1)
			{
				rv = buildF1_2018Packet(currentLine);
				previousLine = currentLine;
			}
		} catch (IOException e) {
			e.printStackTrace( System.out );
		}
		return rv;
	}
	
	public static synchronized byte[] nextF1_2019Frame(String filePath) {
		if (needsOpen && !openFeedFile(filePath))
			return null;
		byte[] rv = new byte[2000];
		try {
			currentLine = reader.readLine();
			lineCount++;
			if (currentLine != null)
				Feed.addBytesRead(currentLine.length());
			if (currentLine == null)
			{
				closeFeed();
				return null;
			}
			else if (lineCount > 1)
			{
				rv = buildF1_2019Packet(currentLine);
				previousLine = currentLine;
			}
		} catch (IOException e) {
			e.printStackTrace( System.out );
		}
		return rv;
	}
	
	public static synchronized byte[] nextF1_2020Frame(String filePath) {
		if (needsOpen && !openFeedFile(filePath))
			return null;
		byte[] rv = new byte[2000];
		try {
			currentLine = reader.readLine();
			lineCount++;
			if (currentLine != null)
				Feed.addBytesRead(currentLine.length());
			if (currentLine == null)
			{
				closeFeed();
				return null;
			}
			else if (lineCount > 1)
			{
				rv = buildF1_2020Packet(currentLine);
				previousLine = currentLine;
			}
		} catch (IOException e) {
			e.printStackTrace( System.out );
		}
		return rv;
	}
	
	/**
	 * closeFeed does not clear lastFilePath. Reopening the same path through openFeedFile
	 * therefore depends on reset() having cleared lastFilePath first.
	 */
	private static void closeFeed() {
		// Clearing running stops sendLoop even when a caller goes on to return bytes.
		running = false;
		firstLine = true;
		needsOpen = true;
		try {
			reader.close();
		} catch (IOException e) {}
		
	}
	/**
	 * Line format: field 0 is the packet id, field 1 is not used, and fields 2 onward are passed
	 * to the record class. Example: "3,77,a,b" selects PacketType.fromValue(3) and builds the
	 * record from ["a","b"]. A non-numeric id throws NumberFormatException, which nextPc2Frame
	 * does not catch.
	 */
	private static byte[] buildPc2Packet(String lineData) {
		String[] linebits = lineData.split(",");
		int packetId = Integer.parseInt(linebits[0]);
		switch ( PacketType.fromValue(packetId) ) 
		{
		case E_CAR_PHYSICS:
			try {
				CarTelemetry record = new CarTelemetry(Arrays.copyOfRange(linebits, 2, linebits.length));
				return record.toBytes();
			} catch (Exception e) {
				e.printStackTrace( System.out );
				// This break leaves the switch, not just the catch, so a failed physics record
				// falls through to the 559-byte fallback below.
				break;
			}
		case E_RACE_DEFINITION:
			return new MultilapView( Arrays.copyOfRange(linebits, 2, linebits.length)).toBytes();
		case E_PARTICIPANTS:
			return new DriverList( Arrays.copyOfRange(linebits, 2, linebits.length)).toBytes();
		case E_TIMINGS:
			return new TeamRecord( Arrays.copyOfRange(linebits, 2, linebits.length)).toBytes();
		case E_GAME_STATE:
			return new CarStatus(Arrays.copyOfRange(linebits, 2, linebits.length)).toBytes();
		case E_WEATHER_STATE:
			return new HeaderRecord(Arrays.copyOfRange(linebits, 2, linebits.length)).toBytes();
		case E_VEHICLENAMES:
			return new PcBoxRecord(Arrays.copyOfRange(linebits, 2, linebits.length)).toBytes();
		case E_TIME_STATS:
			return new BoxRecord(Arrays.copyOfRange(linebits, 2, linebits.length)).toBytes();
		case E_PARTICIPANT_VEHICLE_NAMES:
			// A line of exactly 56 fields (54 after the prefix) is read as a
			// telemetry6.ParticipantList; any other length is tried as a PcBoxRecord.
			if ( linebits.length == 56 )
				return new telemetry6.ParticipantList( Arrays.copyOfRange(linebits, 2, linebits.length)).toBytes();
			try {
				return new PcBoxRecord(Arrays.copyOfRange(linebits, 2, linebits.length)).toBytes();
			} catch (Exception e) {
				Telemetry.logException(e);
				break;
			}
		default:
			break;
		}
		// Reached when a record could not be built or the type has no case. It prints the type and
		// field count plus the raw fields, then returns 559 zero bytes so the loop keeps sending.
		System.out.println(FeedTester.class+":: failed, empty "+PacketType.fromValue(packetId)+" "+linebits.length);
		TimingFormat.printJoined( linebits );
		return new byte[ 559 ];
	}
	/**
	 * Uses the same "id, unused, fields..." line format as the PC2 builder. Ids that cannot be
	 * parsed or have no case produce a zero array of the PHYSICS packet size.
	 */
	private static byte[] buildAccPacket(String lineData) {
		String[] linebits = lineData.split(",");
		int packetId;
		try {
			packetId = Integer.parseInt( linebits[ 0 ] );
		} catch (NumberFormatException e) {
			return new byte[ MemoryPacketType.PHYSICS.getSize() ];
		}
		switch ( MemoryPacketType.fromPacketId( packetId ) ) 
		{
		case PHYSICS:
			app.timing.CarSetup record = new app.timing.CarSetup(Arrays.copyOfRange(linebits, 2, linebits.length));
			return record.toBytes();
		case STATIC:
			CarSetup2 record2 = new CarSetup2(Arrays.copyOfRange(linebits, 2, linebits.length));
			return record2.toBytes();
		case RELAY_VERSION:
			Reading record3 = new Reading(Arrays.copyOfRange(linebits, 2, linebits.length));
			return record3.toBytes();
		case GRAPHICS:
			SessionEntry record1;
			try {
				record1 = new SessionEntry(Arrays.copyOfRange(linebits, 2, linebits.length));
			}
			catch (IllegalArgumentException e) {
				// A GRAPHICS line the record rejects with IllegalArgumentException is replaced by
				// a default SessionEntry, so the feed keeps going.
				record1 = new SessionEntry();
			}
			return record1.toBytes();
		case BROADCAST_REALTIME_UPDATE:
			WeatherForecast record8 = new WeatherForecast(Arrays.copyOfRange(linebits, 2, linebits.length));
			return record8.toBytes();
		case BROADCAST_BROADCASTING_EVENT:
			BroadcastingEvent record6 = new BroadcastingEvent(Arrays.copyOfRange(linebits, 2, linebits.length));
			return record6.toBytes();
		case BROADCAST_ENTRY_LIST:
			EntryList record7 = new EntryList(Arrays.copyOfRange(linebits, 2, linebits.length));
			return record7.toBytes();
		case BROADCAST_ENTRY_LIST_CAR:
			EntryListCar record11 = new EntryListCar(Arrays.copyOfRange(linebits, 2, linebits.length));
			return record11.toBytes();
		case BROADCAST_REALTIME_CAR_UPDATE:
			RealTimeCarUpdate record12 = new RealTimeCarUpdate(Arrays.copyOfRange(linebits, 2, linebits.length));
			return record12.toBytes();
		// Track data is written by hand into a 3000-byte buffer, and all 3000 bytes are returned,
		// trailing zeros included.
		case BROADCAST_TRACK_DATA:
			TrackData record16 = new TrackData(Arrays.copyOfRange(linebits, 2, linebits.length));
			// Strings are written as a 2-byte length followed by the bytes from getBytes() in the
			// platform charset, so the length counts bytes, not characters. Example: a trackName
			// of "abc" puts length 3 at bytes 5-6, the text at 7-9, and trackId at 10-13. Writing
			// past byte 2999 would throw.
			byte[] bytes = new byte[ 3000 ];
			int counter = 0;
			bytes[counter] = (byte) record16.type;
			counter++;
			System.arraycopy(intToBytes(record16.cameraSetId), 0, bytes, counter, 4);
			counter+=4;
			System.arraycopy(shortToBytes(record16.trackName.getBytes().length), 0, bytes, counter, 2);
			counter+=2;
			System.arraycopy(record16.trackName.getBytes(), 0, bytes, counter, record16.trackName.getBytes().length);
			counter+=record16.trackName.getBytes().length;
			
			System.arraycopy(intToBytes(record16.trackId), 0, bytes, counter, 4);
			counter+=4;
			System.arraycopy(intToBytes(record16.trackLength), 0, bytes, counter, 4);
			counter+=4;
			// cameraCount is written from its field and not from the map size. The loop below
			// writes one block per key, so the two must agree for a reader that trusts the count.
			bytes[counter] = (byte) record16.cameraCount;
			counter++;
			for ( String camera : (java.util.Set<String>) record16.groupMembers.keySet()) {
				System.arraycopy(shortToBytes(camera.getBytes().length), 0, bytes, counter, 2);
				counter+=2;
				System.arraycopy(camera.getBytes(), 0, bytes, counter, camera.getBytes().length);
				counter+=camera.getBytes().length;
				
				// Member counts, like cameraCount and nameCount, are cast to a single byte, so a
				// count of 256 or more would not fit.
				bytes[counter] = (byte) ((java.util.List) record16.groupMembers.get(camera)).size();
				counter++;
				
				for (String member : (java.util.List<String>) record16.groupMembers.get(camera)) {
					System.arraycopy(shortToBytes(member.getBytes().length), 0, bytes, counter, 2);
					counter+=2;
					System.arraycopy(member.getBytes(), 0, bytes, counter, member.getBytes().length);
					counter+=member.getBytes().length;
				}
			}
			bytes[counter] = (byte) record16.nameCount;
			counter++;
			for ( String name : (java.util.List<String>) record16.names)
			{
				System.arraycopy(shortToBytes(name.getBytes().length), 0, bytes, counter, 2);
				counter+=2;
				System.arraycopy(name.getBytes(), 0, bytes, counter, name.getBytes().length);
				counter+=name.getBytes().length;
			}
			return bytes;
		default:
			System.out.println(FeedTester.class+":: failed, empty");
			return new byte[ MemoryPacketType.PHYSICS.getSize() ];
		}
		
	}
	
	/**
	 * Every case copies fields 2 up to a fixed end index. Arrays.copyOfRange pads with nulls when
	 * the line is shorter and drops extra columns when it is longer. Example: Motion always gets
	 * 397 strings (2..398). Only toBytes sits inside the try; a constructor exception propagates
	 * to nextF1_2018Frame and from there out of sendLoop.
	 */
	private static byte[] buildF1_2018Packet(String lineData) {
		String[] linebits = lineData.split(",");
		int packetId = Integer.parseInt(linebits[0]);
		switch ( packet.PacketType.fromCode( packetId ) ) 
		{
		case Motion:
			CarModel setup = new CarModel(Arrays.copyOfRange(linebits, 2, 399));
			try {
				return setup.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				// A toBytes failure breaks out of the switch and returns the 2-byte {0,0} packet,
				// which is also the result for unknown ids.
				break;
			}
		case Participants:
			ParticipantList participants = new ParticipantList(Arrays.copyOfRange(linebits, 2, 130));
			try {
				return participants.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case LapData:
			LapDataPacket lapData = new LapDataPacket(Arrays.copyOfRange(linebits, 2, 349));
			try {
				return lapData.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case Session:
			CarSetup3 status = new CarSetup3(Arrays.copyOfRange(linebits, 2, 69));
			try {
				return status.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case CarSetups:
			CarSetupPacket telemetry = new CarSetupPacket(Arrays.copyOfRange(linebits, 2, 409));
			try {
				return telemetry.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case Event:
			// The 2018 event record gets exactly 8 fields.
			EventPacket event = new EventPacket(Arrays.copyOfRange(linebits, 2, 8+2));
			try {
				return event.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case CarTelemetry:
			CarTelemetryPacket lastTelemetry = new CarTelemetryPacket(Arrays.copyOfRange(linebits, 2, 528+2));
			try {
				return lastTelemetry.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case CarStatus:
			CarStatusPacket lastStatus = new CarStatusPacket(Arrays.copyOfRange(linebits, 2, 649));
			try {
				return lastStatus.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		default:
			break;
		}
		return new byte[] {0,0};
	}
	
	/**
	 * Same scheme as the 2018 builder, but each constructor is inside its try, so a bad field only
	 * yields the 2-byte fallback. Counts after the prefix are: Motion 399, Participants 150,
	 * LapData 349, Session 69, CarSetups 409, Event 12, CarTelemetry 610 and CarStatus 669.
	 */
	private static byte[] buildF1_2019Packet(String lineData) {
		String[] linebits = lineData.split(",");
		int packetId = Integer.parseInt(linebits[0]);
		switch ( telemetry3.PacketType.fromId( packetId ) ) 
		{
		case Motion:
			try {
				telemetry3.MultilapView setup = new telemetry3.MultilapView(Arrays.copyOfRange(linebits, 2, 401));
				return setup.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case Participants:
			try {
				ParticipantsPacket participants = new ParticipantsPacket(Arrays.copyOfRange(linebits, 2, 152));
				return participants.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case LapData:
			try {
				telemetry3.LapDataPacket lapData = new telemetry3.LapDataPacket(Arrays.copyOfRange(linebits, 2, 351));
				return lapData.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case Session:
			try {
				telemetry3.SessionPacket status = new telemetry3.SessionPacket(Arrays.copyOfRange(linebits, 2, 71));
				return status.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case CarSetups:
			try {
				telemetry3.CarSetupsData telemetry = new telemetry3.CarSetupsData(Arrays.copyOfRange(linebits, 2, 411));
				return telemetry.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case Event:
			try {
				telemetry3.EventPacket event = new telemetry3.EventPacket(Arrays.copyOfRange(linebits, 2, 8+2+4));
				return event.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case CarTelemetry:
			try {
				telemetry3.CarTelemetryPacket lastTelemetry = new telemetry3.CarTelemetryPacket(Arrays.copyOfRange(linebits, 2, 612));
				return lastTelemetry.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case CarStatus:
			try {
				telemetry3.CarStatusPacket lastStatus = new telemetry3.CarStatusPacket(Arrays.copyOfRange(linebits, 2, 671));
				return lastStatus.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		default:
			break;
		}
		return new byte[] {0,0};
	}
	
	/**
	 * The 2020 counts are mostly fixed numbers. CarSetups, LobbyInfo and FinalClassification take
	 * their counts from constants on the packet classes.
	 */
	private static byte[] buildF1_2020Packet(String lineData) {
		String[] linebits = lineData.split(",");
		int packetId = Integer.parseInt(linebits[0]);
		switch ( telemetry4.PacketType.fromCode( packetId ) ) 
		{
		case Motion:
			try {
				telemetry4.CarSetup setup = new telemetry4.CarSetup(Arrays.copyOfRange(linebits, 2, 438));
				return setup.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case Participants:
			try {
				telemetry4.ParticipantList participants = new telemetry4.ParticipantList(Arrays.copyOfRange(linebits, 2, 167));
				return participants.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case LapData:
			try {
				telemetry4.LapDataPacket lapData = new telemetry4.LapDataPacket(Arrays.copyOfRange(linebits, 2, 606));
				return lapData.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case Session:
			try {
				SessionData status = new SessionData(Arrays.copyOfRange(linebits, 2, 173));
				return status.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case CarSetups:
			try {
				telemetry4.CarSetupsPack telemetry = new telemetry4.CarSetupsPack(Arrays.copyOfRange(linebits, 2, telemetry4.CarSetupsPack.totalBytes+2));
				return telemetry.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case Event:
			try {
				// The end index equals linebits.length, so the event record receives every field
				// after the first two, whatever the line length.
				telemetry4.EventPacket event = new telemetry4.EventPacket(Arrays.copyOfRange(linebits, 2, linebits.length-2+2));
				return event.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case CarTelemetry:
			try {
				telemetry4.CarTelemetryPacket lastTelemetry = new telemetry4.CarTelemetryPacket(Arrays.copyOfRange(linebits, 2, 676));
				return lastTelemetry.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case CarStatus:
			try {
				telemetry4.CarStatusPack lastStatus = new telemetry4.CarStatusPack(Arrays.copyOfRange(linebits, 2, 804));
				return lastStatus.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case LobbyInfo:
			try {
				// The number of fields copied equals LobbyInfoPacket.packetId.
				LobbyInfoPacket lobbyInfo = new LobbyInfoPacket(Arrays.copyOfRange(linebits, 2, LobbyInfoPacket.packetId+2));
				return lobbyInfo.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		case FinalClassification:
			try {
				telemetry4.FinalClassificationPacket fClass = new telemetry4.FinalClassificationPacket(Arrays.copyOfRange(linebits, 2, telemetry4.FinalClassificationPacket.altLength+2));
				return fClass.toBytes();
			} catch ( Exception e) {
				e.printStackTrace(System.out);
				break;
			}
		default:
			break;
		}
		return new byte[] {0,0};
	}
	
	/**
	 * Read only by the 2017 builder: its first call zeroes one float per car slot and then clears
	 * this flag.
	 */
	private static boolean firstFrame = true;
	
	/**
	 * Flips on every 50th 2017 packet, so CanUseDRS alternates between 0 and 1 across those
	 * packets.
	 */
	private static boolean drsToggle = false;
	/**
	 * Packet-count header value for the simulated 2018 to 2020 packets. It starts at 1000 and is
	 * incremented only when the car-status slot of the rotation is built.
	 */
	private static long packetCounter = 1000;
	/**
	 * Set when the class loads; the simulated headers store the seconds elapsed since then.
	 */
	private static long startTime = System.currentTimeMillis();
	/**
	 * Incremented on each simulated PC2 timings packet, and used as the race time of both the
	 * timings and physics packets.
	 */
	private static int lapCounter = 0;
	private static TelemetryLap loadedFile;
	
	/**
	 * Rotates through PacketType.fromValue(index % 9). Values without a case here fall to the
	 * default weather HeaderRecord. Each record is reset, then gets its header type and index
	 * before serialising.
	 */
	public static byte[] buildSimulatedPc2Packet( int index ) {
		byte[] rv = null;
		switch ( PacketType.fromValue( index % 9 ) ) 
		{
		case E_RACE_DEFINITION:
			MultilapView race = new MultilapView();
			race.resetTo( telemetry.FeedType.FEED_PC2 );
			race.getHeader().setPacketType( PacketType.E_RACE_DEFINITION.getValue() );
			race.getHeader().setPacketIndex( index );
			rv = race.toBytes();
			break;
		case E_PARTICIPANTS:
			DriverList list = new DriverList();
			list.reset();
			list.getHeader().setPacketType( PacketType.E_PARTICIPANTS.getValue() );
			list.getHeader().setPacketIndex( index );
			rv = list.toBytes();
			break;
		case E_TIMINGS:
			TeamRecord setup = new TeamRecord();
			setup.reset();
			setup.getHeader().setPacketType( PacketType.E_TIMINGS.getValue() );
			setup.getHeader().setPacketIndex( index );
			setup.setRaceTime(lapCounter);
			lapCounter++;
			rv = setup.toBytes();
			break;
		case E_GAME_STATE:
			CarStatus status = new CarStatus();
			status.reset();
			status.getHeader().setPacketType( PacketType.E_GAME_STATE.getValue() );
			status.getHeader().setPacketIndex( index );
			rv = status.toBytes();
			break;
		case E_CAR_PHYSICS:
			CarTelemetry setup1 = new CarTelemetry();
			setup1.reset();
			setup1.getHeader().setPacketType( PacketType.E_CAR_PHYSICS.getValue() );
			setup1.getHeader().setPacketIndex( index );
			setup1.setRaceTime(lapCounter);
			rv = setup1.toBytes();
			break;
		case E_VEHICLENAMES:
			PcBoxRecord boxRecord = new PcBoxRecord();
			boxRecord.reset();
			boxRecord.getHeader().setPacketType( PacketType.E_PARTICIPANT_VEHICLE_NAMES.getValue() );
			boxRecord.getHeader().setPacketIndex( index );
			rv = boxRecord.toBytes();
			break;
		case E_TIME_STATS:
			BoxRecord boxRecord1 = new BoxRecord();
			boxRecord1.reset();
			boxRecord1.getHeader().setPacketType( PacketType.E_TIME_STATS.getValue() );
			boxRecord1.getHeader().setPacketIndex( index );
			rv = boxRecord1.toBytes();
			break;
		case E_PARTICIPANT_VEHICLE_NAMES:
			telemetry6.ParticipantList boxRecord2 = new telemetry6.ParticipantList();
			boxRecord2.reset();
			boxRecord2.getHeader().setPacketType( PacketType.E_PARTICIPANT_VEHICLE_NAMES.getValue() );
			boxRecord2.getHeader().setPacketIndex( index );
			rv = boxRecord2.toBytes();
			break;
		default:
			HeaderRecord record = new HeaderRecord();
			record.reset();
			record.getHeader().setPacketType( PacketType.E_WEATHER_STATE.getValue() );
			record.getHeader().setPacketIndex( index );
			rv = record.toBytes();
			break;
		}
		return rv;
	}
	
	/**
	 * index % 3 selects the ACC memory packet type. A type with no default record leaves the 1320
	 * zero bytes in place.
	 */
	public static byte[] buildSimulatedAccPacket(int index) {
		byte[] rv = new byte[1320];
		switch ( MemoryPacketType.fromPacketId( index % 3 ) ) 
		{
		case PHYSICS:
			app.timing.CarSetup record = new app.timing.CarSetup();
			record.resetDefaults();
			rv = record.toBytes();
			break;
		case STATIC:
			CarSetup2 record2 = new CarSetup2();
			record2.applyDefaults();
			rv = record2.toBytes();
			break;
		case GRAPHICS:
			SessionEntry record1 = new SessionEntry();
			record1.resetDefaults();
			rv = record1.toBytes();
			break;
		case UNKNOWN:
			rv = new byte[ 1320 ];
			break;
		default:
			break;
		}
		// The relay counts its packets in bytes 1–4, and the tool drops a count it has seen.
		System.arraycopy( intToBytes( index ), 0, rv, 1, 4 );
		return rv;
	}
	
	/**
	 * Built fresh from resetDefaults on each call; it takes no index, so nothing in it varies with
	 * the packet count.
	 */
	public static byte[] buildDr2Packet() {
		VehicleTelemetry record = new VehicleTelemetry();
		record.resetDefaults();
		return record.toBytes();
	}
	
	/**
	 * index % 8 picks the packet kind, for example index 13 gives 5 (car setups). The header bytes
	 * are then overwritten whatever toBytes produced: bytes 0-1 hold 2018, byte 2 is 1, session
	 * UID at 4-11, elapsed seconds at 12-15, count at 16-19 and byte 20 is 2. Byte 3 is left as
	 * built, and every array must be at least 21 bytes long.
	 */
	public static byte[] buildSimulatedF12018Packet( int index ) {
		byte[] bytes;
		int selection = index % 8;
		switch ( selection )
		{
		case 0:
			bytes = buildCarSetup2Packet();
			break;
		case 1:
			bytes = buildCarSetup3Packet();
			break;
		case 2:
			bytes = buildLapDataPacket();
			break;
		case 3:
			bytes = buildEventPacket();
			break;
		case 4:
			bytes = buildParticipantListPacket();
			break;
		case 5:
			bytes = buildCarSetupsPacket();
			break;
		case 6:
			bytes = buildCarTelemetryPacket();
			break;
		default:
			bytes = buildCarStatusPacket();
			// The counter advances once per eight packets, so seven of every eight packets repeat
			// the previous count.
			packetCounter++;
			break;
		}
		// Elapsed time example: 2500 ms after class load, bytes 12-15 hold 2.5f.
		System.arraycopy( shortToBytes( 2018 ), 0, bytes, 0, 2 );
		bytes[ 2 ] = 1;
		// session UID
		System.arraycopy( longToBytes( 2598458 ), 0, bytes, 4, 8 );
		// second time index
		System.arraycopy( floatToBytes( (float) ( System.currentTimeMillis() - startTime )/1000f ), 0, bytes, 12, 4 );
		// packet count
		System.arraycopy( intToBytes( (int) packetCounter ), 0, bytes, 16, 4 );
		// player car index
		bytes[ 20 ] = 2;
		return bytes;
	}
		
	private static byte[] buildCarSetup2Packet() {
		CarModel record2 = new CarModel();
		record2.reset();
		record2.randomize();
		return record2.toBytes();
	}


	private static byte[] buildCarSetup3Packet() {
		CarSetup3 status = new CarSetup3();
		status.reset();
		return status.toBytes();
	}


	private static byte[] buildLapDataPacket() {
		LapDataPacket lastTelemetry = new LapDataPacket();
		lastTelemetry.reset();
		return lastTelemetry.toBytes();
	}
	private static byte[] buildEventPacket() {
		EventPacket lastTelemetry = new EventPacket();
		lastTelemetry.reset();
		return lastTelemetry.toBytes();
	}
	private static byte[] buildParticipantListPacket() {
		ParticipantList participants = new ParticipantList();
		participants.reset();
		return participants.toBytes();
	}


	private static byte[] buildCarSetupsPacket() {
		CarSetupPacket lastStatus = new CarSetupPacket();
		lastStatus.reset();
		return lastStatus.toBytes();
	}
	private static byte[] buildCarTelemetryPacket() {
		CarTelemetryPacket lastTelemetry = new CarTelemetryPacket();
		lastTelemetry.reset();
		return lastTelemetry.toBytes();
	}


	private static byte[] buildCarStatusPacket() {
		CarStatusPacket lastStatus = new CarStatusPacket();
		lastStatus.reset();
		lastStatus.randomize();
		return lastStatus.toBytes();
	}

	
	/**
	 * Same rotation as the 2018 builder, but with the 2019 header layout: session UID at 6-13,
	 * time at 14-17, count at 18-21 and player index at 22. Byte 5 is left as built.
	 */
	public static byte[] buildSimulatedF12019Packet( int index ) {
		byte[] bytes;
		int selection = index % 8;
		switch ( selection )
		{
		case 0:
			bytes = buildMotion2019Packet();
			break;
		case 1:
			bytes = buildSession2019Packet();
			break;
		case 2:
			bytes = buildLapData2019Packet();
			break;
		case 3:
			bytes = buildEvent2019Packet( index );
			break;
		case 4:
			bytes = buildParticipants2019Packet();
			break;
		case 5:
			bytes = buildCarSetups2019Packet();
			break;
		case 6:
			bytes = buildCarTelemetry2019Packet();
			break;
		default:
			bytes = buildCarStatus2019Packet();
			packetCounter++;
			break;
		}
		System.arraycopy( shortToBytes( 2019 ), 0, bytes, 0, 2 );
		
		// packet format, packet version, packet id
		bytes[ 2 ] = 1;
		bytes[ 3 ] = 2;
		bytes[ 4 ] = 3;
		// session UID
		System.arraycopy( longToBytes( 2598458 ), 0, bytes, 6, 8 );
		// second time index
		System.arraycopy( floatToBytes( (float) ( System.currentTimeMillis() - startTime )/1000f ), 0, bytes, 14, 4 );
		// packet count
		System.arraycopy( intToBytes( (int) packetCounter ), 0, bytes, 18, 4 );
		// player car index
		bytes[ 22 ] = 2;
		return bytes;
	}
	
	private static byte[] buildMotion2019Packet() {
		telemetry3.MultilapView record2 = new telemetry3.MultilapView();
		record2.reset();
		record2.randomize();
		return record2.toBytes();
	}

	private static byte[] buildSession2019Packet() {
		telemetry3.SessionPacket status = new telemetry3.SessionPacket();
		status.reset();
		return status.toBytes();
	}

	private static byte[] buildLapData2019Packet() {
		telemetry3.LapDataPacket lastTelemetry = new telemetry3.LapDataPacket();
		lastTelemetry.reset();
		return lastTelemetry.toBytes();
	}
	/**
	 * The event code comes from index modulo the number of telemetry3.PacketType constants.
	 * Results above 8 fall back to FTLP.
	 */
	private static byte[] buildEvent2019Packet(int index) {
		telemetry3.EventPacket lastTelemetry = new telemetry3.EventPacket();
		lastTelemetry.reset();
		switch (index % telemetry3.PacketType.values().length)
		{
		case 0:
			lastTelemetry.setEventType(EventCode.SEND );
			break;
		case 1: 
			lastTelemetry.setEventType( EventCode.DRSE );
			break;
		case 2:
			lastTelemetry.setEventType( EventCode.FTLP );
			break;
		case 3: 
			lastTelemetry.setEventType( EventCode.TMPT );
			break;
		case 4:
			lastTelemetry.setEventType( EventCode.DRSD );
			break;
		case 5: 
			lastTelemetry.setEventType( EventCode.RTMT );
			break;
		case 6:
			lastTelemetry.setEventType( EventCode.RCWN );
			break;
		case 7: 
			lastTelemetry.setEventType( EventCode.CHQF );
			break;
		case 8: 
			lastTelemetry.setEventType( EventCode.SSTA );
			break;
		default:
			lastTelemetry.setEventType( EventCode.FTLP );
			break;
		}
		return lastTelemetry.toBytes();
	}


	private static byte[] buildParticipants2019Packet() {
		ParticipantsPacket participants = new ParticipantsPacket();
		participants.reset();
		return participants.toBytes();
	}


	private static byte[] buildCarSetups2019Packet() {
		telemetry3.CarSetupsData lastStatus = new telemetry3.CarSetupsData();
		lastStatus.resetToDefaults();
		return lastStatus.toBytes();
	}
	private static byte[] buildCarTelemetry2019Packet() {
		telemetry3.CarTelemetryPacket lastTelemetry = new telemetry3.CarTelemetryPacket();
		lastTelemetry.reset();
		return lastTelemetry.toBytes();
	}


	private static byte[] buildCarStatus2019Packet() {
		telemetry3.CarStatusPacket lastStatus = new telemetry3.CarStatusPacket();
		lastStatus.reset();
		lastStatus.randomize();
		return lastStatus.toBytes();
	}
	
/**
 * Cycles through ten packet kinds with index % 10, including final classification and lobby info,
 * and patches the same header offsets as the 2019 builder. packetCounter advances on the
 * car-status slot, once per ten packets.
 */
public static byte[] buildSimulatedF12020Packet( int index ) {
	byte[] bytes;
	int selection = index % 10;
	switch ( selection )
	{
	case 0:
		bytes = buildCarSetup2020Packet();
		break;
	case 1:
		bytes = buildSession2020Packet();
		break;
	case 2:
		bytes = buildLapData2020Packet();
		break;
	case 3:
		bytes = buildEvent2020Packet( index );
		break;
	case 4:
		bytes = buildParticipants2020Packet();
		break;
	case 5:
		bytes = buildCarSetups2020Packet();
		break;
	case 6:
		bytes = buildCarTelemetry2020Packet();
		break;
	case 7:
		bytes = buildCarStatus2020Packet();
		packetCounter++;
		break;
	case 8:
		bytes = buildFinal2020Packet();
		break;
	default:
		bytes = buildLobby2020Packet();
		break;
	}
	System.arraycopy( shortToBytes( 2020 ), 0, bytes, 0, 2 );
	
	// packet format, packet version, packet id
	bytes[ 2 ] = 1;
	bytes[ 3 ] = 2;
	bytes[ 4 ] = 3;
	// session UID
	System.arraycopy( longToBytes( 2598458 ), 0, bytes, 6, 8 );
	// second time index
	System.arraycopy( floatToBytes( (float) ( System.currentTimeMillis() - startTime )/1000f ), 0, bytes, 14, 4 );
	// packet count
	System.arraycopy( intToBytes( (int) packetCounter ), 0, bytes, 18, 4 );
	// player car index
	bytes[ 22 ] = 2;
	return bytes;
}

private static byte[] buildCarSetup2020Packet() {
	telemetry4.CarSetup record2 = new telemetry4.CarSetup();
	record2.reset();
	record2.randomize();
	return record2.toBytes();
}

private static byte[] buildSession2020Packet() {
	SessionData status = new SessionData();
	status.reset();
	return status.toBytes();
}

private static byte[] buildLapData2020Packet() {
	telemetry4.LapDataPacket lastTelemetry = new telemetry4.LapDataPacket();
	lastTelemetry.reset();
	return lastTelemetry.toBytes();
}
/**
 * This builder is called only when index % 10 == 3, so the switch here always lands on case 3
 * (TMPT); for example, index 23 gives TMPT.
 */
private static byte[] buildEvent2020Packet(int index) {
	telemetry4.EventPacket lastTelemetry = new telemetry4.EventPacket();
	lastTelemetry.reset();
	switch (index % 10)
	{
	case 0:
		lastTelemetry.setEventType( telemetry4.EventCode.SEND );
		break;
	case 1: 
		lastTelemetry.setEventType( telemetry4.EventCode.DRSE );
		break;
	case 2:
		lastTelemetry.setEventType( telemetry4.EventCode.FTLP );
		break;
	case 3: 
		lastTelemetry.setEventType( telemetry4.EventCode.TMPT );
		break;
	case 4:
		lastTelemetry.setEventType( telemetry4.EventCode.DRSD );
		break;
	case 5: 
		lastTelemetry.setEventType( telemetry4.EventCode.RTMT );
		break;
	case 6:
		lastTelemetry.setEventType( telemetry4.EventCode.RCWN );
		break;
	case 7: 
		lastTelemetry.setEventType( telemetry4.EventCode.CHQF );
		break;
	case 8: 
		lastTelemetry.setEventType( telemetry4.EventCode.SSTA );
		break;
	case 9: 
		lastTelemetry.setEventType( telemetry4.EventCode.PENA );
		break;
	default:
		lastTelemetry.setEventType( telemetry4.EventCode.FTLP );
		break;
	}
	return lastTelemetry.toBytes();
}

private static byte[] buildParticipants2020Packet() {
	telemetry4.ParticipantList participants = new telemetry4.ParticipantList();
	participants.reset();
	return participants.toBytes();
}


private static byte[] buildCarSetups2020Packet() {
	telemetry4.CarSetupsPack lastStatus = new telemetry4.CarSetupsPack();
	lastStatus.reset();
	return lastStatus.toBytes();
}
private static byte[] buildCarTelemetry2020Packet() {
	telemetry4.CarTelemetryPacket lastTelemetry = new telemetry4.CarTelemetryPacket();
	lastTelemetry.reset();
	return lastTelemetry.toBytes();
}


private static byte[] buildCarStatus2020Packet() {
	telemetry4.CarStatusPack lastStatus  = new telemetry4.CarStatusPack();
	lastStatus.reset();
	lastStatus.randomizeCars();
	return lastStatus.toBytes();
}

private static byte[] buildFinal2020Packet() {
	telemetry4.FinalClassificationPacket lastStatus  = new telemetry4.FinalClassificationPacket();
	lastStatus.reset();
	return lastStatus.toBytes();
}

private static byte[] buildLobby2020Packet() {
	LobbyInfoPacket lastStatus  = new LobbyInfoPacket();
	lastStatus.reset();
	return lastStatus.toBytes();
}

	/**
	 * Builds a TelemetryPacket filled by fillTestValues; like the next three builders, it does not
	 * depend on index.
	 */
	public static byte[] buildTelemetryPacket() {
		TelemetryPacket record = new TelemetryPacket();
		record.fillTestValues();
		return record.toBytes();
	}
	public static byte[] buildCarPacket() {
		CarPacket telemetry = new CarPacket();
		telemetry.reset();
		return telemetry.toBytes();
	}
	public static byte[] buildPcPacket() {
		circuit.CarTelemetry telemetry = new circuit.CarTelemetry();
		telemetry.reset();
		return telemetry.toBytes();
	}
	public static byte[] buildGamePacket() {
		app.f1data.CarSetup status = new app.f1data.CarSetup();
		status.resetToDefaults();
		return status.toBytes();
	}
	/**
	 * Hand-built 1289-byte layout: 76 floats at bytes 0-303 (slot i at i*4), 24 single bytes at
	 * 304-327, one float at 328, 5 bytes at 332-336, 45-byte car slots from 337, and 13 floats at
	 * 1237-1288.
	 */
	public static byte[] buildSimulatedF12017Packet( int index ) {
		byte[] outBytes = new byte[1289];
		byte[] floatBytes;
		byte[] singleByte = new byte[1];
		int counter = 0;
		for (int i=0;i<76;i++)
		{
			// By default float slot i holds i + 1, because counter equals i throughout this loop;
			// the cases below replace chosen slots.
			floatBytes = floatToBytes((float)counter+1f);
			switch ( i )
			{
			case 0:
				floatBytes = floatToBytes((float)index);
				break;
			case 1:
				floatBytes = floatToBytes( 56f );
				break;
			case 29: 
				// Slots 29 to 32 hold (i + 1) / 100, for example 0.30 for slot 29.
				floatBytes = floatToBytes( ((float)counter+1f)/100f );
				break;
			case 30:
				floatBytes = floatToBytes( ((float)counter+1f)/100f );
				break;
			case 31:
				floatBytes = floatToBytes( ((float)counter+1f)/100f );
				break;
			case 32:
				floatBytes = floatToBytes( ((float)counter+1f)/100f );
				break;
			case 33:
				floatBytes = floatToBytes( 5f );
				break;
			case 34:
				floatBytes = floatToBytes( 1.2f );
				break;
			case 35:
				floatBytes = floatToBytes( -0.9f );
				break;
			case 37: 
				// Example: slot 37 holds 37 * 300 = 11100 plus a random amount below 200.
				floatBytes = floatToBytes( counter * 300 + random.nextFloat()*200 );
				break;
			case 39:
				floatBytes = floatToBytes( 5 );
				break;
			case 42:
				floatBytes = floatToBytes( 0 );
				break;
			case 43:
				floatBytes = floatToBytes( 2 );
				break;
			case 44:
				floatBytes = floatToBytes( 1 );
				break;
			case 48:
				floatBytes = floatToBytes( 2 );
				break;
			case 49:
				floatBytes = floatToBytes( 19.5f );
				break;
			case 50:
				floatBytes = floatToBytes( 17.5f );
				break;
			case 59:
				floatBytes = floatToBytes( 3 );
				break;
			case 60:
				floatBytes = floatToBytes( 61 );
				break;
			case 61:
				floatBytes = floatToBytes( 3562.6262f );
				break;
			case 63: 
				floatBytes = floatToBytes( 13500 );
				break;
			case 64:
				floatBytes = floatToBytes( 6000 );
				break;
			case 65: 
				floatBytes = floatToBytes( 8 );
				break;
			case 66: 
				floatBytes = floatToBytes( 3 );
				break;
			case 67:
				floatBytes = floatToBytes( 1 );
				break;
			case 68: 
				floatBytes = floatToBytes( 11 );
				break;
			case 69: 
				floatBytes = floatToBytes( 0 );
				break;
			case 70:
				floatBytes = floatToBytes( 2017 );
				break;
			default:
				break;
			}
			System.arraycopy( floatBytes, 0, outBytes, i <<2 , 4 );
			counter ++;
		}
		for (int i=0;i<24;i++)
		{
			// This first value is always replaced, because the switch has a default. Bytes 0-3
			// hold 20 plus counter (76 to 79), giving 96 to 99; most of the others hold i + 1.
			singleByte[0]= (byte) (((float)counter)+0);
			switch ( i )
			{
			default:
				singleByte[0]= (byte) (1f+(float)i);
				break;
			case 0:
				singleByte[0]= (byte) (20f+(float)counter+0);
				break;
			case 1:
				singleByte[0]= (byte) (20f+(float)counter+0);
				break;
			case 2:
				singleByte[0]= (byte) (20f+(float)counter+0);
				break;
			case 3:
				singleByte[0]= (byte) (20f+(float)counter+0);
				break;
			case 8:
				singleByte[0]= (byte) 6;
				break;
			case 10:
				singleByte[0]= (byte) 2;
				break;
			case 11:
				singleByte[0]= (byte) 1;
				break;
			case 12:
				singleByte[0]= (byte) 75;
				break;
			case 15:
				singleByte[0]= (byte) 56;
				break;
			case 22:
				singleByte[0]= (byte) 1;
				break;
			}
			outBytes[304+i]=singleByte[0];
			counter ++;
		}
		floatBytes = floatToBytes( 500f ); 
		System.arraycopy( floatBytes, 0, outBytes, 328, 4 );
		counter++;
		// counter is 101 here but is not used for the values: bytes 332-334 hold 1 to 3, byte 335
		// holds 20 and byte 336 holds 5.
		for (int i=0;i<5;i++)
		{
			singleByte[0]= (byte) (((float)counter)+0);
			switch ( i )
			{
			case 3:
				singleByte[0]= (byte) 20;
				break;
			case 4:
				singleByte[0]= (byte) 5;
				break;
			default:
				singleByte[0]= (byte) (1f+(float)i);
				break;
			}
			outBytes[332+i]=singleByte[0];
			counter ++;
		}
		byte[] driverData;
		TyreCompound tc = TyreCompound.Not_set;
		for (int i=0; i < FeedSettings.getF12017CarSlots(); i ++ )
		{
			try {
				// Each car starts from DriverPacket.randomBytes() with three bytes patched. The
				// tyre compound steps through TyreCompound values one ordinal per car, starting
				// after Not_set.
				driverData = DriverPacket.randomBytes();
				tc = TyreCompound.values()[( tc.ordinal() + 1 ) % TyreCompound.values().length];
				driverData[ 36 ] = (byte) tc.getCode();
				// Byte 38 counts down from the car slot count: with 20 cars, car 0 gets 20 and car 19
				// gets 1.
				driverData[ 38 ] = (byte) ( FeedSettings.getF12017CarSlots()-i );
				// Example: index 25 and car 3 give (3 + 2) % 7 = 5, so this byte changes every 10
				// packets.
				driverData[ 40 ] = (byte) ( ( i + ( index / 10 ) ) % 7f );
				
				try
				{
					// A car slot that would run past the 1289-byte array is skipped by the empty
					// catch, so a car-slot count above what fits does not stop the packet.
					System.arraycopy( driverData, 0, outBytes, 337 + ( i * 45 ), 45 );
				}
				catch ( ArrayIndexOutOfBoundsException e ) {}
			} catch ( ArrayIndexOutOfBoundsException e ) {}
		}
		for (int i=0;i<13;i++)
		{
			// The 13 trailing floats hold 1 to 13 and do not change with index.
			floatBytes = floatToBytes( (float)1+(float)i );
			System.arraycopy( floatBytes, 0, outBytes, 1237 + (i <<2), 4 );
		}
			
		// Every 50th packet alternates DRS. When allowed, CanUseDRS is 1 and Brake is (Brake
		// offset + 1) / 100; otherwise both are 0. TelemetryChannel offsets are float slots, hence the
		// shift by 2 to get byte offsets.
		if ( index % 50 == 0 )
		{
			if ( drsToggle )
				floatBytes = floatToBytes( 1f );
			else
				floatBytes = floatToBytes( 0f );
			System.arraycopy( floatBytes, 0, outBytes, ( TelemetryChannel.CanUseDRS.getOffset() <<2 ), 4 );
			if ( !drsToggle )
				floatBytes = floatToBytes( 0f );
			else
				floatBytes = floatToBytes( ( TelemetryChannel.Brake.getOffset() + 1f )/100f );
			System.arraycopy( floatBytes, 0, outBytes, ( TelemetryChannel.Brake.getOffset() <<2 ), 4 );
			drsToggle = !drsToggle;
			// Byte 1285 is the first byte of the last trailing float. On these packets it holds
			// index % 3, for example 2 at index 50.
			outBytes[1285]=(byte)(index%3);
		}
		// Only every 50th packet gets these per-car values; between them, the car slots keep their
		// random bytes.
		if (index % 50 == 0)
		{
			for ( int i=0;i<FeedSettings.getF12017CarSlots();i++)
			{
				switch (i)
				{
				case 0:
					// Float 3 of each car slot (byte 349 = 337 + 12) gets 55 plus a value that
					// depends on the car. Car 0 gets a random amount below 1. Car 1 gets 0.01 *
					// index. Every fourth car gets 0.042 * index plus a random amount below 1, and
					// the rest get 0.02 * index plus a random amount below 1. Example at index
					// 100: car 1 gets 56.0, car 4 about 59.2 and car 5 about 57.
					floatBytes = floatToBytes( 55 + random.nextFloat() );
					break;
				case 1:
					floatBytes = floatToBytes( 55+((float)0.010f*index) );
					break;
				default:
					if (i%4==0)
						floatBytes = floatToBytes( 55+((0.042f*index))+random.nextFloat() );
					else
						floatBytes = floatToBytes( 55+((0.02f*index))+random.nextFloat() );
					break;
				}
				// sendLoop's first call has index 0, so that first packet carries 0 in this float
				// for every car.
				if (firstFrame)
					floatBytes = floatToBytes( 0f );
				System.arraycopy( floatBytes, 0, outBytes, 349+( i * 45 ), 4 );
				// Float slots 0 and 2 of each car get random values between -400 and 400.
				floatBytes = floatToBytes( (random.nextFloat() - 0.5f) * 800 );
				System.arraycopy( floatBytes, 0, outBytes, 345+( i * 45 ), 4 );
				floatBytes = floatToBytes( (random.nextFloat() - 0.5f) * 800 );
				System.arraycopy( floatBytes, 0, outBytes, 337+( i * 45 ), 4 );
			}
		}
		// Cleared on every call, not only on every 50th packet.
		firstFrame = false;
		return outBytes;
	}
	/**
	 * A deterministic pattern where most values equal their running position. Float slot i holds
	 * i, except slot 0 (index) and slot 68 (13). Bytes 304-327 hold 76 to 99, the float at 328
	 * holds 100, and bytes 332-335 hold 101 to 104, with byte 336 set to 4.
	 */
	public static byte[] buildSimulatedSimplePacket( int index ) {
		byte[] outBytes = new byte[1289];
		byte[] floatBytes;
		byte[] singleByte = new byte[1];
		int counter = 0;
		for (int i=0;i<76;i++)
		{
			floatBytes = floatToBytes((float)counter+0f);
			switch ( i )
			{
			case 0:
				floatBytes = floatToBytes((float)index);
				break;
			case 68:
				floatBytes = floatToBytes( 13 );
				break;
			default:
				break;
			}
			System.arraycopy( floatBytes, 0, outBytes, i <<2 , 4 );
			counter ++;
		}
		for (int i=0;i<24;i++)
		{
			singleByte[0]= (byte) (((float)counter)+0);
			outBytes[304+i]=singleByte[0];
			counter ++;
		}
		System.arraycopy( floatToBytes( (float)counter ), 0, outBytes, 328, 4 );
		counter++;
		for (int i=0;i<5;i++)
		{
			if (i==4)
				singleByte[0]=4;
			else
				singleByte[0]= (byte) (((float)counter)+0);
			outBytes[332+i]=singleByte[0];
			counter ++;
		}
		// The count restarts for the cars and keeps running across them, so car i starts at 18 *
		// i: car 1 holds floats 18 to 26 and bytes 27 to 35. Byte values above 127 wrap when cast;
		// for example, 135 becomes -121.
		counter = 0;
		// One 45-byte buffer is reused for all cars. Each car rewrites all 45 bytes (9 floats,
		// then 9 bytes) before it is copied out.
		byte[] driverData = new byte[45];
		for (int i=0;i<FeedSettings.getF12017CarSlots();i++)
		{
			for (int b=0; b < 9; b++) 
			{
				floatBytes = floatToBytes( (float) counter+0 );
				System.arraycopy( floatBytes, 0, driverData, b<<2, 4 );
				counter++;
			}
			for (int b=0; b < 9; b++) 
			{
				singleByte[0] = (byte) (((float)counter)+0);
				driverData[36+b] = singleByte[0];
				counter++;
			}
			System.arraycopy( driverData, 0, outBytes, 337 + ( i * 45 ), 45 );
		}
		// The trailing 13 floats hold 467 to 479.
		counter = 466;
		for (int i=0;i<13;i++)
		{
			floatBytes = floatToBytes( 0f+(float)counter + 1 );
			System.arraycopy( floatBytes, 0, outBytes, 1237 + (i <<2), 4 );
			counter ++;
		}
		return outBytes;
	}
	/**
	 * Fills the 2017 layout with random values and a few fixed or index-derived slots. Slots 0 to
	 * 2 hold index/10, index/20 and index. Slots 43, 44, 47 and 48 hold index % 3, slot 59 holds
	 * index % 10, and the remaining slots without a case hold a random float below 30.
	 */
	public static byte[] buildSimulatedRandomPacket( int index ) {
		byte[] outBytes = new byte[1289];
		byte[] floatBytes;
		byte[] singleByte = new byte[1];
		for (int i=0;i<76;i++)
		{
			switch ( i )
			{
			case 0:
				floatBytes = floatToBytes( index /10f );
				break;
			case 1:
				floatBytes = floatToBytes( index /20f);
				break;
			case 2:
				floatBytes = floatToBytes((float)index);
				break;
			case 65:
				floatBytes = floatToBytes( random.nextInt( 8 ));
				break;
			case 66:
				floatBytes = floatToBytes( 3 );
				break;
			case 68:
				floatBytes = floatToBytes( 4 );
				break;
			case 29: 
			case 30:
			case 31:
				floatBytes = floatToBytes( random.nextFloat() * 100);
				break;
			case 33:
				floatBytes = floatToBytes( random.nextInt( 8 ));
				break;
			case 34:
				// Integer division makes this step up every 1000 packets: index 2500 gives 3.
				floatBytes = floatToBytes( (index/1000) + 1 );
				break;
			case 43:
			case 44:
			case 47:
			case 48:
				floatBytes = floatToBytes( index % 3 );
				break;
			case 59:
				floatBytes = floatToBytes( index % 10 );
				break;
			case 104:
				floatBytes = floatToBytes( 20 );
				break;
			case 105:
				floatBytes = floatToBytes( 9 );
				break;
			default:
				floatBytes = floatToBytes( random.nextFloat() * 30 );
				break;
			}
			System.arraycopy( floatBytes, 0, outBytes, i <<2 , 4 );
		}
		for (int i=0;i<24;i++)
		{
			// The single-byte fields hold random whole numbers from 0 to 9.
			singleByte[0]= (byte) (random.nextFloat() * 10);
			outBytes[304+i]=singleByte[0];
		}
		System.arraycopy( floatToBytes( random.nextFloat() * 10 ), 0, outBytes, 328, 4 );
		for (int i=0;i<5;i++)
		{
			if (i==4)
				singleByte[0]=4;
			else
				singleByte[0]= (byte) (random.nextFloat() * 10);
			outBytes[332+i]=singleByte[0];
		}
		byte[] driverData = new byte[45];
		for (int i=0; i < FeedSettings.getF12017CarSlots(); i ++)
		{
			for (int b=0; b < 9; b++) 
			{
				floatBytes = floatToBytes( (float) (random.nextFloat()*10) );
				System.arraycopy( floatBytes, 0, driverData, b<<2, 4 );
			}
			for (int b=0; b < 9; b++) 
			{
				// In each car's byte block, the last byte is fixed at 9 and the other eight are
				// random values from 0 to 9.
				if (b==8)
					singleByte[0] = (byte)(b+1);
				else
					singleByte[0] = (byte) (random.nextFloat() * 10);
				driverData[36+b] = singleByte[0];
			}
			System.arraycopy( driverData, 0, outBytes, 337 + ( i * 45 ), 45 );
		}
		return outBytes;
	}
	/**
	 * A 10-byte packet whose byte 0 is 99 and bytes 1-4 hold index as a float. It is also returned
	 * when readFileFrame or readLegacyFrame cannot open their file.
	 */
	public static byte[] buildSimulatedZeroPacket(int index) {
		byte[] outBytes = new byte[10];
		outBytes[0] = (byte) 99;
		byte[] floatBytes = floatToBytes( (float) index );
		System.arraycopy( floatBytes, 0, outBytes, 1, 4 );

		return outBytes;
	}

	/**
	 * State for readLegacyFrame: the loaded path, the next lap row, the repeat count, the time
	 * carried over from earlier passes, and the last row sent.
	 */
	private static String currentFile = "";
	private static int lapIndex = 1;
	private static int lapNumber = 0;
	private static float elapsedOffset = 0.0f;
	private static CarData currentData;
	
	/**
	 * Replays laps from a telemetry file loaded once per path. Laps go in the order 1 to
	 * getLapCount() - 1 and then repeat, with lapNumber counting the repeats; e.g. with 4 laps the
	 * order is 1, 2, 3, 1, 2, 3. A file with fewer than two v1/v2 rows stops the feed.
	 */
	public static byte[] readLegacyFrame(int index, String filePath) {
		// A fresh CarSetup is made on every call, and only its getId() is used, for the pit-status
		// field.
		CarSetup referenceFeed = new CarSetup(0, 4500f, "unknown", "unknown", "unkown", "unknown", telemetry.FeedType.FEED_F12017);
		if ( currentData == null )
			currentData = new CarData();
		boolean loaded = false;
		if (!filePath.equalsIgnoreCase(currentFile)) 
		{
			TelemetryFileReader reader = new TelemetryFileReader( new TelemetryLap() );
			// Only v1/v2 rows are kept as laps, and at least two are needed to replay.
			loaded = reader.loadFile(filePath) && reader.getSettings().getLapCount() > 1;
			if (loaded)
				referenceFeed = new CarSetup(0, 4500f, "unknown", "unknown", "unkown", "unknown", telemetry.FeedType.FEED_F12017);
			// A failed load clears running but still returns a zero packet. sendLoop sends it and
			// then stops.
			if (!loaded) 
			{
				running = false;
				System.out.println("Could not open file "+filePath);
				return buildSimulatedZeroPacket(index);
			}
			loadedFile = reader.getSettings();
			currentFile = filePath;
		}
		// On reaching the lap count, playback restarts at lap 1 and elapsedOffset grows by the lap
		// time of the last row sent. Example: if lap 3 has a lap time of 90, lap 1 of the second
		// pass reports its own lap time plus 90.
		if (lapIndex == loadedFile.getLapCount()) {
			lapIndex = 1;
			lapNumber ++;
			try {
				elapsedOffset += currentData.getLapTime();				
			} catch (NullPointerException npe) {}
		}
		try {
			// lapIndex stays between 1 and getLapCount() - 1 here, so the modulo does not change
			// it. A NullPointerException from the lap lookup yields a random packet.
			currentData = loadedFile.getLap(lapIndex % loadedFile.getLapCount());
		} catch (NullPointerException npe) {
			return buildSimulatedRandomPacket(index);
		}
		// A row whose fuel is 0 gets the last lap's lap distance in its fuel field.
		if (currentData.getFuel() == 0f)
			currentData.setFuel(loadedFile.getLastLap().getLapDistance());
		currentData.setLapProgress((float)lapNumber);
		currentData.setTime(currentData.getLapTime()+elapsedOffset);
		currentData.setPitStatus(referenceFeed.getId());
		lapIndex ++;
		// Each call sends exactly one lap row as a float array turned into bytes; the index
		// argument is used only by the fallback packets.
		return CarData.floatsToBytes(currentData.toFloatArray());
	}

	/**
	 * Returns the value after the first case-insensitive match of flag and sets feedMode to type
	 * as a side effect; it returns "" when the flag is absent. An empty value, such as
	 * -debugfeed2019 "", is treated by main the same as an absent flag.
	 */
	private static String findArgValue( String[] args, String flag, FeedType type )
	{
		if ( args.length < 2 )
			return "";
		for ( int i = 0; i < args.length; i ++ )
		{
			if ( args[ i ].equalsIgnoreCase( flag ) && i + 1 < args.length && args[ i + 1 ] != null )
			{
				feedMode = type;
				return args[ i + 1 ];
			}
		}
		return "";
	}

	/**
	 * A negative value is refused like text that is not a number.
	 */
	private static long parseSleepArg( String[] args )
	{
		if ( args.length < 2 )
			return 50;
		for ( int i = 0; i < args.length; i ++ )
		{
			// The first -sleep that has a following value decides the result; later ones are never
			// read.
			if ( args[ i ].equalsIgnoreCase( "-sleep" ) && i + 1 < args.length && args[ i + 1 ] != null )
			{
				try
				{
					long sleep = Long.parseLong( args[ i + 1 ] );
					if ( sleep < 0 ) throw new NumberFormatException();
					return sleep;
				}
				catch ( NumberFormatException nfe )
				{
					return 50;
				}
			}
		}
		return 50;
	}
}
