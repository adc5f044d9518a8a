package telemetry3;

import java.util.Arrays;
import telemetry.FeedSettings;
import telemetry.WeatherSample;
import telemetry4.Driver;

/**
 * ParticipantDataPacket
 *
 */
public final class ParticipantsPacket
{
	private static long instanceCount = 0;

	private PacketHeader header;              // header

	private int numParticipants;				// 1

    // 20 participants of 54 bytes each
    private final ParticipantData[] participants = new ParticipantData[ 20 ];

	private byte[] driverBytes;
	private float[] driverFloats;
	private String[] driverStrings;


	/**
	 * Constructor, default.
	 *
	 */
	public ParticipantsPacket()
	{
		for( int i = 0; i < FeedSettings.getF12019CarSlots(); i++)
		{
			participants[ i ] = new ParticipantData();
		}

		numParticipants = FeedSettings.getF12019CarSlots();

		instanceCount++;
	}


	/**
	 * Constructor.
	 *
	 * @param bytes   packet bytes array (binary format)
	 */
	public ParticipantsPacket( byte[] bytes )
	{


		if (bytes.length != 1104)    
		{
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1104 long, was " + bytes.length+" type "+(bytes.length > 5 ? PacketType.fromId(bytes[5]) : "unknown"));
		}

		header = new PacketHeader( Arrays.copyOfRange( bytes, 0, 23) );

		// 1 byte
		numParticipants = Byte.toUnsignedInt( bytes[ 23 ] );

		// 54 bytes per participant
		for( int i = 0; i < FeedSettings.getF12019CarSlots(); i++)
		{
			ParticipantData participant = new ParticipantData(  Arrays.copyOfRange( bytes, 24 + (i * 54), 24 + ((i + 1) * 54 ) ) );

			this.participants[ i ] = participant;
		}

		instanceCount++;
	}

		/**
		 * Constructor.
		 *
		 * @param strings   String array, format sent by data receiver.
		 */
		public ParticipantsPacket( String[] strings )
		{
			if (strings.length != 150)
			{
				throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 150 long, was " + strings.length);
			}

			header = new PacketHeader( Arrays.copyOfRange( strings, 0, 9) );

			// 1 byte original
			this.numParticipants = WeatherSample.roundToInt( Float.parseFloat( strings[9] ) );

			// 7 strings per participant
			for( int i = 0; i < FeedSettings.getF12019CarSlots(); i++)
			{
				ParticipantData participant = new ParticipantData(  Arrays.copyOfRange( strings, 10 + (i * 7), 10 + ((i + 1) * 7 ) ) );

				this.participants[ i ] = participant;
			}

			instanceCount++;
		}


	/**
	 * Reset
	 */
	public final void reset()
	{
		header = new PacketHeader();
		header.reset();
		header.setPacketId( PacketType.Participants.packetId );
		
		numParticipants = 20;

		Driver driverId = Driver.SebastianVettel;

		for( int i = 0; i < FeedSettings.getF12019CarSlots(); i++)
		{
			ParticipantData participant = new ParticipantData();

            participant.reset();

            participant.setDriverId( driverId.getId() );
            participant.setName( driverId.getFullName() );
            participant.setTeamId( ( ( participant.getDriverId() % 8 ) + 1  ) );

            participants[ i ] = participant;

			driverId = Driver.values()[ ( driverId.ordinal() + 1 ) % Driver.values().length ];
		}
	}

	/**
	 * To Binary (packet byte format)
	 *
	 * @return   byte[] in packet format.
	 */
	public final byte[] toBytes()
	{
		byte[] bytes = new byte[1104];

		byte[] headerBytes = this.header.toBytes();

		System.arraycopy( headerBytes, 0, bytes, 0, this.header.toBytes().length );

		bytes[23] = (byte) this.numParticipants;

		for( int i = 0; i < FeedSettings.getF12019CarSlots(); i++)
		{
			driverBytes = this.getParticipant( i ).toBytes();

			System.arraycopy(driverBytes, 0, bytes, 24 + ( i * 54 ), driverBytes.length );
		}


		return bytes;
	}


    /**
     * To float array (test/development).
     *
     * @return   float[] for legacy UI
     */
    public final float[] toFloats()
    {
        float[] floats = new float[ 150 ];

        System.arraycopy( header.toFloats(), 0, floats, 0, 9 );

        int pos = 9;

        floats[ pos++ ] = this.numParticipants;


		// 7 floats per participant
		for( int i = 0; i < FeedSettings.getF12019CarSlots(); i++)
		{
			this.driverFloats = this.getParticipant( i ).toFloats();

			System.arraycopy( driverFloats, 0, floats, pos, this.driverFloats.length );

			pos +=this.driverFloats.length;
		}

        return floats;
    }


		/**
		 * To String array (packet format).
		 *
		 * @return   String[] in packet format.
		 */
		public final String[] toStrings()
		{
			String[] strings = new String[ 150 ];

			System.arraycopy( header.toStrings(), 0, strings, 0, 9 );

			int pos = 9;

			strings[ pos++ ] = Integer.toString( this.numParticipants );


		// 7 strings per participant
		for( int i = 0; i < FeedSettings.getF12019CarSlots(); i++)
		{
			this.driverStrings = this.getParticipant( i ).toStrings();

			System.arraycopy( driverStrings, 0, strings, pos, this.driverStrings.length );

			pos +=this.driverStrings.length;
		}


		return strings;
		}


	/**
	 * Get Participant (car)/Driver.
	 *
	 * @param idx			array index
	 *
	 * @return				Participant
	 *
	 */
	public final ParticipantData getParticipant( int idx )
	{
		try
		{
			return participants[ idx ];
		}
		catch( ArrayIndexOutOfBoundsException e )
		{
			return null;
		}
	}


	/**
	 * Find Participant by Team Id.
	 *
	 * @param teamId			Team id
	 *
	 * @return					Participant for this team (or null, if not found)
	 *
	 */
	public final ParticipantData findParticipantByTeam( int teamId )
	{
		for( final ParticipantData participantData : this.participants )
		{
			if( participantData.getTeamId() == teamId )
				return participantData;
		}

		return null;
	}

	/**
	 * Get (race feed) number of participants.
	 *
	 * @return			number of participants of race feed
	 *
	 */
	public final int getNumParticipants()
	{
		return this.numParticipants;
	}

}
