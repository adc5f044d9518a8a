package telemetry3;

import java.text.DecimalFormat;
import java.util.Arrays;
import codec.Bytes;
import game.EventType;
import telemetry.SafetyCarState;
import telemetry.SessionType;
import telemetry.WeatherSample;

/**
 * Packet3 Class, Data from Session Update
 *
 */
public final class SessionPacket
{
	/** Instance counter (debugging)   **/
	private static long instanceCount = 0;

	private PacketHeader header;

	private int weather;                   // 1 byte
	private int trackTemperature; 		   // 1 byte  deg Celsius
	private int airTemperature;            // 1 byte  deg Celsius
	private int totalLaps;				   // 1 byte
	private int trackLength;               // 2 byte  unsigned short
	private int sessionType;               // 1 byte
	private int trackId;                   // 1 byte  signed
	private int formula;                   // 1 byte  F1 Modern = 0, F1 Classic = 1
	private int sessionTimeLeft;           // 2 byte  amount of seconds left in session
	private int sessionDuration;					 // 2 byte  seconds
	private int pitSpeedLimit;						 // 1 byte (km/h)
	private int gamePaused;              			 // 1 byte
	private int isSpectating;            			// 1 byte
	private int spectatorCarIndex;       			// 1 byte  index of the car you are spectating
	private int sliProNativeSupport;                // 1 byte
	private int numMarshalZones;                    // 1 byte  (max 21)
	private final FuelStatus[] marshalZones = new FuelStatus[21];         // 21 entries of 5 bytes each
	private int safetyCarStatus;                    // 1 byte
	private int networkGame;                        // 1 byte

	/**
	 * Constructor, default.
	 *
	 */
	public SessionPacket()
	{
		header = new PacketHeader();
		header.reset();
		sessionType = EventType.DEFAULT_SESSION.getId();
		header.setPacketId( PacketType.Session.packetId );
		
		// marshalZones
		for( int i = 0; i < 21; i++)
			marshalZones[ i ] = new FuelStatus();

		instanceCount++;
	}


	/**
	 * Reset data to test defaults, including the 21 marshal zones.
	 *
	 */
	public final void reset()
	{
		header = new PacketHeader();
		header.reset();
		header.setPacketId( PacketType.Session.packetId );

		this.weather = 1; 					// 1 byte
		this.trackTemperature = 30;   		// 1 byte  deg Celsius (current)
		this.airTemperature = 20;      		// 1 byte   "    "
		this.totalLaps = 4;  				// 1 byte
		this.trackLength = 5896;  			// 2 byte unsigned short
		this.sessionType = 10;           	// 1 byte
		this.trackId = 7;            		// 1 byte
		this.formula = 0;            		// F1 Modern = 0, F1 Classic = 1
		this.sessionTimeLeft = 500; 		// 2 byte seconds
		this.sessionDuration = 1200;		// 2 byte seconds
		this.pitSpeedLimit = 80;			// 1 byte (km/h)
		this.gamePaused = 0;             	// 1 byte
		this.isSpectating = 0; 				// 1 byte
		this.spectatorCarIndex = 14;  		// 1 byte  index of the car you are spectating
		this.sliProNativeSupport = 0; 		// 1 byte
		this.numMarshalZones = 21;  		// 1 byte  see also: marshalZones[]

		for( int i = 0; i < 21; i++)
			this.marshalZones[ i ] = new FuelStatus( ( (float) i * 0.04761905f ), i % 5 );

		this.safetyCarStatus = 124;   		// 1 byte
		this.networkGame = 125;      		// 1 byte
	}


