package telemetry3;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * ParticipantData.
 *
 */
public final class ParticipantData
{
	private static long instanceCount = 0;

	private int driverId;                 // 1x  BYTE
	private int teamId = -1;               // 1x  BYTE     default -1 none
	private int raceNumber;               // 1x  BYTE
	private int nationality;							// 1x  BYTE
	private int networkId;            // 1x  BYTE
	private String name;                  // 48 bytes, default empty
	private int yourTelemetry;            // 1x  BYTE

	/**
	 * Constructor, default.
	 *
	 */
	public ParticipantData()
	{
		this.name = "";

		instanceCount++;
	}


	/**
	 * Constructor.
	 *
	 * @param bytes   byte array (binary format)
	 *
	 * @throws IllegalArgumentException     If bytes[] length is not 54.
	 */
	public ParticipantData( byte[] bytes )
	{
		if( bytes.length != 54 ) // see below
		{
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 54 long, was " + bytes.length);
		}

		this.driverId = Byte.toUnsignedInt( bytes[ 0 ] );
		this.teamId = Byte.toUnsignedInt( bytes[ 1 ] );
		this.raceNumber = Byte.toUnsignedInt( bytes[ 2 ] );
		this.nationality = Byte.toUnsignedInt( bytes[ 3 ] );
		this.networkId = Byte.toUnsignedInt( bytes[ 4 ] );

		this.name = new String( Arrays.copyOfRange( bytes, 5, 53 ), StandardCharsets.UTF_8 ).replaceAll( "\u0000", "" );

		if( this.name.length() > 48 )
			this.name = this.name.substring( 0, 48 );

		this.yourTelemetry = Byte.toUnsignedInt( bytes[ 53 ] );

		instanceCount++;
	}


	/**
	 * Constructor.
	 *
	 * @param strings   String array
	 *
	 * @throws IllegalArgumentException     If strings[] length is not 7.
	 */
	public ParticipantData( String[] strings )
	{
		if( strings.length != 7 )
		{
			throw new IllegalArgumentException("float[] for " + this.getClass() + " should be 7 long, was " + strings.length);
		}

		this.driverId = Integer.parseInt( strings[ 0 ] );
		this.teamId = Integer.parseInt( strings[ 1 ] );
		this.raceNumber = Integer.parseInt( strings[ 2 ] );
		this.nationality = Integer.parseInt( strings[ 3 ] );
		this.networkId = Integer.parseInt( strings[ 4 ] );
		this.name = strings[ 5 ];
		this.yourTelemetry = Integer.parseInt( strings[ 6 ] );
        
		instanceCount++;
	}


	/**
	 * Reset data
	 *
	 * driverId = 0;
	 * teamId = 1;
	 * raceNumber = 2;
	 * nationality = 3;
	 * networkId = 4;
	 * name = "DRIVER 666";
	 * yourTelemetry = 1;
	 *
	 */
	public final void reset()
	{
		this.driverId = 0;
		this.teamId = 1;
		this.raceNumber = 2;
		this.nationality = 3;
		this.networkId = 4;
		this.name = "DRIVER 666";
		this.yourTelemetry = 1;
	}


	public final byte[] toBytes()
	{
		byte[] bytes = new byte[ 54 ];

		bytes[ 0 ] = (byte) this.driverId;
		bytes[ 1 ] = (byte) this.teamId;
		bytes[ 2 ] = (byte) this.raceNumber;
		bytes[ 3 ] = (byte) this.nationality;
		bytes[ 4 ] = (byte) this.networkId;


		if( this.name.getBytes( StandardCharsets.UTF_8 ).length > 48 )
			System.arraycopy( this.name.getBytes( StandardCharsets.UTF_8 ), 0, bytes, 5, 48 );
		else
			System.arraycopy( this.name.getBytes( StandardCharsets.UTF_8 ), 0, bytes, 5, this.name.getBytes( StandardCharsets.UTF_8 ).length );


		bytes[ 53 ] = (byte) this.yourTelemetry;

		return bytes;
	}


	public final float[] toFloats()
	{
		float[] floats = new float[ 12 - 5 ];

		floats[ 0 ] = this.driverId;
		floats[ 1 ] = this.teamId;
		floats[ 2 ] = this.raceNumber;
		floats[ 3 ] = this.nationality;
		floats[ 4 ] = this.networkId;
		floats[ 5 ] = 666;
		floats[ 6 ] = this.yourTelemetry;

		return floats;
	}


	public final String[] toStrings()
	{
		String[] strings = new String[ 12 - 5 ];

		strings[ 0 ] = Integer.toString( this.driverId );
		strings[ 1 ] = Integer.toString( this.teamId );
		strings[ 2 ] = Integer.toString( this.raceNumber );
		strings[ 3 ] = Integer.toString( this.nationality );
		strings[ 4 ] = Integer.toString( this.networkId );
		strings[ 5 ] = this.name.replaceAll( "", "" );
		strings[ 6 ] = Integer.toString( this.yourTelemetry );

		return strings;
	}


		/**
		 * To String.
		 *
		 * @return  is text (space separated)
		 */
		@Override
		public final String toString()
		{
			String separator = "  ";

			return "" + this.driverId+separator+this.teamId+separator+this.raceNumber+separator+this.nationality+separator+this.networkId+" !"+this.name+"! "+this.yourTelemetry;
		}


		/**
		 * Get AI controlled flag (byte 0).
		 *
		 * @return	1 = AI, 0 = human
		 */
		public final int getAiControlled()
		{
			return this.driverId;
		}


		/**
		 * Get driver Id (byte 1).
		 *
		 * @return	Driver Id
		 */
		public final int getDriverId()
		{
			return this.teamId;
		}


		/**
		 * Set driver Id (byte 1).
		 *
		 * @param	driverId Driver Id
		 */
		public final void setDriverId(int driverId)
		{
			this.teamId = driverId;
		}


		/**
		 * Get team Id (byte 2).
		 *
		 * @return	Race Team Id
		 */
		public final int getTeamId()
		{
			return this.raceNumber;
		}


		/**
		 * Set team Id (byte 2).
		 *
		 * @param	teamId Race Team Id
		 */
		public final void setTeamId(int teamId)
		{
			this.raceNumber = teamId;
		}


		/**
		 * Get race number (byte 3).
		 *
		 * @return	Car/Driver's Race Number
		 */
		public final int getRaceNumber()
		{
			return this.nationality;
		}


		/**
		 * Get nationality (byte 4).
		 *
		 * @return	Nationality ID
		 */
		public final int getNationality()
		{
			return this.networkId;
		}


		/**
		 * Get name.
		 *
		 * @return	Driver Name
		 */
		public final String getName()
		{
			try
			{
				return this.name;
			}
			catch( java.lang.NullPointerException e )
			{
			}

			return "<EMPTY>";
		}


		/**
		 * Set name.
		 *
		 * @param	name     Driver Name
		 */
		public final void setName(String name)
		{
			this.name = name;

			if( this.name.length() > 47 )
				this.name = this.name.substring( 0, 47 );
		}


		/**
		 * Get your_telemetry flag.
		 *
		 * @return	 your_telemetry
		 */
		public final int getYourTelemetry()
		{
			return this.yourTelemetry;
		}

}