	/**
	 * Constructor, from binary packet.
	 *
	 * @param bytes   packet bytes array (binary format).
	 *
	 * @throws IllegalArgumentException     If bytes[] length is not 149 (byte length for this packet).
	 */
	public SessionPacket( byte[] bytes )
	{
		if( bytes.length != 149 )
		{
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 149 long, was " + bytes.length+" type "+(bytes.length > 5 ? PacketType.fromId(bytes[5]) : "unknown"));
		}

		header = new PacketHeader( Arrays.copyOfRange( bytes, 0, 23) );

		this.weather = Byte.toUnsignedInt( bytes[ 23 ] ); 			        					// 1 byte
		this.trackTemperature = bytes[ 24 ];   		  				// 1 byte, signed, deg Celsius (current)
		this.airTemperature = bytes[ 25 ];      		   				// 1 byte, signed  "    "
		this.totalLaps = Byte.toUnsignedInt( bytes[ 26 ] );   		    // 1 byte
		this.trackLength = Bytes.bytesToUnsignedShort( bytes[ 27 ], bytes[ 28 ] );  // 2 byte unsigned short
		this.sessionType = Byte.toUnsignedInt( bytes[ 29 ] );            					// 1 byte
		this.trackId = (int) bytes[ 30 ];            						// 1 byte, signed
		this.formula = Byte.toUnsignedInt( bytes[ 31 ] );   								// 1 byte, unsigned
		this.sessionTimeLeft = Bytes.bytesToUnsignedShort( bytes[ 32 ], bytes[ 33 ] );		// 2 byte
		this.sessionDuration = Bytes.bytesToUnsignedShort( bytes[ 34 ], bytes[ 35 ] );		// 2 byte
		this.pitSpeedLimit = Byte.toUnsignedInt( bytes[ 36 ] );			// 1 byte (km/h)
		this.gamePaused = Byte.toUnsignedInt( bytes[ 37 ] );             		// 1 byte
		this.isSpectating = Byte.toUnsignedInt( bytes[ 38 ] ); 				// 1 byte
		this.spectatorCarIndex = Byte.toUnsignedInt( bytes[ 39 ] ); 	// 1 byte  index of the car you are spectating
		this.sliProNativeSupport = Byte.toUnsignedInt( bytes[ 40 ] ); // 1 byte

		this.numMarshalZones = Byte.toUnsignedInt( bytes[ 41 ] );   // 1 byte
		// max 21 entries
		if( numMarshalZones > 21 )
			numMarshalZones = 21;

		int start, end;     // 21 entries

		for( int i = 0; i < 21; i++)
		{
			start = 42 + i * 5;                 // 5 bytes per entry, 42 to 146 inclusive
			end = start + 5;

			marshalZones[ i ] = new FuelStatus( Arrays.copyOfRange( bytes, start, end ) );
		}

		this.safetyCarStatus = Byte.toUnsignedInt( bytes[ 147 ] );           	// 1 byte
		this.networkGame = Byte.toUnsignedInt( bytes[ 148 ] );             		    // 1 byte

		instanceCount++;
	}


	/**
	 * Constructor, from String array (packet format).
	 *
	 * @param strings   String array, format sent by data receiver.
	 *
	 * @throws IllegalArgumentException     If strings[] length is not 69 (numerical items).
	 */
	public SessionPacket( String[] strings )
	{
		if( strings.length != 42 + 21 + 6 )
		{
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 69 long, was " + strings.length);
		}

		this.header = new PacketHeader( Arrays.copyOfRange( strings, 0, 9) );

		// hard-coded indexing
		int pos = 9;
		this.weather = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) ); 			// 1 byte
		this.trackTemperature = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) ); 	// 1 byte  deg Celsius (current)
		this.airTemperature = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );     // 1 byte  "    "
		this.totalLaps = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );   		// 1 byte
		this.trackLength = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );  		// 2 byte  unsigned short
		this.sessionType = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );        // 1 byte
		this.trackId = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );            // 1 byte
		this.formula = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );   			// 1 byte  F1 Modern = 0, F1 Classic = 1
		this.sessionTimeLeft = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );	// 2 byte
		this.sessionDuration = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );	// 2 byte
		this.pitSpeedLimit = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );		// 1 byte  (km/h)
		this.gamePaused = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );         // 1 byte
		this.isSpectating = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) ); 		// 1 byte
		this.spectatorCarIndex = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );  // 1 byte  index of the car you are spectating
		this.sliProNativeSupport = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );// 1 byte
		this.numMarshalZones = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );    // 1 byte

		if( numMarshalZones > 21 )
			numMarshalZones = 21;

		try
		{
			for( int i = 0; i < 21; i++)
			{
				marshalZones[ i ] = new FuelStatus( Arrays.copyOfRange( strings, pos, pos + 2 ) );

				pos +=2;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( System.out );
		}

		this.safetyCarStatus = WeatherSample.roundToInt( Float.parseFloat( strings[ pos++ ] ) );  // 1 byte
		this.networkGame = WeatherSample.roundToInt( Float.parseFloat( strings[ pos ] ) );       // 1 byte

		instanceCount++;
	}


	/**
	 * To binary array (packet format).
	 *
	 * @return  binary in packet format.
	 */
	public final byte[] toBytes()
	{
		byte[] bytes = new byte[ 149 ];

		// header expected at index 0
		byte[] myBytes = this.header.toBytes();

		System.arraycopy( myBytes, 0, bytes, 0, this.header.toBytes().length );

		int pos = 23;           // packet position 23...148 (header is 0...22)

		bytes[ pos++ ] = (byte) this.weather;   // 1 byte
		bytes[ pos++ ] = (byte) this.trackTemperature;  // 1 byte  deg Celsius (current)
		bytes[ pos++ ] = (byte) this.airTemperature;    // 1 byte "    "
		bytes[ pos++ ] = (byte) this.totalLaps;  // 1 byte
		System.arraycopy( Bytes.shortToBytes( this.trackLength ), 0, bytes, pos, 2 );	// 2 bytes unsigned short
		pos += 2;

		bytes[ pos++ ] = (byte) this.sessionType;
		bytes[ pos++ ] = (byte) this.trackId;  // 1 byte
		bytes[ pos++ ] = (byte) this.formula;  // 1 byte F1 Modern = 0, F1 Classic = 1

		// 2 byte seconds
		System.arraycopy( Bytes.shortToBytes( this.sessionTimeLeft ), 0, bytes, pos, 2 );
		pos += 2;

		// 2 byte seconds
		System.arraycopy( Bytes.shortToBytes( this.sessionDuration ), 0, bytes, pos, 2 );
		pos += 2;

		bytes[ pos++ ] = (byte) this.pitSpeedLimit;    		// 1 byte
		bytes[ pos++ ] = (byte) this.gamePaused;        	// 1 byte
		bytes[ pos++ ] = (byte) this.isSpectating;  		// 1 byte
		bytes[ pos++ ] = (byte) this.spectatorCarIndex; 	// 1 byte
		bytes[ pos++ ] = (byte) this.sliProNativeSupport;   // 1 byte
		bytes[ pos++ ] = (byte) this.numMarshalZones; 			// 1 byte (max 21)

		for( int i = 0; i < 21; i++)
		{
			System.arraycopy( marshalZones[ i ].toBytes(), 0, bytes, pos, 5 );	// 5 bytes per entry

			pos += 5;
		}

		bytes[ pos++ ] = (byte) this.safetyCarStatus;   // 1 byte
		bytes[ pos ] = (byte) this.networkGame;        	// 1 byte

        return bytes;
	}


	/**
	 * To float array, including marshal zones data (test/development).
	 *
	 * @return   float[] for legacy UI
	 */
	public final float[] toFloats()
	{
		return toFloatArray( true );
	}


	/**
	 * To float array, optionally including marshal zones data (test/development).
	 *
	 * @param    includeRestData if true, include marshal zones data.
	 *
	 * @return   float[] for legacy UI
	 */
	public final float[] toFloatArray( boolean includeRestData )
	{
		float[] floats;

		if( includeRestData )
			floats = new float[ 42 + 21 + 6 ];
		else
			floats = new float[ 27 ];          // header + block


		System.arraycopy( this.header.toFloats(), 0, floats, 0, 9 );

		// hard-coded indexing
		int pos = 9;
		floats[ pos++ ] = (float) this.weather; 			// 1 byte
		floats[ pos++ ] = (float) this.trackTemperature; 	// 1 byte  deg Celsius (current)
		floats[ pos++ ] = (float) this.airTemperature;      // 1 byte  "    "
		floats[ pos++ ] = (float) this.totalLaps;   		// 1 byte
		floats[ pos++ ] = (float) this.trackLength;  		// 2 byte  unsigned short
		floats[ pos++ ] = (float) this.sessionType;         // 1 byte
		floats[ pos++ ] = (float) this.trackId;            // 1 byte
		floats[ pos++ ] = (float) this.formula;  			// 1 byte  F1 Modern = 0, F1 Classic = 1
		floats[ pos++ ] = (float) this.sessionTimeLeft;		// 2 byte
		floats[ pos++ ] = (float) this.sessionDuration;	 	// 2 byte
		floats[ pos++ ] = (float) this.pitSpeedLimit;		// 1 byte  (km/h)
		floats[ pos++ ] = (float) this.gamePaused;         	// 1 byte
		floats[ pos++ ] = (float) this.isSpectating; 		// 1 byte
		floats[ pos++ ] = (float) this.spectatorCarIndex;  	// 1 byte  index of the car you are spectating
		floats[ pos++ ] = (float) this.sliProNativeSupport; // 1 byte
		floats[ pos++ ] = (float) this.numMarshalZones;    	// 1 byte

		if( includeRestData )
		{
			for( int i = 0; i < 21; i++)
			{
				floats[ pos++ ] = marshalZones[ i ].getFuelLoad();
				floats[ pos++ ] = marshalZones[ i ].getFuelMix();
			}
		}

		floats[ pos++ ] = this.safetyCarStatus;   							// 1 byte
		floats[ pos ] = this.networkGame;        							// 1 byte

		return floats;
	}


	private DecimalFormat formatter = new DecimalFormat("########.###");

	/**
	 * To String array (marshal zones only).
	 *
	 * @return   String[] with two entries per marshal zone, empty beyond numMarshalZones.
	 */
	public final String[] toStrings()
	{
		String[] strings = new String[ 21*2 ];
		int pos = 0;

		formatter.setMaximumFractionDigits(2);

		for( int i = 0; i < 21; i++)
		{
			if( i >= numMarshalZones )
			{
				strings[ pos++ ] = "";
				strings[ pos++ ] = "";
			}
			else
			{
				strings[ pos++ ] = formatter.format( marshalZones[ i ].getFuelLoad() );
				strings[ pos++ ] = Integer.toString( marshalZones[ i ].getFuelMix() );
			}
		}

		return strings;
	}


	/**
	 * Get weather.
	 *
	 * @return  weather code
	 */
	public final int getWeather()
	{
		return this.weather;
	}


	/**
	 * Get track temperature (deg celsius).
	 *
	 * @return  temperature
	 */
	public final int getTrackTemperature()
	{
		return this.trackTemperature;
	}


	/**
	 * Get air temperature (deg celsius).
	 *
	 * @return  temperature
	 */
	public final int getAirTemperature()
	{
		return this.airTemperature;
	}


	/**
	 * Get total laps
	 *
	 * @return  total laps in session
	 */
	public final int getTotalLaps()
	{
		return this.totalLaps;
	}


	/**
	 * Get track length (m).
	 *
	 * @return  track length(m)
	 */
	public final int getTrackLength()
	{
		return this.trackLength;
	}


	/**
	 * @return session type (see code table)
	 */
	public final int getSessionType()
	{
		return this.sessionType;
	}


	/**
	 * @return session type (as typed enum)
	 */
	public final SessionType getSessionKind()
	{
		return SessionType.fromCode( this.sessionType );
	}


	/**
	 * @return track Id (see code table)
	 */
	public final int getTrackId()
	{
		return this.trackId;
	}


	/**
	 * @return Formula
	 */
	public final int getFormula()
	{
		return this.formula;
	}


	/**
	 * @return Formula Name
	 */
	public final String getFormulaName()
	{
		switch( formula )
		{
			case 0:
				return "F1 Modern";
			case 1:
				return "F1 Classic";
			case 2:
				return "";
			case 3:
				return "";
		}

		return "?";
	}


	/**
	 * @return session's time left
	 */
	public final int getSessionTimeLeft()
	{
		return this.sessionTimeLeft;
	}


	/**
	 * @return session duration (seconds)
	 */
	public final int getSessionDuration()
	{
		return this.sessionDuration;
	}


	/**
	 * @return pit speed limit (km/h)
	 */
	public final int getPitSpeedLimit()
	{
		return this.pitSpeedLimit;
	}


	/**
	 * @return spectating flag
	 */
	public final int getSpectating()
	{
		return this.isSpectating;
	}


	/**
	 * @return spectator's car index
	 */
	public final int getSpectatorCarIndex()
	{
		return this.spectatorCarIndex;
	}


	/**
	 * @return  num marshal zones
	 */
	public final int getNumMarshalZones()
	{
		return this.numMarshalZones;
	}


	/**
	 * @return  safety car status
	 */
	public final SafetyCarStatus getSafetyCarStatus()
	{
		return SafetyCarStatus.fromCode( this.safetyCarStatus );
	}


	/**
	 * @return  safety car status
	 */
	public final SafetyCarState getSafetyCarType()
	{
		switch( SafetyCarStatus.fromCode( this.safetyCarStatus ) )
		{
			case SC_NOT_SET:
				return SafetyCarState.SC_NOT_SET;

			case SC_SAFETY_CAR:
				return SafetyCarState.SC_SAFETY_CAR;

			case SC_VIRTUAL_SAFETY_CAR:
				return SafetyCarState.SC_VIRTUAL_SAFETY_CAR;

			case SC_FORMATION_LAP:
				return SafetyCarState.SC_FORMATION_LAP;

			case SC_NO_SAFETY_CAR:
			default:
				return SafetyCarState.SC_NO_SAFETY_CAR;
		}
	}


	/**
	 * @return network game
	 */
	public final int getNetworkGame()
	{
		return this.networkGame;
	}


	/**
	 * @return marshal zone entry (fuel load and mix) at the given index
	 */
	public final FuelStatus getMarshalZone( int lapNum )
	{
		return this.marshalZones[ lapNum ];
	}


	/**
	 * Get instance counter
	 *
	 * @return instance counter assigned to instances
	 */
	public final static long getInstanceCount()
	{
		return instanceCount;
	}

}
